/*
 * Classifies decoded QR text into one of eight int constants by checking prefixes in a fixed
 * order, and falls back to TEXT.
 */
package com.drarotro.android.qrscanner.qr;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QRCodeType {

	public static final int CARD=1,VCARD=2,TEXT=3,WEBSITE=4,SITE=5,PHONE=6,APK=7,WIFI=8;
	/**
	 * Searched for anywhere in the content, case-sensitively: digits, up to four word characters,
	 * then CARD:, as in 12MECARD:.
	 */
	private static Pattern pattern=Pattern.compile("\\d+\\w{0,4}CARD:");
	
	/**
	 * 根据二维码内容分析并确定二维码类型,主要分为8种类型<br>
	 * CARD:卡片设置<br>
	 * VCARD:名片<br>
	 * TEXT:文本<br>
	 * WEBSITE:网站<br>
	 * SITE:地址<br>
	 * PHONE:电话<br>
	 * APK:应用<br>
	 * WIFI:无线网络
	 * @param content<br>
	 * @return type<br>
	 */
	public static int getQRCodeType(String content){
		Matcher matcher = pattern.matcher(content);
		if (content.toUpperCase().startsWith("CARD:") || content.toUpperCase().startsWith("MECARD:") || matcher.find()) {
			return CARD;
		} else if (content.startsWith("BEGIN:VCARD") && content.endsWith("END:VCARD")) {
			return VCARD;
		} else if (content.toUpperCase().startsWith("HTTP://") || content.toUpperCase().startsWith("HTTPS://")) {
			return WEBSITE;
		} else if(content.toUpperCase().startsWith("GEO:")){
			return SITE;
		} else if (content.toUpperCase().startsWith("TEL:")){
			return PHONE;
		} else if (content.toUpperCase().startsWith("MARKET://")){
			return APK;
		} else if (content.toUpperCase().startsWith("WIFI:")) {
			return WIFI;
		}else {
			return TEXT;
		}
	}
}
