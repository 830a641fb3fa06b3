/*
 * Base activity that registers a message Handler with the application under its class's simple
 * name from onCreate until onDestroy, so code holding the application can post to it. Incoming
 * messages either close the activity or go to the subclass's handleMsg. It also exposes the
 * application as the handler holder and opens the package-named private preferences.
 */
package com.drarotro.android.model;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public abstract class CommonActivity extends Activity implements IHandler {
	
	protected CommonApplication app;
	protected SharedPreferences sp;
	protected final String TAG=getClass().getSimpleName();
	
	/**
	 * Built during field initialization, so it binds to the Looper of the thread that constructs
	 * the activity.
	 */
	protected Handler h=new Handler(){
		public void handleMessage(Message msg) {
			// message code that asks the activity to close
			if(msg.what==8945665){
				finish();
			}else{
				handleMsg(msg);
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app=(CommonApplication) getApplication();
		app.putHandler(getClass().getSimpleName(), h);
		sp=getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
	}
	
	@Override
	protected void onDestroy() {
		app.removeHandler(getClass().getSimpleName());
		super.onDestroy();
	}
	
	@Override
	public IHandleHolder getHolder() {
		return app;
	}
	
	@Override
	public abstract void handleMsg(Message msg);
	
}
