/*
 * Opens each detail screen for a scanned or made code under Robolectric with the content, format
 * and source extras it reads, and checks the text shown and the intents, dialogs, toasts and files
 * its buttons produce. build is the entry to a screen; next and started read the application's
 * queue of started activities, so each click is checked by the intent it leaves there. open builds
 * the screen an intent names after checking it is the expected class, and action returns the first
 * child of the action layout, the screen's main button.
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
import android.app.Dialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract.Intents.Insert;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarotro.android.qrscanner.activity.ApkActivity;
import com.drarotro.android.qrscanner.activity.CardActivity;
import com.drarotro.android.qrscanner.activity.FavorTitleEditActivity;
import com.drarotro.android.qrscanner.activity.GalleryActivity;
import com.drarotro.android.qrscanner.activity.PhoneActivity;
import com.drarotro.android.qrscanner.activity.TextActivity;
import com.drarotro.android.qrscanner.activity.WebActivity;
import com.drarotro.android.qrscanner.activity.WebsiteActivity;
import com.drarotro.android.qrscanner.activity.WifiActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;

import scanservice.ScanService;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	/**
	 * A WPA network HomeNet with password secret, shared by both Wi-Fi tests.
	 */
	private static final String WIFI = "WIFI:T:WPA;S:HomeNet;P:secret;;";

	/**
	 * Prefix of the extra keys CONTENT, FORMAT, FROM and TITLE.
	 */
	private static final String K = "com.drarotro.android.qrscanner.";

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Explicit intent carrying the three extras; setup runs create, start and resume, so the
	 * returned controller's screen is already showing.
	 */
	private <T extends Activity> ActivityController<T> build(Class<T> screen, String content, int format, int from) {
		Intent intent = new Intent(app, screen).putExtra(K + "CONTENT", content).putExtra(K + "FORMAT", format).putExtra(K + "FROM", from);
		return Robolectric.buildActivity(screen, intent).setup();
	}

	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Returns null when nothing was started, which the weibo and market checks rely on.
	 */
	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Takes the next intent and checks both its action and data; the contact insert has no data,
	 * so null is expected there.
	 */
	private Intent started(String action, String data) {
		Intent i = next();
		assertEquals(action, i.getAction());
		assertEquals(data, i.getDataString());
		return i;
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String contact(Intent i) {
		return i.getStringExtra(Insert.NAME) + "/" + i.getStringExtra(Insert.PHONE) + "/" + i.getStringExtra(Insert.EMAIL) + "/"
				+ i.getStringExtra(Insert.COMPANY) + "/" + i.getStringExtra(Insert.JOB_TITLE);
	}

	private int vis(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	private void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * The main button is the first child of actionLayout; its text names the screen's action.
	 */
	private TextView action(Activity a) {
		return (TextView) ((ViewGroup) a.findViewById(R.id.actionLayout)).getChildAt(0);
	}

	/** A CARD: card shows its rows, calls, mails, adds the contact and opens its weizhan. */
	@Test
	public void cardShowsFieldsAndActs() {
		CardActivity a = build(CardActivity.class, "CARD:N:张三;M:13800000001;EM:zs@mail.example;TIL:经理;URL:www.zs.example;;", 1, 1).get();
		assertEquals("张三", text(a, R.id.name));
		assertEquals("13800000001", text(a, R.id.phone));
		assertEquals("经理", text(a, R.id.title));
		assertEquals("邮箱：zs@mail.example", text(a, R.id.email));
		// Fields the card lacks hide their rows, and with no network fetch the loading view stays
		// hidden.
		for (int id : new int[] { R.id.fax_layout, R.id.div_layout, R.id.telphone_layout, R.id.corp, R.id.loading }) {
			assertEquals(View.GONE, vis(a, id));
		}
		assertEquals(View.VISIBLE, vis(a, R.id.layout_2));
		assertEquals(R.drawable.default_user_photo,
				shadowOf(((ImageView) a.findViewById(R.id.user_photo)).getDrawable()).getCreatedFromResId());
		// Tapping the phone starts ACTION_CALL with a tel: URI of the number.
		click(a, R.id.phone);
		started(Intent.ACTION_CALL, "tel:13800000001");
		click(a, R.id.email);
		Intent mail = next();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] { "zs@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		click(a, R.id.add_contect_btn);
		assertEquals("张三/13800000001/zs@mail.example//经理", contact(started(Intent.ACTION_INSERT, null)));
		// A card with no weibo entry starts nothing.
		click(a, R.id.weibo);
		assertNull(next());
		click(a, R.id.weizhan);
		WebActivity web = open(WebActivity.class, next());
		assertEquals("http://www.zs.example", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	/** MECARD: (first TEL is the mobile) and numbered CARD: cards. */
	@Test
	public void cardReadsMecardAndNumberedCard() {
		// In a MECARD the first TEL fills the mobile row and the second the landline row, shown
		// with its label.
		CardActivity a = build(CardActivity.class, "MECARD:N:李四;TEL:13900000002;TEL:01012345678;;", 1, 1).get();
		assertEquals("李四", text(a, R.id.name));
		assertEquals("13900000002", text(a, R.id.phone));
		assertEquals("座机：01012345678", text(a, R.id.telphone));
		assertEquals(View.VISIBLE, vis(a, R.id.telphone_layout));
		assertEquals(View.GONE, vis(a, R.id.layout_2));
		// A number before VCARD is accepted, and a DIV of literal null hides the department row
		// like a missing one.
		a = build(CardActivity.class, "2VCARD:N:王五;M:13700000003;DIV:null;;", 1, 1).get();
		assertEquals("王五", text(a, R.id.name));
		assertEquals("13700000003", text(a, R.id.phone));
		assertEquals(View.GONE, vis(a, R.id.div_layout));
		assertEquals(View.GONE, vis(a, R.id.layout_3));
	}

	/** A vCard card is added to contacts; its weibo opens WebActivity. */
	@Test
	public void vcardAddsContactAndOpensWeibo() throws Exception {
		// The vCard screen fetches extra data from the service, so one is running for this test.
		ScanService service = new ScanService(new File("stubs/service/scanservice.json"));
		service.start();
		// finally stops the service even when an assertion fails.
		try {
			String vcard = "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:赵六\r\nTEL;TYPE=CELL:13700000004\r\nEMAIL:zl@own.example\r\n"
					+ "TITLE:经理\r\nORG:样例贸易有限公司\r\nEND:VCARD\r\n";
			CardActivity a = build(CardActivity.class, vcard, 2, 1).get();
			assertEquals("赵六", text(a, R.id.name));
			assertEquals("13700000004", text(a, R.id.phone));
			assertEquals("样例贸易有限公司", text(a, R.id.corp));
			Wait.until(() -> vis(a, R.id.loading) == View.GONE);
			// After loading ends the card's own email is still shown, so fetched data does not
			// replace a field the card already has.
			assertEquals("邮箱：zl@own.example", text(a, R.id.email));
			click(a, R.id.add_contect_btn);
			assertEquals("赵六/13700000004/zl@own.example/样例贸易有限公司/经理", contact(next()));
			click(a, R.id.weibo);
			// The card has no weibo, so the address opened comes from the service.
			assertEquals("http://weibo.example/zhaoliu", next().getStringExtra(WebActivity.URL));
		} finally {
			service.stop();
		}
	}

	/** Scanned text: label only, copy, favourite, share as text. */
	@Test
	public void textCopiesFavoursAndSharesText() {
		// FROM 1 shows text with no inline image and no save button.
		TextActivity a = build(TextActivity.class, "你好，世界", 3, 1).get();
		assertEquals("你好，世界", text(a, R.id.text));
		assertEquals("文本信息：", text(a, R.id.qr_type));
		assertNull(a.findViewById(R.id.qr_image));
		assertEquals(View.GONE, vis(a, R.id.save_btn));
		assertEquals("复制文本", action(a).getText());
		// The main button copies the text to the clipboard and toasts.
		action(a).performClick();
		assertEquals("你好，世界", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("文本已经复制", ShadowToast.getTextOfLatestToast());
		// Favouriting starts the title editor with the same content, format and source, and the
		// editor shows the TITLE extra in its field.
		click(a, R.id.favor_btn);
		Intent favor = next();
		assertEquals("你好，世界/3/1", favor.getStringExtra(K + "CONTENT") + "/" + favor.getIntExtra(K + "FORMAT", 0) + "/" + favor.getIntExtra(K + "FROM", 0));
		assertEquals(favor.getStringExtra(K + "TITLE"), text(open(FavorTitleEditActivity.class, favor), R.id.title));
		click(a, R.id.share_btn);
		// The share intent is a chooser; the real send intent is its EXTRA_INTENT.
		Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("你好，世界"));
	}

	/** Made code: image, share with image, save under a name, gallery. */
	@Test
	public void madeCodeSharesImageAndSavesToGallery() {
		// FROM 2 shows the code image and a save button, and shares as a JPEG file.
		TextActivity a = build(TextActivity.class, "你好，世界", 3, 2).get();
		assertEquals("文本信息：", text(a, R.id.qr_type));
		assertTrue(((ImageView) a.findViewById(R.id.qr_image)).getDrawable() != null);
		assertEquals(View.VISIBLE, vis(a, R.id.save_btn));
		click(a, R.id.share_btn);
		Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", share.getType());
		assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
		click(a, R.id.save_btn);
		Dialog d = ShadowDialog.getLatestDialog();
		EditText name = (EditText) d.findViewById(R.id.name);
		// A name of only spaces is rejected with a toast, so the name is checked after trimming.
		name.setText("  ");
		d.findViewById(R.id.ok).performClick();
		assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
		name.setText("我的码");
		d.findViewById(R.id.ok).performClick();
		AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("二维码图片保存成功！", shadowOf(saved).getMessage().toString());
		// The save writes one 500-pixel-wide image under DCIM/二维码管家 on external storage.
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/二维码管家");
		assertEquals(1, dir.listFiles().length);
		assertEquals(500, BitmapFactory.decodeFile(dir.listFiles()[0].getPath()).getWidth());
		// The negative button of the saved dialog closes the name dialog and opens the gallery,
		// which lists the one saved file.
		saved.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		Gallery gallery = (Gallery) open(GalleryActivity.class, next()).findViewById(R.id.gallery);
		assertEquals(1, gallery.getAdapter().getCount());
		assertTrue(((ImageView) gallery.getAdapter().getView(0, null, gallery)).getDrawable() != null);
	}

	/** FROM 3: popup image, no favourite. */
	@Test
	public void listCodePopsUpImageWithoutFavourite() {
		// FROM 3 has neither a favourite button nor an inline image; the show button opens a popup
		// window instead.
		TextActivity a = build(TextActivity.class, "你好，世界", 3, 3).get();
		assertNull(a.findViewById(R.id.favor_btn));
		assertNull(a.findViewById(R.id.qr_image));
		click(a, R.id.show_qr_btn);
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
	}

	/** A share page opens with the access type; back and forward; the action opens the link. */
	@Test
	public void websiteOpensWebActivity() {
		String url = "http://www.appshare.example/qrcode/mobile/appshare?id=3";
		// The URL is shown as given; opening it adds the access-type parameter.
		WebsiteActivity a = build(WebsiteActivity.class, url, 4, 1).get();
		assertEquals(url, text(a, R.id.url));
		click(a, R.id.url);
		WebActivity w = open(WebActivity.class, next());
		ShadowWebView web = shadowOf((WebView) w.findViewById(R.id.web_view));
		assertEquals(url + "&accesstype=erweimaguanjia", web.getLastLoadedUrl());
		// With an empty history back and forward call nothing; after two entries are pushed, each
		// calls the WebView once.
		click(w, R.id.back);
		click(w, R.id.go);
		assertEquals(0, web.getGoBackInvocations() + web.getGoForwardInvocations());
		web.pushEntryToHistory(url);
		web.pushEntryToHistory("http://www.b.example");
		click(w, R.id.back);
		click(w, R.id.go);
		assertEquals(1, web.getGoBackInvocations());
		assertEquals(1, web.getGoForwardInvocations());
		// The main button opens the same link as tapping the URL.
		assertEquals("访问链接", action(a).getText());
		action(a).performClick();
		assertEquals(url + "&accesstype=erweimaguanjia", open(WebActivity.class, next()).getIntent().getStringExtra(WebActivity.URL));
	}

	/** The phone screen calls the number. */
	@Test
	public void phoneCalls() {
		// The tel: prefix is stripped for display but kept in the call intent.
		PhoneActivity a = build(PhoneActivity.class, "tel:10086", 6, 1).get();
		assertEquals("10086", text(a, R.id.tel_phone));
		assertEquals("拨打电话", action(a).getText());
		action(a).performClick();
		started(Intent.ACTION_CALL, "tel:10086");
	}

	/** The app screen opens the market, or toasts without one. */
	@Test
	public void apkOpensMarketOrToasts() {
		String market = "market://details?id=com.example.notes";
		// With activity checking on, starting an intent nothing resolves throws
		// ActivityNotFoundException instead of being recorded; the screen toasts that no market is
		// present and starts nothing until a resolver is registered.
		shadowOf(app).checkActivities(true);
		ApkActivity a = build(ApkActivity.class, market, 7, 1).get();
		assertEquals(market, text(a, R.id.apk_url));
		assertEquals("下载应用", action(a).getText());
		action(a).performClick();
		assertEquals("本地未检测到应用市场", ShadowToast.getTextOfLatestToast());
		assertNull(next());
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.market";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(market)), info);
		action(a).performClick();
		started(Intent.ACTION_VIEW, market);
	}

	/** Connect adds the network; while started, broadcasts tell the outcome. */
	@Test
	public void wifiConnectsAndReportsOutcome() {
		// Wi-Fi is on and HomeNet is in the scan results, so the connect button shows.
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wm.setWifiEnabled(true);
		shadowOf(wm).setScanResults(Arrays.asList(ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55", "[WPA2-PSK]", -50, 2412)));
		Intent changed = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo other = ShadowWifiInfo.newInstance();
		shadowOf(other).setSSID("\"HomeNet-5G\"");
		shadowOf(wm).setConnectionInfo(other);
		// A sticky CONNECTED broadcast for HomeNet-5G is sent before the screen starts; it reaches
		// the screen when it registers but shows no toast before Connect is pressed.
		app.sendStickyBroadcast(changed);
		ActivityController<WifiActivity> c = build(WifiActivity.class, WIFI, 8, 1);
		WifiActivity a = c.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, vis(a, R.id.action));
		click(a, R.id.action);
		// Connecting toasts success at once and adds a configuration whose SSID and key are
		// wrapped in quotes.
		assertEquals("连接成功！", ShadowToast.getTextOfLatestToast());
		WifiConfiguration added = wm.getConfiguredNetworks().get(0);
		assertEquals("\"HomeNet\"", added.SSID);
		assertEquals("\"secret\"", added.preSharedKey);
		// While the screen is started each CONNECTED broadcast toasts success only when the
		// current SSID is HomeNet; resetting toasts first keeps an earlier toast from passing the
		// check.
		for (String ssid : Arrays.asList("Other", "HomeNet")) {
			WifiInfo info = ShadowWifiInfo.newInstance();
			shadowOf(info).setSSID("\"" + ssid + "\"");
			shadowOf(wm).setConnectionInfo(info);
			ShadowToast.reset();
			app.sendBroadcast(changed);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(ssid.equals("HomeNet") ? "连接成功！" : "连接失败！", ShadowToast.getTextOfLatestToast());
		}
		// Pausing and stopping unregisters the receiver, so no receiver is left for the broadcast.
		c.pause().stop();
		assertFalse(shadowOf(app).hasReceiverForIntent(changed));
	}

	/** Hints for Wi-Fi off and the network not around. */
	@Test
	public void wifiHints() {
		// With Wi-Fi off the hint says the network is off; turned on with no scan results it says
		// the network is not nearby and hides the connect button.
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wm.setWifiEnabled(false);
		WifiActivity a = build(WifiActivity.class, WIFI, 8, 1).get();
		// The info text shows the name and password on two lines.
		assertEquals("热点名称：HomeNet\n密码：secret", text(a, R.id.wifi_info));
		assertEquals("WIFI网络关闭", text(a, R.id.ssid_hint));
		wm.setWifiEnabled(true);
		a = build(WifiActivity.class, WIFI, 8, 1).get();
		assertEquals("附近找不到该WIFI热点", text(a, R.id.ssid_hint));
		assertEquals(View.GONE, vis(a, R.id.action));
	}
}
