/*
 * String keys for extras passed in Bundles and Intents between screens. Each is prefixed with the
 * package name to keep it apart from extras that other components set. Related keys sit together:
 * where a screen was opened from, the title, content and format of a code, an app's name, icon,
 * version and package, share URLs, and scan or sign flags.
 */
package com.drarotro.android.qrscanner;

public class BundleKey {
	
	public static final String FROM="com.drarotro.android.qrscanner.FROM";
	public static final String SUB_FROM="com.drarotro.android.qrscanner.SUB_FROM";
	
	public static final String TITLE="com.drarotro.android.qrscanner.TITLE";
	public static final String CONTENT="com.drarotro.android.qrscanner.CONTENT";
	public static final String FORMAT="com.drarotro.android.qrscanner.FORMAT";
	
	public static final String APP_NAME="com.drarotro.android.qrscanner.APP_NAME";
	public static final String APP_ICON="com.drarotro.android.qrscanner.APP_ICON";
	public static final String APP_VERSION="com.drarotro.android.qrscanner.APP_VERSION";
	public static final String APP_PACKAGE_NAME="com.drarotro.android.qrscanner.APP_PACKAGE_NAME";
	
	public static final String SHARE_URL="com.drarotro.android.qrscanner.SHARE_URL";
	public static final String ZHICLOUD_URL="com.drarotro.android.qrscanner.ZHICLOUD_URL";
	
	public static final String SIGN_SCAN="com.drarotro.android.qrscanner.SIGN_SCAN";
	public static final String SIGN_RESULT="com.drarotro.android.qrscanner.SIGN_RESULT";
	public static final String SHOW_QUICK_SCAN="com.drarotro.android.qrscanner.SHOW_QUICK_SCAN";
	
}
