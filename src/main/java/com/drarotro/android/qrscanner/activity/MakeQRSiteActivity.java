/*
 * Lets the user pick a point on a map and turn its coordinates into a location QR code. The first
 * location fix centres the map and starts a reverse geocode. Its listener writes the address into
 * nowAddress and posts a message, and the handler then updates the label. Each map tap moves the
 * single popup to the tapped point and records it in selectedPoint. Clicking the popup converts
 * that point to degrees, opens SiteActivity with the SiteInfo text, saves a made-code record and
 * closes this screen.
 */
package com.drarotro.android.qrscanner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Overlay;
import com.drarotro.android.map.MapViewUtil;
import com.drarotro.android.qrscanner.DataCache;
import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.bean.FromType;
import com.drarotro.android.qrscanner.bean.SiteInfo;
import com.drarotro.android.qrscanner.qr.QRCodeType;

import java.util.Date;

/**
 * 提供坐标地址的activity
 * 
 */
public class MakeQRSiteActivity extends MapActivity {
	// 显示当前地址的view
	private TextView show;
	// 当前show上地址
	private String nowAddress = "";
	// 全局的BMapManager
	private BMapManager mapManager;
	// 百度地图的View
	private MapView mapView;
	// 百度地图个人图标定位用的Overlay
	private MyLocationOverlay mLocationOverlay;
	// 百度地图中的控制接口
	private MapController controller;

	/**
	 * Message codes that handler switches on; it ignores any other code.
	 */
	private static final int FIRST_LOCATION = 0x000f0001;
	private static final int GEOCODER_RESULT = 0x000f0002;
	private static final int GEOCODER_ERROR = 0x000f0003;

	// 用户选择的坐标点
	private GeoPoint selectedPoint;

	/**
	 * Built while the activity is constructed, so it handles messages on that thread. The fix
	 * callback and the search listener reach the views only by sending it messages.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FIRST_LOCATION:
				// 第一次定位到了自己的位置
				GeoPoint myGeoPoint = mLocationOverlay.getMyLocation();
				controller.setCenter(myGeoPoint);
				// 通过Geo坐标反查地址
				MKSearch search = new MKSearch();
				search.init(mapManager, new MySearchListener());
				search.reverseGeocode(new GeoPoint(myGeoPoint
						.getLatitudeE6(), myGeoPoint.getLongitudeE6()));
				break;
			case GEOCODER_RESULT:
				show.setText(nowAddress);
				break;
			case GEOCODER_ERROR:
				show.setText("获取地址失败");
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acti_mark_qr_site);

		// 取得全局唯一的BMapManager
		mapManager = MapViewUtil.mapManager;
		// 初始化百度地图配置
		initMapActivity(mapManager);
		// 取得百度地图的View
		mapView = (MapView) findViewById(R.id.map);

		// 缩放时也绘制图层
		mapView.setDrawOverlayWhenZooming(true);

		// 取得百度地图的控制用的控制器
		controller = mapView.getController();
		// 设置百度地图的缩放级别
		controller.setZoom(14);

		show = (TextView) findViewById(R.id.show);

		View returnBtn = findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 创建定位的图层
		mLocationOverlay = new MyLocationOverlay(this, mapView);
		// 添加个人定位图层
		mapView.getOverlays().add(mLocationOverlay);
		// 第一次定位成功后通知界面
		mLocationOverlay.runOnFirstFix(new Runnable() {

			@Override
			public void run() {
				// The first-fix callback does no UI work itself. It only posts FIRST_LOCATION, so
				// centring and geocoding happen in the handler.
				handler.sendMessage(Message.obtain(handler, FIRST_LOCATION));
			}
		});
		// 添加点选坐标用的图层
		MapPointOverlay mapPointOverlay = new MapPointOverlay(this);
		// Without this overlay no popup appears and selectedPoint is never set, so no code can be
		// produced.
		mapView.getOverlays().add(mapPointOverlay);
	}

	@Override
	protected void onPause() {
		// Location updates are switched off before the shared manager stops. onResume uses the
		// reverse order, starting the manager before enabling location.
		mLocationOverlay.disableMyLocation();
		mapManager.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapManager.start();
		mLocationOverlay.enableMyLocation();
		super.onResume();
	}

	@Override
	protected boolean isRouteDisplayed() {
		// This map never displays a route.
		return false;
	}

	private class MySearchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo result, int iError) {
			// An error code of zero means success. nowAddress is written before the message is
			// sent, so the handler shows the new address.
			if (iError == 0) {
				nowAddress = result.strAddr;
				handler.sendMessage(Message.obtain(handler, GEOCODER_RESULT));
			} else {
				// 通知界面我们获取地址失败
				handler.sendMessage(Message.obtain(handler, GEOCODER_ERROR));
			}
		}

		/**
		 * Only address results are used; the remaining callbacks are required by MKSearchListener
		 * and are left empty.
		 */
		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
		}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
		}

		@Override
		public void onGetRGCShareUrlResult(String arg0, int arg1) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0,
				int arg1) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
				int arg1) {
		}

	}

	// 点击地图时弹出生成坐标二维码的对话框
	private class MapPointOverlay extends Overlay {
		private LayoutInflater inflater;

		private View popUpView;

		public MapPointOverlay(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public boolean onTap(GeoPoint geoPoint, MapView mapView) {
			// Only one popup is kept on the map: the previous one is removed before a new one is
			// inflated at the tapped point.
			if (null != popUpView) {
				// 移除以前的对话框
				mapView.removeView(popUpView);
			}
			popUpView = inflater.inflate(R.layout.map_popup, null);
			// The popup is anchored at the tapped point with no offset.
			MapView.LayoutParams params = new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
					geoPoint, 0, 0, MapView.LayoutParams.BOTTOM_CENTER);
			mapView.addView(popUpView, params);
			popUpView.setOnClickListener(new OnProduceClick());

			// Each tap replaces the selection, so the popup click uses the most recently tapped
			// point.
			selectedPoint = geoPoint;

			// The tap result returned to the map is whatever Overlay's own onTap gives.
			return super.onTap(geoPoint, mapView);
		}

	}

	private class OnProduceClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Nothing happens until a point has been tapped.
			if (selectedPoint != null) {
				// E6 values are degrees times one million, so a latitude of 39915000 becomes
				// 39.915.
				double lat = selectedPoint.getLatitudeE6() / 1e6;
				double lon = selectedPoint.getLongitudeE6() / 1e6;
				// 动态产生坐标
				SiteInfo info = new SiteInfo(lon, lat);

				// 跳转到坐标界面
				Intent intent = new Intent(MakeQRSiteActivity.this,
						SiteActivity.class);
				// SiteInfo was built with longitude first. Its text form is the content
				// SiteActivity shows and the content stored below.
				intent.putExtra("com.drarotro.android.qrscanner.CONTENT", info.toString());
				intent.putExtra("com.drarotro.android.qrscanner.FORMAT",
						QRCodeType.SITE);
				intent.putExtra("com.drarotro.android.qrscanner.FROM", FromType.FROM_MAKE);
				startActivity(intent);

				// 保存到制作的二维码中
				DataCache dc = new DataCache(MakeQRSiteActivity.this);
				// The title lists latitude before longitude, read back from the SiteInfo fields.
				dc.addMakeQRCode(
						"坐标：" + info.lat + "," + info.lon,
						info.toString(), QRCodeType.SITE,
						new Date().getTime());

				finish();
			}
		}
	}

	/**
	 * 启动扫码界面
	 * @param v
	 */
	public void startScanningActivity(View v){
		// Opens ScanningActivity on top of this screen without finishing it.
		Intent intent = new Intent(this, ScanningActivity.class);
		startActivity(intent);
	}
}
