/*
 * Sends user feedback to a server and reports the outcome. The submit button needs non-empty
 * feedback text, reads the stored UUID from the "setting" preferences, and hands a FeedbackParams
 * request and a Feedback handler to AsyncNetTaskRunner. Feedback shows a loading dialog in
 * preRequest, turns the HTTP response into SUCCESS or FAIL in parseData, and in handleResult
 * dismisses the dialog, shows a toast and closes the screen only on success.
 */
package com.drarotro.android.qrscanner.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.drarotro.android.control.AsyncNetTaskRunner;
import com.drarotro.android.control.BasicNetHandlerTask;
import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.net.FeedbackParams;
import com.drarotro.android.qrscanner.ui.LoadingDialog;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈界面
 */
public class FeedbackActivity extends BaseActivity{
	private EditText userMailText,contentText;
	private View submitBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acti_feedback);
		View returnBtn = findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackActivity.this.finish();
			}
		});
			
		userMailText = (EditText)findViewById(R.id.usermail);
		contentText = (EditText)findViewById(R.id.content);
		submitBtn = findViewById(R.id.submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String usermail = userMailText.getText().toString();
				String content = contentText.getText().toString();
				// The check is on the raw text, and the mail field is sent as typed without any
				// check.
				if(content.equals("")){
					Toast.makeText(FeedbackActivity.this, "\u8bf7\u8f93\u5165\u60a8\u7684\u610f\u89c1\u6216\u5efa\u8bae", Toast.LENGTH_SHORT).show();
				}else{
					// A missing UUID key is sent as an empty string.
					SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
					AsyncNetTaskRunner.excuteTask(
							new FeedbackParams(FeedbackActivity.this, sp.getString("UUID", ""),
									usermail,content),
							new Feedback());
				}
			}
		});
	}
	
	private class Feedback extends BasicNetHandlerTask<Integer>{
		/**
		 * Local result codes passed from parseData to handleResult, not HTTP status codes.
		 */
		private static final int FAIL = 1;
		private static final int SUCCESS = 0;
		/**
		 * Created with the outer activity, so the dialog belongs to this screen and each submit
		 * makes a new handler with its own dialog.
		 */
		private LoadingDialog dialog = new LoadingDialog(FeedbackActivity.this);
		@Override
		public void preRequest() {
			dialog.show();
		}

		@Override
		public Integer parseData(HttpResponse response) {
			// No response at all counts as a failure.
			if(response == null)
				return FAIL;
			String responseString = responseToString(response);		
			// FAIL is the starting value, so a body that is not JSON or lacks the exact "success"
			// result stays FAIL. For example {"result":"success"} gives 0, while {"result":"ok"}
			// or plain text gives 1.
			int result = FAIL;
			try {
				JSONObject json = new JSONObject(responseString);
				if("success".equals(json.optString("result")))result=SUCCESS;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;	
		}

		@Override
		public void handleResult(Integer result) {
			// Dismissing is skipped when the activity is already finishing, so a result arriving
			// after the user left does not touch the dialog.
			if(dialog.isShowing() && !FeedbackActivity.this.isFinishing()){
				dialog.dismiss();
			}			
			switch (result) {
			case SUCCESS:
				Toast.makeText(FeedbackActivity.this, "\u611f\u8c22\u60a8\u7684\u5b9d\u8d35\u610f\u89c1", Toast.LENGTH_SHORT).show();
				// Only success closes the screen; on failure the text stays so the user can press
				// submit again.
				FeedbackActivity.this.finish();
				break;
			case FAIL:
				Toast.makeText(FeedbackActivity.this, "\u53d1\u9001\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}
}
