/*
 * Displays a SignResult received from SignLoadingActivity. Status 1 or 2 shows the meeting and
 * user details with the sign time, and status 3 shows only the error panel. The scan button
 * reopens ScanningActivity in sign-scan mode and finishes this screen. A missing result triggers a
 * toast and the same scan action immediately.
 */
package com.drarotro.android.qrscanner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.bean.SignResult;

public class SignResultActivity extends BaseActivity {

	private TextView statusLabel;

	private TextView meetingName;

	private TextView userName;

	private TextView phone;

	private TextView time;

	private Button scanBtn;

	private View resultLayout;

	private View timeLayout;

	private View errorLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.acti_sign_result);

		View returnBtn = findViewById(R.id.return_btn);

		returnBtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		statusLabel = (TextView)findViewById(R.id.status_label);

		meetingName = (TextView)findViewById(R.id.meeting_name);

		userName = (TextView)findViewById(R.id.username);

		phone = (TextView)findViewById(R.id.phone);

		time = (TextView)findViewById(R.id.time);

		scanBtn = (Button)findViewById(R.id.scan_btn);

		resultLayout = findViewById(R.id.result_layout);

		timeLayout = findViewById(R.id.time_layout);

		errorLayout = findViewById(R.id.error_layout);

		scanBtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SignResultActivity.this, ScanningActivity.class);
				
				intent.putExtra("com.drarotro.android.qrscanner.SIGN_SCAN", true);
				
				startActivity(intent);
				
				finish();
			}
			
		});
		
		// The key matches the one SignLoadingActivity uses to put the result.
		SignResult sr = (SignResult)getIntent().getSerializableExtra("com.drarotro.android.qrscanner.SIGN_RESULT");
		
		if (sr != null) {
			// The text fields are filled before the status switch, even for status 3, where their
			// containers are then hidden.
			meetingName.setText(sr.meeting);
			
			userName.setText(sr.userName);
			
			phone.setText(sr.phone);
			
			time.setText(sr.time);
			
			// 1：签到成功，2：已签到，3：签到失败
			switch (sr.status) {
			// A status outside 1 to 3 matches no case, so the layouts keep their visibility from
			// the XML and the label keeps its layout text.
			case 1:
				statusLabel.setText("签到成功！");

				resultLayout.setVisibility(View.VISIBLE);

				timeLayout.setVisibility(View.VISIBLE);
				
				errorLayout.setVisibility(View.GONE);
				
				break;
			case 2:
				statusLabel.setText("已签到！");

				resultLayout.setVisibility(View.VISIBLE);
				
				timeLayout.setVisibility(View.VISIBLE);

				errorLayout.setVisibility(View.GONE);

				break;
			case 3:
				// Status 3 leaves statusLabel untouched, so the error panel carries the message.
				resultLayout.setVisibility(View.GONE);
				
				timeLayout.setVisibility(View.GONE);
				
				errorLayout.setVisibility(View.VISIBLE);
				
				break;
			}
		} else {
			Toast.makeText(this, "数据错误，请重试", Toast.LENGTH_SHORT).show();
			
			// Clicking the scan button programmatically reuses its handler, which opens the
			// scanner in sign mode and finishes this screen.
			scanBtn.performClick();
		}

	}

}
