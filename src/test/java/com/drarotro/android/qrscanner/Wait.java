package com.drarotro.android.qrscanner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * Runs the main looper until background work (AsyncTask, request, geocoder) has shown its result.
 */
public class Wait {

	public static void until(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits, without running the main looper, until a background thread has posted to it. */
	public static void posted() throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (shadowOf(Looper.getMainLooper()).isIdle()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** An app icon whose drawing holds the thread that loads the installed apps until it is let go. */
	public static class HeldIcon extends ColorDrawable {
		public final CountDownLatch release = new CountDownLatch(1);

		public int getIntrinsicWidth() { return 48; }

		public int getIntrinsicHeight() { return 48; }

		public void draw(Canvas canvas) {
			try {
				release.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
