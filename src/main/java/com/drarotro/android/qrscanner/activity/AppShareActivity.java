/*
 * Lists the installed apps and, when one is tapped, asks a server for a share URL for it and opens
 * the detail screen with that URL and the app's data. The installed-app list is loaded on a
 * background thread behind a loading dialog, then handed to a main-thread Handler that copies it
 * into items and refreshes the adapter. A tap runs a ShareApp task through AsyncNetTaskRunner:
 * preRequest shows its own dialog, parseData reads the "appurl" field from the JSON reply, and
 * handleResult either launches AppShareDetailActivity or shows a toast. The items list is shared
 * by the adapter, the click listener and the handler.
 */
package com.drarotro.android.qrscanner.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarotro.android.control.AsyncNetTaskRunner;
import com.drarotro.android.control.BasicNetHandlerTask;
import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.bean.AppInfo;
import com.drarotro.android.qrscanner.net.ShareAppParams;
import com.drarotro.android.qrscanner.ui.LoadingDialog;
import com.drarotro.android.qrscanner.util.AppUtil;
import com.drarotro.android.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class AppShareActivity extends BaseActivity {
    private ListView appList;
    /**
     * Changed only by the handler on the main thread; the adapter reads it for counts and rows,
     * and the click listener indexes it by list position.
     */
    private List<AppInfo> items = new ArrayList<AppInfo>();
    private BaseAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acti_mark_qr_apk);

        // Called before the adapter exists. The background thread only loads the apps; the handler
        // puts them in items and refreshes the adapter on the main thread.
        loadAppInfoList();

        appList = (ListView) findViewById(R.id.app_list);
        adapter = new AppAdapter(this);
        appList.setAdapter(adapter);
        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                AppInfo info = items.get(position);
                // The request carries the UUID stored in the "setting" preferences (empty if never
                // saved) plus the tapped app's name, package and version.
                AsyncNetTaskRunner.excuteTask(new ShareAppParams(
                                AppShareActivity.this,
                                sp.getString("UUID", ""),
                                info.name, info.packageName, info.versionName),
                        new ShareApp(info));
            }
        });

        View returnBtn = findViewById(R.id.return_btn);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Keeps the tapped app so handleResult can forward its details once the URL arrives.
     */
    private class ShareApp extends BasicNetHandlerTask<String> {
        private AppInfo appInfo;
        private LoadingDialog dialog;

        public ShareApp(AppInfo appInfo) {
            this.appInfo = appInfo;
        }

        @Override
        public void preRequest() {
            dialog = new LoadingDialog(AppShareActivity.this);
            dialog.show();
        }

        @Override
        public String parseData(HttpResponse response) {
            // Yields null when the reply is not valid JSON; JSON without an "appurl" key gives an
            // empty string from optString, which is non-null and still opens the detail screen.
            String responseText = responseToString(response);
            String s = null;
            try {
                JSONObject json = new JSONObject(responseText);
                s = json.optString("appurl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return s;

        }

        @Override
        public void handleResult(String result) {
            // The dialog comes from preRequest; the null check covers a result that arrives
            // without one.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result != null) {
                Intent intent = new Intent(AppShareActivity.this, AppShareDetailActivity.class);
                intent.putExtra("com.drarotro.android.qrscanner.SHARE_URL", result);
                intent.putExtra("com.drarotro.android.qrscanner.APP_NAME", appInfo.name);
                intent.putExtra("com.drarotro.android.qrscanner.APP_PACKAGE_NAME", appInfo.packageName);
                intent.putExtra("com.drarotro.android.qrscanner.APP_VERSION", appInfo.versionName);
                // The cast requires the icon to be a BitmapDrawable; it is PNG-encoded to bytes
                // because a Drawable cannot travel in an intent, and the detail screen decodes it
                // back.
                Bitmap bitmap = ((BitmapDrawable) appInfo.icon).getBitmap();
                byte[] appIconByte = FormatUtil.bitmapToByteArray(bitmap, Bitmap.CompressFormat.PNG);
                intent.putExtra("com.drarotro.android.qrscanner.APP_ICON", appIconByte);
                startActivity(intent);
            } else {
                Toast.makeText(AppShareActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Used only for the app-list load; ShareApp has its own dialog field, so the two do not
     * overwrite each other.
     */
    private LoadingDialog dialog;
    /**
     * Any message the handler receives dismisses the load dialog, but only this code updates the
     * list.
     */
    private static final int GET_APPINFO_FINISH = 983041;

    /**
     * Created as a field while the activity is constructed on the main thread, so it binds to the
     * main looper and its handleMessage runs there.
     */
    private Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dialog.dismiss();
            switch (msg.what) {
                case GET_APPINFO_FINISH:
                    items.clear();
                    // The worker's list is copied into items rather than replacing the field, so
                    // the adapter keeps reading the same list object.
                    items.addAll((List<AppInfo>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
            }

        }
    };

    private void loadAppInfoList() {
        dialog = new LoadingDialog(this);
        dialog.show();

        Thread t = new Thread() {

            @Override
            public void run() {
                // Reading the installed apps runs off the main thread; only the finished list
                // crosses back, through the message.
                List<AppInfo> list = AppUtil.getInstalledApps(AppShareActivity.this);
                // Posted to the handler, which was created on the main thread, so items and
                // notifyDataSetChanged change there.
                Message.obtain(h, GET_APPINFO_FINISH, list).sendToTarget();
            }
        };
        t.start();

    }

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
            // The position doubles as the id, so ids change if the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so no state from a
            // recycled row carries over to another position.
            View view = inflater.inflate(R.layout.list_item_apk, null);
            ImageView icon = (ImageView) view.findViewById(R.id.app_icon);
            icon.setImageDrawable(items.get(position).icon);
            TextView text = (TextView) view.findViewById(R.id.name);
            text.setText(items.get(position).name);
            return view;
        }

    }
}
