// Stand-in for the map SDK's MKPoiResult: a place search answer, never produced here.
package com.baidu.mapapi;

public class MKPoiResult {
}
