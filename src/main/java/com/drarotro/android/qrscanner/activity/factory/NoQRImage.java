/*
 * Shows only the code's type label, with no image, in the detail screen; getView relies on the
 * inflater made in the base constructor and fills qr_type from getDefaultTypeTags.
 */
package com.drarotro.android.qrscanner.activity.factory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.drarotro.android.qrscanner.R;

public class NoQRImage extends QRDetailQRImage {

	public NoQRImage(Context context, String content, int format) {
		super(context, content, format);
	}

	@Override
	public View getView() {
		View v = inflater.inflate(R.layout.detail_qrimage_no_image, null);
		v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		TextView qrType = (TextView) v.findViewById(R.id.qr_type);
		qrType.setText(getDefaultTypeTags());
		
		return v;
	}

}
