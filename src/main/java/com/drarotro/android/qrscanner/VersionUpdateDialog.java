/*
 * show() starts a fresh DownloadTask with the URL. doInBackground streams the reply into a file in
 * 8 KB chunks and publishes a percentage, which onProgressUpdate shows in the bar and text.
 * onPostExecute closes the dialog and either launches the package installer on the file or shows a
 * failure toast. The cancel listener stops the task, and a forced update also closes the app's
 * screens.
 */
package com.drarotro.android.qrscanner;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drarotro.android.net.HttpClientManager;
import com.drarotro.android.util.EnvironmentUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * Downloads a new release with its progress shown, then starts the installer. Cancelling stops
 * the download and, for a forced update, closes every screen.
 */
public class VersionUpdateDialog extends Dialog {

	private String downloadPath;
	private ProgressBar progressBar;
	private TextView precentText;
	private DownloadTask task;

	public VersionUpdateDialog(Context context, final MainApplication app, String downloadPath,
			final boolean forced) {
		super(context, R.style.DownloadDialog);
		setContentView(R.layout.dialog_version_update);
		this.downloadPath = downloadPath;
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		precentText = (TextView) findViewById(R.id.precent_text);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// cancel(true) interrupts the worker and makes isCancelled true, and the read loop
				// checks that between chunks.
				task.cancel(true);
				if (forced) {
					app.finishAll();
				}
			}
		});
	}

	@Override
	public void show() {
		super.show();
		// An AsyncTask can run only once, so each show() creates a new task.
		task = new DownloadTask();
		task.execute(downloadPath);
	}

	/**
	 * Saves the file under QRScanner on the SD card; gives null when the download failed or was
	 * cancelled.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, File> {

		@Override
		protected File doInBackground(String... params) {
			String path = params[0];
			// The file name is the text after the last '/'; for "a/b/qr.apk" it is "qr.apk", and
			// with no '/' at all, lastIndexOf gives -1 and the whole path is used.
			File file = new File(EnvironmentUtil.getSdCardPath() + File.separator + "QRScanner"
					+ File.separator + path.substring(path.lastIndexOf('/') + 1));
			try {
				HttpGet get = new HttpGet(path);
				HttpResponse response = HttpClientManager.getHttpClient().execute(get);
				HttpEntity entity = response.getEntity();
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					// The body is drained so the pooled connection is freed before returning.
					entity.consumeContent();
					return null;
				}
				// getContentLength gives a negative value when the length is unknown; in that case
				// no progress is published.
				long total = entity.getContentLength();
				file.getParentFile().mkdirs();
				InputStream in = entity.getContent();
				FileOutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				long done = 0;
				int n;
				try {
					while ((n = in.read(buffer)) != -1) {
						if (isCancelled()) {
							// Drops the connection instead of reading the rest on close.
							get.abort();
							return null;
						}
						out.write(buffer, 0, n);
						done += n;
						if (total > 0) {
							// done*100 is computed in long to avoid overflow; e.g. 4096 of 8192
							// bytes gives 50.
							publishProgress((int) (done * 100 / total));
						}
					}
				} finally {
					// Runs on success, cancel or write failure alike, closing the file before the
					// network stream.
					out.close();
					in.close();
				}
				return file;
			} catch (IOException e) {
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progressBar.setProgress(values[0]);
			precentText.setText(values[0] + "%");
		}

		/**
		 * Not called after cancel(true), since AsyncTask then calls onCancelled instead, so a
		 * cancelled download shows neither toast nor installer.
		 */
		@Override
		protected void onPostExecute(File file) {
			dismiss();
			if (file == null) {
				Toast.makeText(getContext(), "下载失败", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// This package-archive MIME type makes the system open its installer on the file.
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// Needed because the dialog's context may not be an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			}
		}
	}
}
