/*
 * Sends a prepared Apache HttpClient request and returns the response, logging failures against
 * the URI held in RequestParams. The constructor only stores params, so request must be assigned
 * before execute is called. Connect timeouts are reported back through params.onTimeout.
 */
package com.drarotro.android.net;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;

public class BasicRequest implements Request {

	protected RequestParams params;
	protected HttpUriRequest request;
	protected final String TAG=getClass().getSimpleName();

	public BasicRequest(RequestParams params){
		this.params=params;
	}
	
	@Override
	public HttpResponse execute() {
		return getResponse(request);
	}

	/**
	 * Returns null when the host is missing or empty, or when any of the caught exceptions is
	 * thrown. For a status outside 200 to 299, such as 404, it aborts the request but still
	 * returns the response object.
	 */
	private HttpResponse getResponse(HttpUriRequest request) {
		HttpClient httpClient = HttpClientManager.getHttpClient();
		HttpResponse response=null;
		try {
			String host=request.getURI().getHost();
			if(host==null||host.equals("")){
				request.abort();
			}else{
				response = httpClient.execute(request); 
				StatusLine statusLine = response.getStatusLine();
				if (statusLine.getStatusCode() >= HttpStatus.SC_OK
						&& statusLine.getStatusCode() < HttpStatus.SC_MULTIPLE_CHOICES) {
				} else {
					request.abort();
				}
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG, params.getUri());
			Log.e(TAG, e.getMessage());
		} catch (ConnectTimeoutException e) {
			// 连接超时
			Log.e(TAG, params.getUri());
			Log.e(TAG, e.getMessage());
			// ConnectTimeoutException is an IOException, so this catch has to come before the
			// generic one, or onTimeout would never run.
			params.onTimeout();
		} catch (IOException e) {
			Log.e(TAG, params.getUri());
			Log.e(TAG,"IOException!!!");
		}
		return response;
	}

}
