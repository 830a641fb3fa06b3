/*
 * Base class for the detail screen's image section: it keeps the context, inflater, content and
 * format, and subclasses build the view. getDefaultTypeTags turns the format into the label shown
 * above the content.
 */
package com.drarotro.android.qrscanner.activity.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.drarotro.android.qrscanner.qr.QRCodeType;
import com.drarotro.android.qrscanner.util.SpecialUrlUtil;

public abstract class QRDetailQRImage {

	protected Context mContext;
	protected LayoutInflater inflater;
	protected String mContent;
	protected int mFormat = QRCodeType.TEXT;
	
	public QRDetailQRImage(Context context, String content, int format){
		mContext = context;
		inflater = LayoutInflater.from(context);
		mContent = content;
		mFormat = format;
	}
	
	public abstract View getView();
	
	
	/**
	 * Formats not listed get the unknown-format label; a website URL that
	 * SpecialUrlUtil.isZhiCloudUrl accepts is labelled as a card instead of a website.
	 */
	protected String getDefaultTypeTags(){
		String tags = "未知格式："; 
		switch (mFormat) {
		case QRCodeType.CARD:
		case QRCodeType.VCARD:
			tags = "名片信息：";
			break;
		case QRCodeType.TEXT:
			tags = "文本信息：";
			break;
		case QRCodeType.WEBSITE:
			if(SpecialUrlUtil.isZhiCloudUrl(mContent)){
				tags = "名片信息：";
			}else {
				tags = "网址信息：";
			}
			break;
		case QRCodeType.SITE:
			tags = "位置信息：";
			break;
		case QRCodeType.PHONE:
			tags = "电话信息：";
			break;
		case QRCodeType.APK:
			tags = "应用信息：";
			break;
		case QRCodeType.WIFI:
			tags = "WIFI信息：";
			break;
		}
		return tags;
	}
	
}
