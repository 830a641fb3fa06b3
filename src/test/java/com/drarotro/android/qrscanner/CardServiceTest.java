/*
 * Runs the card, meeting sign-in and app-share screens under Robolectric against a local scan
 * service read from a JSON file, which is started before and stopped after each test. Assertions
 * cover what the screens show and the request lines the service received. openFromHistory reaches
 * a detail screen through a single history row, start builds a running activity from an intent,
 * and started waits for the next activity an activity launches. serviceDown makes later requests
 * fail by setting the http.proxyPort property to a port that was bound and then closed.
 */
package com.drarotro.android.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarotro.android.qrscanner.activity.AppShareActivity;
import com.drarotro.android.qrscanner.activity.HistoryListActivity;
import com.drarotro.android.qrscanner.activity.ScanningActivity;
import com.drarotro.android.qrscanner.activity.SettingActivity;
import com.drarotro.android.qrscanner.activity.WebActivity;
import com.drarotro.android.qrscanner.bean.AppInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.File;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import scanservice.ScanService;

@RunWith(RobolectricTestRunner.class)
public class CardServiceTest {

	/**
	 * Prefix of the intent extra keys the screens read, such as CONTENT and SIGN_SCAN.
	 */
	private static final String K = "com.drarotro.android.qrscanner.";
	/**
	 * JUnit makes a new instance per test, so each test gets its own service and received list.
	 */
	private final ScanService service = new ScanService(new File("stubs/service/scanservice.json"));
	private Application app;

	@Before
	public void setUp() {
		service.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		service.stop();
	}

	/** A card-host URL in the history opens the card fetched by its sk, with its photo; an unknown sk fails. */
	@Test
	public void cardFromUrl() throws Exception {
		Activity card = openFromHistory("http://ent.cardhost.example/ent/card/member.html?sk=a1b2c3d4", 4);
		// Waits until the 48-pixel photo has arrived and the loading view is hidden, so every
		// field is filled before reading.
		Wait.until(() -> photoLoaded(card));
		// The first request of the test must go to the urlcard endpoint with a POST.
		assertTrue(service.received().get(0).startsWith("POST http://www.scanservice.example/qrcode/api/qrcode/urlcard"));
		assertEquals("王五|13900000003|示例科技有限公司|工程师|邮箱：wangwu@mail.example", text(card, R.id.name, R.id.phone,
				R.id.corp, R.id.title, R.id.email));
		// An sk the service does not know makes the screen finish and toast a load failure.
		Activity unknown = openFromHistory("http://ent.cardhost.example/ent/card/member.html?sk=ffff", 4);
		Wait.until(unknown::isFinishing);
		assertEquals("数据加载失败", ShadowToast.getTextOfLatestToast());
	}

	/** A card with name, mobile and company gets its empty rows and photo from the card service; service down shows the default photo. */
	@Test
	public void cardExtraInfo() throws Exception {
		String code = "CARD:N:赵六;M:13700000004;TIL:店长;COR:样例贸易有限公司;;";
		Activity card = openFromHistory(code, 1);
		Wait.until(() -> photoLoaded(card));
		// The info request body must carry the card's name.
		assertTrue(service.received().get(0).matches("POST http://www.cardservice.example/qrcode/api/qrcode/info .*赵六.*"));
		assertEquals("赵六|店长|样例贸易有限公司|部门：销售部|传真：021-87654322|邮箱：zhaoliu@mail.example", text(card, R.id.name,
				R.id.title, R.id.corp, R.id.div, R.id.fax, R.id.email));
		assertEquals(View.VISIBLE, card.findViewById(R.id.email_layout).getVisibility());
		// With the service unreachable the card still opens: loading ends, the default photo stays
		// and the email row, which only the service could fill, stays hidden.
		serviceDown();
		Activity down = openFromHistory(code, 1);
		Wait.until(() -> down.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals(R.drawable.default_user_photo, shadowOf(image(down, R.id.user_photo)).getCreatedFromResId());
		assertEquals(View.GONE, down.findViewById(R.id.email_layout).getVisibility());
	}

	/** Login from the settings, scan in sign mode, signed / already signed / failed, and a bad reply back to scanning. */
	@Test
	public void meetingSignIn() throws Exception {
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.sign).performClick();
		Activity login = start(shadowOf(setting).getNextStartedActivity());
		View ok = login.findViewById(R.id.login_btn);
		// The login screen checks input in order: an empty user name toasts first, then an empty
		// password, then the wrong password 12345 gets a failure toast from the service.
		ok.performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.username)).setText("zhangsan");
		ok.performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.password)).setText("12345");
		ok.performClick();
		Wait.until(() -> "登录失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) login.findViewById(R.id.password)).setText("123456");
		((CheckBox) login.findViewById(R.id.psw_check)).setChecked(true);
		ok.performClick();
		// A successful login starts the scanner with SIGN_SCAN set to true.
		Intent scan = started(login);
		assertTrue(scan.getBooleanExtra(K + "SIGN_SCAN", false));
		SharedPreferences sp = app.getSharedPreferences("setting", 0);
		// With the remember box checked, the name and password are stored in the setting
		// preferences, read here as zhangsan/123456.
		assertEquals("zhangsan/123456", sp.getString("zhi_cloud_user_name", "") + "/" + sp.getString("zhi_cloud_password", ""));
		ScanningActivity scanner = start(scan);
		// A decoded SIGN: code in sign mode starts a loading screen, which in turn starts the
		// result screen.
		scanner.handleDecodeResult(new Result("SIGN:MEETING-1001", null, null, BarcodeFormat.QR_CODE), null);
		Intent loading = shadowOf(scanner).getNextStartedActivity();
		// The loading intent is reused for each later sign-in; each start makes a new request to
		// the service.
		Activity result = start(started(start(loading)));
		assertEquals("签到成功！|年度技术交流会|张三|13800000001", text(result, R.id.status_label,
				R.id.meeting_name, R.id.username, R.id.phone));
		assertFalse(text(result, R.id.time).isEmpty());
		// Signing the same meeting a second time shows the already-signed status, so the service
		// keeps state between requests.
		assertEquals("已签到！", text(start(started(start(loading))), R.id.status_label));
		// putExtra replaces CONTENT on the reused intent; an unknown meeting shows the error
		// layout and hides the result layout.
		Activity failed = start(started(start(loading.putExtra(K + "CONTENT", "SIGN:MEETING-9999"))));
		assertEquals(View.VISIBLE, failed.findViewById(R.id.error_layout).getVisibility());
		assertEquals(View.GONE, failed.findViewById(R.id.result_layout).getVisibility());
		serviceDown();
		// With the service down, loading toasts a data error and returns to the scanner, again in
		// sign mode.
		Intent back = started(start(loading));
		assertEquals("数据错误，请重试", ShadowToast.getTextOfLatestToast());
		assertEquals(ScanningActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(back.getBooleanExtra(K + "SIGN_SCAN", false));
	}

	/** The apps are listed from the main thread; an installed app is shared through the service; the detail screen shows the URL and its QR code, shares and opens it. */
	@Test
	public void appShare() throws Exception {
		// Installs a fake package with a label and version for the app list to show.
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.example.notes";
		pi.versionName = "1.2";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pi.packageName;
		pi.applicationInfo.nonLocalizedLabel = "示例笔记";
		shadowOf(app.getPackageManager()).installPackage(pi);
		// The icon is adaptive, built from a 108-pixel bitmap layer, so the detail screen has to
		// draw it into a bitmap.
		BitmapDrawable layer = new BitmapDrawable(app.getResources(), Bitmap.createBitmap(108, 108, Bitmap.Config.ARGB_8888));
		AdaptiveIconDrawable icon = new AdaptiveIconDrawable(layer, layer);
		shadowOf(app.getPackageManager()).setUnbadgedApplicationIcon(pi.packageName, icon);
		// The app's own icon is the held drawable; it is released only after the screen is built,
		// and the list must still be empty right after Wait.posted.
		Wait.HeldIcon held = new Wait.HeldIcon();
		shadowOf(app.getPackageManager()).setUnbadgedApplicationIcon(app.getPackageName(), held);
		Activity apps = Robolectric.buildActivity(AppShareActivity.class).setup().get();
		ListView list = apps.findViewById(R.id.app_list);
		held.release.countDown();
		Wait.posted();
		assertEquals(0, list.getAdapter().getCount());
		Wait.until(() -> list.getAdapter().getCount() > 0);
		int pos = 0;
		// Finds the row of the installed package; running past the end throws, which fails the
		// test.
		while (!((AppInfo) list.getAdapter().getItem(pos)).packageName.equals(pi.packageName)) {
			pos++;
		}
		shadowOf(list).performItemClick(pos);
		Activity detail = start(started(apps));
		assertTrue(service.received().get(0).matches("POST http://www.scanservice.example/qrcode/api/client/appshare .*com.example.notes.*"));
		String url = "http://www.appshare.example/qrcode/mobile/appshare?id=1";
		assertEquals(url + "|示例笔记|版本：1.2", text(detail, R.id.url, R.id.name, R.id.version));
		// The detail icon bitmap is as wide as the adaptive icon's intrinsic width.
		assertEquals(icon.getIntrinsicWidth(), image(detail, R.id.app_icon).getBitmap().getWidth());
		assertTrue(image(detail, R.id.qr_image).getBitmap().getWidth() > 0);
		detail.findViewById(R.id.share_btn).performClick();
		Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));
		// The shared image must be a file that exists with some content.
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
		detail.findViewById(R.id.url).performClick();
		Intent web = shadowOf(detail).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// Opening the URL appends the access-type parameter before passing it to WebActivity.
		assertEquals(url + "&accesstype=erweimaguanjia", web.getStringExtra("WebActivity.URL"));
	}

	/**
	 * Clears the history and adds one row, so clicking position 0 opens exactly that content.
	 */
	private Activity openFromHistory(String content, int format) throws Exception {
		DataCache cache = new DataCache(app);
		cache.delAllHistory();
		cache.addHistory("名片", content, format, System.currentTimeMillis());
		Activity history = Robolectric.buildActivity(HistoryListActivity.class).setup().get();
		shadowOf((ListView) history.findViewById(R.id.history_list)).performItemClick(0);
		return start(shadowOf(history).getNextStartedActivity());
	}

	/**
	 * The cast to T is unchecked; a caller expecting the wrong activity class gets a
	 * ClassCastException at its assignment.
	 */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T start(Intent intent) throws Exception {
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return (T) Robolectric.buildActivity(c, intent).setup().get();
	}

	/**
	 * Peeks first so the wait does not consume the intent, then takes it off the queue.
	 */
	private Intent started(Activity activity) throws Exception {
		Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Joins the texts of the views with |, e.g. name and phone give 王五|13900000003; substring(1)
	 * drops the leading bar, so at least one id is needed.
	 */
	private String text(Activity activity, int... ids) {
		String texts = "";
		for (int id : ids) {
			texts += "|" + ((TextView) activity.findViewById(id)).getText();
		}
		return texts.substring(1);
	}

	private BitmapDrawable image(Activity activity, int id) {
		return (BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable();
	}

	/**
	 * The photo counts as loaded only when it is 48 pixels wide and the loading view is gone; the
	 * default photo alone does not satisfy it.
	 */
	private boolean photoLoaded(Activity card) {
		BitmapDrawable photo = image(card, R.id.user_photo);
		return photo != null && photo.getBitmap().getWidth() == 48
				&& card.findViewById(R.id.loading).getVisibility() == View.GONE;
	}

	/**
	 * Port 0 lets the system pick a free port; the socket closes at the end of the try, leaving
	 * the property pointing at a port nothing listens on.
	 */
	private void serviceDown() throws Exception {
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
	}
}
