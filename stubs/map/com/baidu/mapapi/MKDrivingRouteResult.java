// Stand-in for the map SDK's MKDrivingRouteResult: a driving route answer, never produced here.
package com.baidu.mapapi;

public class MKDrivingRouteResult {
}
