/*
 * Collects free text, opens TextActivity to show it as a QR code, and logs it as a made code. The
 * button handler trims the input and rejects an empty result with a toast. Otherwise it wraps the
 * text in TextInfo and passes TextInfo.toString() as content, with the TEXT format and the
 * FROM_MAKE origin.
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
import com.drarotro.android.qrscanner.bean.TextInfo;
import com.drarotro.android.qrscanner.qr.QRCodeType;

import java.util.Date;

/**
 * 制作一个文本二维码的activity
 * 
 */
public class MakeQRTextActivity extends BaseActivity {
	/**
	 * 填写文本内容的输入框
	 */
	private EditText textContent;

	/**
	 * 要生成二维码的文本信息
	 */
	private TextInfo textInfo;

	// 当前布局界面的按钮
	private ImageView produce;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acti_mark_qr_text);

		produce = (ImageView) findViewById(R.id.produce);
		textContent = (EditText) findViewById(R.id.text);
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
			String content = textContent.getText().toString().trim();
			// Because the input is trimmed first, text made only of spaces counts as empty.
			if (content.equals("")) {
				Toast.makeText(MakeQRTextActivity.this, "内容不能为空！",
						Toast.LENGTH_SHORT).show();
			} else {
				textInfo = new TextInfo(content);
				Intent intent = new Intent(MakeQRTextActivity.this,
						TextActivity.class);
				intent.putExtra("com.drarotro.android.qrscanner.CONTENT",
						textInfo.toString());
				intent.putExtra("com.drarotro.android.qrscanner.FORMAT",
						QRCodeType.TEXT);
				intent.putExtra("com.drarotro.android.qrscanner.FROM", FromType.FROM_MAKE);
				startActivity(intent);

				// 保存到制作的二维码中
				DataCache dc = new DataCache(MakeQRTextActivity.this);
				// The record title is the trimmed input itself, while the stored content is the
				// TextInfo text.
				dc.addMakeQRCode(content, textInfo.toString(),
						QRCodeType.TEXT, new Date().getTime());
				
				// Finishing keeps the input form out of the back stack, so returning from
				// TextActivity goes past it.
				finish();

			}

		}
	}

}
