package com.drarotro.android.qrscanner.bean;

import android.net.Uri;

public class ApkInfo {
	private static final String MARKET_TAG = "market://"; 
	
	public String packageName;
	
	public ApkInfo(){ 
		
	}
	
	public ApkInfo(String content){
		// The prefix match ignores case; any other content leaves packageName null.
		if(content.toLowerCase().startsWith(MARKET_TAG)){
			Uri uri = Uri.parse(content);
			packageName = uri.getQueryParameter("id");
		}
		
	}
	
	public String toString(){
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("market://details?id=" + packageName);
		return strBuff.toString();
	}
}
