// Stand-in for the map SDK's MKSearch: address and reverse lookups through the platform Geocoder.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class MKSearch {
	/** Error passed to onGetAddrResult when nothing is found or the geocoder fails. */
	private static final int ERROR_NOT_FOUND = 100;

	private Context context;
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.context = manager.getContext();
		this.listener = listener;
		return true;
	}

	/** Looks up the address (the city is not used); answers through onGetAddrResult on the main thread. */
	public int geocode(String address, String city) {
		lookup(address, null);
		return 0;
	}

	/** Looks up the address of the point; answers through onGetAddrResult on the main thread. */
	public int reverseGeocode(GeoPoint point) {
		lookup(null, point);
		return 0;
	}

	private void lookup(final String address, final GeoPoint point) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				MKAddrInfo info = null;
				try {
					Geocoder geocoder = new Geocoder(context);
					List<Address> found = point == null ? geocoder.getFromLocationName(address, 1)
							: geocoder.getFromLocation(point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6, 1);
					if (found != null && !found.isEmpty()) {
						Address a = found.get(0);
						info = new MKAddrInfo();
						info.geoPt = new GeoPoint((int) (a.getLatitude() * 1e6), (int) (a.getLongitude() * 1e6));
						StringBuilder lines = new StringBuilder();
						for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
							lines.append(a.getAddressLine(i));
						}
						info.strAddr = lines.toString();
					}
				} catch (IOException e) {
					// answered below as not found
				}
				final MKAddrInfo result = info;
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onGetAddrResult(result, result == null ? ERROR_NOT_FOUND : 0);
					}
				});
			}
		}.start();
	}
}
