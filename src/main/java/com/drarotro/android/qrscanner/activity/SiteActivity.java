/*
 * Parses the CONTENT extra into a SiteInfo and shows its coordinates. A tap passes the point to
 * MapViewActivity in integer millionths of a degree, together with the displayed text. The QR
 * image, favourite bar and action buttons come from an ActivityFactory and are added to the
 * layout's containers. The factory is resumed along with the screen.
 */
package com.drarotro.android.qrscanner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.activity.factory.ActivityFactory;
import com.drarotro.android.qrscanner.bean.SiteInfo;

/**
 * Shows the coordinates of a place code ("GEO:lat,lon"); tapping them opens the map at that point.
 */
public class SiteActivity extends BaseActivity {

	private TextView siteText;

	private SiteInfo siteInfo;

	private ActivityFactory factory;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acti_site);

		View returnBtn = findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent intent = getIntent();
		// SiteInfo parses the raw content given under this key; its lat and lon are read here and
		// by the map click.
		siteInfo = new SiteInfo(intent.getStringExtra("com.drarotro.android.qrscanner.CONTENT"));

		siteText = (TextView) findViewById(R.id.site);
		siteText.setText("坐标：" + siteInfo.lat + "," + siteInfo.lon);
		siteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map takes the point as integer millionths of a degree.
				Intent map = new Intent(SiteActivity.this, MapViewActivity.class);
				// Math.round gives a long that fits in an int, since 180 * 1e6 is far below 2^31;
				// for example 39.9 becomes 39900000.
				map.putExtra(MapViewActivity.LAT, (int) Math.round(siteInfo.lat * 1e6));
				map.putExtra(MapViewActivity.LON, (int) Math.round(siteInfo.lon * 1e6));
				// The address passed on is the displayed text, prefix included.
				map.putExtra(MapViewActivity.ADDRESS, siteText.getText().toString());
				startActivity(map);
			}
		});

		// The scan icon stays as laid out unless this extra is true; it defaults to false.
		boolean showQuickScan = intent.getBooleanExtra("com.drarotro.android.qrscanner.SHOW_QUICK_SCAN", false);
		if (showQuickScan) {
			findViewById(R.id.scan_icon).setVisibility(View.VISIBLE);
		}

		factory = new ActivityFactory(this);
		ViewGroup qrImageLayout = (ViewGroup) findViewById(R.id.qrImageLayout);
		ViewGroup menuBarLayout = (ViewGroup) findViewById(R.id.menuBarLayout);
		ViewGroup actionLayout = (ViewGroup) findViewById(R.id.actionLayout);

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
