/*
 * Builds the detail-screen menu bar without a favor button, offering sharing only. The share click
 * composes a message with a type hashtag and the content, renders the content as a QR bitmap,
 * saves it as a JPEG on the SD card and hands both to the system chooser. resume and
 * onTitleUpdateCallback have no work here.
 */
package com.drarotro.android.qrscanner.activity.factory;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;

import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.qr.QRCodeType;
import com.drarotro.android.qrscanner.util.MakeQRImageUtil;
import com.drarotro.android.util.EnvironmentUtil;
import com.drarotro.android.util.ImageSdCardUtil;

import java.io.File;
import java.util.Date;

public class NoFavorViewMenuBar extends QRDetailViewMenuBar {

	public NoFavorViewMenuBar(Context context, String title, String content,
			int format) {
		super(context, title, content, format);
	}

	@Override
	public View getView() {
		inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.detail_menubar_no_favor, null);
		v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		View shareBtn = v.findViewById(R.id.share_btn);
		shareBtn.setOnClickListener(new OnShareClick());
		
		return v;
	}

	/**
	 * Same mapping as the favorable bar except for APK, which uses the stored title itself as the
	 * hashtag label; formats not listed keep the text label.
	 */
	private String getFormatTag(){
		String tags = "文本二维码";
		switch (mFormat) {
		case QRCodeType.CARD:
		case QRCodeType.VCARD:
			tags = "名片二维码";
			break;
		case QRCodeType.TEXT:
			tags = "文本二维码";
			break;
		case QRCodeType.WEBSITE:
			tags = "网址二维码";
			break;
		case QRCodeType.SITE:
			tags = "位置二维码";
			break;
		case QRCodeType.PHONE:
			tags = "电话二维码";
			break;
		case QRCodeType.APK:
			tags = mTitle;
			break;
		case QRCodeType.WIFI:
			tags = "WIFI二维码";
			break;
		} 
		return tags;
	}
	
	
	@Override
	public void resume() {
		// do nothing
	}

	@Override
	public void onTitleUpdateCallback(String newTitle) {
		// do nothing
	}

	private class OnShareClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			try {
				StringBuffer buff = new StringBuffer();
				buff.append("我正在使用二维码管家扫描#"+getFormatTag()+"#，其内容是："+mContent+"。推荐给大家，大家快下载二维码管家试试看\n");
				buff.append("下载地址：http://www.qrapp.example/qrcode/mobile/ourapp/down.html");
				
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				// The same string fills subject and text, so a receiver that reads only one of
				// them still gets the whole message.
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, buff.toString());
				shareIntent.putExtra(Intent.EXTRA_TEXT, buff.toString());
				
				Bitmap bm = MakeQRImageUtil.getQRCodeImage(mContext, mContent);
				// A millisecond timestamp names the file, so repeated shares write separate JPEGs
				// under the QRScanner folder.
				String filePath = EnvironmentUtil.getSdCardPath() + File.separator + "QRScanner" + File.separator + new Date().getTime() + ".jpg";
				ImageSdCardUtil.saveImageToSdCard(bm, filePath);
				//给bitmap加一个Uri
				Uri uri = Uri.parse("file://"+filePath);
				// The file URI points at the JPEG just saved, and the image type tells the chooser
				// to offer targets that take images.
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				shareIntent.setType("image/jpeg");
				mContext.startActivity(Intent.createChooser(shareIntent, "分享"));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	
}
