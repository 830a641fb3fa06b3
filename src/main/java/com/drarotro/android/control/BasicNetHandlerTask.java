package com.drarotro.android.control;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Callbacks of a request run by AsyncNetTaskRunner: preRequest and handleResult on the UI
 * thread, parseData on a background thread.
 */
public abstract class BasicNetHandlerTask<T> {

	public abstract void preRequest();

	/**
	 * response is null when no reply arrived.
	 */
	public abstract T parseData(HttpResponse response);

	public abstract void handleResult(T result);

	/**
	 * The body as UTF-8 text, or "" when there is no response or the body cannot be read.
	 */
	protected String responseToString(HttpResponse response) {
		if (response == null || response.getEntity() == null) {
			return "";
		}
		try {
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
