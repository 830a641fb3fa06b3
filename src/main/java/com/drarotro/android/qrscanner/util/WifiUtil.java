/*
 * Wraps WifiManager lookups for joining networks from Wifi QR content. Configured networks keep
 * their SSID wrapped in double quotes, while scan results do not. Each method therefore adds or
 * strips quotes before comparing names.
 */
package com.drarotro.android.qrscanner.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.drarotro.android.qrscanner.bean.Wifi;

import java.util.ArrayList;
import java.util.List;

/**
 * wifi操作帮助类
 *
 */
public class WifiUtil {
	/**
	 * Scan-result names come first, then configured names with their quotes stripped that aren't
	 * listed yet. Duplicate names within the scan results themselves are kept.
	 */
	public static String[] getAllWifi(Context context) {
		List<String> listWifi = new ArrayList<String>();
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> srList = wm.getScanResults();
		if (srList != null) {
			for (ScanResult sr : srList) {
				listWifi.add(sr.SSID);
			}
		}
		List<WifiConfiguration> wcList = wm.getConfiguredNetworks();
		if (wcList != null) {
			for (WifiConfiguration wc : wcList) {
				if (!listWifi.contains(wc.SSID.replaceAll("\"", ""))) {
					listWifi.add(wc.SSID.replaceAll("\"", ""));
				}
			}
		}
		
		String[] mArray = new String[listWifi.size()];
		listWifi.toArray(mArray);
		return mArray;
	}

	/**
	 * The ssid is compared unquoted and exactly against nearby scan results. Returns false when no
	 * scan results are available.
	 */
	public static boolean isAround(Context context, String ssid) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> srList = wm.getScanResults();
		if (srList != null) {
			for (ScanResult sr : srList) {
				if (sr.SSID.equals(ssid)) {
					return true;
				}
			}
		}
		return false;
	}
	public static int addWifiConfiguration(Context context, Wifi wifi) {
		WifiConfiguration wc = new WifiConfiguration();
		// The SSID and key are quoted because WifiConfiguration expects string values in that
		// form.
		wc.SSID = "\"" + wifi.network + "\"";
		// A type of "WPA", in any case, enables both PSK and EAP key management. Every other type
		// is configured as open.
		if (wifi.type.toUpperCase().equals("WPA")){
			wc.preSharedKey = "\"" + wifi.password + "\"";
			wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
		} else {
			wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		
		List<WifiConfiguration> wcList = wm.getConfiguredNetworks();
		if (wcList != null) {
			for (WifiConfiguration wctmp : wcList) {
				// If a configured network with the same quoted SSID already exists, its id is
				// returned, so nothing is duplicated and the new password is ignored.
				if (wc.SSID.equals(wctmp.SSID)) {
					return wctmp.networkId; // 再不用增加
				}
			}
		}

		// WifiManager.addNetwork returns the new network id, or -1 when adding fails.
		return wm.addNetwork(wc);
	}
	
	public static boolean isSSIDExist(Context context, String ssid) {
		// Quoting makes the name match the stored form, so "Home" is compared as "\"Home\"".
		ssid = "\"" + ssid + "\"";
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> wcList = wm.getConfiguredNetworks();
		if (wcList != null) {
			for (WifiConfiguration wctmp : wcList) {
				if (ssid.equals(wctmp.SSID)) {
					return true;
				}
			}
		}
		return false;
	}
}
