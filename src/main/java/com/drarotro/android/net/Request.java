/*
 * Contract for a network call that runs itself and returns the HttpResponse.
 */
package com.drarotro.android.net;

import org.apache.http.HttpResponse;

public interface Request {
	public HttpResponse execute();
}
