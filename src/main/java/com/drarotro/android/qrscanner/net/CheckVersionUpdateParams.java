/*
 * Describes the version-check request: a type-1 call to the version endpoint. Its headers carry a
 * daily token and the version number passed in, in place of the base client id, content type and
 * app version.
 */
package com.drarotro.android.qrscanner.net;

import android.content.Context;

import com.drarotro.android.util.MD5;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class CheckVersionUpdateParams extends AbstractRequestParams{

	private int version;
	
	public CheckVersionUpdateParams(Context context,String clientId,int version){
		super(context, clientId);
		this.version = version;
	}
	
	@Override
	public int getRequestType() {
		return 1;
	}

	@Override
	public String getUri() {
		return "http://www.scanservice.example/qrcode/api/client/version";
	}
	
	@Override
	public List<Header> getHeaders() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// The date uses the device's default time zone, so the token changes at local midnight. An
		// eight-digit date fits in an int for the parse below.
		String formatDate = format.format(c.getTime());
		// date-based token: MD5 of salt plus (yyyyMMdd + 17)
		String inputStr = "SALT_PLACEHOLDER"+(Integer.parseInt(formatDate)+17);
		MD5 md5 = new MD5();
		String output = md5.encrypt(inputStr);
		
		// The base getHeaders is not called, so no Content-Type header is sent.
		headerList.add(new BasicHeader("Authorization", output));
		headerList.add(new BasicHeader("Version", String.valueOf(version)));
		return headerList;
	}
}
