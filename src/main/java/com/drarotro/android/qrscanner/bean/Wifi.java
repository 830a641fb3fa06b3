/*
 * Parses a WIFI:T:..;S:..;P:..;; payload into type, network name and password, and writes the same
 * form back.
 */
package com.drarotro.android.qrscanner.bean;

public class Wifi {
	public static final String WPA = "WPA";
	
	public String type = "";
	public String network = "";
	public String password = "";
	
	public Wifi(String wifiInfo){
		final String WIFI_TAG = "WIFI:";
		// WIFI:T:WPA;S:Home;P:pw;; starts at index 5, drops the last semicolon and yields WPA,
		// Home and pw; without the tag, indexOf gives -1, so parsing starts at index 4.
		int startIndex = wifiInfo.indexOf(WIFI_TAG) + WIFI_TAG.length();
		int endIndex;
		if(wifiInfo.endsWith(";")){
			endIndex = wifiInfo.lastIndexOf(";");
		}else{
			endIndex = wifiInfo.length();
		}
		
		if(startIndex < endIndex){
			String[] arr = wifiInfo.substring(startIndex, 
					endIndex).split(";");
			for(int i = 0; i < arr.length; i++){
				String tmp = arr[i];
				// Missing keys keep their empty defaults, and a repeated key keeps the last value.
				if (tmp.startsWith("T:")) {
					type = tmp.substring("T:".length());
				} else if(tmp.startsWith("S:")){
					network = tmp.substring("S:".length());
				} else if(tmp.startsWith("P:")){
					password = tmp.substring("P:".length());
				}
			}
		}
	}
	
	public Wifi(String type, String network, String password){
		this.type = type;
		this.network = network;
		this.password = password;
	}
	
	public String toString(){
		String wTag = "T:" + type + ";";
		String nTag = "S:" + network + ";";
		String pTag = "P:" + password+ ";";
		
		return "WIFI:" + wTag + nTag + pTag + ";";
	}
	
}
