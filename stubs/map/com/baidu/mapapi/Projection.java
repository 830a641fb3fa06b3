// Stand-in for the map SDK's Projection: a linear mapping between GeoPoints and view pixels around the map centre.
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {
	/** Microdegrees per pixel at zoom 0; each zoom level halves it. */
	private static final int BASE = 1 << 20;

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint in, Point out) {
		int perPixel = BASE >> mapView.zoom;
		out.x = mapView.getWidth() / 2 + (in.getLongitudeE6() - mapView.center.getLongitudeE6()) / perPixel;
		out.y = mapView.getHeight() / 2 - (in.getLatitudeE6() - mapView.center.getLatitudeE6()) / perPixel;
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		int perPixel = BASE >> mapView.zoom;
		return new GeoPoint(mapView.center.getLatitudeE6() - (y - mapView.getHeight() / 2) * perPixel,
				mapView.center.getLongitudeE6() + (x - mapView.getWidth() / 2) * perPixel);
	}
}
