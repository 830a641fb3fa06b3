// Stand-in for the map SDK's MKWalkingRouteResult: a walking route answer, never produced here.
package com.baidu.mapapi;

public class MKWalkingRouteResult {
}
