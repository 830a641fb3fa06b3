/*
 * Tells whether scanned content begins with one fixed http page address.
 */
package com.drarotro.android.qrscanner.util;

/**
 * 特殊网址工具类
 *
 */
public class SpecialUrlUtil {
	public static boolean isZhiCloudUrl(String content) {
		return content.startsWith("http://ent.cardhost.example/ent/card/member.html");
	}
}
