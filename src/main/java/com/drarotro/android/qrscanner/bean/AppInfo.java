/*
 * Plain holder for an installed app's name, package, version code, version name and icon.
 */
package com.drarotro.android.qrscanner.bean;

import android.graphics.drawable.Drawable;

public class AppInfo {
	public String name = "";
	public String packageName = "";
	public int localVersionCode;
	public String versionName;
	public Drawable icon;
}
