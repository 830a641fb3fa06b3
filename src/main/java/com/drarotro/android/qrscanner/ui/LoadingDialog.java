package com.drarotro.android.qrscanner.ui;

import android.app.Dialog;
import android.content.Context;

import com.drarotro.android.qrscanner.R;

/**
 * The waiting dialog shown during a request or a page load.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.LoadingDialog);
		setContentView(R.layout.dialog_loading);
	}
}
