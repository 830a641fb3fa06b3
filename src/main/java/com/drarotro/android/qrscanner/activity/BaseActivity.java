package com.drarotro.android.qrscanner.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.drarotro.android.qrscanner.MainApplication;
import com.drarotro.android.qrscanner.control.Finishable;

/**
 * Every screen adds itself to the application's finish list on create and removes itself in
 * finish or on destroy. exit simply calls finish.
 */
public class BaseActivity extends Activity implements Finishable {
	protected MainApplication app;
	protected SharedPreferences sp;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.app = (MainApplication) getApplication();
		this.app.putFinishList(this);
		sp =getSharedPreferences("setting", MODE_PRIVATE);
	}
	
	@Override
	public void finish() {
		// The screen leaves the list before the framework finishes it, so each finish call removes
		// exactly this screen.
		app.removeFromFinishList(this);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		app.removeFromFinishList(this);
		super.onDestroy();
	}
	
	@Override
	public void exit() {
		finish();
	}
	public void startScanningActivity(View v) {
		Intent intent = new Intent(this, ScanningActivity.class);
		startActivity(intent);
	}
}
