/*
 * Shows the content of a website QR code. The CONTENT extra is parsed into a WebsiteInfo, and its
 * webUrl is shown as tappable text that opens in WebActivity. An ActivityFactory built from the
 * same intent supplies the QR image, the menu bar and the action button, which are added into
 * three layout slots. onResume passes the call on to the factory so the menu bar can refresh. The
 * scan icon appears only when the SHOW_QUICK_SCAN extra is true.
 */
package com.drarotro.android.qrscanner.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.activity.factory.ActivityFactory;
import com.drarotro.android.qrscanner.bean.WebsiteInfo;

public class WebsiteActivity extends BaseActivity {
	private TextView websiteText;
	private String content;
	private WebsiteInfo websiteInfo;
	private ActivityFactory factory;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acti_website);
		View returnBtn = findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		websiteText = (TextView) findViewById(R.id.url);
		websiteText.setOnClickListener(new OnAccessWebsiteClick());
		Intent intent = getIntent();

		content = intent.getStringExtra("com.drarotro.android.qrscanner.CONTENT");
		// WebsiteInfo turns the raw scanned or stored text into the address shown and opened
		// below.
		websiteInfo = new WebsiteInfo(content);
		websiteText.setText(websiteInfo.webUrl);
		boolean showQuickScan = intent.getBooleanExtra(
				"com.drarotro.android.qrscanner.SHOW_QUICK_SCAN", false);
		if (showQuickScan) {
			View scanIcon = findViewById(R.id.scan_icon);
			scanIcon.setVisibility(View.VISIBLE);
		}

		// The factory is created after setContentView because its constructor looks up top_title
		// and save_btn in this activity.
		factory = new ActivityFactory(this);
		ViewGroup qrImageLayout = (ViewGroup) findViewById(R.id.qrImageLayout);
		ViewGroup menuBarLayout = (ViewGroup) findViewById(R.id.menuBarLayout);
		ViewGroup actionLayout = (ViewGroup) findViewById(R.id.actionLayout);

		// Each getter builds a new view from the intent extras. The menu bar has to come from
		// getFavorView before factory.resume has anything to refresh.
		qrImageLayout.addView(factory.getQRView().getView());
		menuBarLayout.addView(factory.getFavorView().getView());
		actionLayout.addView(factory.getActionButtonView().getView());

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the menu bar created in onCreate, for example after returning from another
		// screen.
		factory.resume();
	}

	private class OnAccessWebsiteClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// websiteInfo is set in onCreate, so a tap normally always finds it.
			if (websiteInfo != null) {
				String url = websiteInfo.webUrl;
				// Share pages get an extra access type parameter
				if (url
						.startsWith("http://www.appshare.example/qrcode/mobile/appshare")) {
					// For a matching URL with no query string, the parameter is added after "?".
					// If the URL already has a query, such as "a=1", it is added after "&".
					Uri t_url = Uri.parse(url);
					String query = t_url.getQuery();
					if (TextUtils.isEmpty(query)) {
						url += "?accesstype=erweimaguanjia";
					} else {
						url += "&accesstype=erweimaguanjia";
					}
				}
				Intent intent = new Intent(WebsiteActivity.this,
						WebActivity.class);
				intent.putExtra(WebActivity.URL, url);
				startActivity(intent);
			}
		}

	}
}
