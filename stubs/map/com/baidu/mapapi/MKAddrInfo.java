// Stand-in for the map SDK's MKAddrInfo: the point and address text of a lookup.
package com.baidu.mapapi;

public class MKAddrInfo {
	public GeoPoint geoPt;
	public String strAddr;
}
