/*
 * Keeps the home-screen shortcut in step with this app's own package broadcasts. For its own
 * package name, the added, replaced and changed events create the shortcut through ShortcutUtil
 * when hasShortcut reports none. Removal deletes the shortcut when it is present. Broadcasts for
 * other packages are only logged.
 */
package com.drarotro.android.qrscanner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.drarotro.android.qrscanner.util.ShortcutUtil;

public class PackageReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("PackageReceiver", "onReceive");
		String action = intent.getAction();
		// The data string has the form package:<name>. Dropping that prefix turns
		// package:com.drarotro.android.qrscanner into the bare package name.
		String packageName = intent.getDataString().substring("package:".length());
		if (packageName.equals("com.drarotro.android.qrscanner")) {
			if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
				Log.d("PackageReceiver onReceive", "PACKAGE_ADDED");
				if (!ShortcutUtil.hasShortcut(context)) {
					ShortcutUtil.addShortCut(context);
				}
			} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
				Log.d("PackageReceiver onReceive", "PACKAGE_REMOVED");
				if (ShortcutUtil.hasShortcut(context)) {
					ShortcutUtil.delShortcut(context);
				}
			} else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
				Log.d("PackageReceiver onReceive", "PACKAGE_REPLACED");
				if (!ShortcutUtil.hasShortcut(context)) {
					ShortcutUtil.addShortCut(context);
				}
			} else if (action.equals(Intent.ACTION_PACKAGE_CHANGED)) {
				Log.d("PackageReceiver onReceive", "PACKAGE_CHANGED");
				if (!ShortcutUtil.hasShortcut(context)) {
					ShortcutUtil.addShortCut(context);
				}
			}
		}
	}

}
