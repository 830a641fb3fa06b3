/*
 * Parses an update record from JSON and derives two version numbers from the packed id.
 */
package com.drarotro.android.qrscanner.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Version {
	public int id;
	public int latestVersion;
	public int minVersion;
	public String versionName;
	public String downloadPath;
	public String discription;
	
	public Version(String jsonStr){
		try {
			JSONObject json = new JSONObject(jsonStr);
			id = json.optInt("id");
			// For example, id 1230045 gives latestVersion 123 and minVersion 45; isForcedToUpdate
			// divides the current code by 10000 and compares the result with minVersion.
			latestVersion = id / 10000;
			minVersion = id % 1000;
			versionName = json.optString("versionnum");
			downloadPath = json.optString("downloadpath");
			discription = json.optString("discription");
		} catch (JSONException e) {
			// Bad JSON leaves the ints at 0 and the strings null.
			e.printStackTrace();
		}
	}
	
	public boolean isForcedToUpdate(int currentVersion){
		return currentVersion / 10000 < this.minVersion;
	}
}
