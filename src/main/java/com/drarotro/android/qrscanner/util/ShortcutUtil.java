/*
 * Builds the launcher's install and uninstall broadcasts from one shared helper, so both carry the
 * same name and target; the launcher needs that match to remove the shortcut it added. hasShortcut
 * instead queries the launcher's favourites provider for that name.
 */
package com.drarotro.android.qrscanner.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.activity.SpalshActivity;

/**
 * The home-screen shortcut to the start screen, through the launcher's broadcasts.
 */
public class ShortcutUtil {

	/**
	 * The launcher's favourites table; notify=true is part of the URI.
	 */
	private static final Uri FAVORITES = Uri
			.parse("content://com.android.launcher.settings/favorites?notify=true");

	/**
	 * Asks the launcher's favourites for a row titled with the app name; false when the launcher
	 * has no such provider.
	 */
	public static boolean hasShortcut(Context context) {
		Cursor c = context.getContentResolver().query(FAVORITES, new String[] { "title" },
				"title=?", new String[] { context.getString(R.string.app_name) }, null);
		// query returns null when no such provider exists on the device.
		if (c == null) {
			return false;
		}
		// Any matching row counts as present; the cursor is closed before returning.
		boolean has = c.getCount() > 0;
		c.close();
		return has;
	}

	public static void addShortCut(Context context) {
		Intent shortcut = shortcutBroadcast(context, "com.android.launcher.action.INSTALL_SHORTCUT");
		// Asks the launcher not to add a second shortcut with the same name.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
		context.sendBroadcast(shortcut);
	}

	public static void delShortcut(Context context) {
		context.sendBroadcast(shortcutBroadcast(context,
				"com.android.launcher.action.UNINSTALL_SHORTCUT"));
	}

	private static Intent shortcutBroadcast(Context context, String action) {
		// The target must match the one used at install for an uninstall to find the shortcut.
		Intent target = new Intent(Intent.ACTION_MAIN);
		target.addCategory(Intent.CATEGORY_LAUNCHER);
		target.setClass(context, SpalshActivity.class);
		Intent shortcut = new Intent(action);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
		return shortcut;
	}
}
