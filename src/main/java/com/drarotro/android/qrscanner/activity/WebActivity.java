package com.drarotro.android.qrscanner.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.ui.LoadingDialog;

public class WebActivity extends BaseActivity {
	private WebView webView;
	/**
	 * Address to load: it is replaced by the intent extra in onCreate and then normalized before
	 * init loads it.
	 */
	private String url = "";
	private Button mBackBtn, mGoBtn;
	private ImageButton mReturnBtn;
	private TextView mTitle;
	private ProgressBar pb;
	private LoadingDialog loadingDialog;
	/**
	 * Intent extra key under which callers such as WebsiteActivity pass the address to open.
	 */
	public static final String URL = "WebActivity.URL";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.acti_web);
		mReturnBtn = (ImageButton) findViewById(R.id.return_btn);
		mTitle = (TextView) findViewById(R.id.top_title);
		pb = (ProgressBar) findViewById(R.id.progress_bar);
		loadingDialog = new LoadingDialog(this);
		webView = (WebView) findViewById(R.id.web_view);
		mBackBtn = (Button) findViewById(R.id.back);
		mGoBtn = (Button) findViewById(R.id.go);
		url = getIntent().getStringExtra(URL);
		if (!url.toLowerCase().startsWith("http")) {
			url = "http://" + url;

		}
		// init runs after every view is bound because it attaches listeners to those views and
		// starts loading.
		init();

	}

	/**
	 * JavaScript is enabled on the WebView further down, which is why this lint warning is
	 * suppressed.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		mReturnBtn.setOnClickListener(new OnReturnBtnClick());
		mBackBtn.setOnClickListener(new OnBackBtnClick());
		mGoBtn.setOnClickListener(new OnGoBtnClick());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The page's own title replaces the top bar text each time the WebView reports
				// one.
				mTitle.setText(title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pb.setProgress(newProgress);
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pb.setVisibility(View.VISIBLE);
				// The isFinishing check keeps the dialog from being shown or dismissed once the
				// activity is being closed.
				if (!isFinishing()) {
					loadingDialog.show();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				pb.setVisibility(View.GONE);
				if (!isFinishing()) {
					// Dismiss only when the dialog is actually on screen, because a finish can
					// arrive without a matching start.
					if (loadingDialog.isShowing())
						loadingDialog.dismiss();
				}
			}

		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// Downloads are handed over to an external app
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});

		// Loading starts last so that both clients are already set when the first start and
		// progress callbacks arrive.
		webView.loadUrl(url);
	}

	private class OnReturnBtnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	private class OnBackBtnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Goes back only when the history has an earlier entry; otherwise the press does
			// nothing.
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
			}
		}
	}

	private class OnGoBtnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Goes forward only when a later history entry exists, such as after a back step.
			if (webView != null && webView.canGoForward()) {
				webView.goForward();
			}
		}
	}
}
