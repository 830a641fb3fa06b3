/*
 * Application object that sets up the map utility at startup and keeps a list of Finishable
 * objects. Screens register and unregister themselves, and finishAll calls exit on each registered
 * one.
 */
package com.drarotro.android.qrscanner;

import com.drarotro.android.map.MapViewUtil;
import com.drarotro.android.model.CommonApplication;
import com.drarotro.android.qrscanner.control.Finishable;

import java.util.ArrayList;
import java.util.List;

public class MainApplication extends CommonApplication{
	
	private List<Finishable> finishableList=new ArrayList<Finishable>();

	public void onCreate() {
		super.onCreate();
		MapViewUtil.init(this, "YOUR_MAP_KEY");
	}

	public void finishAll(){
		// Iterating over a copy lets exit remove its own entry without a
		// ConcurrentModificationException.
		for (Finishable f : new ArrayList<Finishable>(finishableList)) {
			f.exit();
		}
	}
	
	public void putFinishList(Finishable f){
		finishableList.add(f);
	}
	
	public void removeFromFinishList(Finishable f){
		finishableList.remove(f);
	}
}
