/*
 * Runs tasks concurrently on the shared pool instead of queueing them on AsyncTask's serial
 * default.
 */
package com.drarotro.android.barcode.common.executor;

import android.os.AsyncTask;

/**
 * Runs tasks on AsyncTask.THREAD_POOL_EXECUTOR.
 */
public final class DefaultAsyncTaskExecInterface implements AsyncTaskExecInterface {

	@Override
	public <T> void execute(AsyncTask<T, ?, ?> task, T... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

}
