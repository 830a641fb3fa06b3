/*
 * Builds a Wi-Fi QR code from a network name and an optional password. The select button lists the
 * names returned by WifiUtil.getAllWifi in a dialog and copies the chosen one into the name field.
 * The produce button builds a Wifi from the two fields and opens WifiActivity with its text as
 * content, the WIFI format and the FROM_MAKE origin. It then saves a made-code record and closes
 * this screen.
 */
package com.drarotro.android.qrscanner.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.drarotro.android.qrscanner.DataCache;
import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.bean.FromType;
import com.drarotro.android.qrscanner.bean.Wifi;
import com.drarotro.android.qrscanner.qr.QRCodeType;
import com.drarotro.android.qrscanner.util.WifiUtil;

import java.util.Date;

/**
 * 制作Wifi二维码界面
 * 
 */
public class MakeQRWifiActivity extends BaseActivity {
	// 显示和填写wifi名字的view
	private EditText networkText;
	// 显示和填写wifi密码的view
	private EditText passwordText;
	// 生成二维码的按钮
	private ImageView produce;
	// 选择当前Wifi的按钮
	private View selectWifi;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acti_mark_qr_wifi);

		View returnBtn = findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		produce = (ImageView) findViewById(R.id.produce);

		selectWifi = findViewById(R.id.select_wifi_btn);

		networkText = (EditText) findViewById(R.id.wifi_name);

		passwordText = (EditText) findViewById(R.id.wifi_password);

		selectWifi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// items is final so the dialog's click listener can index it; which is the
				// position of the tapped entry.
				final String[] items = WifiUtil
						.getAllWifi(MakeQRWifiActivity.this);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MakeQRWifiActivity.this);
				builder.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						networkText.setText(items[which]);
					}
				});
				
				builder.show();
			}

		});
		produce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The name is not trimmed, so a name made only of spaces passes the check; only a
				// completely empty field shows the toast.
				String network = networkText.getText().toString();
				if (!network.equals("")) {
					String password = passwordText.getText().toString();
					String encryption = "";
					// An empty password leaves the encryption type empty, and any other password
					// selects WPA. For example, name home with password abc gives Wifi("WPA",
					// "home", "abc"), while name home with no password gives Wifi("", "home", "").
					if (!password.equals("")) {
						encryption = "WPA";
					}
					Wifi wifi = new Wifi(encryption, network, password);
					Intent intent = new Intent(MakeQRWifiActivity.this,
							WifiActivity.class);
					
					intent.putExtra("com.drarotro.android.qrscanner.CONTENT",
							wifi.toString());
					intent.putExtra("com.drarotro.android.qrscanner.FORMAT",
							QRCodeType.WIFI);
					intent.putExtra("com.drarotro.android.qrscanner.FROM", FromType.FROM_MAKE);
					startActivity(intent);

					// 保存到制作的二维码中
					DataCache dc = new DataCache(MakeQRWifiActivity.this);
					// The record title is the network name, and the stored content is the full
					// wifi text under format 8.
					dc.addMakeQRCode(wifi.network, wifi.toString(),
							QRCodeType.WIFI, new Date().getTime());
					
					
					// Finishing after startActivity drops this form from the back stack, so
					// returning from WifiActivity goes past it.
					finish();
				} else {
					Toast.makeText(MakeQRWifiActivity.this, " 请输入WIFI名称",
							Toast.LENGTH_SHORT).show();
				}

			}

		});

	}

}
