package com.drarotro.android.qrscanner.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;

import com.drarotro.android.barcode.QRWriter;

public class MakeQRImageUtil {

	/**
	 * A black QR image, a square of two thirds of the screen's smaller side.
	 */
	public static Bitmap getQRCodeImage(Context context, String content) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int size = Math.min(dm.widthPixels, dm.heightPixels) * 2 / 3;
		return QRWriter.write(content, Color.BLACK, size, size);
	}
}
