package com.drarotro.android.qrscanner.bean;

/**
 * A website address; "http://" is added when the content starts with neither http:// nor
 * https:// (in any case), so the made code scans back as a website.
 */
public class WebsiteInfo {
	public String webUrl;

	public WebsiteInfo(String content) {
		String upper = content.toUpperCase();
		if (upper.startsWith("HTTP://") || upper.startsWith("HTTPS://")) {
			webUrl = content;
		} else {
			webUrl = "http://" + content;
		}
	}

	public String toString() {
		return webUrl;
	}
}
