/*
 * Robolectric tests that drive the scanning screen with ZXing-encoded codes and check the screen
 * it starts, its toasts, beep, vibration, stored settings and history rows. The scan helper builds
 * the activity and fires the preview surface callbacks so the camera opens. It then turns a
 * BitMatrix into an NV21 frame, hands that frame to the camera's preview callback, and pumps the
 * main looper until the activity finishes. The beeps list and the vibrator shadow are shared
 * across a test, so they accumulate over several scans. The history helper reads every stored row
 * as a sorted "name/format" set, so insertion order never matters.
 */
package com.drarotro.android.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarotro.android.barcode.QRWriter;
import com.drarotro.android.qrscanner.activity.CardActivity;
import com.drarotro.android.qrscanner.activity.PhoneActivity;
import com.drarotro.android.qrscanner.activity.ScanningActivity;
import com.drarotro.android.qrscanner.activity.WifiActivity;
import com.drarotro.android.qrscanner.bean.History;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the system vibrator; getMilliseconds reports the length of the last vibration
	 * requested.
	 */
	private final ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
	/**
	 * Filled by the create listener registered in setUp, so its size is the number of MediaPlayers
	 * the app created during the test.
	 */
	private final List<ShadowMediaPlayer> beeps = new ArrayList<>();

	@Before
	public void setUp() {
		// Gives every data source empty media info so the shadow players the app creates can be
		// prepared and started without real audio.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> beeps.add(shadow));
	}

	/** Camera frames with a card and a Wi-Fi code open their screens, add history rows, beep and vibrate. */
	@Test
	public void cameraCodeOpensItsScreenBeepsAndIsRecorded() throws Exception {
		// The card code includes a Chinese name, which only survives because qr encodes with the
		// UTF-8 hint.
		started(scan(qr("MECARD:N:张三;TEL:13800000000;;")), CardActivity.class);
		assertEquals(1, beeps.size());
		assertEquals(R.raw.beep, beeps.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, beeps.get(0).getState());
		// The app is expected to vibrate for 300 ms after a successful scan with default settings.
		assertEquals(300, vibrator.getMilliseconds());
		Intent wifi = started(scan(qr("WIFI:T:WPA;S:office;P:secret;;")), WifiActivity.class);
		// Builds the Wi-Fi screen from the exact intent the scanner sent, so the assertion checks
		// the extras it carried.
		Activity screen = Robolectric.buildActivity(WifiActivity.class, wifi).setup().get();
		assertEquals("热点名称：office\n密码：secret", ((TextView) screen.findViewById(R.id.wifi_info)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.scan_icon).getVisibility());
		// The history holds one row per scan, with the stored formats 8 for the Wi-Fi code and 1
		// for the card.
		assertEquals("[office/8, 张三/1]", history());
	}

	/** A barcode that is not a QR code only toasts. */
	@Test
	public void otherBarcodeOnlyToasts() throws Exception {
		// The EAN-13 matrix is drawn into the same 640x480 frame; it decodes, but it is not a QR
		// code, so no screen opens and no history row is written.
		ScanningActivity a = scan(new EAN13Writer().encode("5901234123457", BarcodeFormat.EAN_13, 640, 480));
		assertEquals("亲~这不是QR格式二维码哦！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("[]", history());
	}

	/** Leaving the scanner before its preview surface exists does not crash and leaves no surface callback. */
	@Test
	public void leaveBeforeTheSurfaceExists() {
		// No surface() call here, so surfaceCreated never fires; the empty callback list shows the
		// activity removed its holder callback on the way down.
		ScanningActivity a = Robolectric.buildActivity(ScanningActivity.class).setup().pause().stop().destroy().get();
		assertTrue(shadowOf((SurfaceView) a.findViewById(R.id.preview_view)).getFakeSurfaceHolder().getCallbacks().isEmpty());
	}

	/** The light button switches the torch; sound and shake are stored, and when off a scan is silent. */
	@Test
	public void togglesSwitchTorchAndSilenceTheScan() throws Exception {
		ScanningActivity a = Robolectric.buildActivity(ScanningActivity.class).setup().get();
		// The camera only exists after surfaceCreated, so this must run before the light button or
		// camera(a) is used.
		surface(a);
		ImageView light = a.findViewById(R.id.light_btn);
		light.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera(a).getParameters().getFlashMode());
		assertEquals(R.drawable.scan_light_on, icon(light));
		light.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera(a).getParameters().getFlashMode());
		assertEquals(R.drawable.scan_light_off, icon(light));
		// Switching sound and shake off writes false under "tone" and "shake" in the "setting"
		// preferences; reading with a default of true makes a missing key fail the test.
		a.findViewById(R.id.sound_btn).performClick();
		a.findViewById(R.id.shake_btn).performClick();
		SharedPreferences sp = app.getSharedPreferences("setting", Context.MODE_PRIVATE);
		assertFalse(sp.getBoolean("tone", true));
		assertFalse(sp.getBoolean("shake", true));
		assertEquals(R.drawable.scan_sound_off, icon(a.findViewById(R.id.sound_btn)));
		assertEquals(R.drawable.scan_shake_off, icon(a.findViewById(R.id.shake_btn)));
		// A fresh scanner reads the stored switches: its icons start off, no MediaPlayer is
		// created and nothing vibrates. The URL is stored with format 4.
		ScanningActivity b = scan(qr("http://www.example.com/"));
		assertEquals(R.drawable.scan_sound_off, icon(b.findViewById(R.id.sound_btn)));
		assertEquals(R.drawable.scan_shake_off, icon(b.findViewById(R.id.shake_btn)));
		assertTrue(beeps.isEmpty());
		assertFalse(vibrator.isVibrating());
		assertEquals("[http://www.example.com//4]", history());
	}

	/** A picked picture's code is routed as a camera scan; a picture without a code or not an image toasts. */
	@Test
	public void pickedPictureIsDecoded() throws Exception {
		ScanningActivity a = Robolectric.buildActivity(ScanningActivity.class).setup().get();
		a.findViewById(R.id.pic_decode).performClick();
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		// The picked image is a real PNG of a QR code, registered under its own content URI, and
		// it is routed like a camera scan to the phone screen.
		pick(a, pick, png(QRWriter.write("TEL:13800000000", Color.BLACK, 300, 300)), "1");
		started(a, PhoneActivity.class);
		assertEquals("[电话：13800000000/6]", history());
		ScanningActivity b = Robolectric.buildActivity(ScanningActivity.class).setup().get();
		b.findViewById(R.id.pic_decode).performClick();
		pick = shadowOf(b).getNextStartedActivityForResult();
		// A blank bitmap decodes as an image but holds no code, which gives the decode-failure
		// toast.
		pick(b, pick, png(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)), "2");
		assertEquals("图片解析失败", ShadowToast.getTextOfLatestToast());
		// By default Robolectric's BitmapFactory returns a bitmap for any bytes; turning that off
		// makes the text bytes unreadable, so the read-failure path runs.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Each pick uses a new id because a registered ByteArrayInputStream can only be read once.
		pick(b, pick, "not an image".getBytes(), "3");
		assertEquals("图片读取失败", ShadowToast.getTextOfLatestToast());
		// Neither failure closes the scanner or adds history.
		assertFalse(b.isFinishing());
		assertEquals("[电话：13800000000/6]", history());
	}

	private BitMatrix qr(String content) throws Exception {
		// The width and height match the 640x480 frame that scan builds, so each module maps
		// straight to one luma byte.
		return new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 640, 480, Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
	}

	private ScanningActivity scan(BitMatrix code) throws Exception {
		ScanningActivity a = Robolectric.buildActivity(ScanningActivity.class).setup().get();
		surface(a);
		// NV21 holds width*height luma bytes followed by half as many interleaved chroma bytes:
		// 640*480*3/2 = 460800.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		// A chroma value of 128 is neutral, so the frame is pure greyscale.
		Arrays.fill(nv21, (byte) 128);
		for (int i = 0; i < 640 * 480; i++) {
			// Byte i is pixel (i % 640, i / 640); for example, i = 641 is (1, 1). A set module
			// becomes black (0) and any other pixel becomes white (255).
			nv21[i] = code.get(i % 640, i / 640) ? 0 : (byte) 255;
		}
		shadowOf(camera(a)).invokePreviewCallback(nv21);
		// Every path tested here ends with the scanner finishing, so this wait pumps the looper
		// until the frame has been fully handled.
		Wait.until(a::isFinishing);
		return a;
	}

	private void surface(Activity a) {
		// Robolectric never creates a real surface, so each registered callback is told by hand
		// that the surface exists.
		FakeSurfaceHolder h = shadowOf((SurfaceView) a.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : h.getCallbacks()) {
			cb.surfaceCreated(h);
		}
	}

	private Camera camera(Activity a) {
		// Reads the private cameraManager field of the activity, then that manager's camera field,
		// both by reflection.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(a, "cameraManager"), "camera");
	}

	private int icon(ImageView v) {
		// Returns the resource id the button's current drawable was inflated from, so icon state
		// can be compared with R.drawable values.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private Intent started(Activity a, Class<?> screen) {
		// Pops the next started intent; if nothing was started it is null and the next line
		// throws.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		// Every routed screen must get FROM = 1 and SHOW_QUICK_SCAN = true; the intent is returned
		// so callers can build the target screen from it.
		assertEquals(1, i.getIntExtra(BundleKey.FROM, 0));
		assertTrue(i.getBooleanExtra(BundleKey.SHOW_QUICK_SCAN, false));
		return i;
	}

	private String history() {
		Set<String> rows = new TreeSet<>();
		for (History h : new DataCache(app).getAllHistory()) {
			rows.add(h.name + "/" + h.format);
		}
		return rows.toString();
	}

	/**
	 * PNG is lossless, so the quality value 100 has no effect on the bytes.
	 */
	private byte[] png(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private void pick(Activity a, IntentForResult pick, byte[] image, String id) {
		Uri uri = Uri.parse("content://media/external/images/media/" + id);
		shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
		// Delivers RESULT_OK with the content URI as its data, the way a picker answers
		// GET_CONTENT.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
	}
}
