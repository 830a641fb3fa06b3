/*
 * A screen that handles messages and exposes the holder keeping its handler.
 */
package com.drarotro.android.model;

import android.os.Message;

public interface IHandler {
	public IHandleHolder getHolder();

	public void handleMsg(Message msg);
}
