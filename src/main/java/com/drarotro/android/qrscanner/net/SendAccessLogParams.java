/*
 * Describes a type-1 access-log request to serviceUri plus a fixed path, with the base headers and
 * no body.
 */
package com.drarotro.android.qrscanner.net;

import android.content.Context;

public class SendAccessLogParams extends AbstractRequestParams{

	private final String requestUri;
	
	public SendAccessLogParams(Context context, String clientId){
		super(context, clientId);
		this.requestUri = "/api/client/accesslog";
	}
	
	@Override
	public int getRequestType() {
		return 1;
	}

	@Override
	public String getUri() {
		return serviceUri+requestUri;
	}

}
