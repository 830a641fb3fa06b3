/*
 * Shows the plain-text content of a scan. The CONTENT extra is parsed into a TextInfo, and its
 * details are displayed. An optional quick-scan icon is shown when the SHOW_QUICK_SCAN extra is
 * set. An ActivityFactory supplies a QR view, a favourite bar and action buttons, which are placed
 * into three containers. The factory is created in onCreate and resumed in every onResume.
 */
package com.drarotro.android.qrscanner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.activity.factory.ActivityFactory;
import com.drarotro.android.qrscanner.bean.TextInfo;

public class TextActivity extends BaseActivity {

	private TextView textContent;
	
	private String content;
	
	private TextInfo textInfo;
	
	private ActivityFactory factory;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.acti_text);
		
		View returnBtn = findViewById(R.id.return_btn);
		
		returnBtn.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		textContent = (TextView)findViewById(R.id.text);
		
		Intent intent = getIntent();
		
		content = intent.getStringExtra("com.drarotro.android.qrscanner.CONTENT");
		
		textInfo = new TextInfo(content);
		
		textContent.setText(textInfo.details);
		
		// Without the extra, the quick-scan icon keeps its layout visibility.
		boolean showQuickScan = intent.getBooleanExtra("com.drarotro.android.qrscanner.SHOW_QUICK_SCAN", false);
		
		if (showQuickScan)
			findViewById(R.id.scan_icon).setVisibility(View.VISIBLE);
		
		// The factory must exist before onResume, which always follows onCreate and calls
		// factory.resume.
		factory = new ActivityFactory(this);
		
		ViewGroup qrImageLayout = (ViewGroup)findViewById(R.id.qrImageLayout);
		
		ViewGroup menuBarLayout = (ViewGroup)findViewById(R.id.menuBarLayout);
		
		ViewGroup actionLayout = (ViewGroup)findViewById(R.id.actionLayout);
		
		// Each container receives one view from the factory, and that view is added to the
		// container without replacing its existing children.
		qrImageLayout.addView(factory.getQRView().getView());
		
		menuBarLayout.addView(factory.getFavorView().getView());
		
		actionLayout.addView(factory.getActionButtonView().getView());
	}

	@Override
	protected void onResume() {
		super.onResume();

		factory.resume();
	}

}
