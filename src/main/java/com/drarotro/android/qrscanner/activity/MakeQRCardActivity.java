/*
 * Collects business-card fields, builds a UserInfo from them and opens CardActivity to show the
 * card as a generated code. Validation happens only on the produce click: name and mobile are
 * required, and every other field may be blank. A successful click also records the card in the
 * generated-code history. The form stays open afterwards.
 */
package com.drarotro.android.qrscanner.activity;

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
import com.drarotro.android.qrscanner.bean.UserInfo;
import com.drarotro.android.qrscanner.qr.QRCodeType;

import java.util.Date;

public class MakeQRCardActivity extends BaseActivity{
	private EditText nameText;
	private EditText mobileText;
	private EditText telphoneText;
	private EditText titleText;
	private EditText divText;
	private EditText emailText;
	private EditText faxText;
	private EditText addressText;
	private EditText corpText;
	private EditText urlText;
	private ImageView produce;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acti_mark_qr_card);
		
		nameText = (EditText) findViewById(R.id.name);
		mobileText = (EditText) findViewById(R.id.phone);
		telphoneText = (EditText) findViewById(R.id.tel);
		titleText = (EditText) findViewById(R.id.title);
		divText = (EditText) findViewById(R.id.div);
		emailText = (EditText) findViewById(R.id.mail);
		faxText = (EditText) findViewById(R.id.fax);
		addressText = (EditText) findViewById(R.id.address);
		corpText = (EditText) findViewById(R.id.corp);
		urlText = (EditText) findViewById(R.id.url);
		
		produce = (ImageView) findViewById(R.id.produce);
		produce.setOnClickListener(new OnProduceClick());
		
		View returnBtn = findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MakeQRCardActivity.this.finish();
			}
		});
	}
	
	
	private class OnProduceClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Every field is trimmed, so input made only of spaces counts as empty for the two
			// required checks.
			String name = nameText.getText().toString().trim();
			String mobile = mobileText.getText().toString().trim();
			String telphone = telphoneText.getText().toString().trim();
			String title = titleText.getText().toString().trim();
			String div = divText.getText().toString().trim();
			String email = emailText.getText().toString().trim();
			String fax = faxText.getText().toString().trim();
			String address = addressText.getText().toString().trim();
			String corp = corpText.getText().toString().trim();
			String url = urlText.getText().toString().trim();
			// Name is checked first, so when both are empty only the name warning appears.
			if(name.equals("")){
				Toast.makeText(MakeQRCardActivity.this, "姓名不能为空！", Toast.LENGTH_SHORT).show();
			}else if(mobile.equals("")){
				Toast.makeText(MakeQRCardActivity.this, "手机不能为空！", Toast.LENGTH_SHORT).show();
			}else{
				// This argument order puts corp before address and fax, unlike the order of the
				// form fields, so keep it matched to the constructor when changing it. The last
				// argument is always an empty string.
				UserInfo userInfo = new UserInfo(name, mobile, telphone, title, div, email, corp, address, fax, url, "");
				Intent intent = new Intent(MakeQRCardActivity.this, CardActivity.class);
				intent.putExtra("com.drarotro.android.qrscanner.FORMAT", QRCodeType.CARD);
				intent.putExtra("com.drarotro.android.qrscanner.CONTENT", userInfo.toString());
				intent.putExtra("com.drarotro.android.qrscanner.FROM", FromType.FROM_MAKE);	
				startActivity(intent);
				DataCache cache = new DataCache(MakeQRCardActivity.this);
				// The history label is the user name, and the stored content is the same toString
				// text sent to CardActivity.
				cache.addMakeQRCode(userInfo.userName,userInfo.toString(),QRCodeType.CARD, new Date().getTime());
			}
		}
		
	}
}
