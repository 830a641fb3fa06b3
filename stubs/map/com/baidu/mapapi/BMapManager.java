// Stand-in for the map SDK's BMapManager: keeps the application context; no map service behind it.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private final Context context;

	public BMapManager(Context context) {
		this.context = context;
	}

	/** The key is not checked. */
	public boolean init(String key) {
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	Context getContext() {
		return context;
	}
}
