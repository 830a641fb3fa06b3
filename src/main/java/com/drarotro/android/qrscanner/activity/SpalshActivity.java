/*
 * A splash screen that runs first-launch setup and then opens MainActivity after a 2000 ms timer.
 * On the first start it adds a home-screen shortcut if none exists, and the "short_cut" flag makes
 * that a one-time attempt. If no UUID is stored, it generates one, saves it under "UUID" in
 * "setting" and sends an install log. An access log is sent on every launch. Both log tasks ignore
 * the server response.
 */
package com.drarotro.android.qrscanner.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.drarotro.android.control.AsyncNetTaskRunner;
import com.drarotro.android.control.BasicNetHandlerTask;
import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.net.SendAccessLogParams;
import com.drarotro.android.qrscanner.net.SendInstallLogParams;
import com.drarotro.android.qrscanner.util.ShortcutUtil;
import com.drarotro.android.util.EnvironmentUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.http.HttpResponse;

public class SpalshActivity extends BaseActivity {

	private SharedPreferences sp;

	private Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.acti_splash);

		sp = getSharedPreferences("setting", Context.MODE_PRIVATE);

		// A missing key defaults to true, so a fresh install counts as a first start.
		boolean firstStart = sp.getBoolean("short_cut", true);

		// 首次开启，创建快捷方式
		if (firstStart && !ShortcutUtil.hasShortcut(this)) {
			SharedPreferences.Editor editor=sp.edit(); 
			// The flag is cleared before the shortcut is added, so the shortcut is attempted at
			// most once even if that step fails.
			editor.putBoolean("short_cut", false);
			editor.commit();
			
			ShortcutUtil.addShortCut(this);
		}

		String uuid = sp.getString("UUID", "");

		// 未安装
		if (uuid.equals("")) {
			// Removing the hyphens from the 36-character random UUID leaves a 32-character hex
			// string.
			uuid = UUID.randomUUID().toString().replaceAll("-", "");

			SharedPreferences.Editor editor = sp.edit();
			editor.putString("UUID", uuid);
			// The UUID is committed before the install log is sent, and other screens read it from
			// "UUID" later.
			editor.commit();

			sendInstallLog(uuid);
		}

		// The access log is sent on every launch, including the first, right after the install
		// log.
		sendAccessLog(uuid);

		timer = new Timer();

		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				// This runs on the Timer's own thread, not the UI thread. It only starts the next
				// activity and finishes the splash.
				Intent intent = new Intent(SpalshActivity.this, MainActivity.class);

				startActivity(intent);

				SpalshActivity.this.finish();
			}

		};

		timer.schedule(task, 2000);
	}

	@Override
	protected void onDestroy() {
		// A splash left or recreated before the delay starts no main screen.
		timer.cancel();
		super.onDestroy();
	}

	private void sendInstallLog(String uuid) {
		String clientType = EnvironmentUtil.getSystemType(this);

		// The install log carries the market_id string resource and the system type from
		// EnvironmentUtil.
		AsyncNetTaskRunner.excuteTask(new SendInstallLogParams(this, uuid, getResources().getString(R.string.market_id), clientType), new SendInstallLog());
	}

	private void sendAccessLog(String uuid) {
		AsyncNetTaskRunner.excuteTask(new SendAccessLogParams(this, uuid), new SendAccessLog());
	}

	/**
	 * This is a fire-and-forget task. parseData returns null and handleResult ignores it, so
	 * failures have no visible effect.
	 */
	private class SendInstallLog extends BasicNetHandlerTask<Integer> {

		@Override
		public void preRequest() {
		}

		@Override
		public Integer parseData(HttpResponse response) {
			return null;
		}

		@Override
		public void handleResult(Integer result) {
		}

	}

	private class SendAccessLog extends BasicNetHandlerTask<Integer> {
		
		@Override
		public void preRequest() {
		}

		@Override
		public Integer parseData(HttpResponse response) {
			return null;
		}

		@Override
		public void handleResult(Integer result) {
		}

	}

}
