/*
 * Walks the installed packages, keeps those without the system flag, and copies each one's label,
 * package name and version into an AppInfo. Icons that are not bitmaps are drawn onto a bitmap of
 * their intrinsic size.
 */
package com.drarotro.android.qrscanner.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.drarotro.android.qrscanner.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppUtil {

	/**
	 * The installed packages that are not system apps, each icon as a BitmapDrawable.
	 */
	public static List<AppInfo> getInstalledApps(Context context) {
		PackageManager pm = context.getPackageManager();
		List<AppInfo> list = new ArrayList<AppInfo>();
		for (PackageInfo pi : pm.getInstalledPackages(0)) {
			// A clear FLAG_SYSTEM bit keeps the package; updated system apps still carry the flag
			// and are left out.
			if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				AppInfo info = new AppInfo();
				info.name = pi.applicationInfo.loadLabel(pm).toString();
				info.packageName = pi.packageName;
				info.versionName = pi.versionName;
				info.localVersionCode = pi.versionCode;
				Drawable icon = pi.applicationInfo.loadIcon(pm);
				if (!(icon instanceof BitmapDrawable)) {
					// Other drawables are drawn once at their intrinsic size so every AppInfo
					// holds a BitmapDrawable.
					Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);
					icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
					icon.draw(canvas);
					// Passing the resources lets the new drawable take the display density.
					icon = new BitmapDrawable(context.getResources(), bitmap);
				}
				info.icon = icon;
				list.add(info);
			}
		}
		return list;
	}
}
