/*
 * Shows the code's type label with a button that opens the QR image in a centered popup. Each
 * click builds a new PopupQRImageView, which renders the content as a bitmap, switches the button
 * icon to on and plays a fade-scale-in animation. Dismissing switches the icon to off and plays
 * the fade-out, and the window closes only when that animation ends.
 */
package com.drarotro.android.qrscanner.activity.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.util.MakeQRImageUtil;

public class PopupQRImage extends QRDetailQRImage implements OnClickListener {

	public PopupQRImage(Context context, String content, int format) {
		super(context, content, format);
	}

	@Override
	public View getView() {
		View v = inflater.inflate(R.layout.detail_qrimage_popup_image, null);
		v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		TextView qrType = (TextView) v.findViewById(R.id.qr_type);
		qrType.setText(getDefaultTypeTags());
		
		View qrBtn = v.findViewById(R.id.show_qr_btn);
		qrBtn.setOnClickListener(this);
		
		return v;
	}

	@Override
	public void onClick(View v) {
		// A new popup per click regenerates the bitmap each time; the clicked view serves both as
		// the anchor and as the icon holder.
		PopupQRImageView pw = new PopupQRImageView(mContext, mContent, v);
		pw.showAtLocation(v);
	}
	
	
	private class PopupQRImageView extends PopupWindow{
		
		private View view;
		private Animation showAnim,dismissAnim;
		private View v;
		
		public PopupQRImageView(Context context, String content, View v){
			super(context);
			this.v = v;
			setWidth(LayoutParams.WRAP_CONTENT);
			setHeight(LayoutParams.WRAP_CONTENT);
			view = LayoutInflater.from(context).inflate(R.layout.popup_qr_image, null);
			ImageView qrImage = (ImageView) view.findViewById(R.id.qr_image);
			Bitmap bm = MakeQRImageUtil.getQRCodeImage(context, content);
			qrImage.setImageBitmap(bm);
			setContentView(view);
			showAnim = AnimationUtils.loadAnimation(context, R.anim.fade_scale_in);
			dismissAnim = AnimationUtils.loadAnimation(context, R.anim.fade_scale_out);
			dismissAnim.setAnimationListener(new DismissAnimationListener(v));
			setOutsideTouchable(true);
			// Outside touches and focus let a tap outside or the back key call dismiss, which
			// takes the animated path below.
			setFocusable(true);
			setBackgroundDrawable(new ColorDrawable());
		}
		
		public void showAtLocation(View parent){
			// The icon switch applies only when the clicked view is an ImageView; other views show
			// no on or off state.
			if(v instanceof ImageView) ((ImageView)v).setImageResource(R.drawable.show_qr_on);
			super.showAtLocation(parent, Gravity.CENTER, 0, 0);
			view.startAnimation(showAnim);
		}
		
		@Override
		public void dismiss() {
			// Overrides the window's dismiss so the popup stays visible while the fade-out plays;
			// the real close happens in the animation listener.
			if(v instanceof ImageView) ((ImageView)v).setImageResource(R.drawable.show_qr_off);
			view.startAnimation(dismissAnim);
		}

		private class DismissAnimationListener implements AnimationListener {

			private View v;
			DismissAnimationListener(View v) {
				this.v = v;
			}
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Posting runs the real super.dismiss later on the anchor view's message queue
				// rather than inside the animation callback.
				v.post(new Runnable() {
					@Override
					public void run() {
						PopupQRImageView.super.dismiss();
					}
				});
				
			}
		}
	}

	
	
}
