/*
 * Builds a short display title for a saved (favourite) scan from its raw content and its numeric
 * QR content type. A single switch picks the field that names the entry: the person's name for
 * card and vCard content, the URL, coordinates, phone number or network name for the other known
 * types, and the first five characters for plain text. The caller's default title is used for APK
 * content and for unknown types, and the two-argument overload passes an empty default.
 */
package com.drarotro.android.qrscanner.util;

import com.drarotro.android.qrscanner.bean.PhoneInfo;
import com.drarotro.android.qrscanner.bean.SiteInfo;
import com.drarotro.android.qrscanner.bean.UserInfo;
import com.drarotro.android.qrscanner.bean.WebsiteInfo;
import com.drarotro.android.qrscanner.bean.Wifi;
import com.drarotro.android.qrscanner.qr.QRCodeType;

import java.io.IOException;

import net.sourceforge.cardme.engine.VCardEngine;
import net.sourceforge.cardme.vcard.VCard;

/**
 * 该类用来获取收藏的标题
 *
 */
public class FavorTitleUtil {
	
	/**
	 * Returns "" when a vCard fails to parse. For unknown types it returns the caller's
	 * defaultTitle as given, which may be null.
	 */
	public static String getTitle(String content, int type, String defaultTitle) {
		String title = "";
		// type 为二维码内容的格式编号
		switch (type) {
		case QRCodeType.CARD:
			UserInfo ui = new UserInfo(content);
			title = ui.userName;
			break;
		case QRCodeType.VCARD:
			try {
				VCardEngine vcardEngine = new VCardEngine();
				VCard vcard = vcardEngine.parse(content);
				UserInfo ui2 = new UserInfo(vcard);
				title = ui2.userName;
			} catch (IOException e) {
				// The title stays "" here, so a malformed vCard still yields a non-null title.
				e.printStackTrace();
			}
			break;
		case QRCodeType.TEXT:
			// Plain text is cut to at most five characters, so "Hello world" gives "Hello" and
			// "Hi" stays "Hi".
			int maxLength = 5;
			title = content.substring(0, content.length() < maxLength ? content
					.length() : maxLength);
			break;
		case QRCodeType.WEBSITE:
			WebsiteInfo wi = new WebsiteInfo(content);
			title = wi.webUrl;
			break;
		case QRCodeType.SITE:
			SiteInfo si = new SiteInfo(content);
			title = "坐标：" + si.lat + "," + si.lon;
			break;
		case QRCodeType.PHONE:
			PhoneInfo pi = new PhoneInfo(content);
			title = pi.phone;
			break;
		// An empty or null default falls back to the generic "应用" label, so APK entries always get
		// a visible title.
		case QRCodeType.APK:
			if (defaultTitle == null || defaultTitle.equals(""))
				title = "应用";
			else
				title = defaultTitle;
			break;
		case QRCodeType.WIFI:
			Wifi wifi = new Wifi(content);
			title = wifi.network;
			break;
		default:
			title = defaultTitle;
			break;
		}
		
		return title;
	}

	/**
	 * With "" as the default, APK content gets "应用" and unknown types get "".
	 */
	public static String getTitle(String content, int type) {
		return getTitle(content, type, "");
	}
}
