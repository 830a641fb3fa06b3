package com.drarotro.android.map;

import android.app.Application;

import com.baidu.mapapi.BMapManager;

/**
 * Holds the map manager shared by the map screens.
 */
public class MapViewUtil {

	public static BMapManager mapManager;

	public static void init(Application app, String key) {
		mapManager = new BMapManager(app);
		mapManager.init(key);
	}
}
