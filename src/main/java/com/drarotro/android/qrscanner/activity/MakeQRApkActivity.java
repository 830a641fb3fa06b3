/*
 * Lists the installed apps so the user can pick one and make a code for it. The list is loaded on
 * a background thread while a loading dialog is shown. The result comes back through the Handler
 * h, which fills items and refreshes the adapter on the main thread. Picking an app opens
 * ApkActivity with the package name as content, records it in the generated-code history and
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarotro.android.qrscanner.DataCache;
import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.bean.ApkInfo;
import com.drarotro.android.qrscanner.bean.AppInfo;
import com.drarotro.android.qrscanner.bean.FromType;
import com.drarotro.android.qrscanner.qr.QRCodeType;
import com.drarotro.android.qrscanner.ui.LoadingDialog;
import com.drarotro.android.qrscanner.util.AppUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MakeQRApkActivity extends BaseActivity{
	private TextView label;
	private ListView appList;
	private BaseAdapter adapter;
	private List<AppInfo> items = new ArrayList<AppInfo>();
	
	private LoadingDialog dialog;
	//标签是否显示
	public static final String LABEL_VISIABLE = "MakeQRApkActivity.LABEL_VISIABLE";
	private static final int GET_APPINFO_FINISH = 983041;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acti_mark_qr_apk);
		
		// Loading starts before the adapter exists. This works because the result arrives as a
		// message handled on the main thread, which can only run after onCreate returns.
		loadAppInfoList();
		
		label = (TextView) findViewById(R.id.label);
		appList = (ListView) findViewById(R.id.app_list);
		adapter = new AppAdapter(this);
		appList.setAdapter(adapter);

		appList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the package name is set on ApkInfo. Its toString form is both the content
				// passed to ApkActivity and the content saved in history.
				ApkInfo apk = new ApkInfo();
				apk.packageName = items.get(position).packageName;
				Intent intent = new Intent(MakeQRApkActivity.this,ApkActivity.class);
				intent.putExtra("com.drarotro.android.qrscanner.TITLE", items.get(position).name);
				intent.putExtra("com.drarotro.android.qrscanner.CONTENT", apk.toString());
				intent.putExtra("com.drarotro.android.qrscanner.FORMAT", QRCodeType.APK);
				intent.putExtra("com.drarotro.android.qrscanner.FROM", FromType.FROM_MAKE);
				startActivity(intent);
				DataCache cache = new DataCache(MakeQRApkActivity.this);
				// Saved with a fixed label and the current time in milliseconds.
				cache.addMakeQRCode("应用",apk.toString(),QRCodeType.APK, new Date().getTime());
				// Because this screen finishes, returning from ApkActivity skips the picker.
				MakeQRApkActivity.this.finish();
			}
		});

		View returnBtn = findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MakeQRApkActivity.this.finish();
			}
		});
		
		boolean isLabelVisiable = getIntent().getBooleanExtra(LABEL_VISIABLE, false);	
		if(isLabelVisiable)
			label.setVisibility(View.VISIBLE);
	}
	
	private void loadAppInfoList() {
		dialog = new LoadingDialog(this);
		dialog.show();
		Thread t = new Thread() {
			@Override
			public void run() {
				List<AppInfo> list = AppUtil.getInstalledApps(MakeQRApkActivity.this);
				// items is filled and the list told only through h on the main thread.
				Message.obtain(h, GET_APPINFO_FINISH, list).sendToTarget();
			}
		};
		t.start();
	}
	
	/**
	 * Created as a field, so it is bound to the thread that constructs the activity, which is the
	 * main thread. It dismisses the dialog on any message, before checking what the message is.
	 */
	private Handler h = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dismiss();
			switch (msg.what) {
			case GET_APPINFO_FINISH:
				items.clear();
				items.addAll((List<AppInfo>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	private class AppAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		public AppAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated fresh and shows the icon and name of the app at this position.
			View view = inflater.inflate(R.layout.list_item_apk, null);

			ImageView icon = (ImageView) view.findViewById(R.id.app_icon);
			icon.setImageDrawable(items.get(position).icon);
			TextView appText = (TextView) view.findViewById(R.id.name);
			appText.setText(items.get(position).name);
			return view;
		}
	}
}
