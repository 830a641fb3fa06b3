// Stand-in for the map SDK's Overlay: a layer drawn on a MapView that is told of taps.
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
