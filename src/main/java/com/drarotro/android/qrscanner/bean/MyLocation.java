/*
 * Holds a Location's coordinates as rounded integer millionths of a degree; a null Location leaves
 * both at zero.
 */
package com.drarotro.android.qrscanner.bean;

import android.location.Location;

public class MyLocation {
	public int lat = 0;
	public int lon = 0;
	
	private static final int LOC_DEX = 1000000;
	
	public MyLocation(Location loc){
		if(loc != null){
			lat = (int) Math.round(loc.getLatitude() * LOC_DEX);
			lon = (int) Math.round(loc.getLongitude() * LOC_DEX);
		}
	}
	
	public boolean isSuccess(){
		// A fix lying exactly on the equator or the prime meridian also reads as failure.
		return lat != 0 && lon != 0;
	}
}
