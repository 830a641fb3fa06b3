// Stand-in for the map SDK's BMapManager: keeps the application context and the key; no map service behind it.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private final Context context;
	private String key;

	public BMapManager(Context context) {
		this.context = context;
	}

	/** Stores the key; it is not checked. */
	public boolean init(String key) {
		this.key = key;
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
