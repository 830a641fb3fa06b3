/*
 * A favorite entry: stores a QR record's id, kind, name, content and format, picks a list icon and
 * formats its timestamp. The icon comes from one of two static maps keyed by QRCodeType, chosen by
 * whether the entry was scanned or made. Both maps are filled on the first construction and shared
 * by every instance after that.
 */
package com.drarotro.android.qrscanner.bean;

import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.qr.QRCodeType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class Favor {
	private static HashMap<Integer, Integer> scanIconMap = new HashMap<Integer, Integer>();
	private static HashMap<Integer, Integer> makeIconMap = new HashMap<Integer, Integer>();
	public static final int SCAN = 0;
	public static final int MAKE = 1;

	public int id;
	public int type;
	public String name;
	public String content;
	public int format;
	public int ico;
	public long t;
	public String time;
	public boolean isShowIcon = false;

	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	public Favor(){
		// The isEmpty check fills each map only on the first construction; later constructions
		// reuse the entries.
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
	
	public Favor(int id, int type, String name, String content, int format, long time) {
		this();
		this.id = id;
		this.name = name;
		this.content = content;
		this.format = format;
		// Any type other than SCAN uses the make icons; a format with no map entry yields null,
		// and unboxing it into ico throws NullPointerException.
		this.ico = (type == SCAN) ? scanIconMap.get(format) : makeIconMap.get(format);
		this.t = time;
		this.type = type;
		
		Date d = new Date(time);
		// Time is in epoch milliseconds and is shown in the device time zone; for example, 0 in
		// UTC gives 1970-01-01 00:00.
		this.time = df.format(d);
	}
}
