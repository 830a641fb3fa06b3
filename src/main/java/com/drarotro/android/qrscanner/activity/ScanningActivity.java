/*
 * Camera scanning screen built on AbstractScanningActivity, with torch, beep and vibration
 * toggles, and decoding from an image picked from storage. A camera decode arrives in
 * handleDecodeResult, which gives feedback according to the saved settings, hands the result to
 * parse and closes the screen. An image decode comes through onActivityResult into the same parse.
 * parse sends sign-in scans to SignLoadingActivity, routes QR codes by QRCodeType to a detail
 * screen with CONTENT, FORMAT, FROM and SHOW_QUICK_SCAN extras and records them in history, and
 * rejects other formats with a toast. The activity joins MainApplication's finish list on
 * creation, leaves it on finish or destroy, and exit() closes it through finish.
 */
package com.drarotro.android.qrscanner.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.drarotro.android.barcode.AbstractScanningActivity;
import com.google.zxing.RGBLuminanceSource;
import com.drarotro.android.qrscanner.DataCache;
import com.drarotro.android.qrscanner.MainApplication;
import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.bean.ApkInfo;
import com.drarotro.android.qrscanner.bean.FromType;
import com.drarotro.android.qrscanner.bean.PhoneInfo;
import com.drarotro.android.qrscanner.bean.TextInfo;
import com.drarotro.android.qrscanner.bean.UserInfo;
import com.drarotro.android.qrscanner.bean.WebsiteInfo;
import com.drarotro.android.qrscanner.bean.Wifi;
import com.drarotro.android.qrscanner.control.Finishable;
import com.drarotro.android.qrscanner.qr.QRCodeType;
import com.drarotro.android.qrscanner.util.SpecialUrlUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import net.sourceforge.cardme.engine.VCardEngine;
import net.sourceforge.cardme.vcard.VCard;

public class ScanningActivity extends AbstractScanningActivity implements Finishable{
	
	/**
	 * Passed to MediaPlayer.setVolume for both channels, on its 0 to 1 scale.
	 */
	private static final float BEEP_VOLUME = 0.20f;
	
	/**
	 * Matched in onActivityResult to tell the image-picker result apart from other results.
	 */
	public static final int GET_PIC_REQUEST_CODE=1;
	
	public final static String URI_PARAMETER_TAG="zhuhai_qrcode_memberid";

	private View picDecodeBtn;// 图片识读
	private ImageView lightBtn;// 闪光灯
	private ImageView soundBtn;// 提示音
	private ImageView shakeBtn;// 震动

	/**
	 * The torch state is kept only in memory and starts off on each creation, unlike tone and
	 * shake, which persist in preferences.
	 */
	private boolean isLight = false;// 当前闪光灯是否开启
	/**
	 * When true, every decode goes to the sign-in flow whatever its format.
	 */
	private boolean isSign = false;// 是否为签到扫描
	private SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acti_scan);
		
		((MainApplication)getApplication()).putFinishList(this);
		
		// "tone" and "shake" count as on until first stored.
		sp = getSharedPreferences("setting", MODE_PRIVATE);

		lightBtn = (ImageView) findViewById(R.id.light_btn);
		soundBtn = (ImageView) findViewById(R.id.sound_btn);
		shakeBtn = (ImageView) findViewById(R.id.shake_btn);

		// The button icons are set from the stored values, so they match the saved settings when
		// the screen opens.
		boolean isTone = sp.getBoolean("tone", true);
		if (isTone) {
			soundBtn.setImageResource(R.drawable.scan_sound_on);
		} else {
			soundBtn.setImageResource(R.drawable.scan_sound_off);
		}

		boolean isShake = sp.getBoolean("shake", true);
		if (isShake) {
			shakeBtn.setImageResource(R.drawable.scan_shake_on);
		} else {
			shakeBtn.setImageResource(R.drawable.scan_shake_off);
		}

		picDecodeBtn = findViewById(R.id.pic_decode);
		// Any image type may be picked; the result comes back through onActivityResult with
		// GET_PIC_REQUEST_CODE.
		picDecodeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
		        intent.setType("image/*");
		        startActivityForResult(intent, GET_PIC_REQUEST_CODE);
			}
		});
		
		lightBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The flag flips first, so the icon and the cameraManager call from the parent
				// both follow the new state.
				isLight = !isLight;
				if (isLight) {
					lightBtn.setImageResource(R.drawable.scan_light_on);
					cameraManager.openLight();
				} else {
					lightBtn.setImageResource(R.drawable.scan_light_off);
					cameraManager.closeLight();
				}
			}
		});

		soundBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The value is read fresh from preferences on each click and its negation is
				// committed, so the icon and the stored value stay in step without a cached field.
				boolean isTone = sp.getBoolean("tone", true);
				if (isTone) {
					soundBtn.setImageResource(R.drawable.scan_sound_off);
				} else {
					soundBtn.setImageResource(R.drawable.scan_sound_on);
				}
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("tone", !isTone);
				editor.commit();
			}
		});

		shakeBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Same toggle pattern as the sound button, applied to the "shake" key.
				boolean isShake = sp.getBoolean("shake", true);
				if (isShake) {
					shakeBtn.setImageResource(R.drawable.scan_shake_off);
				} else {
					shakeBtn.setImageResource(R.drawable.scan_shake_on);
				}
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("shake", !isShake);
				editor.commit();
			}

		});
		
		isSign=getIntent().getBooleanExtra("com.drarotro.android.qrscanner.SIGN_SCAN", false);

	}

	@Override
	public void handleDecodeResult(Result result, Bitmap barcode) {
		// Settings are read at decode time, so a toggle made during this session applies to the
		// next scan.
		boolean isTone = sp.getBoolean("tone", true);
		if (isTone) {
			playBeep(this);
		}

		boolean isShake = sp.getBoolean("shake", true);
		if (isShake) {
			playVibrator();
		}
		
		parse(result);

		// The screen closes after parse has started the next activity, so back from the result
		// screen skips the scanner.
		finish();
	}
	
	private void parse(Result result){
		BarcodeFormat format=result.getBarcodeFormat();
		String content=result.getText();

		Log.d("ScanningActivity", "Scan Result:\n"+content);
		
		// Sign mode is checked before the format, so even non-QR barcodes reach
		// SignLoadingActivity.
		if(isSign){
			Intent intent=new Intent(this,SignLoadingActivity.class);
			intent.putExtra("com.drarotro.android.qrscanner.CONTENT", content);
			startActivity(intent);
		}
		else if(format==BarcodeFormat.QR_CODE){
			// One intent is built and shared by every case; the FROM and SHOW_QUICK_SCAN extras
			// set here are carried to whichever target class is chosen.
			Intent intent=new Intent();
			intent.putExtra("com.drarotro.android.qrscanner.FROM", FromType.FROM_SCAN);
			intent.putExtra("com.drarotro.android.qrscanner.SHOW_QUICK_SCAN", true);
			
			// Each case sets the target class and puts the raw CONTENT and the FORMAT code for the
			// receiving screen to parse.
			switch(QRCodeType.getQRCodeType(content)){
			case QRCodeType.VCARD:
				//如果是名片，进入名片界面
				intent.setClass(this, CardActivity.class);
				intent.putExtra("com.drarotro.android.qrscanner.CONTENT", content);
				intent.putExtra("com.drarotro.android.qrscanner.FORMAT", QRCodeType.VCARD);
				intent.putExtra("com.drarotro.android.qrscanner.FROM", FromType.FROM_SCAN);
				startActivity(intent);
				break;
			case QRCodeType.CARD:
				//如果是名片，进入名片界面
				intent.setClass(this, CardActivity.class);
				intent.putExtra("com.drarotro.android.qrscanner.CONTENT", content);
				intent.putExtra("com.drarotro.android.qrscanner.FORMAT", QRCodeType.CARD);
				intent.putExtra("com.drarotro.android.qrscanner.FROM", FromType.FROM_SCAN);
				startActivity(intent);
				break;
			case QRCodeType.WEBSITE:
				// URLs that SpecialUrlUtil recognises as ZhiCloud links open CardActivity with the
				// ZHICLOUD_URL flag instead of WebsiteActivity.
				if(SpecialUrlUtil.isZhiCloudUrl(content)){
					intent.setClass(this, CardActivity.class);
					intent.putExtra("com.drarotro.android.qrscanner.CONTENT", content);
					intent.putExtra("com.drarotro.android.qrscanner.ZHICLOUD_URL", true);
					intent.putExtra("com.drarotro.android.qrscanner.FORMAT", QRCodeType.WEBSITE);
					intent.putExtra("com.drarotro.android.qrscanner.FROM", FromType.FROM_SCAN);
					startActivity(intent);
				}
				//如果是网址，进入网址界面
				else{
					intent.setClass(this, WebsiteActivity.class);
					intent.putExtra("com.drarotro.android.qrscanner.CONTENT", content);
					intent.putExtra("com.drarotro.android.qrscanner.FORMAT", QRCodeType.WEBSITE);
					intent.putExtra("com.drarotro.android.qrscanner.FROM", FromType.FROM_SCAN);
					startActivity(intent);
				}
				break;
			case QRCodeType.PHONE:
				intent.setClass(this, PhoneActivity.class);
				intent.putExtra("com.drarotro.android.qrscanner.CONTENT", content);
				intent.putExtra("com.drarotro.android.qrscanner.FORMAT", QRCodeType.PHONE);
				intent.putExtra("com.drarotro.android.qrscanner.FROM", FromType.FROM_SCAN);
				startActivity(intent);
				break;
			case QRCodeType.SITE:
				intent.setClass(this, SiteActivity.class);
				intent.putExtra("com.drarotro.android.qrscanner.CONTENT", content);
				intent.putExtra("com.drarotro.android.qrscanner.FORMAT", QRCodeType.SITE);
				intent.putExtra("com.drarotro.android.qrscanner.FROM", FromType.FROM_SCAN);
				startActivity(intent);
				break;
			case QRCodeType.WIFI:
				intent.setClass(this, WifiActivity.class);
				intent.putExtra("com.drarotro.android.qrscanner.CONTENT", content);
				intent.putExtra("com.drarotro.android.qrscanner.FORMAT", QRCodeType.WIFI);
				intent.putExtra("com.drarotro.android.qrscanner.FROM", FromType.FROM_SCAN);
				startActivity(intent);
				break;
			case QRCodeType.TEXT:
				//如果是文本，进入文本界面
				intent.setClass(this, TextActivity.class);
				intent.putExtra("com.drarotro.android.qrscanner.CONTENT", content);
				intent.putExtra("com.drarotro.android.qrscanner.FORMAT", QRCodeType.TEXT);
				intent.putExtra("com.drarotro.android.qrscanner.FROM", FromType.FROM_SCAN);
				startActivity(intent);
				break;
			case QRCodeType.APK:
				intent.setClass(this, ApkActivity.class);
				intent.putExtra("com.drarotro.android.qrscanner.CONTENT", content);
				intent.putExtra("com.drarotro.android.qrscanner.FORMAT", QRCodeType.APK);
				intent.putExtra("com.drarotro.android.qrscanner.FROM", FromType.FROM_SCAN);
				startActivity(intent);
				break;
			// Unrecognised types only show a toast; addToHistory still runs afterwards, but its
			// switch has no matching case, so nothing is stored.
			default:
				Toast.makeText(this, "未识别成功，请重试！", Toast.LENGTH_LONG).show();
				break;
			}
			
			// History is written only on the QR path, not for sign scans or other formats.
			addToHistory(content);
		}
		else{
			Toast.makeText(this, "亲~这不是QR格式二维码哦！", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 添加到扫描历史记录
	 * @param content
	 */
	private void addToHistory(String content) {
		// The content is classified again; each branch derives a display title and stores it with
		// the raw content, the type code and the current time in milliseconds.
		switch(QRCodeType.getQRCodeType(content)){
		case QRCodeType.VCARD:
			VCardEngine vcardEngine =new VCardEngine();
			VCard vcard = null;
			// If parsing throws, vcard stays null and no history entry is written.
			try {
				vcard = vcardEngine.parse(content);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if(vcard!=null){
				UserInfo vCardInfo=new UserInfo(vcard);
				
				DataCache cache=new DataCache(this);
				cache.addHistory(vCardInfo.userName, content, QRCodeType.VCARD, new Date().getTime());
			}
			
			break;
		case QRCodeType.CARD:
			UserInfo userInfo=new UserInfo(content);
			if(userInfo!=null){
				DataCache cache=new DataCache(this);
				cache.addHistory(userInfo.userName, content, QRCodeType.CARD, new Date().getTime());
			}
			break;
		case QRCodeType.TEXT:
			TextInfo textInfo=new TextInfo(content);
			if(textInfo!=null){
				DataCache cache=new DataCache(this);
				cache.addHistory(textInfo.details, content, QRCodeType.TEXT, new Date().getTime());
			}
			break;
		case QRCodeType.APK:
			ApkInfo apkInfo=new ApkInfo(content);
			if(apkInfo!=null){
				DataCache cache=new DataCache(this);
				// APK entries use a fixed title rather than a field from ApkInfo.
				cache.addHistory("应用程序", content, QRCodeType.APK, new Date().getTime());
			}
			break;
		case QRCodeType.WEBSITE:
			WebsiteInfo websiteInfo=new WebsiteInfo(content);
			if(websiteInfo!=null){
				DataCache cache=new DataCache(this);
				cache.addHistory(websiteInfo.webUrl, content, QRCodeType.WEBSITE, new Date().getTime());
			}
			break;
		case QRCodeType.PHONE:
			PhoneInfo phoneInfo=new PhoneInfo(content);
			if(phoneInfo!=null){
				DataCache cache=new DataCache(this);
				cache.addHistory("电话："+phoneInfo.phone, content, QRCodeType.PHONE, new Date().getTime());
			}
			break;
		case QRCodeType.WIFI:
			Wifi wifi=new Wifi(content);
			if(wifi!=null){
				DataCache cache=new DataCache(this);
				cache.addHistory(wifi.network, content, QRCodeType.WIFI, new Date().getTime());
			}
			break;
		case QRCodeType.SITE:
			// SITE entries are stored under a fixed title without parsing the content.
			DataCache cache=new DataCache(this);
			cache.addHistory("经纬度", content, QRCodeType.SITE, new Date().getTime());
			break;
		}
	}

	private void playBeep(Context context) {
		// A new player is created for each beep; create returns null when the resource can't be
		// prepared, and then the beep is skipped.
		MediaPlayer mediaPlayer = MediaPlayer.create(context,
				R.raw.beep);
		if (mediaPlayer != null) {
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// The player is released when playback completes, so each one-off player frees
					// its resources.
					mp.seekTo(0);
					mp.release();
				}
			});
			mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
			mediaPlayer.start();
		}
	}

	private void playVibrator() {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Vibrates for 300 milliseconds.
		vibrator.vibrate(300);
	}
	
	@Override
	public void finish() {
		((MainApplication)getApplication()).removeFromFinishList(this);
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		((MainApplication)getApplication()).removeFromFinishList(this);
		super.onDestroy();
	}
	
	@Override
	public void exit() {
		finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful picker result is handled; a cancelled pick is ignored.
		if(requestCode==GET_PIC_REQUEST_CODE && resultCode==RESULT_OK){
			Uri imageUri=data.getData();
			
			ContentResolver cr=getContentResolver();
			
			Bitmap bm=null;
			
			try {
				//通过URI读取bitmap
				InputStream in=cr.openInputStream(imageUri);
				// decodeStream returns null for data it can't decode as an image, which leads to
				// the read-failure toast below.
				bm=BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			if(bm!=null){
				MultiFormatReader reader=new MultiFormatReader();

				//得到bitmap中的二维码源数据
				int[] pixels= new int[bm.getWidth()*bm.getHeight()];
				bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
				// The pixels become a luminance source, and HybridBinarizer thresholds it into the
				// black-and-white bitmap the reader scans.
				RGBLuminanceSource source=new RGBLuminanceSource(bm.getWidth(),bm.getHeight(),pixels);
				
				BinaryBitmap image =new BinaryBitmap(new HybridBinarizer(source)); 
						
				try {
					// MultiFormatReader is given no hints, so non-QR barcodes can decode too;
					// parse then shows its not-QR toast.
					Result r=reader.decode(image);
					
					//解析图片
					parse(r);
					
					// The screen closes only after a successful decode; on NotFoundException it
					// stays open so another image can be picked.
					finish();
				} catch (NotFoundException e) {
					e.printStackTrace();
					Toast.makeText(this, "图片解析失败",Toast.LENGTH_SHORT).show();
				}
				
				// The bitmap is recycled after either outcome, since the pixel array and reader no
				// longer need it.
				bm.recycle();
			}
			else{
				Toast.makeText(this, "图片读取失败",Toast.LENGTH_SHORT).show();
			}
			
		}
		
	}
}
