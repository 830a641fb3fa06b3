/*
 * Collects a web address, opens WebsiteActivity to show it as a QR code, and logs it as a made
 * code. The button handler trims the input and rejects an empty result with a toast. Otherwise it
 * wraps the address in WebsiteInfo and passes WebsiteInfo.toString() as content, with the WEBSITE
 * format and the FROM_MAKE origin.
 */
package com.drarotro.android.qrscanner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.drarotro.android.qrscanner.DataCache;
import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.bean.FromType;
import com.drarotro.android.qrscanner.bean.WebsiteInfo;
import com.drarotro.android.qrscanner.qr.QRCodeType;

import java.util.Date;

/**
 * 制作一个网址二维码的activity
 * 
 */
public class MakeQRWebsiteActivity extends BaseActivity {
	/**
	 * 填写网址的输入框
	 */
	private EditText website;

	/**
	 * 要生成二维码的网址信息
	 */
	private WebsiteInfo websiteInfo;

	// 当前布局界面的按钮
	private ImageView produce;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acti_mark_qr_website);

		produce = (ImageView) findViewById(R.id.produce);
		website = (EditText) findViewById(R.id.website);
		produce.setOnClickListener(new OnProduceClick());

		View returnBtn = findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	private class OnProduceClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			String content = website.getText().toString().trim();
			// Because the input is trimmed first, an address made only of spaces counts as empty.
			if (content.equals("")) {
				Toast.makeText(MakeQRWebsiteActivity.this, "内容不能为空！",
						Toast.LENGTH_SHORT).show();
			} else {
				websiteInfo = new WebsiteInfo(content);
				Intent intent = new Intent(MakeQRWebsiteActivity.this,
						WebsiteActivity.class);
				intent.putExtra("com.drarotro.android.qrscanner.CONTENT",
						websiteInfo.toString());
				intent.putExtra("com.drarotro.android.qrscanner.FORMAT",
						QRCodeType.WEBSITE);
				intent.putExtra("com.drarotro.android.qrscanner.FROM", FromType.FROM_MAKE);
				startActivity(intent);

				// 保存到制作的二维码中
				DataCache dc = new DataCache(MakeQRWebsiteActivity.this);
				// The record title is the trimmed address, while the stored content is the
				// WebsiteInfo text.
				dc.addMakeQRCode(content, websiteInfo.toString(),
						QRCodeType.WEBSITE, new Date().getTime());
				
				// Finishing removes the input form from the back stack, so returning from
				// WebsiteActivity goes past it.
				finish();

			}

		}
	}

}
