/*
 * Shows a Wi-Fi QR code. The CONTENT extra is parsed into a Wifi object, and its network name and
 * password are shown as two labeled lines. An ActivityFactory fills the QR image, menu bar and
 * action button slots, as on the other detail screens. onResume, onStart and onStop pass their
 * calls on to the factory, so the menu bar refreshes and the action button follows the visible
 * lifecycle.
 */
package com.drarotro.android.qrscanner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.activity.factory.ActivityFactory;
import com.drarotro.android.qrscanner.bean.Wifi;

public class WifiActivity extends BaseActivity {
	private TextView wifiText;
	private Wifi wifi;
	private String content = "";
	private ActivityFactory factory;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acti_wifi);
		View returnBtn = findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		wifiText = (TextView) findViewById(R.id.wifi_info);
		Intent intent = getIntent();
		boolean showQuickScan = intent.getBooleanExtra(
				"com.drarotro.android.qrscanner.SHOW_QUICK_SCAN", false);
		if (showQuickScan) {
			View scanIcon = findViewById(R.id.scan_icon);
			scanIcon.setVisibility(View.VISIBLE);
		}
		content = intent.getStringExtra("com.drarotro.android.qrscanner.CONTENT");
		// Wifi parses the raw code text into the network and password fields used on the next
		// line.
		wifi = new Wifi(content);
		// Two lines in the UI text: a hotspot-name label with the network, then a password label
		// with the password.
		wifiText.setText("热点名称：" + wifi.network + "\n密码：" + wifi.password);
		// The factory must be created after setContentView because its constructor finds the title
		// and save views in this layout.
		factory = new ActivityFactory(this);
		ViewGroup qrImageLayout = (ViewGroup) findViewById(R.id.qrImageLayout);
		ViewGroup menuBarLayout = (ViewGroup) findViewById(R.id.menuBarLayout);
		ViewGroup actionLayout = (ViewGroup) findViewById(R.id.actionLayout);

		qrImageLayout.addView(factory.getQRView().getView());
		menuBarLayout.addView(factory.getFavorView().getView());
		actionLayout.addView(factory.getActionButtonView().getView());
	}

	@Override
	protected void onResume() {
		super.onResume();
		factory.resume();
	}

	@Override
	public void onStart() {
		// Registers the Wi-Fi action button's connection receiver; onStop unregisters it.
		factory.start();
		super.onStart();
	}

	@Override
	public void onStop() {
		// The action button is stopped before the activity stops, which mirrors the start call in
		// onStart.
		factory.stop();
		super.onStop();
	}
}
