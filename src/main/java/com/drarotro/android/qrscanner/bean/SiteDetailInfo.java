/*
 * Keeps a location string exactly as given, without parsing.
 */
package com.drarotro.android.qrscanner.bean;

public class SiteDetailInfo {
	public String location;
	
	public SiteDetailInfo(String str){
		location = str;
	}
}
