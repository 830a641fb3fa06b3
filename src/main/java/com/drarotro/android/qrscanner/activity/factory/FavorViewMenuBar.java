/*
 * Builds the detail-screen menu bar for a code that can be favorited, with a favor button and a
 * share button. getView inflates the layout and wires both listeners. resume re-reads the
 * DataCache so the favor button matches the stored state. The favor click either opens
 * FavorTitleEditActivity with title, content, format and origin, or shows a toast that the item is
 * already saved, while sharing branches on the origin value passed to the constructor.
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
import android.widget.TextView;
import android.widget.Toast;

import com.drarotro.android.qrscanner.DataCache;
import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.activity.FavorTitleEditActivity;
import com.drarotro.android.qrscanner.bean.FromType;
import com.drarotro.android.qrscanner.qr.QRCodeType;
import com.drarotro.android.qrscanner.util.FavorTitleUtil;
import com.drarotro.android.qrscanner.util.MakeQRImageUtil;
import com.drarotro.android.util.EnvironmentUtil;
import com.drarotro.android.util.ImageSdCardUtil;

import java.io.File;
import java.util.Date;

public class FavorViewMenuBar extends QRDetailViewMenuBar {

	/**
	 * Favorites store, looked up by the content string; created once per menu bar in the
	 * constructor.
	 */
	private DataCache db;
	
	private TextView favorBtn;
	
	/**
	 * Origin code compared against FromType.FROM_SCAN and FromType.FROM_MAKE in the share click,
	 * and forwarded to the edit screen with the favor click.
	 */
	private int from = 0;//从哪里进入的
	
	public FavorViewMenuBar(Context context, String title, String content,
			int format, int from) {
		super(context, title, content, format);
		db = new DataCache(context);
		this.from = from;
	}

	@Override
	public View getView() {
		inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.detail_menubar_favor, null);
		v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		favorBtn = (TextView) v.findViewById(R.id.favor_btn);
		// The click listener is attached whatever the state, since resume may show the button
		// unfavorited later. A favorite at build time shows the favorited state.
		favorBtn.setOnClickListener(new OnFavorClick());
		// Only the favorited look is applied here; otherwise whatever text and icon the layout
		// defines stay until resume runs.
		if(db.isFavor(mContent)){
			favorBtn.setText("已收藏");
			favorBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.favor, 0, 0);
		}
		
		TextView shareBtn = (TextView) v.findViewById(R.id.share_btn);
		shareBtn.setOnClickListener(new OnShareClick());
		
		return v;
	}
	
	/**
	 * Maps mFormat to the hashtag label put into the share text; CARD and VCARD share the card
	 * label, and any format not listed keeps the text label set at the start.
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
			tags = "应用二维码";
			break;
		case QRCodeType.WIFI:
			tags = "WIFI二维码";
			break;
		} 
		return tags;
	}
	
	
	@Override
	public void resume() {
		//处理收藏按钮的显示问题
		if(favorBtn != null){
			// favorBtn is only assigned in getView, so the outer null check skips this before the
			// view exists. Re-reading the store on each resume makes the button reflect changes
			// made while another screen was in front, such as the edit screen the favor click
			// opens.
			if(!db.isFavor(mContent)){
				favorBtn.setText("收藏");
				favorBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.favor_not_exist, 0, 0);
			}else {
				favorBtn.setText("已收藏");
				favorBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.favor, 0, 0);
			}
		}
	}
	
	//在编辑词条的时候，会调用到这个方法，可以用来更新词条的显示信息
	public void onTitleUpdateCallback(String newTitle) {
		// Only the stored title changes; the next favor click sends this title to the edit screen
		// instead of a generated one.
		mTitle = newTitle;
	}

	private class OnFavorClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			// The edit screen opens only when the content is not yet stored, so this button never
			// starts a second favorite for the same content.
			if(!db.isFavor(mContent)){
				//传入intent信息，进入编辑界面
				Intent intent = new Intent(mContext, FavorTitleEditActivity.class);
				// A null or empty title falls back to FavorTitleUtil.getTitle built from content
				// and format; for example, mTitle "" sends the generated title, while "Menu" is
				// sent as is.
				intent.putExtra("com.drarotro.android.qrscanner.TITLE", (mTitle != null && !mTitle.equals("")) ? mTitle :
					FavorTitleUtil.getTitle(mContent, mFormat, mTitle));
				intent.putExtra("com.drarotro.android.qrscanner.CONTENT", mContent);
				intent.putExtra("com.drarotro.android.qrscanner.FORMAT", mFormat);
				intent.putExtra("com.drarotro.android.qrscanner.FROM", from);
				mContext.startActivity(intent);
			}else {
				Toast.makeText(mContext, "该信息已收藏过！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private class OnShareClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			try {
				// Scans share plain text only, generated codes also attach a JPEG of the code, and
				// any other origin value makes the click do nothing.
				if(from == FromType.FROM_SCAN){
					StringBuffer buff = new StringBuffer();
					buff.append("我正在使用二维码管家扫描#"+getFormatTag()+"#，其内容是："+mContent+"。推荐给大家，大家快下载二维码管家试试看\n");
					buff.append("下载地址：http://www.qrapp.example/qrcode/mobile/ourapp/down.html");
					
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, buff.toString());
					shareIntent.putExtra(Intent.EXTRA_TEXT, buff.toString());
					shareIntent.setType("text/plain");
					mContext.startActivity(Intent.createChooser(shareIntent, "分享"));
				}else if(from == FromType.FROM_MAKE){
					StringBuffer buff = new StringBuffer();
					buff.append("我正在使用二维码管家扫描#"+getFormatTag()+"#，其内容是："+mContent+"。推荐给大家，大家快下载二维码管家试试看\n");
					buff.append("下载地址：http://www.qrapp.example/qrcode/mobile/ourapp/down.html");
					
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, buff.toString());
					shareIntent.putExtra(Intent.EXTRA_TEXT, buff.toString());
					
					Bitmap bm = MakeQRImageUtil.getQRCodeImage(mContext, mContent);
					// The file is named by the current time in milliseconds, so each share writes
					// a new JPEG under the QRScanner folder on the SD card.
					String filePath = EnvironmentUtil.getSdCardPath() + File.separator + "QRScanner" + File.separator + new Date().getTime() + ".jpg";
					ImageSdCardUtil.saveImageToSdCard(bm, filePath);
					//给bitmap加一个Uri
					Uri uri = Uri.parse("file://"+filePath);
					// The stream extra and the image type make receivers handle the saved file,
					// with the message kept as subject and text.
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					shareIntent.setType("image/jpeg");
					mContext.startActivity(Intent.createChooser(shareIntent, "分享"));
				}
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	

}
