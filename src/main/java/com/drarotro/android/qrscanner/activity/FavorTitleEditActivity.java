/*
 * Lets the user enter a title for scanned or generated content passed in the Intent and saves it
 * as a favorite through DataCache. onCreate reads the title, content, format and origin extras and
 * puts the title in the text field; OnSaveClick trims the title, refuses an empty one, and picks
 * addFavor for scanned content or addMakeFavor for generated content before closing.
 */
package com.drarotro.android.qrscanner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.drarotro.android.qrscanner.DataCache;
import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.bean.FromType;
import com.drarotro.android.qrscanner.qr.QRCodeType;

import java.util.Date;

/**
 * 设置标题内容界面 
 */
public class FavorTitleEditActivity extends BaseActivity{
	private EditText title;
	private ImageView saveBtn;
	private DataCache db;
	

	private String mTitle = "";
	private String content = "";
	/**
	 * These defaults match the getIntExtra fallbacks in onCreate, so a missing extra gives TEXT
	 * and FROM_SCAN.
	 */
	private int format = QRCodeType.TEXT;
	private int from = FromType.FROM_SCAN;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acti_favor_title_edit);
		db = new DataCache(this);
		
		title = (EditText)findViewById(R.id.title);
		saveBtn = (ImageView)findViewById(R.id.savebtn);
		saveBtn.setOnClickListener(new OnSaveClick());
		View returnBtn = findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FavorTitleEditActivity.this.finish();
			}
		});
		
		Intent intent = getIntent();
		mTitle = intent.getStringExtra("com.drarotro.android.qrscanner.TITLE");
		content = intent.getStringExtra("com.drarotro.android.qrscanner.CONTENT");
		format = intent.getIntExtra("com.drarotro.android.qrscanner.FORMAT", QRCodeType.TEXT);
		from =intent.getIntExtra("com.drarotro.android.qrscanner.FROM", FromType.FROM_SCAN);
		title.setText(mTitle);
	}
	
	private class OnSaveClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Trimming first means a title of only spaces counts as empty and is rejected.
			mTitle = title.getText().toString().trim();
			if (mTitle.equals("")) {
				Toast.makeText(FavorTitleEditActivity.this, "\u6807\u9898\u4e0d\u80fd\u4e3a\u7a7a\uff01", Toast.LENGTH_SHORT).show();
			}else{
				// The timestamp is milliseconds since the epoch at the moment of saving.
				if(from==FromType.FROM_SCAN)db.addFavor(mTitle, content, format, new Date().getTime());
				else if(from == FromType.FROM_MAKE)db.addMakeFavor(mTitle, content, format, new Date().getTime());
				Toast.makeText(FavorTitleEditActivity.this, "\u5df2\u7ecf\u6dfb\u52a0\u5230\u6211\u7684\u6536\u85cf", Toast.LENGTH_SHORT).show();
				// The screen closes only after a non-empty title; on an empty one the user stays
				// to correct it.
				FavorTitleEditActivity.this.finish();
			}
		}	
	}
}
