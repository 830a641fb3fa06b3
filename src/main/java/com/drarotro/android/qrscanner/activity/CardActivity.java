/*
 * Shows a business card from a scanned QR code. The intent's content and format extras pick the
 * path: vCard parsing, direct UserInfo construction, or a server lookup keyed by the URL's sk
 * parameter. Once userInfo is set, updateView copies its fields into the layout, hides empty rows
 * and sections, and starts a geocode of the address; a successful geocode makes the address open a
 * map. A second request posts name, mobile and company to fill blank fields and get a photo URL,
 * which LoadImageHandler downloads into the photo view and into userPhotoBitmap. Click handlers
 * that read userInfo do nothing while it is null.
 */
package com.drarotro.android.qrscanner.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Intents.Insert;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.drarotro.android.control.AsyncNetTaskRunner;
import com.drarotro.android.control.BasicNetHandlerTask;
import com.drarotro.android.map.MapViewUtil;
import com.drarotro.android.net.RequestParams;
import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.activity.factory.ActivityFactory;
import com.drarotro.android.qrscanner.activity.factory.QRDetailViewMenuBar;
import com.drarotro.android.qrscanner.bean.UserInfo;
import com.drarotro.android.qrscanner.net.AbstractRequestParams;
import com.drarotro.android.qrscanner.net.GetUrlCardInfoParams;
import com.drarotro.android.qrscanner.qr.QRCodeType;
import com.drarotro.android.qrscanner.ui.LoadingDialog;
import com.drarotro.android.util.CommunicationUtil;
import com.drarotro.android.util.FormatUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.cardme.engine.VCardEngine;
import net.sourceforge.cardme.vcard.VCard;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示名片详细信息界面<br>
 * 通过{@link UserInfo}或者扫描名片二维码获取名片
 */
public class CardActivity extends BaseActivity {

	/**
	 * Filled by updateView; mobile, telphone and email also serve as click targets for calling and
	 * mailing.
	 */
	private TextView name, mobile, telphone, title, div, email, fax, corp,
			address;

	private ImageView userPhoto;

	/**
	 * Set by LoadImageHandler.parseData after each download, including to null; addToPhoneContacts
	 * attaches a photo only when this is non-null.
	 */
	private Bitmap userPhotoBitmap = null;

	/**
	 * Kept only on the VCARD path, where userInfo is built from it.
	 */
	private VCard vcard;

	/**
	 * Card data read by every click handler and request; null until a format branch or
	 * GetUrlCardInfo sets it, and GetUrlCardInfo replaces it as a whole.
	 */
	private UserInfo userInfo;

	private int format;

	/**
	 * Raw QR text whose meaning depends on format: vCard text, a serialized card, or a URL.
	 */
	private String content;

	private ActivityFactory factory;

	private QRDetailViewMenuBar menuBar;

	/**
	 * updateView enables each one only when its url or weibo value is non-empty.
	 */
	private View weizhanBtn, weiboBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acti_card);

		Intent intent = getIntent();

		// 如果出现在扫描界面，因显示“条码扫描”按钮
		boolean showQuickScan = intent.getBooleanExtra(
				"com.drarotro.android.qrscanner.SHOW_QUICK_SCAN", false);
		// When the flag is false the icon keeps the visibility the layout gives it.
		if (showQuickScan) {
			findViewById(R.id.scan_icon).setVisibility(View.VISIBLE);
		}

		// 获取各控件
		userPhoto = (ImageView) findViewById(R.id.user_photo);
		name = (TextView) findViewById(R.id.name);
		mobile = (TextView) findViewById(R.id.phone);
		telphone = (TextView) findViewById(R.id.telphone);
		title = (TextView) findViewById(R.id.title);
		div = (TextView) findViewById(R.id.div);
		email = (TextView) findViewById(R.id.email);
		fax = (TextView) findViewById(R.id.fax);
		address = (TextView) findViewById(R.id.address);
		corp = (TextView) findViewById(R.id.corp);

		// Only checks that userInfo exists; when mobile is empty updateView hides the phone view.
		OnClickListener mobileClick = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (userInfo != null) {
					// 进行电话呼叫
					CommunicationUtil.call(CardActivity.this,
							userInfo.mobile);
				}
			}
		};
		mobile.setOnClickListener(mobileClick);
		View returnBtn = findViewById(R.id.return_btn);
		// 返回按钮点击事件
		returnBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View addToContactBtn = findViewById(R.id.add_contect_btn);
		// “添加到联系人”按钮
		addToContactBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addToPhoneContacts();
			}
		});
		// 发送email
		email.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 如果{@link UserInfo}已经初始化并且{@email}不为空，启动邮件发送
				if (userInfo != null && userInfo.email != null
						&& !userInfo.email.equals("")) {
					// EXTRA_EMAIL takes a String array, and the message/rfc822 type asks for apps
					// that handle mail messages.
					Intent it = new Intent(Intent.ACTION_SEND);
					String[] tos = { userInfo.email };
					it.putExtra(Intent.EXTRA_EMAIL, tos);
					it.setType("message/rfc822");
					startActivity(it);
				}
			}
		});

		// 进行电话呼叫
		telphone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 如果{@link UserInfo}已经初始化并且座机号码不为空，
				// 初始化电话呼叫
				if (userInfo != null && userInfo.telphone != null
						&& !userInfo.telphone.equals("")) {
					CommunicationUtil.call(CardActivity.this,
							userInfo.telphone);
				}
			}
		});

		weizhanBtn = findViewById(R.id.weizhan);
		weiboBtn = findViewById(R.id.weibo);

		content = intent.getStringExtra("com.drarotro.android.qrscanner.CONTENT");
		// A missing extra falls back to TEXT, which matches no case and ends in the "format error"
		// toast with userInfo left null.
		format = intent.getIntExtra("com.drarotro.android.qrscanner.FORMAT", QRCodeType.TEXT);
		switch (format) {
		case QRCodeType.VCARD:
			// 如果为VCard，初始化VcardLib为Vcard对象，用于解析vcard格式名片
			VCardEngine vcardEngine = new VCardEngine();
			// On a parse failure userInfo stays null, no fields are filled, every click
			// handler below does nothing, and the format error is shown.
			try {
				vcard = vcardEngine.parse(content);
				userInfo = new UserInfo(vcard);
				updateView();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "格式错误！", Toast.LENGTH_LONG).show();
			}
			break;
		case QRCodeType.CARD:
			// 如果为{@link UserInfo}格式，直接初始化UserInfo对象
			userInfo = new UserInfo(content);
			updateView();
			break;
		// userInfo stays null through the rest of onCreate on this path, so
		// loadUserPhotoAndCropInfo takes its else branch; GetUrlCardInfo later fills the view and
		// starts the photo download itself.
		case QRCodeType.WEBSITE:
			// 由于二维码内容为URL，需要从服务器上获取名片信息
			boolean isZhiCloudUrl = intent.getBooleanExtra(
					"com.drarotro.android.qrscanner.ZHICLOUD_URL", false);
			// If the flag is false or sk is empty, nothing is loaded and no message is shown.
			if (isZhiCloudUrl) {
				// The stored UUID is sent as the client id, or an empty string if none was saved.
				SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
				// 获取URL中的SK参数
				String sk = Uri.parse(content).getQueryParameter("sk");
				// 如果获取到的SK不为空，请求服务器获取名片信息，否则什么操作都不进行
				if (!TextUtils.isEmpty(sk)) {
					AsyncNetTaskRunner.excuteTask(new GetUrlCardInfoParams(
							this, sp.getString("UUID", ""), sk),
							new GetUrlCardInfo());
				}
			}
			break;
		default:
			Toast.makeText(this, "格式错误！", Toast.LENGTH_LONG).show();
			break;
		}

		// 进行微展页面显示
		weizhanBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 如果{@link UserInfo}已经初始化并且{@url}不为空，启动WebView打开URL
				if (userInfo != null) {
					String weizhanUrl = userInfo.url;
					if (weizhanUrl != null && !weizhanUrl.equals("")) {
						Intent intent = new Intent(CardActivity.this,
								WebActivity.class);
						intent.putExtra("WebActivity.URL", weizhanUrl);
						startActivity(intent);
					}
				}
			}
		});

		weiboBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 如果{@link UserInfo}已经初始化并且{@weibo}不为空，启动WebView打开URL
				if (userInfo != null) {
					String weiboUrl = userInfo.weibo;
					if (weiboUrl != null && !weiboUrl.equals("")) {
						Intent intent = new Intent(CardActivity.this,
								WebActivity.class);
						intent.putExtra("WebActivity.URL", weiboUrl);
						startActivity(intent);
					}
				}
			}
		});

		// 从远程服务器加载用户详细信息
		loadUserPhotoAndCropInfo();

		factory = new ActivityFactory(this);

		ViewGroup qrImageLayout = (ViewGroup) findViewById(R.id.qrImageLayout);
		ViewGroup menuBarLayout = (ViewGroup) findViewById(R.id.menuBarLayout);

		qrImageLayout.addView(factory.getQRView().getView());

		menuBar = factory.getFavorView();
		menuBarLayout.addView(menuBar.getView());
	}

	@Override
	public void onResume() {
		super.onResume();
		factory.resume();

	}

	/**
	 * A new search runs each call and reports asynchronously to MySearchListener.onGetAddrResult;
	 * the second argument is an empty city.
	 */
	private void getGeoPoint(String address) {
		MKSearch search = new MKSearch();
		search.init(MapViewUtil.mapManager, new MySearchListener());
		search.geocode(address, "");
	}

	// 将{@link UserInfo}对象中的数据更新至界面上
	private void updateView() {
		// Dereferences userInfo without a check, so callers invoke this only after userInfo is
		// set.
		name.setText(userInfo.userName);
		mobile.setText(userInfo.mobile);
		address.setText(userInfo.address);
		corp.setText(userInfo.corp);
		// Label prefixes are added even for empty values; hideEmpty then hides the row, so the
		// label does not show.
		telphone.setText("座机：" + userInfo.telphone);
		title.setText(userInfo.title);
		div.setText("部门：" + userInfo.div);
		email.setText("邮箱：" + userInfo.email);
		fax.setText("传真：" + userInfo.fax);

		// For div, telphone, email and fax the id is the surrounding row layout, so the label goes
		// with the value.
		hideEmpty(userInfo.mobile, R.id.phone);
		hideEmpty(userInfo.div, R.id.div_layout);
		hideEmpty(userInfo.telphone, R.id.telphone_layout);
		hideEmpty(userInfo.email, R.id.email_layout);
		hideEmpty(userInfo.fax, R.id.fax_layout);
		hideEmpty(userInfo.corp, R.id.corp);
		hideEmpty(userInfo.address, R.id.address);

		// Buttons are disabled one by one; layout_2 is hidden only when both values are empty.
		if (userInfo.weibo != null && !userInfo.weibo.equals("")) {
			weiboBtn.setEnabled(true);
		} else {
			weiboBtn.setEnabled(false);
		}
		if (userInfo.url != null && !userInfo.url.equals("")) {
			weizhanBtn.setEnabled(true);
		} else {
			weizhanBtn.setEnabled(false);
		}

		// 如果“微展”与“微博”按钮都不可用，隐藏整个layout
		boolean isHideLayout2 = TextUtils.isEmpty(userInfo.weibo)
				&& TextUtils.isEmpty(userInfo.url);
		if (isHideLayout2) {
			findViewById(R.id.layout_2).setVisibility(View.GONE);
		} else {
			findViewById(R.id.layout_2).setVisibility(View.VISIBLE);
		}
		// 如果“联系方式”下的“座机”、“部门”、“地址”、“传真”、“邮箱”五个属性都为空，
		// 隐藏整个“联系方式”外的LinearLayout
		boolean isHideLayout3 = TextUtils.isEmpty(userInfo.telphone)
				&& TextUtils.isEmpty(userInfo.div)
				&& TextUtils.isEmpty(userInfo.address)
				&& TextUtils.isEmpty(userInfo.fax)
				&& TextUtils.isEmpty(userInfo.email);
		if (isHideLayout3) {
			findViewById(R.id.layout_3).setVisibility(View.GONE);
		} else {
			findViewById(R.id.layout_3).setVisibility(View.VISIBLE);
		}
		// Runs on every refresh, so an address that the detail request adds later is also
		// geocoded.
		if (userInfo != null && userInfo.address != null
				&& !userInfo.address.equals("")) {
			getGeoPoint(userInfo.address);
		}
	}

	// 加载用户照片
	private void loadUserPhotoAndCropInfo() {
		// 如果{@link UserInfo}已经初始化并且姓名、手机号、公司名均不为空，
		// 向远程服务器请求补充详细信息
		if (userInfo != null && !TextUtils.isEmpty(userInfo.userName)
				&& !TextUtils.isEmpty(userInfo.mobile)
				&& !TextUtils.isEmpty(userInfo.corp)) {
			SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
			// getEntity reads userInfo when the request is built, not when this params object is
			// created.
			AsyncNetTaskRunner.excuteTask(new GetUserPhotoAndCropInfoParams(sp
					.getString("UUID", "")), new GetUserPhotoAndCropInfo());
		} else {
			// 隐藏读取layout并设置默认ImageView路径（头像）
			findViewById(R.id.loading).setVisibility(View.GONE);
			userPhoto.setImageResource(R.drawable.default_user_photo);
		}
	}

	// 将个人信息添加到手机联系人
	private void addToPhoneContacts() {
		// 名片信息尚未加载时不进行任何操作
		if (userInfo == null) {
			return;
		}
		// Opens the contacts app's insert screen prefilled with the card; null fields go in as
		// null extras.
		Intent intent = new Intent(Intent.ACTION_INSERT,
				Contacts.CONTENT_URI);
		intent.setType("vnd.android.cursor.dir/raw_contact");
		// 电话
		intent.putExtra(Insert.PHONE, userInfo.mobile);
		// email
		intent.putExtra(Insert.EMAIL, userInfo.email);
		// 姓名
		intent.putExtra(Insert.NAME, userInfo.userName);
		// 职位
		intent.putExtra(Insert.JOB_TITLE, userInfo.title);

		// 公司
		intent.putExtra(Insert.COMPANY, userInfo.corp);

		// Marks the email as a work address.
		intent.putExtra(Insert.EMAIL_TYPE, Email.TYPE_WORK);

		// The photo goes in as a Data row holding JPEG bytes, in the "data" list extra.
		if (userPhotoBitmap != null) {
			// 添加照片
			ArrayList<ContentValues> data = new ArrayList<ContentValues>();
			ContentValues v = new ContentValues();
			v.put(Data.MIMETYPE,
					Photo.CONTENT_ITEM_TYPE);
			v.put(Photo.PHOTO,
					FormatUtil.bitmapToByteArray(userPhotoBitmap,
							Bitmap.CompressFormat.JPEG));
			data.add(v);
			intent.putParcelableArrayListExtra("data", data);
		}
		startActivity(intent);
	}

	// 隐藏/显示LinearLayout
	private void hideEmpty(String info, int layoutId) {
		// Treats null, "" and the literal text "null" as empty; for example, fax "null" hides
		// fax_layout.
		if (info == null || info.equals("") || info.equals("null")) {
			findViewById(layoutId).setVisibility(View.GONE);
		} else {
			findViewById(layoutId).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Handles the WEBSITE lookup: the response body is parsed as JSON into a UserInfo, with null
	 * returned when the JSON cannot be parsed.
	 */
	private class GetUrlCardInfo extends BasicNetHandlerTask<UserInfo> {

		@Override
		public void preRequest() {

		}

		@Override
		public UserInfo parseData(HttpResponse response) {
			String responseText = responseToString(response);
			try {
				JSONObject json = new JSONObject(responseText);
				if (json != null) {
					return new UserInfo(json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void handleResult(UserInfo result) {
			// On success replaces userInfo, puts the name in the menu title, refreshes the views
			// and downloads userPic; on failure shows a toast and closes the activity.
			if (result != null) {
				userInfo = result;
				menuBar.onTitleUpdateCallback(userInfo.userName);
				updateView();
				AsyncNetTaskRunner.excuteTask(new LoadImageRequestParams(
						userInfo.userPic),
						new LoadImageHandler(userPhoto));
			} else {
				Toast.makeText(CardActivity.this, "数据加载失败",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}

	}

	/**
	 * Request for extra card details, sent with the stored UUID as client id.
	 */
	private class GetUserPhotoAndCropInfoParams extends AbstractRequestParams {

		private final String requestUri;

		public GetUserPhotoAndCropInfoParams(String clientId) {
			super(CardActivity.this, clientId);
			requestUri = "/api/qrcode/info";
		}

		@Override
		public void onTimeout() {

		}

		@Override
		public String getUri() {
			return "http://www.cardservice.example/qrcode/api/qrcode/info";
		}

		@Override
		public List<Header> getHeaders() {
			List<Header> headerList = new ArrayList<Header>();
			headerList.add(new BasicHeader("Content-Type",
					"application/json"));
			return headerList;
		}

		/**
		 * Body is a UTF-8 JSON object with name, mobile and company; returns null if building it
		 * fails.
		 */
		@Override
		public HttpEntity getEntity() {
			StringEntity entity = null;
			JSONObject json = new JSONObject();
			try {
				json.put("name", userInfo.userName);
				json.put("mobile", userInfo.mobile);
				json.put("company", userInfo.corp);
				entity = new StringEntity(json.toString(), "UTF-8");
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return entity;
		}

		@Override
		public int getRequestType() {
			return 2;
		}

	}

	/**
	 * Shows a loading dialog before the detail request and merges the returned fields into
	 * userInfo.
	 */
	private class GetUserPhotoAndCropInfo extends
			BasicNetHandlerTask<String> {

		private LoadingDialog loadingDialog;

		@Override
		public void preRequest() {
			loadingDialog = new LoadingDialog(CardActivity.this);
			loadingDialog.show();
		}

		@Override
		public String parseData(HttpResponse response) {
			return responseToString(response);
		}

		@Override
		public void handleResult(String result) {
			// The dialog is closed through mHandler one second later, whatever the outcome.
			Message msg = new Message();
			msg.obj = loadingDialog;
			mHandler.sendMessageDelayed(msg, 1000);
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject json = new JSONObject(result);
					CropInfo ci = new CropInfo(json);
					// Server values fill only blank fields, so values from the QR code win; for
					// example, a QR email a@b stays when the server returns c@d.
					if (TextUtils.isEmpty(userInfo.address)) {
						userInfo.address = ci.address;
					}
					if (TextUtils.isEmpty(userInfo.div)) {
						userInfo.div = ci.department;
					}
					if (TextUtils.isEmpty(userInfo.email)) {
						userInfo.email = ci.email;
					}
					if (TextUtils.isEmpty(userInfo.fax)) {
						userInfo.fax = ci.fax;
					}
					if (TextUtils.isEmpty(userInfo.telphone)) {
						userInfo.telphone = ci.phone;
					}
					if (TextUtils.isEmpty(userInfo.title)) {
						userInfo.title = ci.job;
					}
					if (TextUtils.isEmpty(userInfo.url)) {
						userInfo.url = ci.url;
					}
					if (TextUtils.isEmpty(userInfo.weibo)) {
						userInfo.weibo = ci.weibo;
					}
					if (TextUtils.isEmpty(userInfo.url)) {
						userInfo.url = ci.url;
					}
					// The photo download starts only when the JSON parsed; on a parse error the
					// default photo is shown instead.
					AsyncNetTaskRunner.excuteTask(new LoadImageRequestParams(
							ci.picUrl), new LoadImageHandler(userPhoto));
				} catch (JSONException e) {
					e.printStackTrace();
					findViewById(R.id.loading).setVisibility(View.GONE);
					userPhoto.setImageResource(R.drawable.default_user_photo);
				}
				// Refreshes after either JSON outcome, so merged fields appear and a new address
				// gets geocoded.
				updateView();
			} else {
				findViewById(R.id.loading).setVisibility(View.GONE);
				userPhoto.setImageResource(R.drawable.default_user_photo);
			}
		}

	}

	/**
	 * Plain request for the image URL, with no headers and no body.
	 */
	private class LoadImageRequestParams implements RequestParams {

		private String url;

		public LoadImageRequestParams(String url) {
			this.url = url;
		}

		@Override
		public void onTimeout() {

		}

		@Override
		public String getUri() {
			return url;
		}

		@Override
		public List<Header> getHeaders() {
			return null;
		}

		@Override
		public HttpEntity getEntity() {
			return null;
		}

		@Override
		public int getRequestType() {
			return 1;
		}
	}

	/**
	 * Downloads an image for the given view; the bitmap is also stored in userPhotoBitmap for the
	 * contacts insert.
	 */
	private class LoadImageHandler extends BasicNetHandlerTask<Bitmap> {

		private ImageView image;

		public LoadImageHandler(ImageView image) {
			this.image = image;
		}

		@Override
		public void preRequest() {

		}

		@Override
		public Bitmap parseData(HttpResponse response) {
			Bitmap bm = null;
			if (response == null) {
				return null;
			}
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {

					byte[] b = EntityUtils.toByteArray(entity);
					// decodeByteArray returns null for bytes it cannot decode, which leads to the
					// default photo in handleResult.
					bm = BitmapFactory.decodeByteArray(b, 0, b.length);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Written even when null, so a failed download clears any earlier photo.
			userPhotoBitmap = bm;
			return bm;
		}

		@Override
		public void handleResult(Bitmap result) {
			// The loading indicator is hidden whatever the result.
			findViewById(R.id.loading).setVisibility(View.GONE);
			if (result != null) {
				image.setImageBitmap(result);
			} else {
				image.setImageResource(R.drawable.default_user_photo);
			}
		}
	}

	/**
	 * Extra fields from the detail response; optString returns "" for missing keys, so an absent
	 * key never writes null into userInfo.
	 */
	private class CropInfo {
		String picUrl;
		String job;
		String email;
		String address;
		String phone;
		String fax;
		String department;
		String url;
		String weibo;

		CropInfo(JSONObject json) {
			picUrl = json.optString("memberpic");
			job = json.optString("job");
			email = json.optString("email");
			address = json.optString("addr");
			phone = json.optString("phone");
			fax = json.optString("fax");
			department = json.optString("department");
			url = json.optString("url");
			weibo = json.optString("weibo");
		}
	}

	/**
	 * Created at field initialization on the main thread, so dismissal runs there; the isFinishing
	 * and isShowing checks skip a dialog whose screen has already closed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Dialog d = (Dialog) msg.obj;
			if (!isFinishing() && d != null && d.isShowing()) {
				d.dismiss();
			}
		}
	};

	/**
	 * Only onGetAddrResult acts; the other callbacks are empty.
	 */
	private class MySearchListener implements MKSearchListener {

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {

		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {

		}

		@Override
		public void onGetRGCShareUrlResult(String arg0, int arg1) {

		}

		@Override
		public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {

		}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {

		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {

		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

		}

		@Override
		public void onGetAddrResult(MKAddrInfo result, int iError) {
			// On a non-zero error code or a missing result the address keeps no arrow and no click
			// action.
			if (iError != 0 || result == null) {

				return;
			}
			final GeoPoint ptGeo = result.geoPt;
			// Adds the address icon on the left and an arrow on the right to show the row can be
			// tapped.
			address.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.card_address, 0, R.drawable.arrow, 0);

			address.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CardActivity.this,
							MapViewActivity.class);
					// Coordinates are passed as integer millionths of a degree; for example, 39.9
					// becomes 39900000.
					intent.putExtra("MapViewActivity.LON",
							ptGeo.getLongitudeE6());
					intent.putExtra("MapViewActivity.LAT",
							ptGeo.getLatitudeE6());
					// userInfo.address is read at click time, so it reflects any merged server
					// value.
					intent.putExtra("MapViewActivity.ADDRESS", userInfo.address);
					startActivity(intent);

				}
			});
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {

		}

	}
}
