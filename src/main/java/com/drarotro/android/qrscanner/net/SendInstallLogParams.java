/*
 * Describes a type-1 install-log request with no body; the market id and client type go into the
 * query string.
 */
package com.drarotro.android.qrscanner.net;

import android.content.Context;

public class SendInstallLogParams extends AbstractRequestParams{

	private final String requestUri;
	private String marketId="0",clientType="android";
	
	public SendInstallLogParams(Context context,String clientId,String marketId,String clientType){
		super(context, clientId);
		requestUri="/api/client/installlog?marketid=%1$s&clienttype=%2$s";
		this.marketId=marketId;
		this.clientType = clientType;
	}
	
	@Override
	public int getRequestType() {
		return 1;
	}

	@Override
	public String getUri() {
		// For example, marketId "0" and clientType "android" give serviceUri followed by
		// /api/client/installlog?marketid=0&clienttype=android.
		return String.format((serviceUri+requestUri), marketId, clientType);
	}

}
