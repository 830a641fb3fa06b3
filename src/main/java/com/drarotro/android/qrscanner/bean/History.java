/*
 * A history entry for a code the user scanned or made: it holds the id, kind, name, content and
 * format, an icon resource and a formatted time. Icons come from two static maps keyed by
 * QRCodeType, one per kind, filled on the first construction and shared afterwards. The mappings
 * match those in Favor.
 */
package com.drarotro.android.qrscanner.bean;

import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.qr.QRCodeType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class History {
	/**
	 * Maps QRCodeType constants to drawable ids; CARD and VCARD share one icon.
	 */
	private static HashMap<Integer, Integer> scanIconMap = new HashMap<Integer, Integer>();
	private static HashMap<Integer, Integer> makeIconMap = new HashMap<Integer, Integer>();
	public static final int SCAN = 0;
	public static final int MAKE = 1;

	public int id;
	public int type;	//0,我扫的；1，我生成的
	public String name;
	public String content;
	public int format;
	public int ico;
	public long t;
	public String time;

	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	public History(){
		// Filled only while empty, so later constructions reuse the shared entries.
		if(scanIconMap.isEmpty()){
			scanIconMap.put(QRCodeType.CARD, R.drawable.history_ico_card);
			scanIconMap.put(QRCodeType.VCARD, R.drawable.history_ico_card);
			scanIconMap.put(QRCodeType.TEXT, R.drawable.history_ico_text);
			scanIconMap.put(QRCodeType.WEBSITE, R.drawable.history_ico_url);
			scanIconMap.put(QRCodeType.SITE, R.drawable.history_ico_site);
			scanIconMap.put(QRCodeType.PHONE, R.drawable.history_ico_phone);
			scanIconMap.put(QRCodeType.APK, R.drawable.history_ico_app);
			scanIconMap.put(QRCodeType.WIFI, R.drawable.history_ico_wifi);
		}
		
		if(makeIconMap.isEmpty()){
			makeIconMap.put(QRCodeType.CARD, R.drawable.history_ico_card_a);
			makeIconMap.put(QRCodeType.VCARD, R.drawable.history_ico_card_a);
			makeIconMap.put(QRCodeType.TEXT, R.drawable.history_ico_text_a);
			makeIconMap.put(QRCodeType.WEBSITE, R.drawable.history_ico_url_a);
			makeIconMap.put(QRCodeType.SITE, R.drawable.history_ico_site_a);
			makeIconMap.put(QRCodeType.PHONE, R.drawable.history_ico_phone_a);
			makeIconMap.put(QRCodeType.APK, R.drawable.history_ico_app_a);
			makeIconMap.put(QRCodeType.WIFI, R.drawable.history_ico_wifi_a);
		}
	}
	
	public History(int id, int type, String name, String content, int format, long time) {
		this();
		this.id = id;
		this.name = name;
		this.content = content;
		this.format = format;
		this.type = type;
		// type is compared only with SCAN, so any other value picks the make icons; an unmapped
		// format makes get return null, and the int unboxing then throws NullPointerException.
		this.ico = (type == SCAN) ? scanIconMap.get(format) : makeIconMap.get(format);
		this.t = time;
		
		Date d = new Date(time);
		this.time = df.format(d);
	}
}
