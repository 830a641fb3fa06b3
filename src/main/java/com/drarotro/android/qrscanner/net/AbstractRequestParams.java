/*
 * Base for the app's HTTP request descriptions. It keeps the client id and Android context, and
 * its getHeaders fills headerList with the client id as Authorization, a JSON content type and the
 * installed app version. Subclasses add their paths to serviceUri and supply the URI and request
 * type. They override getEntity when they need a body, because the default entity is null.
 */
package com.drarotro.android.qrscanner.net;

import android.content.Context;

import com.drarotro.android.net.RequestParams;
import com.drarotro.android.qrscanner.util.VersionUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

public abstract class AbstractRequestParams implements RequestParams {
	
	final protected static String serviceUri="http://www.scanservice.example/qrcode";
	private String clientId="";
	private Context context;
	
	public AbstractRequestParams(Context context,String clientId){
		this.clientId=clientId;
		this.context = context;
	}
	
	@Override
	public List<Header> getHeaders() {
		
		headerList.add(new BasicHeader("Authorization", clientId));
		headerList.add(new BasicHeader("Content-Type", "application/json"));
		headerList.add(new BasicHeader("Version", String.valueOf(VersionUtil.getCurrentVersion(context))));
		
		return headerList;
	}

	@Override
	public HttpEntity getEntity() {
		return null;
	}

	/**
	 * Per-instance list that getHeaders, here and in subclass overrides, appends to and returns.
	 */
	final protected List<Header> headerList=new ArrayList<Header>();
	
	@Override
	public void onTimeout() {
	}

	@Override
	public abstract String getUri();

}
