/*
 * Robolectric tests of the app's network features: start-up logging, about, share, feedback,
 * version check and download, plus the library's task runner. Each test runs against a ScanService
 * HTTP server started from a JSON data file, and received() lists the requests it got as "METHOD
 * url auth=… [body]". The service field is replaced whenever a test stops the server and starts it
 * again with other data, and tearDown stops whichever instance is current. Background requests
 * report back through the main looper, so every check goes through Wait.until or the started/alert
 * helpers, which pump that looper until the result shows.
 */
package com.drarotro.android.qrscanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.drarotro.android.control.AsyncNetTaskRunner;
import com.drarotro.android.control.BasicNetHandlerTask;
import com.drarotro.android.net.RequestParams;
import com.drarotro.android.qrscanner.activity.MainActivity;
import com.drarotro.android.qrscanner.activity.SpalshActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import scanservice.ScanService;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	/**
	 * Base URL of the client API; expected request lines are built from it.
	 */
	private static final String API = "http://www.scanservice.example/qrcode/api/client/";
	/**
	 * The same file is served as the release download and read back to compare the downloaded
	 * bytes.
	 */
	private static final File APK = new File("stubs/service/update-2.0.apk");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit creates a new instance for each test, so each test starts with its own server on the
	 * default data.
	 */
	private ScanService service = start(new File("stubs/service/scanservice.json"));
	/**
	 * The last MainActivity built by settings(), kept so versionCheckOutcomes can check it
	 * finishes.
	 */
	private Activity main;

	@After
	public void tearDown() {
		service.stop();
	}

	/** UUID and install log on the first start only, access log and main screen on each, shortcut once; a splash recreated in the delay opens it once. */
	@Test
	public void startLogsAndOpensMain() throws Exception {
		// The launcher intent makes the splash start as it would from the home screen.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		List<String> want = new ArrayList<String>();
		// The first run must create a 32-character UUID and send the install log; the second run
		// reuses the UUID and sends only the access log.
		for (int run = 0; run < 2; run++) {
			Activity splash = Robolectric.buildActivity(SpalshActivity.class, launch).setup().get();
			String uuid = app.getSharedPreferences("setting", 0).getString("UUID", "");
			assertEquals(32, uuid.length());
			if (run == 0) {
				// The query carries the SDK level; on SDK 28, for example, it ends in
				// clienttype=android28.
				want.add("GET " + API + "installlog?marketid=0&clienttype=android" + Build.VERSION.SDK_INT + " auth=" + uuid);
			}
			want.add("GET " + API + "accesslog auth=" + uuid);
			// received() is cumulative across runs, so the expected count grows from 2 after the
			// first run to 3 after the second.
			Wait.until(() -> service.received().size() >= want.size());
			assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
			Wait.until(splash::isFinishing);
			List<String> got = service.received();
			// Both lists are sorted because the requests can arrive in any order.
			Collections.sort(got);
			Collections.sort(want);
			assertEquals(want, got);
		}
		// Counts shortcut broadcasts across both launches; exactly one must have been sent.
		int shortcuts = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			shortcuts += i.getAction().equals("com.android.launcher.action.INSTALL_SHORTCUT") ? 1 : 0;
		}
		assertEquals(1, shortcuts);
		// Recreating the splash during its delay must still start MainActivity only once: one
		// start is taken, and after half a second there is none left.
		Robolectric.buildActivity(SpalshActivity.class, launch).setup().recreate();
		started();
		Thread.sleep(500);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** About shows the asset's text; share saves the QR image and offers it in a chooser. */
	@Test
	public void aboutAndShare() throws Exception {
		Activity settings = settings();
		settings.findViewById(R.id.about_us).performClick();
		String about = ((TextView) open().findViewById(R.id.about_us)).getText().toString();
		// The about text comes from an asset with its HTML tags rendered, so no raw "<p>" may
		// remain.
		assertTrue(about.startsWith("本应用用手机摄像头扫描二维码") && about.contains("都保存在本机。") && !about.contains("<p>"));
		settings.findViewById(R.id.share).performClick();
		Intent chooser = started();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps an ACTION_SEND of image/jpeg whose stream is the saved QR image file.
		assertEquals(Intent.ACTION_SEND + " image/jpeg", send.getAction() + " " + send.getType());
		File image = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "QRScanner"), image.getParentFile());
		assertTrue(image.length() > 0);
	}

	/** Empty text refused; failure toasts and keeps the screen; success is stored and closes it. */
	@Test
	public void feedback() throws Exception {
		// A fixed UUID makes the auth part of the recorded request predictable.
		app.getSharedPreferences("setting", 0).edit().putString("UUID", "u1").commit();
		settings().findViewById(R.id.feedback).performClick();
		Activity screen = open();
		screen.findViewById(R.id.submit).performClick();
		assertEquals("\u8bf7\u8f93\u5165\u60a8\u7684\u610f\u89c1\u6216\u5efa\u8bae", ShadowToast.getTextOfLatestToast());
		// An empty submit only toasts and opens no progress dialog.
		assertNull(ShadowDialog.getLatestDialog());
		((EditText) screen.findViewById(R.id.usermail)).setText("a@mail.example");
		((EditText) screen.findViewById(R.id.content)).setText("扫描很快");
		// With the server stopped, the submit fails, so the failure toast shows and the screen
		// stays open.
		service.stop();
		screen.findViewById(R.id.submit).performClick();
		Wait.until(() -> "\u53d1\u9001\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		service = start(new File("stubs/service/scanservice.json"));
		screen.findViewById(R.id.submit).performClick();
		Wait.until(() -> "\u611f\u8c22\u60a8\u7684\u5b9d\u8d35\u610f\u89c1".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(screen.isFinishing());
		// The restarted server is a new instance, so it recorded only the successful POST with its
		// JSON body.
		assertEquals(Arrays.asList("POST " + API + "feedback auth=u1 {\"useremail\":\"a@mail.example\",\"content\":\"扫描很快\"}"),
				service.received());
	}

	/** A newer release is described, downloaded with progress and handed to the installer. */
	@Test
	public void versionUpdateDownloadsAndInstalls() throws Exception {
		settings().findViewById(R.id.check_version).performClick();
		// alert() also checks the dialog title; the message comes from the release described in
		// the default data file.
		AlertDialog dialog = alert();
		assertEquals("更新说明：\n修复已知问题，提升扫描速度。", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = started();
		// By the time the install intent is seen, the progress dialog shows 100%.
		assertEquals("100%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.precent_text)).getText().toString());
		assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive", install.getAction() + " " + install.getType());
		File apk = new File(install.getData().getPath());
		// The APK is saved under the QRScanner folder on external storage with the served file
		// name, and its bytes must match the source file.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "QRScanner/update-2.0.apk"), apk);
		assertArrayEquals(Files.readAllBytes(APK.toPath()), Files.readAllBytes(apk.toPath()));
	}

	/** Up to date and no answer toast; cancelling a forced update finishes every open screen and no destroyed one. */
	@Test
	public void versionCheckOutcomes() throws Exception {
		// Recreating leaves gone as a destroyed instance, which the forced-update cancel must not
		// finish.
		ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup();
		Activity gone = turned.get();
		turned.recreate();
		Activity settings = settings();
		service.stop();
		// As the toasts assert, release id 10001 is answered as the current version and 20002 as a
		// newer one.
		service = release(10001);
		settings.findViewById(R.id.check_version).performClick();
		Wait.until(() -> "您正在使用最新版本".equals(ShadowToast.getTextOfLatestToast()));
		service.stop();
		settings.findViewById(R.id.check_version).performClick();
		// With no server, the check toasts a failure instead of opening a dialog.
		Wait.until(() -> "获取版本信息失败".equals(ShadowToast.getTextOfLatestToast()));
		service = release(20002);
		settings.findViewById(R.id.check_version).performClick();
		alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the finish calls posted by the cancel before checking the screens.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertTrue(settings.isFinishing());
		assertTrue(turned.get().isFinishing());
		assertFalse(gone.isFinishing());
	}

	/** Library: a non-2xx answer still reaches parseData, no answer gives it null; handleResult runs for both. */
	@Test
	public void taskRunnerHandsOnEveryOutcome() throws Exception {
		// An unknown path gives 404, which parseData still sees; with the server stopped,
		// parseData gets null. handleResult records both in call order.
		List<Integer> results = new ArrayList<Integer>();
		request(results);
		Wait.until(() -> results.size() == 1);
		service.stop();
		request(results);
		Wait.until(() -> results.size() == 2);
		assertEquals(Arrays.asList(404, null), results);
	}

	private void request(List<Integer> results) {
		AsyncNetTaskRunner.excuteTask(new RequestParams() {
			public String getUri() { return "http://www.scanservice.example/none"; }
			public List<Header> getHeaders() { return null; }
			public HttpEntity getEntity() { return null; }
			// Request type 1 is passed unchanged to the runner.
			public int getRequestType() { return 1; }
			public void onTimeout() {}
		}, new BasicNetHandlerTask<Integer>() {
			public void preRequest() {}
			public Integer parseData(HttpResponse response) {
				return response == null ? null : response.getStatusLine().getStatusCode();
			}
			public void handleResult(Integer result) {
				results.add(result);
			}
		});
	}

	private Activity settings() throws Exception {
		// Builds a new MainActivity, keeps it in main, and opens the settings screen started by
		// its setting button.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.setting_btn).performClick();
		return open();
	}

	private Intent started() throws Exception {
		// A one-element array lets the lambda store the popped intent; the wait ends at the first
		// started activity found.
		Intent[] next = new Intent[1];
		Wait.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	private Activity open() throws Exception {
		Intent next = started();
		// Builds whichever activity class the intent names, passing it that intent, and runs it
		// through setup.
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
	}

	private AlertDialog alert() throws Exception {
		// Waits for any alert dialog, then requires the version-update title.
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	private ScanService release(int id) throws Exception {
		File data = tmp.newFile();
		// Copies the APK into the temporary folder so the file named in the release JSON sits
		// beside the data file.
		Files.copy(APK.toPath(), new File(tmp.getRoot(), APK.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Only the id changes between calls; the version number, description and file stay fixed.
		Files.write(data.toPath(), ("{\"release\":{\"id\":" + id + ",\"versionnum\":\"2.0\",\"discription\":\"必须更新\",\"file\":\"" + APK.getName() + "\"}}").getBytes("UTF-8"));
		return start(data);
	}

	private ScanService start(File data) {
		ScanService s = new ScanService(data);
		// Starts the server right away; callers must stop it, which tearDown does for the current
		// instance.
		s.start();
		return s;
	}
}
