/*
 * Turns a scanned WIFI: payload into a connect button on a detail page. The constructor parses the
 * content into a Wifi bean, and getView shows the button only when Wi-Fi is on and WifiUtil
 * reports the network nearby; otherwise it shows a hint. A click compares the current SSID with
 * the parsed name and, if they differ, adds a network configuration once, keeps its id in netId
 * and enables it on a background thread. start and stop register and drop a receiver that shows a
 * toast when a connection comes up.
 */
package com.drarotro.android.qrscanner.activity.factory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.bean.Wifi;
import com.drarotro.android.qrscanner.util.WifiUtil;

public class WifiActionButton extends ActionButton{
	
	private Button connectBtn;
	private TextView ssidHint;
	private WifiManager wm;
	private Wifi wifi;
	/**
	 * Stays -1 until addWifi stores the id WifiUtil returns, so later clicks reuse it instead of
	 * adding the network again.
	 */
	private int netId = -1;
	private BroadcastReceiver networkBR;
	
	public WifiActionButton(Context context,
    		String title, String content, int format) {
    	super(context, title, content, format);
    	wifi = new Wifi(mContent);
    	wm = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
    	networkBR = new NetworkConnectChangedReceiver();
    }

	@Override
	public View getView() {
		View v = inflater.inflate(R.layout.detail_wifi_action_button, null);
        connectBtn = (Button)v.findViewById(R.id.action);
        connectBtn.setOnClickListener(new OnActionClick());
        ssidHint = (TextView)v.findViewById(R.id.ssid_hint);
        
        if(wm.isWifiEnabled()){
        	if(WifiUtil.isAround(mContext, wifi.network)){
        		connectBtn.setVisibility(View.VISIBLE);
        		ssidHint.setVisibility(View.GONE);
        	}else{
        		connectBtn.setVisibility(View.GONE);
        		ssidHint.setText("附近找不到该WIFI热点");
        	}
        }else{
        	ssidHint.setText("WIFI网络关闭");
        }
        
        return v;
	}
	
	private void connectToWifi(){
		// The reported name can carry double quotes, so they are stripped before the compare:
		// "Home" compares as Home.
		String connectSSID = wm.getConnectionInfo().getSSID();
		if(connectSSID != null && connectSSID.replace("\"", "").equals(wifi.network)){
			connectBtn.setVisibility(View.GONE);
    		ssidHint.setVisibility(View.VISIBLE);
    		ssidHint.setText("已连接该WIFI热点");
		}else{
			connectWifi();
		}
	}
	
	public void connectWifi(){
		// With no id yet, addWifi runs and the method calls itself again only if an id came back,
		// so the recursion is at most one level deep and stops on failure.
		if(netId != -1){
			Thread t = new Thread(){
				@Override
				public void run(){
					WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);  
					if(!wm.isWifiEnabled()){
						wm.setWifiEnabled(true);
					}
					// Passing true asks the system to connect to this network and disable the
					// others; this runs off the UI thread.
					wm.enableNetwork(netId, true);
				}
			};
			t.start();
		}else{
			addWifi();
			if(netId != -1){
				connectWifi();
			}
		}
	}
	
	private void addWifi(){
		int result = WifiUtil.addWifiConfiguration(mContext, wifi);
		// WifiUtil returns -1 when the configuration could not be added; netId then stays -1, so
		// the next click tries to add it again.
		if(result == -1){
			Toast.makeText(mContext, "连接失败，请重试！", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(mContext, "连接成功！", Toast.LENGTH_SHORT).show();
			netId = result;
		}
	}
	
	private class OnActionClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			connectToWifi();
		}
	}
	
	@Override
	public void start(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        
        mContext.registerReceiver(networkBR, filter);
	}
	
	@Override
	public void stop(){
		// Must follow a matching start, since unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		mContext.unregisterReceiver(networkBR);
	}
	
	private class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context,
                              Intent intent) {
             String action = intent.getAction();
             NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
             // isInitialStickyBroadcast skips the state replayed at registration, so only later
             // transitions to connected give a toast.
             if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action) && !isInitialStickyBroadcast()
            		 && info != null && info.isConnected()){
            	 WifiManager wm = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
            	 // Android wraps the SSID in quotes.
            	 if(wifi.network.equals(wm.getConnectionInfo().getSSID().replace("\"", ""))){
            		 Toast.makeText(mContext, "连接成功！", Toast.LENGTH_SHORT).show();
            	 }else{
            		 Toast.makeText(mContext, "连接失败！", Toast.LENGTH_SHORT).show();
            	 }
             }
        }
    }
}
