/*
 * Parses a GEO:lat,lon string into two doubles and writes it back in the same form.
 */
package com.drarotro.android.qrscanner.bean;

public class SiteInfo {
	private static final String TAG = "GEO:"; 
	public double lat;
	public double lon;
	
	public SiteInfo(String str){
		if (str.toUpperCase().startsWith(TAG)) {
			// GEO:31.2,121.5 gives lat 31.2 and lon 121.5; without a comma, reading the second
			// index throws.
			String[] siteParams = str.toUpperCase().substring(TAG.length()).split(",");
			lat = Double.parseDouble(siteParams[0]);
			lon = Double.parseDouble(siteParams[1]);
		}
	}
	
	/**
	 * Takes longitude first, the reverse of the order toString writes.
	 */
	public SiteInfo(double siteLon, double siteLat){
		this.lon = siteLon;
		this.lat = siteLat;
	}
	
	public String toString(){
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(TAG + this.lat + "," + this.lon);
		return strBuff.toString();
	}
}
