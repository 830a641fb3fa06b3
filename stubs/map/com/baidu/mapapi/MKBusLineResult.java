// Stand-in for the map SDK's MKBusLineResult: a bus line answer, never produced here.
package com.baidu.mapapi;

public class MKBusLineResult {
}
