/*
 * Robolectric tests that drive the app's screens and check how they connect to the DataCache
 * store. The helpers at the top build an activity, click views and read text. Each started
 * activity is checked by popping the next intent from the shadow application. Tests cover the main
 * menu, favourites, the two history tabs, the make forms, the Wi-Fi and app pickers and the
 * made-code screen. Assertions read both the screens and the rows the screens wrote through a
 * second DataCache on the same application.
 */
package com.drarotro.android.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarotro.android.qrscanner.activity.*;
import com.drarotro.android.qrscanner.bean.AppInfo;
import com.drarotro.android.qrscanner.bean.Favor;
import com.drarotro.android.qrscanner.bean.History;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListsMakeTest {

	/**
	 * Shared by the activities under test and by the DataCache below, so rows written by a screen
	 * can be read back directly.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final DataCache db = new DataCache(app);

	/**
	 * setup() runs the activity through create, start and resume, so views and list adapters exist
	 * when this returns.
	 */
	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Each call consumes one started intent and returns null when none is queued, which the
	 * make-form test relies on to prove nothing was opened.
	 */
	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	private void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Only VISIBLE counts, so both INVISIBLE and GONE read as hidden.
	 */
	private boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * The ListView has no children until the shadow populates them, and getChildAt indexes those
	 * populated children.
	 */
	private View row(Activity a, int list, int i) {
		ListView l = (ListView) a.findViewById(list);
		shadowOf(l).populateItems();
		return l.getChildAt(i);
	}

	/**
	 * Position and id are both passed as i, so the click handler sees the same index whichever one
	 * it reads.
	 */
	private Intent clickRow(Activity a, int list, int i) {
		((ListView) a.findViewById(list)).performItemClick(row(a, list, i), i, i);
		return next();
	}

	/**
	 * Accepts an activity, searched through its decor view, or any view such as a list row.
	 */
	private String text(Object on, int id) {
		View v = on instanceof Activity ? ((Activity) on).getWindow().getDecorView() : (View) on;
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * FROM is read with default 0, so a missing extra fails any case expecting 1, 2 or 3.
	 */
	private void assertOpens(Intent i, Class<?> screen, int from, String content) {
		assertEquals(screen.getName(), i.getComponent().getClassName());
		assertEquals(from, i.getIntExtra(BundleKey.FROM, 0));
		assertEquals(content, i.getStringExtra(BundleKey.CONTENT));
	}

	/** The main screen reaches scanning and every feature screen. */
	@Test
	public void mainScreenReachesEveryScreen() {
		MainActivity main = open(MainActivity.class, null);
		// ids[i] must stay paired with screens[i]; the two arrays are walked by one index.
		int[] ids = { R.id.scan_btn, R.id.text, R.id.website, R.id.name, R.id.phone, R.id.site, R.id.wifi, R.id.app_icon,
				R.id.my_favor, R.id.history, R.id.setting_btn, R.id.share_app };
		Class<?>[] screens = { ScanningActivity.class, MakeQRTextActivity.class, MakeQRWebsiteActivity.class,
				MakeQRCardActivity.class, MakeQRPhoneActivity.class, MakeQRSiteActivity.class, MakeQRWifiActivity.class,
				MakeQRApkActivity.class, FavorActivity.class, HistoryListActivity.class, SettingActivity.class,
				AppShareActivity.class };
		// Each click must start exactly one activity, otherwise next() returns a stale or null
		// intent for the following id.
		for (int i = 0; i < ids.length; i++) {
			click(main, ids[i]);
			assertEquals(screens[i].getName(), next().getComponent().getClassName());
		}
	}

	/** A detail screen's favourite opens the title editor: empty title refused, stored by FROM. */
	@Test
	public void favourTitleEditStoresScanAndMakeFavourites() {
		// FROM 1 marks scanned content, and FORMAT 3 is what the stored favourite is later told
		// apart by.
		Intent scan = new Intent(app, TextActivity.class).putExtra(BundleKey.CONTENT, "扫描的文本")
				.putExtra(BundleKey.FORMAT, 3).putExtra(BundleKey.FROM, 1);
		// The controller is kept so the detail screen can be paused and resumed after the editor
		// saves.
		ActivityController<TextActivity> detail = Robolectric.buildActivity(TextActivity.class, scan).setup();
		click(detail.get(), R.id.favor_btn);
		// The editor is built from the intent the favourite button started, and it prefills the
		// title with the content.
		FavorTitleEditActivity editor = open(FavorTitleEditActivity.class, next());
		assertEquals("扫描的文本", text(editor, R.id.title));
		((EditText) editor.findViewById(R.id.title)).setText("  ");
		click(editor, R.id.savebtn);
		assertEquals("\u6807\u9898\u4e0d\u80fd\u4e3a\u7a7a\uff01", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		assertTrue(db.getAllFavor().isEmpty());
		((EditText) editor.findViewById(R.id.title)).setText("我的文本");
		click(editor, R.id.savebtn);
		assertEquals("已经添加到我的收藏", ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
		// The resume makes the detail screen look up the store again, so the button label reflects
		// the new favourite.
		detail.pause().resume();
		assertEquals("已收藏", text(detail.get(), R.id.favor_btn));
		// A second favourite comes straight in with FROM 2 and a ready TITLE, saved without
		// editing.
		editor = open(FavorTitleEditActivity.class, new Intent().putExtra(BundleKey.TITLE, "网址")
				.putExtra(BundleKey.CONTENT, "http://www.site.example").putExtra(BundleKey.FORMAT, 4).putExtra(BundleKey.FROM, 2));
		click(editor, R.id.savebtn);
		List<Favor> favors = db.getAllFavor();
		assertEquals(2, favors.size());
		for (Favor f : favors) {
			// Rows are identified by format. The scanned one has type 0, giving "0" + "我的文本" +
			// "扫描的文本", while the made one has type 1.
			assertEquals(f.format == 3 ? "0我的文本扫描的文本" : "1网址http://www.site.example", f.type + f.name + f.content);
		}
	}

	/** Favourites: empty hint, rows open their screen by format, delete in edit mode, clear all. */
	@Test
	public void favouritesOpenDeleteAndClear() {
		FavorActivity favor = open(FavorActivity.class, null);
		// With an empty store the hint shows and the edit button is hidden.
		assertTrue(shown(favor, R.id.empty_hints_layout) && !shown(favor, R.id.redact));
		// The times fall from 4000 to 500, so newest-first order matches insertion order. addFavor
		// rows get type 0 and addMakeFavor rows type 1, alternating.
		db.addFavor("王五", "CARD:N:王五;M:13800000000;;", 1, 4000);
		db.addMakeFavor("网址", "http://www.site.example", 4, 3000);
		db.addFavor("会员", "http://ent.cardhost.example/ent/card/member.html?sk=a1b2c3d4", 4, 2000);
		db.addMakeFavor("文本", "你好", 3, 1000);
		db.addFavor("实验记事本", "market://details?id=com.example.notes", 7, 500);
		// Reopened so the list loads the rows just written.
		favor = open(FavorActivity.class, null);
		assertFalse(shown(favor, R.id.empty_hints_layout));
		// The screen is chosen by format, except row 2. It has format 4 like row 1 but is the
		// member-card URL and opens CardActivity.
		Class<?>[] screens = { CardActivity.class, WebsiteActivity.class, CardActivity.class, TextActivity.class, ApkActivity.class };
		List<Favor> favors = db.getAllFavor();
		for (int i = 0; i < 5; i++) {
			assertEquals(favors.get(i).name, text(row(favor, R.id.favor_list, i), R.id.name));
			Intent open = clickRow(favor, R.id.favor_list, i);
			// Favourites always open with FROM 3 and their stored content.
			assertOpens(open, screens[i], 3, favors.get(i).content);
			// SUB_FROM follows the row type, which alternates 0, 1, 0, 1, 0 with the insertion
			// order, hence i % 2.
			assertEquals(i % 2, open.getIntExtra(BundleKey.SUB_FROM, -1));
			// Only the member-card URL row carries ZHICLOUD_URL true.
			assertEquals(i == 2, open.getBooleanExtra(BundleKey.ZHICLOUD_URL, false));
		}
		assertEquals("王五", text(open(CardActivity.class, clickRow(favor, R.id.favor_list, 0)), R.id.name));
		// The share button starts a wrapping intent whose EXTRA_INTENT holds the text naming the
		// app title between # marks.
		click(open(ApkActivity.class, clickRow(favor, R.id.favor_list, 4)), R.id.share_btn);
		Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("我正在使用二维码管家扫描#实验记事本#"));
		// Outside edit mode the delete control of a row does not react.
		assertFalse(row(favor, R.id.favor_list, 1).findViewById(R.id.del).isClickable());
		click(favor, R.id.redact);
		assertTrue(shown(favor, R.id.clear_layout));
		// Deleting row 1, the made favourite, leaves four rows and keeps row 0 in place.
		row(favor, R.id.favor_list, 1).findViewById(R.id.del).performClick();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(4, db.getAllFavor().size());
		assertEquals("王五", text(row(favor, R.id.favor_list, 0), R.id.name));
		click(favor, R.id.clear_all);
		assertTrue(db.getAllFavor().isEmpty());
		// After clear all the screen falls back to the empty hint and hides the clear bar.
		assertTrue(shown(favor, R.id.empty_hints_layout) && !shown(favor, R.id.clear_layout));
	}

	/** History tabs list their own rows newest first, open them, delete in edit mode, clear both stores. */
	@Test
	public void historyTabsOpenDeleteAndClear() {
		assertTrue(shown(open(HistoryListActivity.class, null), R.id.empty_hints_layout));
		// Two scanned rows and one made row. The scan tab must list only its own two, newest
		// first, so the 2000 website row comes before the 1000 text row.
		db.addHistory("旧文本", "你好", 3, 1000);
		db.addHistory("网址", "http://www.site.example", 4, 2000);
		db.addMakeQRCode("电话：123", "TEL:123", 6, 1500);
		HistoryListActivity h = open(HistoryListActivity.class, null);
		ListView list = (ListView) h.findViewById(R.id.history_list);
		assertEquals(2, list.getAdapter().getCount());
		// Scan history opens with FROM 1.
		assertOpens(clickRow(h, R.id.history_list, 0), WebsiteActivity.class, 1, "http://www.site.example");
		assertOpens(clickRow(h, R.id.history_list, 1), TextActivity.class, 1, "你好");
		// The tab swaps the contents of the same ListView, so the list reference taken above stays
		// valid.
		click(h, R.id.tab_make);
		assertEquals(1, list.getAdapter().getCount());
		// Made history opens with FROM 2, and format 6 picks the phone screen.
		assertOpens(clickRow(h, R.id.history_list, 0), PhoneActivity.class, 2, "TEL:123");
		click(h, R.id.redact);
		assertTrue(shown(h, R.id.clear_layout));
		// Deleting the only made row empties the made store and the tab shows its empty hint.
		row(h, R.id.history_list, 0).findViewById(R.id.del).performClick();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, db.getAllMakeQRCode().size());
		assertTrue(shown(h, R.id.empty_hints_layout));
		// Written behind the screen, so the later checks prove that deleting on the scan tab
		// leaves the made store alone.
		db.addMakeQRCode("文本", "新的", 3, 3000);
		click(h, R.id.tab_scan);
		click(h, R.id.redact);
		// Removes row 0, the newer website entry, leaving the older text row on top.
		row(h, R.id.history_list, 0).findViewById(R.id.del).performClick();
		assertEquals("旧文本", text(row(h, R.id.history_list, 0), R.id.name));
		assertEquals(1, db.getAllHistory().size());
		assertEquals(1, db.getAllMakeQRCode().size());
		// Clear all empties both stores, whichever tab is shown.
		click(h, R.id.clear_all);
		assertEquals(0, db.getAllHistory().size() + db.getAllMakeQRCode().size());
		assertTrue(shown(h, R.id.empty_hints_layout));
	}

	/** Make forms refuse empty input, then open their detail screen (FROM 2) and record the code. */
	@Test
	public void makeFormsRefuseEmptyAndOpenDetail() {
		Object[][] cases = {
				{ MakeQRTextActivity.class, new int[] { R.id.text }, new String[] { "内容不能为空！", " 你好 " },
						TextActivity.class, "你好", R.id.text, "你好" },
				{ MakeQRWebsiteActivity.class, new int[] { R.id.website }, new String[] { "内容不能为空！", "www.site.example" },
						WebsiteActivity.class, "http://www.site.example", R.id.url, "http://www.site.example" },
				{ MakeQRPhoneActivity.class, new int[] { R.id.phone }, new String[] { "号码不能为空！", "13800000000" },
						PhoneActivity.class, "TEL:13800000000", R.id.tel_phone, "13800000000" },
				{ MakeQRCardActivity.class, new int[] { R.id.name, R.id.phone },
						new String[] { "姓名不能为空！", "王五", "手机不能为空！", "13800000000" }, CardActivity.class,
						"CARD:N:王五;M:13800000000;TEL:;EM:;TIL:;DIV:;COR:;ADR:;FAX:;URL:;;", R.id.name, "王五" },
				{ MakeQRWifiActivity.class, new int[] { R.id.wifi_name, R.id.wifi_password },
						new String[] { " 请输入WIFI名称", "Office", null, "secret" }, WifiActivity.class,
						"WIFI:T:WPA;S:Office;P:secret;;", R.id.wifi_info, "热点名称：Office\n密码：secret" } };
		for (Object[] c : cases) {
			// Clearing first makes the single-row check below refer to this case alone.
			db.delAllMakeQRCode();
			Activity form = open((Class<? extends Activity>) c[0], null);
			int[] fields = (int[]) c[1];
			String[] steps = (String[]) c[2];
			for (int i = 0; i < fields.length; i++) {
				// Producing while field i is still empty must show that field's toast and open
				// nothing.
				if (steps[2 * i] != null) {
					click(form, R.id.produce);
					assertEquals(steps[2 * i], ShadowToast.getTextOfLatestToast());
					assertNull(next());
				}
				((EditText) form.findViewById(fields[i])).setText(steps[2 * i + 1]);
			}
			click(form, R.id.produce);
			Intent detail = next();
			assertOpens(detail, (Class<?>) c[3], 2, (String) c[4]);
			// Producing must also have recorded exactly one made code with the same content.
			List<History> made = db.getAllMakeQRCode();
			assertEquals(1, made.size());
			assertEquals(c[4], made.get(0).content);
			// The FORMAT extra must match the format the code was stored with.
			assertEquals(made.get(0).format, detail.getIntExtra(BundleKey.FORMAT, 0));
			// The detail screen, opened from the same intent, shows the parsed value.
			assertEquals(c[6], text(open((Class<? extends Activity>) c[3], detail), (Integer) c[5]));
		}
	}

	/** Wi-Fi picked from scanned and configured networks; installed non-system apps listed from the main thread. */
	@Test
	public void makeWifiAndAppPickFromLists() throws Exception {
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Office appears both as a scan result and as a configured network, while Home is only
		// configured.
		ScanResult office = new ScanResult();
		office.SSID = "Office";
		shadowOf(wm).setScanResults(Arrays.asList(office));
		// Configured SSIDs carry quotes. The picker shows the bare name, as the Home text in the
		// form proves.
		for (String ssid : new String[] { "\"Office\"", "\"Home\"" }) {
			WifiConfiguration wc = new WifiConfiguration();
			wc.SSID = ssid;
			wm.addNetwork(wc);
		}
		MakeQRWifiActivity wifi = open(MakeQRWifiActivity.class, null);
		click(wifi, R.id.select_wifi_btn);
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		// Three sources yield two entries, so Office is listed once, and first.
		assertEquals(2, pick.getListView().getAdapter().getCount());
		assertEquals("Office", pick.getListView().getAdapter().getItem(0));
		shadowOf(pick).clickOnItem(1);
		assertEquals("Home", text(wifi, R.id.wifi_name));

		// One ordinary and one system package with the same label; only the ordinary one may be
		// listed.
		for (int flags : new int[] { 0, ApplicationInfo.FLAG_SYSTEM }) {
			PackageInfo pi = new PackageInfo();
			pi.packageName = flags == 0 ? "org.sample.notes" : "org.sample.system";
			pi.applicationInfo = new ApplicationInfo();
			pi.applicationInfo.nonLocalizedLabel = "便签";
			pi.applicationInfo.flags = flags;
			shadowOf(app.getPackageManager()).installPackage(pi);
		}
		Wait.HeldIcon icon = new Wait.HeldIcon();
		// This icon is handed out for the ordinary package while the activity loads its list. The
		// release latch is counted down only after the screen is open.
		shadowOf(app.getPackageManager()).setUnbadgedApplicationIcon("org.sample.notes", icon);
		MakeQRApkActivity apps = open(MakeQRApkActivity.class, null);
		ListView list = (ListView) apps.findViewById(R.id.app_list);
		icon.release.countDown();
		Wait.posted();
		// Right after opening, the list is still empty because the packages are not loaded yet.
		assertEquals(0, list.getAdapter().getCount());
		Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Two entries: the ordinary package and the app's own package, with the system package
		// left out.
		assertEquals(2, list.getAdapter().getCount());
		// The app's own package may sort first, so the row holding the ordinary package is found
		// rather than assumed.
		int at = ((AppInfo) list.getAdapter().getItem(0)).packageName.equals(app.getPackageName()) ? 1 : 0;
		assertEquals("便签", text(row(apps, R.id.app_list, at), R.id.name));
		// Picking an app stores its market link as a made code, opens the detail screen with FROM
		// 2 and finishes the list.
		Intent detail = clickRow(apps, R.id.app_list, at);
		assertOpens(detail, ApkActivity.class, 2, "market://details?id=org.sample.notes");
		assertEquals("market://details?id=org.sample.notes", db.getAllMakeQRCode().get(0).content);
		assertTrue(apps.isFinishing());
		assertEquals("market://details?id=org.sample.notes", text(open(ApkActivity.class, detail), R.id.apk_url));
	}

	/** The made-code screen shows the code, records it and stores the favourite only once. */
	@Test
	public void madeCodeScreenRecordsAndFavoursOnce() {
		// Format 5 with lowercase geo content.
		MakeQRCodeActivity code = open(MakeQRCodeActivity.class,
				new Intent().putExtra(MakeQRCodeActivity.FORMAT, 5).putExtra(MakeQRCodeActivity.CONTENT, "geo:31.2304,121.4737"));
		// The code view holds a bitmap, so the code was rendered on open.
		assertTrue(((ImageView) code.findViewById(R.id.code)).getDrawable() instanceof BitmapDrawable);
		History made = db.getAllMakeQRCode().get(0);
		// Opening records the made code with the content as its name and the format kept as 5.
		assertEquals("geo:31.2304,121.4737|geo:31.2304,121.4737|5", made.name + "|" + made.content + "|" + made.format);
		click(code, R.id.favor);
		assertEquals("已经添加到我的收藏", ShadowToast.getTextOfLatestToast());
		// A second favourite of the same content is refused, so the store still has one row.
		click(code, R.id.favor);
		assertEquals("该信息已收藏过！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, db.getAllFavor().size());
		// The favourite title is derived from the content, turning "geo:31.2304,121.4737" into the
		// coordinate form.
		assertEquals("坐标：31.2304,121.4737", db.getAllFavor().get(0).name);
	}
}
