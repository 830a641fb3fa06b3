/*
 * Wraps free text and returns it unchanged from toString.
 */
package com.drarotro.android.qrscanner.bean;

public class TextInfo {
	public String details;
	
	public TextInfo(String details){
		this.details = details;
	}
	
	public String toString(){
		return details;
	}
}
