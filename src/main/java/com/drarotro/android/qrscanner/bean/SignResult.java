/*
 * Holds a sign-in reply read from JSON; through optInt and optString, missing keys give 0 or an
 * empty string, and userName comes from the key name.
 */
package com.drarotro.android.qrscanner.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class SignResult implements Serializable{
	private static final long serialVersionUID = -4573849447190071945L;
	public int status = 0;
	public String meeting = "";
	public String userName = "";
	public String phone = "";
	public String time = "";
	
	public SignResult(JSONObject json){
		status = json.optInt("status");
		meeting = json.optString("meeting");
		userName = json.optString("name");
		phone = json.optString("phone");
		time = json.optString("time");
	}
}
