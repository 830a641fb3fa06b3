/*
 * Builds the app-share request: type 2 to serviceUri plus the appshare path, with the base headers
 * and a UTF-8 JSON body describing an app.
 */
package com.drarotro.android.qrscanner.net;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareAppParams extends AbstractRequestParams{

	private static final String requestUri="/api/client/appshare";
	private String name="",packageName="",version="";
	
	public ShareAppParams(Context context,String clientId,String name,String packageName,String version){
		super(context, clientId);
		this.name=name;
		this.packageName = packageName;
		this.version = version;
	}
	
	@Override
	public int getRequestType() {
		return 2;
	}

	@Override
	public String getUri() {
		return serviceUri+requestUri;
	}
	
	@Override
	public HttpEntity getEntity() {
		
		StringEntity entity = null;
		JSONObject json = new JSONObject();
		try {		
			
			// The fields map to the keys appname, appversion and packagename; version is sent as a
			// string.
			json.put("appname", name);
			json.put("appversion", version);
			json.put("packagename", packageName);
			entity = new StringEntity(json.toString(), HTTP.UTF_8);
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
		
		// Null if building the JSON or encoding it fails.
		return entity;
	}
}
