/*
 * Shows a static HTML page from the app's assets in a text view, with a back button that closes
 * the screen.
 */
package com.drarotro.android.qrscanner.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.drarotro.android.qrscanner.R;
import com.drarotro.android.util.FormatUtil;

import java.io.IOException;
import java.io.InputStream;

public class AboutUsActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acti_aboutus);

		View returnBtn = findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView aboutUs = (TextView) findViewById(R.id.about_us);
		// Starts empty, so if the asset cannot be opened or read the error is printed and
		// Html.fromHtml still gets a non-null string, leaving the view blank instead of failing.
		String about = "";
		try {
			InputStream input = getAssets().open("about_us.html");
			about = FormatUtil.inputStreamToString(input);
		} catch (IOException e) {
			e.printStackTrace();
		}
		aboutUs.setText(Html.fromHtml(about));
	}

}
