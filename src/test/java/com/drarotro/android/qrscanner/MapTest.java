/*
 * Tests the map paths. A card address is geocoded and opens the map, a location fix leads to a
 * place code, and the place screen opens the map again. The Places shadow replaces Geocoder for
 * every test here. It answers from one shared Address, or an empty list when that is null, and
 * records the question and the thread that asked. Tests wait on that background lookup, then idle
 * the main looper so its posted result reaches the views.
 */
package com.drarotro.android.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.drarotro.android.qrscanner.activity.CardActivity;
import com.drarotro.android.qrscanner.activity.MakeQRSiteActivity;
import com.drarotro.android.qrscanner.activity.MapViewActivity;
import com.drarotro.android.qrscanner.activity.SiteActivity;
import com.drarotro.android.qrscanner.bean.History;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapTest.Places.class)
public class MapTest {

	/**
	 * Prefix of the intent extra keys; CONTENT, FORMAT and FROM are appended to it by hand.
	 */
	private static final String KEY = "com.drarotro.android.qrscanner.";

	private final Application app = RuntimeEnvironment.getApplication();

	@Implements(Geocoder.class)
	public static class Places {
		/**
		 * Volatile because the lookup runs off the test thread, and the test polls these fields
		 * while it runs.
		 */
		static volatile Address place;
		static volatile String asked;
		static volatile Thread lookup;

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			return answer(name);
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			// Reverse lookups record the query as "lat,lon", so a fix of 39.5, 116.25 reads
			// "39.5,116.25".
			return answer(lat + "," + lon);
		}

		private List<Address> answer(String question) {
			asked = question;
			lookup = Thread.currentThread();
			return place == null ? new ArrayList<Address>() : Collections.singletonList(place);
		}
	}

	/**
	 * The shadow's fields are static and outlive a test, so each test starts with the found
	 * address and no recorded lookup.
	 */
	@Before
	public void setUp() {
		Address a = new Address(Locale.CHINA);
		a.setLatitude(39.5);
		a.setLongitude(116.25);
		a.setAddressLine(0, "北京市海淀区");
		a.setAddressLine(1, "中关村");
		Places.place = a;
		Places.asked = null;
		Places.lookup = null;
	}

	/** The card address is geocoded, then opens the map with the marker and the address bubble; unfound stays plain. */
	@Test
	public void cardAddressOpensMap() throws Exception {
		CardActivity card = card();
		TextView address = (TextView) card.findViewById(R.id.address);
		// The address becomes clickable only after a successful lookup, whose query was the ADR
		// part of the card.
		Wait.until(address::hasOnClickListeners);
		assertEquals("北京市海淀区", Places.asked);
		address.performClick();
		Intent intent = shadowOf(card).getNextStartedActivity();
		assertEquals(MapViewActivity.class.getName(), intent.getComponent().getClassName());
		// Coordinates travel as microdegrees, so 39.5 becomes 39500000 and 116.25 becomes
		// 116250000.
		assertEquals(39500000, intent.getIntExtra(MapViewActivity.LAT, 0));
		assertEquals(116250000, intent.getIntExtra(MapViewActivity.LON, 0));
		assertEquals("北京市海淀区", intent.getStringExtra(MapViewActivity.ADDRESS));

		MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class, intent).setup().get();
		// Runs work the map screen posted to the main thread before its view is inspected.
		shadowOf(Looper.getMainLooper()).idle();
		MapView mapView = (MapView) map.findViewById(R.id.map);
		assertCentre(mapView, 39500000, 116250000);
		// One overlay for the marker and one child view, the address bubble.
		assertEquals(1, mapView.getOverlays().size());
		assertEquals(1, mapView.getChildCount());
		assertEquals("北京市海淀区", ((TextView) mapView.getChildAt(0).findViewById(R.id.address)).getText().toString());

		Places.place = null;
		Places.lookup = null;
		card = card();
		address = (TextView) card.findViewById(R.id.address);
		// Once the lookup thread is recorded it is joined, so its answer has been posted before
		// the looper is idled.
		Wait.until(() -> Places.lookup != null);
		Places.lookup.join();
		shadowOf(Looper.getMainLooper()).idle();
		// With no address found the field gets no listener, and a click starts nothing.
		assertFalse(address.hasOnClickListeners());
		address.performClick();
		assertNull(shadowOf(card).getNextStartedActivity());
	}

	/** First fix shows the address, a tap makes the place code; the place screen opens the map. */
	@Test
	public void placeCodeFromMap() throws Exception {
		MakeQRSiteActivity make = makeSite();
		TextView show = (TextView) make.findViewById(R.id.show);
		Wait.until(() -> "北京市海淀区中关村".equals(show.getText().toString()));
		assertEquals("39.5,116.25", Places.asked);
		MapView mapView = (MapView) make.findViewById(R.id.map);
		assertCentre(mapView, 39500000, 116250000);

		// The tap is 10 px right of and 20 px above the centre. The code 39.50128, 116.25064 shows
		// 0.000064 degrees per pixel on both axes, with the upward offset raising latitude.
		int x = mapView.getWidth() / 2 + 10;
		int y = mapView.getHeight() / 2 - 20;
		long now = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The tap places one popup on the map.
		assertEquals(1, mapView.getChildCount());
		TextView popup = (TextView) mapView.getChildAt(0);
		assertEquals("生成位置二维码", popup.getText().toString());

		// The popup makes the place code, opens the place screen with FROM 2, FORMAT 5, records it
		// and finishes the make screen.
		popup.performClick();
		Intent intent = shadowOf(make).getNextStartedActivity();
		assertEquals(SiteActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("GEO:39.50128,116.25064", intent.getStringExtra(KEY + "CONTENT"));
		assertEquals(5, intent.getIntExtra(KEY + "FORMAT", 0));
		assertEquals(2, intent.getIntExtra(KEY + "FROM", 0));
		assertTrue(make.isFinishing());
		List<History> made = new DataCache(app).getAllMakeQRCode();
		assertEquals(1, made.size());
		assertEquals("GEO:39.50128,116.25064", made.get(0).content);
		assertEquals(5, made.get(0).format);

		SiteActivity site = Robolectric.buildActivity(SiteActivity.class, intent).setup().get();
		TextView coords = (TextView) site.findViewById(R.id.site);
		// The place screen prefixes the coordinates, draws the code and offers saving.
		assertEquals("坐标：39.50128,116.25064", coords.getText().toString());
		assertNotNull(((ImageView) site.findViewById(R.id.qr_image)).getDrawable());
		assertEquals(View.VISIBLE, site.findViewById(R.id.save_btn).getVisibility());
		coords.performClick();
		Intent map = shadowOf(site).getNextStartedActivity();
		assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
		// 39.50128 degrees is 39501280 microdegrees, and the map is labelled with the same
		// coordinate text.
		assertEquals(39501280, map.getIntExtra(MapViewActivity.LAT, 0));
		assertEquals(116250640, map.getIntExtra(MapViewActivity.LON, 0));
		assertEquals("坐标：39.50128,116.25064", map.getStringExtra(MapViewActivity.ADDRESS));

		// With no address found for the fix, the make screen shows its failure text instead.
		Places.place = null;
		TextView failed = (TextView) makeSite().findViewById(R.id.show);
		Wait.until(() -> "获取地址失败".equals(failed.getText().toString()));
	}

	/**
	 * A card whose ADR field is the text the geocoder must be asked for.
	 */
	private CardActivity card() {
		Intent intent = new Intent(app, CardActivity.class)
				.putExtra(KEY + "CONTENT", "CARD:N:张三;M:13800000000;ADR:北京市海淀区;;")
				.putExtra(KEY + "FORMAT", 1);
		return Robolectric.buildActivity(CardActivity.class, intent).setup().get();
	}

	private MakeQRSiteActivity makeSite() {
		// Permission is granted before the activity is built. The fix is simulated only after
		// setup, so it arrives as the first update.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		MakeQRSiteActivity make = Robolectric.buildActivity(MakeQRSiteActivity.class).setup().get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.5);
		fix.setLongitude(116.25);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		return make;
	}

	/**
	 * Converts the centre pixel back to a point and compares microdegree values.
	 */
	private void assertCentre(MapView mapView, int lat, int lon) {
		GeoPoint centre = mapView.getProjection().fromPixels(mapView.getWidth() / 2, mapView.getHeight() / 2);
		assertEquals(lat, centre.getLatitudeE6());
		assertEquals(lon, centre.getLongitudeE6());
	}
}
