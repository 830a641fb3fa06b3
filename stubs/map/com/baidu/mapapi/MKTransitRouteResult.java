// Stand-in for the map SDK's MKTransitRouteResult: a transit route answer, never produced here.
package com.baidu.mapapi;

public class MKTransitRouteResult {
}
