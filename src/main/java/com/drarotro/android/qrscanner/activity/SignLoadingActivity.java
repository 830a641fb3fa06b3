/*
 * A loading screen that sends a meeting sign-in request built from the scanned content, the stored
 * client UUID and the remembered user name. The response is parsed as JSON into a SignResult. A
 * valid result is passed to SignResultActivity, while a parse failure shows a toast and reopens
 * ScanningActivity in sign-scan mode. Both outcomes finish this screen, so the back key never
 * returns here.
 */
package com.drarotro.android.qrscanner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.drarotro.android.control.AsyncNetTaskRunner;
import com.drarotro.android.control.BasicNetHandlerTask;
import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.bean.SignResult;
import com.drarotro.android.qrscanner.net.MeetingSignParams;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class SignLoadingActivity extends BaseActivity {
	
	private String content;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.acti_sign_loading);
		
		content = getIntent().getStringExtra("com.drarotro.android.qrscanner.CONTENT");
		
		// sp is the inherited preferences field. The UUID is the one SpalshActivity stores on
		// first launch.
		String clientId = sp.getString("UUID", "");
		
		// The user name is present only if SignLoginActivity saved it with the remember box
		// checked. Otherwise it is an empty string.
		String userName = sp.getString("zhi_cloud_user_name", "");
				
		AsyncNetTaskRunner.excuteTask(new MeetingSignParams(this, clientId, userName, content), new GetSignResult());
	}
	
	private class GetSignResult extends BasicNetHandlerTask<SignResult>{

		@Override
		public void preRequest() {
			
		}

		@Override
		public SignResult parseData(HttpResponse response) {
			String responseText = responseToString(response);
			
			SignResult result;
			
			// Any malformed body ends as a null result, and handleResult treats null as a data
			// error.
			try {
				JSONObject json = new JSONObject(responseText);
				
				result = new SignResult(json);
			} catch (JSONException e) {
				e.printStackTrace();
				
				result = null;
			}
			
			return result;
		}

		@Override
		public void handleResult(SignResult result) {
			if (result != null) {
				Intent intent = new Intent(SignLoadingActivity.this, SignResultActivity.class);
				
				// SignResultActivity reads this under the same key with getSerializableExtra.
				intent.putExtra("com.drarotro.android.qrscanner.SIGN_RESULT", result);
				
				startActivity(intent);
				
				finish();
			} else {
				Toast.makeText(SignLoadingActivity.this, "数据错误，请重试", Toast.LENGTH_SHORT).show();
				
				Intent intent = new Intent(SignLoadingActivity.this, ScanningActivity.class);
				
				// This sign-scan flag is the same one that SignLoginActivity and
				// SignResultActivity send, so the scanner reopens in sign-in mode.
				intent.putExtra("com.drarotro.android.qrscanner.SIGN_SCAN", true);
				
				startActivity(intent);
				
				finish();
			}
		}
		
	}
	
}
