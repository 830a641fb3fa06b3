/*
 * Collects a phone number, opens PhoneActivity to show it as a QR code, and logs it as a made
 * code. The button handler trims the input and rejects an empty string with a toast. Otherwise it
 * wraps the number in PhoneInfo and passes PhoneInfo.toString() as content, together with the
 * PHONE format and the FROM_MAKE origin.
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
import com.drarotro.android.qrscanner.bean.PhoneInfo;
import com.drarotro.android.qrscanner.qr.QRCodeType;

import java.util.Date;

/**
 * 制作一个电话号码二维码的activity
 * 
 */
public class MakeQRPhoneActivity extends BaseActivity {
	/**
	 * 填写电话号码的输入框
	 */
	private EditText phone;

	/**
	 * 要生成二维码的电话信息
	 */
	private PhoneInfo phoneInfo;

	// 当前布局界面的按钮
	private ImageView produce;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acti_mark_qr_phone);

		phone = (EditText) findViewById(R.id.phone);

		produce = (ImageView) findViewById(R.id.produce);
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
			String content = phone.getText().toString().trim();
			// Trimming first means input made only of spaces is also rejected here.
			if (content.equals("")) {
				Toast.makeText(MakeQRPhoneActivity.this, "号码不能为空！",
						Toast.LENGTH_SHORT).show();
			} else {
				phoneInfo = new PhoneInfo(content);
				Intent intent = new Intent(MakeQRPhoneActivity.this,
						PhoneActivity.class);
				intent.putExtra("com.drarotro.android.qrscanner.CONTENT",
						phoneInfo.toString());
				intent.putExtra("com.drarotro.android.qrscanner.FORMAT",
						QRCodeType.PHONE);
				intent.putExtra("com.drarotro.android.qrscanner.FROM", FromType.FROM_MAKE);
				startActivity(intent);

				// 保存到制作的二维码中
				DataCache dc = new DataCache(MakeQRPhoneActivity.this);
				// The title is the fixed prefix plus the bare number, while the stored content is
				// the full PhoneInfo text.
				dc.addMakeQRCode("电话：" + phoneInfo.phone, phoneInfo.toString(),
						QRCodeType.PHONE, new Date().getTime());
				
				// Finishing removes this form from the back stack, so backing out of PhoneActivity
				// skips the input screen.
				finish();

			}

		}
	}

}
