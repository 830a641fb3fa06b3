/*
 * Shows a generated QR code and lets the user add it to favourites. onCreate reads an int format
 * and a content string from the intent extras, draws the QR bitmap for that content, and records
 * it as a made code at once. The favourite button later passes the same two fields to addToFavor,
 * which stores them only if DataCache does not already hold that content. Both paths build a
 * display title from the content and stamp the record with the current time in milliseconds.
 */
package com.drarotro.android.qrscanner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.drarotro.android.qrscanner.DataCache;
import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.bean.PhoneInfo;
import com.drarotro.android.qrscanner.bean.SiteInfo;
import com.drarotro.android.qrscanner.bean.UserInfo;
import com.drarotro.android.qrscanner.bean.Wifi;
import com.drarotro.android.qrscanner.qr.QRCodeType;
import com.drarotro.android.qrscanner.util.MakeQRImageUtil;

import java.io.IOException;
import java.util.Date;

import net.sourceforge.cardme.engine.VCardEngine;
import net.sourceforge.cardme.vcard.VCard;

/**
 * 二维码生成后的展示activity
 */
public class MakeQRCodeActivity extends BaseActivity {
	/**
	 * Intent extra keys read by onCreate: a caller must put the format as an int under FORMAT and
	 * the content as a String under CONTENT.
	 */
	public static final String FORMAT = "MakeQRCodeActivity.FORMAT";
	public static final String CONTENT = "MakeQRCodeActivity.CONTENT";
	
	
	private View favor;
	private ImageView img;
	
	private int format;
	private String content;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acti_qrcode);
		

		img = (ImageView)findViewById(R.id.code);

		favor = findViewById(R.id.favor);
		favor.setOnClickListener(new OnFavorClick());

		View returnBtn = findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		Intent intent = getIntent();
		
		// A missing format extra falls back to QRCodeType.TEXT. Content has no default, so a
		// missing extra leaves it null.
		format = intent.getIntExtra(FORMAT, QRCodeType.TEXT);
		content = intent.getStringExtra(CONTENT);
		
		img.setImageBitmap(MakeQRImageUtil.getQRCodeImage(this, content));
		
		// Runs inside onCreate, so each creation of this activity adds another made-code record.
		addToMakeQRCode(format, content);
	}

	/**
	 * 添加到制作的二维码记录中
	 * @param format
	 * @param content
	 */
	private void addToMakeQRCode(int format,String content){
		DataCache dc = new DataCache(this);
		String title = "";
		// The branch comes from the type detected in the content itself; the format argument is
		// only stored. If the vCard fails to parse, vcard stays null and the title stays empty.
		switch (QRCodeType.getQRCodeType(content)) {
		case QRCodeType.CARD:
			title = new UserInfo(content).userName;
			break;
		case QRCodeType.VCARD:
			VCardEngine engine = new VCardEngine();  
			VCard vcard = null;
			try {
				vcard = engine.parse(content);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(vcard!=null){
				UserInfo userInfo = new UserInfo(vcard);
				title = userInfo.userName;
			}
			break;
		case QRCodeType.TEXT:
			title = content;
			break;
		case QRCodeType.WEBSITE:
			title = content;
			break;
		case QRCodeType.SITE:
			title = content;
			break;
		case QRCodeType.PHONE:
			PhoneInfo phoneInfo = new PhoneInfo(content);
			title = "电话："+phoneInfo.phone;
			break;
		case QRCodeType.APK:
			title = "应用";
			break;
		case QRCodeType.WIFI:
			Wifi wifi = new Wifi(content);
			title = wifi.network;
			break;
		default:
			title = "格式错误";
			break;
		}
		dc.addMakeQRCode(title,content,format,new Date().getTime());
	}
	
	/**
	 * 收藏
	 * @param format
	 * @param content
	 */
	private void addToFavor(int format,String content){
		DataCache dc = new DataCache(this);
		String title = "";
		// This switches on the passed format and has no default, so an unlisted format keeps the
		// empty title. CARD and VCARD share one branch.
		switch (format) {
		case QRCodeType.CARD:
		case QRCodeType.VCARD:
			UserInfo userInfo = new UserInfo(content);
			title = userInfo.userName;
			break;
		case QRCodeType.TEXT:
			title = content;
			break;
		case QRCodeType.WEBSITE:
			title = content;
			break;
		case QRCodeType.SITE:
			SiteInfo siteInfo = new SiteInfo(content);
			title = "坐标："+siteInfo.lat+","+siteInfo.lon;
			break;
		case QRCodeType.PHONE:
			PhoneInfo phoneInfo = new PhoneInfo(content);
			title = "电话："+phoneInfo.phone;
			break;
		case QRCodeType.APK:
			title = "应用";
			break;
		case QRCodeType.WIFI:
			Wifi wifi = new Wifi(content);
			title = wifi.network;
			break;
		}
		// Duplicates are matched by content alone, so the same content saved under another format
		// counts as already added.
		if(!dc.isFavor(content)){
			dc.addFavor(title,content,format,new Date().getTime());
			Toast.makeText(this, "已经添加到我的收藏", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this, "该信息已收藏过！", Toast.LENGTH_SHORT).show();
		}
		
	}
	private class OnFavorClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			addToFavor(format, content);
		}
		
	}
	
	
}
