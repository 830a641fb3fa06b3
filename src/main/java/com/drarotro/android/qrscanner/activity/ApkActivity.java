/*
 * Shows a scanned result passed in the intent as text, optionally reveals a quick-scan icon, and
 * fills three containers with views from one ActivityFactory bound to this activity. The factory's
 * getQRView, getFavorView and getActionButtonView results go into the image, menu-bar and action
 * containers. The factory is created in onCreate and resumed on every onResume, so both calls rely
 * on the same instance.
 */
package com.drarotro.android.qrscanner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.activity.factory.ActivityFactory;

public class ApkActivity extends BaseActivity {
    private TextView apkUrlText;
    private String content;
    private ActivityFactory factory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acti_apk);

        View returnBtn = findViewById(R.id.return_btn);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        apkUrlText = (TextView) findViewById(R.id.apk_url);
        Intent intent = getIntent();
        // If the extra is absent, getStringExtra returns null and the text view shows nothing.
        content = intent
                .getStringExtra("com.drarotro.android.qrscanner.CONTENT");
        apkUrlText.setText(content);

        // Defaults to false, so the scan icon keeps its layout visibility unless the caller sets
        // the flag.
        boolean showQuickScan = intent.getBooleanExtra(
                "com.drarotro.android.qrscanner.SHOW_QUICK_SCAN", false);
        if (showQuickScan) {
            findViewById(R.id.scan_icon).setVisibility(View.VISIBLE);
        }

        factory = new ActivityFactory(this);

        ViewGroup qrImageLayout = (ViewGroup) findViewById(R.id.qrImageLayout);
        ViewGroup menuBarLayout = (ViewGroup) findViewById(R.id.menuBarLayout);
        ViewGroup actionLayout = (ViewGroup) findViewById(R.id.actionLayout);

        qrImageLayout.addView(factory.getQRView().getView());
        menuBarLayout.addView(factory.getFavorView().getView());
        actionLayout.addView(factory.getActionButtonView().getView());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Android calls onCreate before onResume, so factory is already assigned here.
        factory.resume();
    }
}
