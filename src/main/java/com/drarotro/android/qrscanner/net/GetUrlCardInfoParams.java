/*
 * Builds the url-card lookup request: type 2 to serviceUri plus the urlcard path, with the base
 * headers and a UTF-8 JSON body holding only the sk value.
 */
package com.drarotro.android.qrscanner.net;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUrlCardInfoParams extends AbstractRequestParams{

	private static final String requestUri="/api/qrcode/urlcard";
	private String sk="";
	
	public GetUrlCardInfoParams(Context context,String clientId,String sk){
		super(context, clientId);
		this.sk=sk;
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
			
			// This is the only key in the body, so a null sk leaves the body as an empty object.
			json.put("sk", sk);
			entity = new StringEntity(json.toString(), HTTP.UTF_8);
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
		
		// Null if building or encoding the JSON failed.
		return entity;
	}
}
