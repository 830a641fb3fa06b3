/*
 * Contract for running an AsyncTask with typed parameters through some chosen execution strategy.
 */
package com.drarotro.android.barcode.common.executor;

import android.os.AsyncTask;

public interface AsyncTaskExecInterface {
	public <T> void execute(AsyncTask<T, ? , ?> task, T ... params);
}
