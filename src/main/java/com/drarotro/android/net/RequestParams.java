package com.drarotro.android.net;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public interface RequestParams {
	public String getUri();

	/**
	 * May return null when the request has no headers.
	 */
	public List<Header> getHeaders();

	/**
	 * Body of a POST request; may return null.
	 */
	public HttpEntity getEntity();

	/**
	 * 1 is GET, 2 is POST.
	 */
	public int getRequestType();

	/**
	 * Called when connecting times out.
	 */
	public void onTimeout();
}
