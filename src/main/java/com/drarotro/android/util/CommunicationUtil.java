/*
 * Places a call at once through ACTION_CALL, which needs the CALL_PHONE permission, instead of
 * opening the dialer.
 */
package com.drarotro.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CommunicationUtil {

	public static void call(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		context.startActivity(intent);
	}
}
