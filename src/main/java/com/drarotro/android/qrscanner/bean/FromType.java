/*
 * Three int codes, 1 to 3, tag content as coming from scanning, making or favorites.
 */
package com.drarotro.android.qrscanner.bean;

/**
 * @function 记录内容是从何入口进入的
 *
 */
public class FromType {
	
	public static final int FROM_SCAN = 1;
	public static final int FROM_MAKE = 2;
	public static final int FROM_FAVOR = 3;
	
}
