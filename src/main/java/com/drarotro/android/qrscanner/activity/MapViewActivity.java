/*
 * Shows a map centred on coordinates passed in as int extras, with one marker at that spot and a
 * popup bubble above it showing the passed address. The map manager comes from MapViewUtil and is
 * shared rather than created here. It is started in onResume and stopped in onPause. In onCreate
 * the layout is set before the map activity is initialised with that manager, and the map view is
 * looked up after. The inner overlay supplies the single marker item and, after a posted delay,
 * adds the address bubble as a child view of the map.
 */
package com.drarotro.android.qrscanner.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.drarotro.android.map.MapViewUtil;
import com.drarotro.android.qrscanner.R;

public class MapViewActivity extends MapActivity{
	
	/**
	 * Extra keys a caller uses; LAT and LON are read with getIntExtra and default to 0 when
	 * absent, and ADDRESS may be null if not supplied.
	 */
	public static final String LAT="MapViewActivity.LAT";
	public static final String LON="MapViewActivity.LON";
	public static final String ADDRESS="MapViewActivity.ADDRESS";
	
	private BMapManager mapManager;
	private MapView mapView;
	private GeoPoint point=null;
	private MapController controller;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acti_mapview);
		
		View returnBtn=findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Kept so onPause and onResume can stop and start the same shared manager.
		mapManager=MapViewUtil.mapManager;
		
		initMapActivity(MapViewUtil.mapManager);
		
		mapView=(MapView)findViewById(R.id.map);
		mapView.setDrawOverlayWhenZooming(true);
		controller=mapView.getController();
		// Zoom is set before centring, so the map opens at level 15 on the marker.
		controller.setZoom(15);
		
		Intent intent=getIntent();
		int lon=intent.getIntExtra(LON, 0);
		int lat=intent.getIntExtra(LAT, 0);
		String address=intent.getStringExtra(ADDRESS);
		
		// GeoPoint takes latitude first, the reverse of the order the extras are read in.
		point=new GeoPoint(lat,lon);
		controller.setCenter(point);
		
		// The marker drawable and address go to the overlay, which also schedules the bubble for
		// this same point.
		mapView.getOverlays().add(new LocationOverlay(this,getResources().getDrawable(R.drawable.map_marker_64),point,address));
		
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	
	@Override
	protected void onPause() {
		mapManager.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapManager.start();
		super.onResume();
	}
	
	
	/**
	 * Overlay holding exactly one item at the given point; it also owns the popup view anchored
	 * there.
	 */
	private class LocationOverlay extends ItemizedOverlay<OverlayItem>{
		
		private Drawable marker;
		private LayoutInflater inflater;
		private GeoPoint point;
		private String address;
		private View popupView;
		

		/**
		 * Fields are assigned before populate() because populate builds the items through size()
		 * and createItem(), which read point and address.
		 */
		public LocationOverlay(Context context, Drawable marker,GeoPoint point,String address) {
			super(boundCenterBottom(marker));
			this.marker=marker;
			inflater=LayoutInflater.from(context);
			this.point=point;
			this.address=address;
			populate();
			
			// Placement of the bubble is posted to the map view's queue, so it runs on the UI
			// thread after onCreate has returned.
			mapView.post(new Runnable() {
				
				@Override
				public void run() {
					showPopupView();
					
				}
			});
		}
		
		@Override
		public void draw(Canvas canvas, MapView mv, boolean shadow) {
			super.draw(canvas, mv, shadow);
			boundCenterBottom(marker);
		}

		@Override
		protected OverlayItem createItem(int i) {
			return new OverlayItem(point,address,address);
		}

		@Override
		public int size() {
			return 1;
		}

		/**
		 * Returning false means taps on the marker never count as hitting the item.
		 */
		@Override
		protected boolean hitTest(OverlayItem item, Drawable drawable, int x,
				int y) {
			return false;
		}
		
		/**
		 * The point goes to screen pixels and back, and the bubble's bottom centre is anchored at
		 * the resulting GeoPoint, the same bottom-centre anchoring the marker uses.
		 */
		private void showPopupView(){
			popupView=getPopupView();
			//得到屏幕中的点
			Point p=new Point();
			mapView.getProjection().toPixels(point, p);
			//得到与屏幕中的点所对应的GeoPoint
			GeoPoint point = mapView.getProjection().fromPixels(p.x,p.y);
			mapView.addView(popupView, new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, point,
					MapView.LayoutParams.BOTTOM_CENTER));
		}
		
		/**
		 * The layout is inflated with no parent because MapView.addView supplies the layout
		 * params.
		 */
		private View getPopupView(){
			View popupView= inflater.inflate(R.layout.map_popup_bubble, null);
			TextView addressView=(TextView)popupView.findViewById(R.id.address);
			addressView.setText(this.address);
			return popupView;
		}
		
	}
}
