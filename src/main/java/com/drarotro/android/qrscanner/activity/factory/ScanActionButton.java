/*
 * Builds the action button for a scanned code and runs the action that fits its format: copying
 * text, opening a link in WebActivity, dialling a number, or viewing an app link. getActionText
 * and OnActionClick both switch on mFormat over the same four formats. Any other format leaves the
 * label empty, and a click does nothing.
 */
package com.drarotro.android.qrscanner.activity.factory;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.activity.WebActivity;
import com.drarotro.android.qrscanner.bean.PhoneInfo;
import com.drarotro.android.qrscanner.bean.WebsiteInfo;
import com.drarotro.android.qrscanner.qr.QRCodeType;
import com.drarotro.android.util.CommunicationUtil;

public class ScanActionButton extends ActionButton {

	public ScanActionButton(Context context, String title, String content,
			int format) {
		super(context, title, content, format);
	}

	@Override
	public View getView() {
		View v = inflater.inflate(R.layout.detail_action_button,null);
		// The text is set only when the inflated root is a Button; the click listener is attached
		// either way.
		if(v instanceof Button){
			((Button)v).setText(getActionText());
		}
		v.setOnClickListener(new OnActionClick());
		return v;
	}
	
	private String getActionText(){
		String text = "";
		switch (mFormat) {
		case QRCodeType.TEXT:
			text = "复制文本";
			break;
		case QRCodeType.WEBSITE:
			WebsiteInfo websiteInfo = new WebsiteInfo(mContent);
			// The label follows the URL prefix parsed by WebsiteInfo: a few known social and
			// payment hosts get their own label, and any other URL gets the generic link label.
			if(websiteInfo.webUrl.startsWith("http://weixin.qq.com")){
				text = "访问微信";
			}else if(websiteInfo.webUrl.startsWith("http://weibo.com") || websiteInfo.webUrl.startsWith("http://t.qq.com")){
				text = "访问微博";
			}else if(websiteInfo.webUrl.startsWith("https://qr.alipay.com")){
				text = "支付宝链接";
			}else{
				text = "访问链接";
			}
			break;
		case QRCodeType.PHONE:
			text = "拨打电话";//电话二维码
			break;
		case QRCodeType.APK:
			text = "下载应用";
		default:
			break;
		}
		return text;
	}
	
	private class OnActionClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch (mFormat) {
			case QRCodeType.TEXT:
				copyText();
				break;
			case QRCodeType.WEBSITE:
				openUrl();
				break;
			case QRCodeType.PHONE:
				phoneCall();
				break;
			case QRCodeType.APK:
				openMarket();
				break;
			}
		}
		
	}
	
	private void openMarket(){
		try {
			// The content is used as the URI unchanged; when no app can view it, the caught
			// exception shows a toast saying no app market was found.
			Uri contentUrl = Uri.parse(mContent);
			Intent intent = new Intent(Intent.ACTION_VIEW, contentUrl);
			// NEW_TASK lets the start succeed even when mContext is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(mContext, "本地未检测到应用市场", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void phoneCall(){
		PhoneInfo phoneInfo = new PhoneInfo(mContent);
		String phone = phoneInfo.phone;
		CommunicationUtil.call(mContext, phone);
	}
	
	private void copyText(){
		// Uses the older android.text.ClipboardManager, which takes plain text through setText.
		ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboardManager.setText(mContent);
		Toast.makeText(mContext, "文本已经复制", Toast.LENGTH_SHORT).show();
	}
	
	private void openUrl(){
		WebsiteInfo websiteInfo = new WebsiteInfo(mContent);
		String url = websiteInfo.webUrl;
		// Only links with the fixed card prefix get the access-type parameter, and its separator
		// depends on whether a query exists: a URL ending in ?id=5 gets
		// &accesstype=erweimaguanjia, while one with no query gets ?accesstype=erweimaguanjia.
		if(url.startsWith("http://www.appshare.example/qrcode/mobile/appshare")){
			//名片链接附加访问来源参数
			Uri t_url = Uri.parse(url);
			String query = t_url.getQuery();
			if(TextUtils.isEmpty(query)){
				url = url + "?accesstype=erweimaguanjia";
			}else{
				url = url + "&accesstype=erweimaguanjia";
			}
		}
		//目前所有的网址统一采用公用WebActivity打开
		Intent intent = new Intent(mContext, WebActivity.class);
		intent.putExtra("WebActivity.URL", url);
		mContext.startActivity(intent);
	}
	
	
	@Override
	public void start() {
		// do nothing
	}

	@Override
	public void stop() {
		// do nothing
	}

}
