package com.drarotro.android.qrscanner.activity.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.drarotro.android.qrscanner.util.SpecialUrlUtil;

/**
 * Base for the QR image section of a detail screen. Subclasses build the view from content and
 * format.
 */
public abstract class QRDetailQRImage {

	protected Context mContext;
	protected LayoutInflater inflater;
	protected String mContent;
	protected int mFormat = 3;
	
	public QRDetailQRImage(Context context, String content, int format){
		mContext = context;
		inflater = LayoutInflater.from(context);
		mContent = content;
		mFormat = format;
	}
	
	public abstract View getView();
	
	
	/**
	 * Label for the format. Format 4 uses the business-card label when SpecialUrlUtil recognises
	 * the URL, and unknown formats get the unknown label.
	 */
	protected String getDefaultTypeTags(){
		String tags = "未知格式："; 
		switch (mFormat) {
		case 1:
		case 2:
			tags = "名片信息：";
			break;
		case 3:
			tags = "文本信息：";
			break;
		case 4:
			if(SpecialUrlUtil.isZhiCloudUrl(mContent)){
				tags = "名片信息：";
			}else {
				tags = "网址信息：";
			}
			break;
		case 5:
			tags = "位置信息：";
			break;
		case 6:
			tags = "电话信息：";
			break;
		case 7:
			tags = "应用信息：";
			break;
		case 8:
			tags = "WIFI信息：";
			break;
		}
		return tags;
	}
	
}
