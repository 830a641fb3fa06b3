/*
 * Builds the detail view for content shown as a QR image: a type label from getDefaultTypeTags and
 * a bitmap that MakeQRImageUtil encodes from the stored content.
 */
package com.drarotro.android.qrscanner.activity.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.util.MakeQRImageUtil;

public class VisiableQRImage extends QRDetailQRImage {

	public VisiableQRImage(Context context, String content, int format) {
		super(context, content, format);
	}

	@Override
	public View getView() {
		// Inflating with no parent drops the root's layout params, so the next line sets them
		// explicitly to fill the width.
		View v = inflater.inflate(R.layout.detail_qrimage_visiable_image, null);
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView qrType = (TextView)v.findViewById(R.id.qr_type);
		qrType.setText(getDefaultTypeTags());
		
		ImageView qrImage = (ImageView)v.findViewById(R.id.qr_image);
		Bitmap qrBitmap = MakeQRImageUtil.getQRCodeImage(mContext, mContent);
		qrImage.setImageBitmap(qrBitmap);
		
		return v;
	}
}
