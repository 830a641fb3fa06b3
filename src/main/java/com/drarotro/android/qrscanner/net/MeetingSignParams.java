/*
 * Builds the meeting sign-in request: type 2 to serviceUri plus the sign path, with the base
 * headers and a UTF-8 JSON body holding a user name and content.
 */
package com.drarotro.android.qrscanner.net;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingSignParams extends AbstractRequestParams{
	
	private static final String requestUri = "/api/client/sign";
	/**
	 * Unlike the sibling request classes, these fields have no defaults. Nulls passed in reach
	 * getEntity, where a null value drops that key from the JSON.
	 */
	private String userName, content;

	public MeetingSignParams(Context context, String clientId,
			String userName, String content) {
		super(context, clientId);
		this.userName = userName;
		this.content = content;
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
			
			json.put("username", userName);
			json.put("content", content);
			entity = new StringEntity(json.toString(), HTTP.UTF_8);
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
		
		// Null when building or encoding the JSON throws.
		return entity;
	}

}
