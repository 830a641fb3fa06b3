package com.drarotro.android.model;

import android.app.Application;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Application that holds the handlers of the open screens, keyed by name.
 */
public class CommonApplication extends Application implements IHandleHolder {

	private Map<String, Handler> handlerMap = new HashMap<String, Handler>();

	@Override
	public void putHandler(String name, Handler handler) {
		handlerMap.put(name, handler);
	}

	@Override
	public void removeHandler(String name) {
		handlerMap.remove(name);
	}
}
