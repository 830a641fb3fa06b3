/*
 * Key names for stored settings: vibration, sound, shortcut, a UUID, and user name and password
 * entries.
 */
package com.drarotro.android.qrscanner;

public class Preferences {

	public static final String SETTING="setting";
	
	public static final String UUID="UUID";
	
	//震动
	public static final String SHAKE="shake";
	
	//声音
	public static final String TONE="tone";
	
	//闪光捷径
	public static final String SHORTCUT="short_cut";
	
	//云金库 用户账号
	public static final String ZHI_CLOUD_USER_NAME="zhi_cloud_user_name";
	
	//云金库 密码
	public static final String ZHI_CLOUD_PASSWORD="zhi_cloud_password";
	
}
