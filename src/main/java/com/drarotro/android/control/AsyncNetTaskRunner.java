package com.drarotro.android.control;

import android.os.AsyncTask;

import com.drarotro.android.net.GetRequest;
import com.drarotro.android.net.PostRequest;
import com.drarotro.android.net.Request;
import com.drarotro.android.net.RequestParams;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class AsyncNetTaskRunner {

	/**
	 * Sends the request (type 1 GET, 2 POST) on a background thread and hands the reply to task.
	 */
	public static <T> void excuteTask(RequestParams params, final BasicNetHandlerTask<T> task) {
		final Request request = params.getRequestType() == 2 ? new PostRequest(params) : new GetRequest(params);
		new AsyncTask<Void, Void, T>() {

			@Override
			protected void onPreExecute() {
				task.preRequest();
			}

			@Override
			protected T doInBackground(Void... v) {
				HttpResponse response = request.execute();
				T result = task.parseData(response);
				// An unread body would keep its pooled connection leased.
				if (response != null && response.getEntity() != null) {
					try {
						response.getEntity().consumeContent();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(T result) {
				task.handleResult(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
