package com.drarotro.android.model;

import android.os.Handler;

/**
 * Keeps the screens' handlers by name.
 */
public interface IHandleHolder {
	public void putHandler(String name, Handler handler);

	public void removeHandler(String name);
}
