/*
 * Converts bitmaps to and from compressed bytes and reads a stream into text.
 */
package com.drarotro.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FormatUtil {

	public static byte[] bitmapToByteArray(Bitmap bitmap, Bitmap.CompressFormat format) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100; PNG ignores this value.
		bitmap.compress(format, 100, out);
		return out.toByteArray();
	}

	public static Bitmap byteArrayToBitamp(byte[] b) {
		// BitmapFactory returns null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	/**
	 * Reads the whole stream as UTF-8 text and closes it.
	 */
	public static String inputStreamToString(InputStream input) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		try {
			while ((n = input.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			input.close();
		}
		// Decoding only once the whole stream is in memory keeps a multi-byte character that spans
		// two buffer reads intact.
		return out.toString("UTF-8");
	}
}
