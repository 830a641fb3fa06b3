/*
 * IDS and SCREENS are parallel arrays, and one listener opens the screen at the same index as the
 * clicked view's id.
 */
package com.drarotro.android.qrscanner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drarotro.android.qrscanner.R;

/**
 * The hub: one entry to each feature. The scan button uses BaseActivity.startScanningActivity
 * through its layout's onClick.
 */
public class MainActivity extends BaseActivity {

	/**
	 * IDS[i] opens SCREENS[i], so both arrays must keep the same length and order; for example
	 * R.id.wifi at index 5 opens MakeQRWifiActivity.
	 */
	private static final int[] IDS = { R.id.text, R.id.website, R.id.name, R.id.phone,
			R.id.site, R.id.wifi, R.id.app_icon, R.id.my_favor, R.id.history, R.id.setting_btn,
			R.id.share_app };

	private static final Class<?>[] SCREENS = { MakeQRTextActivity.class,
			MakeQRWebsiteActivity.class, MakeQRCardActivity.class, MakeQRPhoneActivity.class,
			MakeQRSiteActivity.class, MakeQRWifiActivity.class, MakeQRApkActivity.class,
			FavorActivity.class, HistoryListActivity.class, SettingActivity.class,
			AppShareActivity.class };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acti_main);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A linear scan over the ids; a view id listed twice would start two screens.
				for (int i = 0; i < IDS.length; i++) {
					if (IDS[i] == v.getId()) {
						startActivity(new Intent(MainActivity.this, SCREENS[i]));
					}
				}
			}
		};
		for (int id : IDS) {
			// Every id must exist in acti_main, otherwise findViewById returns null here.
			findViewById(id).setOnClickListener(listener);
		}
	}
}
