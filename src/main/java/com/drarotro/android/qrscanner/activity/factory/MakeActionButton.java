/*
 * Action button for the make flow that shows nothing: getView returns a blank View and start and
 * stop do no work.
 */
package com.drarotro.android.qrscanner.activity.factory;

import android.content.Context;
import android.view.View;

public class MakeActionButton extends ActionButton {

	public MakeActionButton(Context context, String title, String content,
			int format) {
		super(context, title, content, format);
	}

	@Override
	public View getView() {
		return new View(mContext);
	}

	@Override
	public void start() {}

	@Override
	public void stop() {}
	

}
