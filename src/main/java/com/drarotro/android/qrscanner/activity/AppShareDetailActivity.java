/*
 * Shows one app's name, version, icon and share URL received through the intent, draws a QR code
 * of that URL, and offers two actions. Tapping the URL opens it in WebActivity, first adding a
 * query parameter when it starts with a fixed prefix; the share button saves the QR bitmap as a
 * file on external storage and sends it with a text message through the system chooser. The icon
 * arrives as PNG bytes and is decoded back into a BitmapDrawable, and the QR bitmap is built once
 * in onCreate and reused by the share listener.
 */
package com.drarotro.android.qrscanner.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarotro.android.barcode.QRWriter;
import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.bean.AppInfo;
import com.drarotro.android.util.EnvironmentUtil;
import com.drarotro.android.util.FormatUtil;
import com.drarotro.android.util.ImageSdCardUtil;

import java.io.File;
import java.util.Date;

public class AppShareDetailActivity extends BaseActivity {
    /**
     * Filled from the intent extras set by the app-list screen rather than looked up again.
     */
    private AppInfo appInfo = new AppInfo();
    private ImageView appIcon;
    private TextView appName;
    private TextView appVersion;
    private TextView urlText;
    private ImageView qrImage;
    private Button shareBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acti_app_share_detail);

        View returnBtn = findViewById(R.id.return_btn);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        appIcon = (ImageView) findViewById(R.id.app_icon);
        appName = (TextView) findViewById(R.id.name);
        appVersion = (TextView) findViewById(R.id.version);
        urlText = (TextView) findViewById(R.id.url);
        qrImage = (ImageView) findViewById(R.id.qr_image);
        shareBtn = (Button) findViewById(R.id.share_btn);

        Intent intent = getIntent();
        appInfo.name = intent.getStringExtra("com.drarotro.android.qrscanner.APP_NAME");
        appInfo.versionName = intent.getStringExtra("com.drarotro.android.qrscanner.APP_VERSION");
        appInfo.packageName = intent.getStringExtra("com.drarotro.android.qrscanner.APP_PACKAGE_NAME");

        byte[] appIconBytes = intent.getByteArrayExtra("com.drarotro.android.qrscanner.APP_ICON");
        // Decodes the PNG bytes that the list screen packed into the icon extra.
        appInfo.icon = new BitmapDrawable(FormatUtil.byteArrayToBitamp(appIconBytes));
        appIcon.setImageDrawable(appInfo.icon);
        appName.setText(appInfo.name);
        appVersion.setText("版本：" + appInfo.versionName);

        // Final so both click listeners can capture it; the same string is also what the QR code
        // encodes.
        final String url = intent.getStringExtra("com.drarotro.android.qrscanner.SHARE_URL");
        urlText.setText(url);
        urlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tmp_url = url;
                // Only URLs under this prefix get the extra parameter; others open unchanged.
                if (tmp_url.startsWith("http://www.appshare.example/qrcode/mobile/appshare")) {
                    Uri t_url = Uri.parse(tmp_url);
                    String query = t_url.getQuery();
                    // Picks the separator: a URL ending ".../appshare/1" with no query gets
                    // "?accesstype=...", while one ending "?id=1" gets "&accesstype=..." appended.
                    if (TextUtils.isEmpty(query)) {
                        tmp_url = tmp_url + "?accesstype=erweimaguanjia";
                    } else {
                        tmp_url = tmp_url + "&accesstype=erweimaguanjia";
                    }
                }
                Intent intent = new Intent(AppShareDetailActivity.this, WebActivity.class);
                intent.putExtra("WebActivity.URL", tmp_url);
                startActivity(intent);
            }
        });

        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Converts 200 density-independent pixels to real pixels: at density 2.0 the bitmap is 400
        // by 400, and at 1.5 it is 300 by 300, with Math.round handling fractional results.
        final Bitmap qr = QRWriter.write(url, Color.BLACK, Math.round(200 * metrics.density), Math.round(200 * metrics.density));
        qrImage.setImageBitmap(qr);

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(
                        Intent.ACTION_SEND);
                shareIntent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        "二维码管家");
                shareIntent
                        .putExtra(
                                Intent.EXTRA_TEXT,
                                "推荐个好应用给你，名字叫做" + appInfo.name + "，应用下载地址为" + url);
                //分享二维码
                String filePath = EnvironmentUtil.getSdCardPath()
                        + File.separator + "QRScanner" + File.separator
                        + new Date().getTime() + ".jpg";
                ImageSdCardUtil.saveImageToSdCard(qr,
                        filePath);
                // The saved image is attached as a file URI pointing at that path, and the type is
                // set to JPEG.
                Uri uri = Uri.parse("file://" + filePath);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/jpeg");

                // Wrapping the intent in a chooser makes the user pick the target app on every
                // share rather than using a default.
                startActivity(Intent.createChooser(shareIntent, "分享"));
            }
        });


    }
}
