/*
 * A settings screen whose buttons lead to the about, feedback and sign-login screens, share the
 * app, or check for a newer version. A version check reads the client UUID from the "setting"
 * preferences and sends it with the current version through AsyncNetTaskRunner. CheckVersionUpdate
 * shows a loading dialog in preRequest, reads the response body as a string, and dismisses the
 * dialog in handleResult. It then compares the server's version id with the installed one and
 * shows either an update dialog or a toast. Sharing saves a QR image of the download page to
 * external storage and hands it, with a text message, to a system chooser.
 */
package com.drarotro.android.qrscanner.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.drarotro.android.control.AsyncNetTaskRunner;
import com.drarotro.android.control.BasicNetHandlerTask;
import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.VersionUpdateDialog;
import com.drarotro.android.qrscanner.bean.Version;
import com.drarotro.android.qrscanner.net.CheckVersionUpdateParams;
import com.drarotro.android.qrscanner.ui.LoadingDialog;
import com.drarotro.android.qrscanner.util.MakeQRImageUtil;
import com.drarotro.android.qrscanner.util.VersionUtil;
import com.drarotro.android.util.EnvironmentUtil;
import com.drarotro.android.util.ImageSdCardUtil;

import java.io.File;
import java.util.Date;

import org.apache.http.HttpResponse;

public class SettingActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.acti_setting);

		View returnBtn = findViewById(R.id.return_btn);

		returnBtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		
		View aboutUsBtn = findViewById(R.id.about_us);
		
		aboutUsBtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, AboutUsActivity.class);
				
				startActivity(intent);
				
			}
			
		});
		
		View feedbackBtn = findViewById(R.id.feedback);
		
		feedbackBtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, FeedbackActivity.class);
				
				startActivity(intent);
			}
			
		});
		
		View checkVersionBtn = findViewById(R.id.check_version);
		
		checkVersionBtn.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				checkVersion();
			}
			
		});
		
		View shareBtn = findViewById(R.id.share);
		
		shareBtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The QR bitmap encodes the same download link that appears in shareStr, so the
				// image and the text point to one place.
				Bitmap bm = MakeQRImageUtil.getQRCodeImage(SettingActivity.this, "http://www.qrscanner.example/qrcode/mobile/ourapp/down.html");
				
				// Each share writes a new file named by the current time in milliseconds under a
				// QRScanner folder, so earlier images are not overwritten unless two shares fall
				// in the same millisecond.
				String filePath = EnvironmentUtil.getSdCardPath() + File.separator + "QRScanner" + File.separator + new Date().getTime() + ".jpg";
				
				ImageSdCardUtil.saveImageToSdCard(bm, filePath);
				
				String shareStr = "推荐个好应用给你，专门用来扫二维码的，又快又准，名字叫【二维码管家】，下载地址：http://www.qrscanner.example/qrcode/mobile/ourapp/down.html";
				
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				
				shareIntent.setType("image/jpeg");

				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "二维码管家");
				
				shareIntent.putExtra(Intent.EXTRA_TEXT, shareStr);
				
				if (!TextUtils.isEmpty(filePath)) {
					// The attached stream is a file URI built from the exact path the bitmap was
					// just written to.
					Uri uri = Uri.parse("file://" + filePath);
		            
		            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				}
	            
				// A chooser lets the user pick the target app instead of relying on a default
				// handler for ACTION_SEND.
				startActivity(Intent.createChooser(shareIntent, "分享"));
			}
			
		});

		View signBtn = findViewById(R.id.sign);

		signBtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SettingActivity.this, SignLoginActivity.class);
				
				startActivity(intent);
			}
			
		});

	}
	
	private void checkVersion(){
		// SpalshActivity generates and stores this UUID on first launch, and the lookup yields an
		// empty string if the UUID is absent.
		SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
		
		// Each call builds a new CheckVersionUpdate, so every check gets its own loading dialog.
		AsyncNetTaskRunner.excuteTask(new CheckVersionUpdateParams(this, sp.getString("UUID", ""), VersionUtil.getCurrentVersion(this)), new CheckVersionUpdate());
	}
	
	private class CheckVersionUpdate extends BasicNetHandlerTask<String>{
		
		/**
		 * The dialog is created when the task is constructed, and it is shown only once preRequest
		 * runs.
		 */
		private LoadingDialog dialog = new LoadingDialog(SettingActivity.this);

		@Override
		public void preRequest() {
			dialog.show();			
		}

		@Override
		public String parseData(HttpResponse response) {
			return responseToString(response);
		}

		@Override
		public void handleResult(String result) {
			// The dialog is dismissed only while the activity is still alive, because the screen
			// may have been closed during the request.
			if(dialog.isShowing() && !isFinishing())
				dialog.dismiss();
			
			// An empty body is treated as a failed lookup, and no Version is built from it.
			if (result.equals("")) {
				Toast.makeText(SettingActivity.this, "获取版本信息失败", Toast.LENGTH_SHORT).show();
			}else{
				final Version version = new Version(result);
				
				int currentVersion = VersionUtil.getCurrentVersion(SettingActivity.this);
				
				// The forced flag is computed before the dialog is built so that both button
				// handlers can capture it as a final value.
				final boolean isForcedToUpdate = version.isForcedToUpdate(currentVersion);
				
				// An update is offered only when the server id is strictly greater. For example,
				// with an installed version of 5, a server id of 6 opens the dialog, while a
				// server id of 5 or 4 shows the "latest version" toast.
				if(currentVersion < version.id){
					AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);

					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming hands the download path and the forced flag to
							// VersionUpdateDialog, which handles the actual update.
							VersionUpdateDialog d = new VersionUpdateDialog(SettingActivity.this, app, version.downloadPath, isForcedToUpdate);
							d.show();
						}

					});

					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
							// Cancelling a forced update closes the app through app.finishAll, so
							// the old version cannot keep running.
							if(isForcedToUpdate)
								app.finishAll();
						}

					});

					builder.setTitle("版本更新");
					builder.setMessage("更新说明：\n" + version.discription);
					// The dialog is not cancelable, so the back key cannot dismiss it and skip the
					// forced-update check in the cancel button.
					builder.setCancelable(false);
					
					// The activity may have finished while the request was running, and showing a
					// dialog on a finished activity is avoided.
					if(!isFinishing())
						builder.show();

				}else {
					Toast.makeText(SettingActivity.this, "您正在使用最新版本", Toast.LENGTH_SHORT).show();
				}
				
			}
		}
		
	}

}
