/*
 * Shows a phone number decoded from a scanned code, plus shared widgets built by ActivityFactory.
 * The raw text arrives in the CONTENT extra. It is uppercased and its first four characters, the
 * length of "TEL:", are dropped. What remains is wrapped in PhoneInfo for display. The QR image,
 * favourite bar and action buttons come from the factory and are added to their placeholder
 * layouts. Each onResume is forwarded to the factory.
 */
package com.drarotro.android.qrscanner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.activity.factory.ActivityFactory;
import com.drarotro.android.qrscanner.bean.PhoneInfo;

public class PhoneActivity extends BaseActivity{
	
	private final static String TAG="TEL:";

	private String content;//原始内容
	
	private PhoneInfo phoneInfo;//相应的数据类

	private TextView phoneText;
	
	private ActivityFactory factory;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acti_phone);
		
		View returnBtn=findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		phoneText=(TextView)findViewById(R.id.tel_phone);
		
		Intent intent=getIntent();
		
		content=intent.getStringExtra("com.drarotro.android.qrscanner.CONTENT");
		// The cut is by prefix length, not by matching it; for example "tel:10086" becomes
		// "TEL:10086" and then "10086". Any letters after the prefix stay uppercased.
		String tel=content.toUpperCase().substring(TAG.length());
		phoneInfo=new PhoneInfo(tel);
		
		phoneText.setText(phoneInfo.phone);
		
		// ScanningActivity sets this to true, which makes the quick-scan icon visible; otherwise
		// it keeps the layout's visibility.
		boolean showQuickScan=intent.getBooleanExtra("com.drarotro.android.qrscanner.SHOW_QUICK_SCAN", false);
		if(showQuickScan){
			findViewById(R.id.scan_icon).setVisibility(View.VISIBLE);
		}
		
		// The factory must exist before the views are requested, and before onResume calls
		// factory.resume().
		factory=new ActivityFactory(this);
		ViewGroup qrImageLayout=(ViewGroup)findViewById(R.id.qrImageLayout);
		ViewGroup menuBarLayout=(ViewGroup)findViewById(R.id.menuBarLayout);
		ViewGroup actionLayout=(ViewGroup)findViewById(R.id.actionLayout);
		
		
		qrImageLayout.addView(factory.getQRView().getView());
		menuBarLayout.addView(factory.getFavorView().getView());
		actionLayout.addView(factory.getActionButtonView().getView());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		factory.resume();
	}
	
}
