/*
 * Base class for the detail screen's menu bars: it holds title, content, format, context and
 * inflater from the constructor, and subclasses supply the view, a resume hook and a title-update
 * hook.
 */
package com.drarotro.android.qrscanner.activity.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.drarotro.android.qrscanner.qr.QRCodeType;

public abstract class QRDetailViewMenuBar {
	
	protected String mTitle, mContent;
	protected int mFormat = QRCodeType.TEXT;
	protected LayoutInflater inflater;
	protected Context mContext;
	
	public QRDetailViewMenuBar(Context context, String title, String content, int format){
		inflater = LayoutInflater.from(context);
		mContext = context;
		mTitle = title;
		mContent = content;
		mFormat = format;
	}
	
	public abstract View getView();
	
	public abstract void resume();
	
	
	//在编辑词条的时候，会调用到这个方法，可以用来更新词条的显示信息
	public abstract void onTitleUpdateCallback(String newTitle);
	
}
