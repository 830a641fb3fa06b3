/*
 * Strips a TEL: prefix, in any case, from a phone string, and toString adds it back.
 */
package com.drarotro.android.qrscanner.bean;

public class PhoneInfo {
	private static final String START_TAG = "TEL:";
	
	public String phone;
	
	public PhoneInfo(String result){
		if (result.toUpperCase().startsWith(START_TAG)) {
			// The number is taken from the uppercased string, so tel:abc gives ABC.
			phone = result.toUpperCase().substring(START_TAG.length());
		}else{
			phone = result;
		}
	}
	
	public String toString(){
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(START_TAG);
		strBuff.append(phone);
		return strBuff.toString();
	}
}
