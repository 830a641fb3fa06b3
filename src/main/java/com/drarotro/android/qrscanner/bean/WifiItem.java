/*
 * Holds a Wi-Fi entry's security type, network name, password and signal level, each with a
 * default value.
 */
package com.drarotro.android.qrscanner.bean;

public class WifiItem {
	public String type="WPA",network="",password="";
	public int level=0;
	
	public WifiItem(String type,String network,String password){
	}
	
}
