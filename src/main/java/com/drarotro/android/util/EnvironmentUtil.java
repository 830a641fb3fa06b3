package com.drarotro.android.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

public class EnvironmentUtil {

	/**
	 * Client type sent with the install log, e.g. "android35"; URL-safe.
	 */
	public static String getSystemType(Context context) {
		return "android" + Build.VERSION.SDK_INT;
	}

	public static String getSdCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
