/*
 * Checks three parts under Robolectric: the package broadcast receiver declared in the manifest,
 * the upgrade of a version-2 cache database, and the handler map CommonActivity keeps in the
 * application. receive finds the one receiver for a package event and calls it directly, returning
 * the broadcasts it sent. Screen is a minimal CommonActivity that records the last message code
 * passed to handleMsg.
 */
package com.drarotro.android.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drarotro.android.model.CommonActivity;
import com.drarotro.android.model.CommonApplication;
import com.drarotro.android.qrscanner.activity.SpalshActivity;
import com.drarotro.android.qrscanner.bean.Favor;
import com.drarotro.android.qrscanner.bean.History;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;

@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {

	/**
	 * The Robolectric application, shared by the receiver lookup, the database path and the
	 * handler map.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Concrete CommonActivity with no layout of its own; last starts at -1, so a value of 7 proves
	 * message 7 was passed to handleMsg.
	 */
	public static class Screen extends CommonActivity {
		int last = -1;

		@Override
		public void handleMsg(Message msg) {
			last = msg.what;
		}
	}

	/**
	 * Resolves the manifest receiver for the event, instantiates it by class name and calls
	 * onReceive synchronously. Clearing the recorded broadcasts first means the returned list
	 * holds only what this call sent.
	 */
	private List<Intent> receive(String action, String pkg) throws Exception {
		Intent event = new Intent(action, Uri.parse("package:" + pkg));
		List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(event, 0);
		// Exactly one receiver must match; a second match would make the choice of found.get(0)
		// arbitrary.
		assertEquals(1, found.size());
		shadowOf(app).clearBroadcastIntents();
		((BroadcastReceiver) Class.forName(found.get(0).activityInfo.name).newInstance()).onReceive(app, event);
		return shadowOf(app).getBroadcastIntents();
	}

	/** The manifest's PackageReceiver turns this app's package events into shortcut broadcasts; removal takes an existing shortcut. */
	@Test
	public void packageEventsAddOrRemoveShortcut() throws Exception {
		for (String action : new String[] { Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REPLACED,
				Intent.ACTION_PACKAGE_CHANGED, Intent.ACTION_PACKAGE_REMOVED }) {
			// Only removal takes an existing shortcut, so before it a cursor with one row holding
			// the app name is set on the content resolver.
			if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
				RoboCursor shortcut = new RoboCursor();
				shortcut.setResults(new Object[][] { { app.getString(R.string.app_name) } });
				shadowOf(app.getContentResolver()).setCursor(shortcut);
			}
			List<Intent> sent = receive(action, "com.drarotro.android.qrscanner");
			assertEquals(1, sent.size());
			Intent shortcut = sent.get(0);
			assertEquals(action.equals(Intent.ACTION_PACKAGE_REMOVED) ? "com.android.launcher.action.UNINSTALL_SHORTCUT"
					: "com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
			Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
			assertEquals(SpalshActivity.class.getName(), target.getComponent().getClassName());
		}
		// An event for another package sends no broadcast at all.
		assertTrue(receive(Intent.ACTION_PACKAGE_ADDED, "org.sample.other").isEmpty());
	}

	/** A version-2 database of plain rows is encoded on upgrade to version 3 and reads back. */
	@Test
	public void olderDatabaseIsEncodedOnUpgrade() {
		// The old database is written directly under the name DataCache opens, so constructing
		// DataCache finds version 2 and has to upgrade it.
		File file = app.getDatabasePath("scanner_cache");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		for (String table : new String[] { "history", "make_qrcode", "favor" }) {
			old.execSQL("create table " + table
					+ "(id integer primary key autoincrement,name varchar, content varchar, format integer, time integer)");
			old.execSQL("insert into " + table + "(name,content,format,time) values(?,?,3,1000)",
					new Object[] { "名称" + table, "内容" + table });
		}
		// Version 2 is the starting point; the rows above were inserted as plain text.
		old.setVersion(2);
		old.close();
		DataCache db = new DataCache(app);
		History h = db.getAllHistory().get(0);
		History m = db.getAllMakeQRCode().get(0);
		Favor f = db.getAllFavor().get(0);
		// Each part joins a row's name and content as read back; the trailing 0 is the favourite's
		// type, although the old favor table had no type column.
		assertEquals("名称history内容history 名称make_qrcode内容make_qrcode 名称favor内容favor0",
				h.name + h.content + " " + m.name + m.content + " " + f.name + f.content + f.type);
	}

	/** A CommonActivity's handler is registered while it lives; message 8945665 finishes it. */
	@Test
	public void commonActivityHandlerRegisteredAndFinishes() throws Exception {
		// handlerMap is private, so reflection reads it; keys are the activity's simple class
		// name, here Screen.
		Field field = CommonApplication.class.getDeclaredField("handlerMap");
		field.setAccessible(true);
		Map<?, ?> handlers = (Map<?, ?>) field.get(app);
		ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
		Screen screen = controller.get();
		Handler h = (Handler) handlers.get("Screen");
		h.sendEmptyMessage(7);
		// Idling delivers the posted message, so the assertion after it sees handleMsg's effect.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(7, screen.last);
		assertFalse(screen.isFinishing());
		h.sendEmptyMessage(8945665);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		// Finishing leaves the same handler registered; only destroy removes the entry.
		assertSame(h, handlers.get("Screen"));
		controller.destroy();
		assertFalse(handlers.containsKey("Screen"));
	}
}
