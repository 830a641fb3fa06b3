/*
 * A login form for sign-in, pre-filled from remembered credentials in preferences. Tapping login
 * trims both fields and rejects an empty user name, then an empty password. Otherwise it sends
 * them with the client UUID. SignLogin maps the JSON reply to SUCCESS or FAIL. On success it saves
 * or clears the credentials depending on the checkbox, then opens the scanner in sign-scan mode
 * and finishes. On failure only a toast is shown and the form stays open.
 */
package com.drarotro.android.qrscanner.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.drarotro.android.control.AsyncNetTaskRunner;
import com.drarotro.android.control.BasicNetHandlerTask;
import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.net.SignLoginParams;
import com.drarotro.android.qrscanner.ui.LoadingDialog;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class SignLoginActivity extends BaseActivity {

	private EditText userNameText;

	private EditText passwordText;

	private CheckBox pswCheck;

	private Button loginBtn;

	private String userName;

	private String password;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.acti_sign_login);
		
		View returnBtn = findViewById(R.id.return_btn);

		returnBtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		
		userNameText = (EditText)findViewById(R.id.username);
		
		passwordText = (EditText)findViewById(R.id.password);
		
		// Both fields are empty on a first visit or after a login with the remember box unchecked,
		// since that path stores empty strings.
		userNameText.setText(sp.getString("zhi_cloud_user_name", ""));
		
		passwordText.setText(sp.getString("zhi_cloud_password", ""));
		
		pswCheck = (CheckBox)findViewById(R.id.psw_check);
		
		loginBtn = (Button)findViewById(R.id.login_btn);
		
		loginBtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String clientId = sp.getString("UUID", "");
				
				// The trimmed values are kept in fields so that handleResult later saves exactly
				// what was sent.
				userName = userNameText.getText().toString().trim();
				
				password = passwordText.getText().toString().trim();
				
				// Only one toast appears per tap, and the user name is checked before the
				// password.
				if(TextUtils.isEmpty(userName))
					Toast.makeText(SignLoginActivity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
				else if (TextUtils.isEmpty(password))
					Toast.makeText(SignLoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
				else {
					AsyncNetTaskRunner.excuteTask(new SignLoginParams(SignLoginActivity.this, clientId, userName, password), new SignLogin());
				}
			}
			
		});

	}

	private class SignLogin extends BasicNetHandlerTask<Integer> {

		private static final int SUCCESS = 0;

		private static final int FAIL = 1;

		private LoadingDialog loadingDialog;

		@Override
		public void preRequest() {
			// The dialog is created in preRequest, so the null check in handleResult covers a
			// result that arrives without it.
			loadingDialog = new LoadingDialog(SignLoginActivity.this);

			loadingDialog.show();
		}

		@Override
		public Integer parseData(HttpResponse response) {
			String responseText = responseToString(response);

			try {
				JSONObject json = new JSONObject(responseText);

				// Only the exact string "success" counts. A missing key reads as an empty string
				// and gives FAIL, and unparsable JSON also falls through to FAIL.
				if (json.optString("result").equals("success"))
					return SUCCESS;
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return FAIL;
		}

		@Override
		public void handleResult(Integer result) {
			if (loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();

			if (result == SUCCESS) {
				// The checkbox decides whether the credentials are remembered for the next visit
				// and for SignLoadingActivity's user name lookup.
				if (pswCheck.isChecked()) {
					SharedPreferences.Editor editor = sp.edit();

					editor.putString("zhi_cloud_user_name", userName);

					editor.putString("zhi_cloud_password", password);

					editor.commit();
				}else {
					// This local preferences object shadows the inherited sp for the clearing
					// branch and explicitly opens the "setting" file.
					SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
					
					SharedPreferences.Editor editor = sp.edit();

					// Empty strings are written instead of removing the keys, and readers that
					// default to "" see the same value either way.
					editor.putString("zhi_cloud_user_name", "");

					editor.putString("zhi_cloud_password", "");

					editor.commit();
				}

				Toast.makeText(SignLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
				
				Intent intent = new Intent(SignLoginActivity.this, ScanningActivity.class);
				
				// Sign-scan mode tells ScanningActivity to route its next scan into the sign-in
				// flow.
				intent.putExtra("com.drarotro.android.qrscanner.SIGN_SCAN", true);
				
				startActivity(intent);
				
				finish();
			} else {
				Toast.makeText(SignLoginActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
			}

		}

	}

}
