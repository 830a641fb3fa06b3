package com.drarotro.android.qrscanner.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.drarotro.android.qrscanner.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppUtil {

	/**
	 * The installed packages that are not system apps.
	 */
	public static List<AppInfo> getInstalledApps(Context context) {
		PackageManager pm = context.getPackageManager();
		List<AppInfo> list = new ArrayList<AppInfo>();
		for (PackageInfo pi : pm.getInstalledPackages(0)) {
			if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				AppInfo info = new AppInfo();
				info.name = pi.applicationInfo.loadLabel(pm).toString();
				info.packageName = pi.packageName;
				info.versionName = pi.versionName;
				info.localVersionCode = pi.versionCode;
				info.icon = pi.applicationInfo.loadIcon(pm);
				list.add(info);
			}
		}
		return list;
	}
}
