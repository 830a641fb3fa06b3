/*
 * Drives the app from launch to its second screen. start begins the local scan service, builds the
 * launcher activity through launch, then polls until that screen starts another activity, builds
 * it the same way and walks its view tree with printTexts. Finally it prints each request line the
 * service logged and stops it.
 */
package com.drarotro.android.qrscanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import scanservice.ScanService;

/**
 * The host's part of the start command (`mvn -q test -Dtest=AppHost`): starts the scan-service stand-in, launches the
 * manifest's LAUNCHER activity as Android's launcher does, lets the splash timer run and prints the screen that comes
 * up and what the stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void start() throws Exception {
		ScanService service = new ScanService(new File("stubs/service/scanservice.json"));
		service.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		launch(launch);
		Intent next = null;
		// Loops until the first screen has started another activity or 5 s of wall time pass,
		// idling the main looper in each 50 ms round so queued work can run. If none starts, next
		// stays null and launch fails on it.
		for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(app).getNextStartedActivity();
		}
		Activity screen = launch(next);
		System.out.println("Screen: " + screen.getClass().getName());
		printTexts(screen.getWindow().getDecorView());
		System.out.println("The scan service received:");
		for (String line : service.received()) {
			System.out.println("  " + line);
		}
		// Stopped only after the received lines are read, so every request the screens made is
		// listed.
		service.stop();
	}

	/**
	 * Builds the activity named by the intent's component and takes it through create, start and
	 * resume with setup. The intent must name an explicit component class.
	 */
	private Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Depth-first walk that prints the text of each TextView with non-empty text. A view that is
	 * not VISIBLE is skipped together with all of its children.
	 */
	private void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  [" + ((TextView) view).getText() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
