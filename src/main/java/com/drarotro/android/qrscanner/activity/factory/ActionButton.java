/*
 * Base for the action buttons that ActivityFactory picks per screen: it stores the context, an
 * inflater, the title, the content and the QR format. Subclasses supply the view and start and
 * stop hooks, driven from onStart and onStop.
 */
package com.drarotro.android.qrscanner.activity.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.drarotro.android.qrscanner.qr.QRCodeType;

public abstract class ActionButton {
	protected LayoutInflater inflater;
	protected Context mContext;
	protected String mTitle;
	protected String mContent;
	protected int mFormat = QRCodeType.TEXT;

	public ActionButton(Context context, String title, String content, int format) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		mTitle = title;
		mContent = content;
		mFormat = format;
	}

	public abstract View getView();

	public abstract void start();

	public abstract void stop();

}
