/*
 * Login request parameters: a POST (type 2) to serviceUri plus the login path, whose body is a
 * UTF-8 JSON object holding the username and password.
 */
package com.drarotro.android.qrscanner.net;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class SignLoginParams extends AbstractRequestParams{
	
	private static final String requestUri = "/api/client/login";
	private String userName, password;

	public SignLoginParams(Context context, String clientId,
			String userName, String password) {
		super(context, clientId);
		this.userName = userName;
		this.password = password;
	}

	@Override
	public int getRequestType() {
		// 2 makes AsyncNetTaskRunner build a PostRequest.
		return 2;
	}

	@Override
	public String getUri() {
		// serviceUri comes from AbstractRequestParams.
		return serviceUri+requestUri;
	}
	
	@Override
	public HttpEntity getEntity() {
		
		StringEntity entity = null;
		JSONObject json = new JSONObject();
		try {		
			
			json.put("username", userName);
			json.put("password", password);
			entity = new StringEntity(json.toString(), HTTP.UTF_8);
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
		
		// Null if building the body failed, and PostRequest then sends the POST without a body.
		return entity;
	}

}
