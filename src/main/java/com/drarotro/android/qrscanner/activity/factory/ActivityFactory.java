/*
 * Builds the parts of a QR detail screen from the launching intent's FROM, SUB_FROM, TITLE,
 * CONTENT and FORMAT extras. The constructor sets the top title and save button according to
 * whether the code was scanned, made or opened from favorites. Three getters each construct a QR
 * image, a menu bar and an action button, and keep the latest of each so that resume, start and
 * stop can reach them. The save button opens EditNameDialog, which asks for a name, draws the code
 * and name onto a background image, writes a JPEG and offers to open the gallery.
 */
package com.drarotro.android.qrscanner.activity.factory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarotro.android.barcode.QRWriter;
import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.activity.GalleryActivity;
import com.drarotro.android.qrscanner.bean.Favor;
import com.drarotro.android.qrscanner.bean.FromType;
import com.drarotro.android.qrscanner.qr.QRCodeType;
import com.drarotro.android.qrscanner.util.FavorTitleUtil;
import com.drarotro.android.util.EnvironmentUtil;
import com.drarotro.android.util.ImageSdCardUtil;

import java.io.File;
import java.util.UUID;

public class ActivityFactory {
	private QRDetailQRImage qrView = null;

	private QRDetailViewMenuBar menuBar = null;

	private ActionButton actionButton = null;

	/**
	 * Host activity: its intent supplies every extra, and its content view must already contain
	 * save_btn and the image resources used here.
	 */
	protected Activity acti;

	public ActivityFactory(Activity acti) {
		this.acti = acti;
		Intent intent = acti.getIntent();
		int from = intent.getIntExtra("com.drarotro.android.qrscanner.FROM", 0);
		int subFrom = intent.getIntExtra("com.drarotro.android.qrscanner.SUB_FROM", 0);
		String content = intent.getStringExtra("com.drarotro.android.qrscanner.CONTENT");
		TextView topTitle = (TextView) acti.findViewById(R.id.top_title);
		ImageView saveBtn = (ImageView) acti.findViewById(R.id.save_btn);
		// The listener is attached in every case, but only the make and favorite-of-made cases
		// below make the button visible.
		saveBtn.setOnClickListener(new OnSaveBtnClick(acti, content));
		// The title switch runs only when the layout has a top_title view; a FROM value matching
		// no case leaves both views untouched.
		if (topTitle != null) {
			switch (from) {
			case FromType.FROM_SCAN:
				topTitle.setText("读码内容");
				break;
			case FromType.FROM_MAKE:
				topTitle.setText("制码结果");
				saveBtn.setVisibility(View.VISIBLE);
				break;
			case FromType.FROM_FAVOR:
				topTitle.setText("二维码详情");
				// A favorite that was made by the user can be saved as an image; a favorite that
				// came from a scan cannot.
				if (subFrom == Favor.MAKE) {
					saveBtn.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}

	public void resume() {
		// This does nothing until getFavorView has created the menu bar.
		if (menuBar != null) {
			menuBar.resume();
		}
	}

	/**
	 * start and stop reach the action button that getActionButtonView created, if any.
	 */
	public void start() {
		if (actionButton != null) {
			actionButton.start();
		}
	}

	public void stop() {
		if (actionButton != null) {
			actionButton.stop();
		}
	}

	public QRDetailQRImage getQRView() {
		// The extras are read fresh on each call, and each call replaces qrView. An unmatched FROM
		// returns the previous value, which is null on the first call.
		Intent intent = acti.getIntent();
		int from = intent.getIntExtra("com.drarotro.android.qrscanner.FROM", FromType.FROM_SCAN);
		String content = intent.getStringExtra("com.drarotro.android.qrscanner.CONTENT");
		int format = intent.getIntExtra("com.drarotro.android.qrscanner.FORMAT", QRCodeType.TEXT);
		switch (from) {
		case FromType.FROM_SCAN:
			qrView = new NoQRImage(acti, content, format);
			break;
		case FromType.FROM_MAKE:
			qrView = new VisiableQRImage(acti, content, format);
			break;
		case FromType.FROM_FAVOR:
			qrView = new PopupQRImage(acti, content, format);
			break;
		}
		return qrView;
	}

	public QRDetailViewMenuBar getFavorView() {
		Intent intent = acti.getIntent();
		int from = intent.getIntExtra("com.drarotro.android.qrscanner.FROM", FromType.FROM_SCAN);
		String title = intent.getStringExtra("com.drarotro.android.qrscanner.TITLE");
		String content = intent.getStringExtra("com.drarotro.android.qrscanner.CONTENT");
		int format = intent.getIntExtra("com.drarotro.android.qrscanner.FORMAT", QRCodeType.TEXT);
		switch (from) {
		case FromType.FROM_SCAN:
			// Scan and make both get FavorViewMenuBar and differ only in the origin passed on; a
			// favorite gets NoFavorViewMenuBar.
			menuBar = new FavorViewMenuBar(acti, title, content, format, FromType.FROM_SCAN);
			break;
		case FromType.FROM_MAKE:
			menuBar = new FavorViewMenuBar(acti, title, content, format, FromType.FROM_MAKE);
			break;
		case FromType.FROM_FAVOR:
			menuBar = new NoFavorViewMenuBar(acti, title, content, format);
			break;
		}
		return menuBar;
	}

	public ActionButton getActionButtonView() {
		Intent intent = acti.getIntent();
		int from = intent.getIntExtra("com.drarotro.android.qrscanner.FROM", FromType.FROM_SCAN);
		int subFrom = intent.getIntExtra("com.drarotro.android.qrscanner.SUB_FROM", 0);
		String title = intent.getStringExtra("com.drarotro.android.qrscanner.TITLE");
		String content = intent.getStringExtra("com.drarotro.android.qrscanner.CONTENT");
		int format = intent.getIntExtra("com.drarotro.android.qrscanner.FORMAT", QRCodeType.TEXT);
		// Scanned codes get a format-specific action, made codes the make action
		if (from == FromType.FROM_SCAN || (from == FromType.FROM_FAVOR && subFrom == Favor.SCAN)) {
			// Trace: a favorite from a scan with format WIFI gets WifiActionButton, with format
			// PHONE gets ScanActionButton, and with any format outside the five listed gets
			// MakeActionButton.
			if (format == QRCodeType.WIFI) {
				actionButton = new WifiActionButton(acti, title, content,
						format);
			} else if (format == QRCodeType.TEXT
					|| format == QRCodeType.APK
					|| format == QRCodeType.PHONE
					|| format == QRCodeType.WEBSITE) {
				actionButton = new ScanActionButton(acti, title, content,
						format);
			} else {
				actionButton = new MakeActionButton(acti, title, content,
						format);
			}
		} else if (from == FromType.FROM_MAKE
				|| (from == FromType.FROM_FAVOR && subFrom == Favor.MAKE)) {
			// A favorite whose SUB_FROM is neither SCAN nor MAKE matches no branch and returns the
			// previous actionButton.
			actionButton = new MakeActionButton(acti, title, content, format);
		}
		return actionButton;
	}

	private class OnSaveBtnClick implements View.OnClickListener {

		private Context context;
		private String content;

		public OnSaveBtnClick(Context context, String content) {
			this.context = context;
			this.content = content;
		}

		@Override
		public void onClick(View v) {
			// A new dialog is built on each tap, using the content captured when the listener was
			// created.
			Dialog d = new EditNameDialog(context, content);
			d.show();
		}

	}

	private class EditNameDialog extends Dialog {
		/**
		 * A 345×345 code is placed in a 500×500 image. The target rectangle below is also 345 wide
		 * (80 to 425) and 345 high (42 to 387), so the code is not scaled.
		 */
		private static final int QR_WIDTH = 345;
		private static final int QR_HEIGHT = 345;
		private static final int WIDTH = 500;
		private static final int HEIGHT = 500;
		private static final int theme = R.style.EditQRNameDialog;
		private String content;

		public EditNameDialog(final Context context, String content) {
			super(context, theme);
			this.setContentView(R.layout.dialog_save_qr_img_edit_name);
			this.content = content;

			final EditText nameText = (EditText) findViewById(R.id.name);
			// The name field is prefilled with the title that FavorTitleUtil derives from the
			// content and its detected QR type.
			nameText.setText(FavorTitleUtil.getTitle(content,
					QRCodeType.getQRCodeType(content)));
			Button okBtn = (Button) findViewById(R.id.ok);
			okBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The name is trimmed, so an empty or all-space entry only shows a toast
					// asking for a name.
					String name = nameText.getText().toString().trim();
					if (TextUtils.isEmpty(name)) {
						Toast.makeText(context, "请输入名称", Toast.LENGTH_SHORT)
								.show();
					} else {
						// The image is drawn and written before the success dialog is built, all
						// within this click.
						saveToSdCard(name);
						AlertDialog.Builder b = new AlertDialog.Builder(context);
						b.setMessage("二维码图片保存成功！");
						b.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Confirming closes the name dialog as well, returning to
										// the detail screen.
										EditNameDialog.this.dismiss();
									}
								});
						b.setNegativeButton("查看相册",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(context,
												GalleryActivity.class);

										// The gallery option opens GalleryActivity and then closes
										// the name dialog.
										context.startActivity(intent);
										EditNameDialog.this.dismiss();
									}
								});
						b.show();
					}
				}
			});
			Button cancelBtn = (Button) findViewById(R.id.cancel);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EditNameDialog.this.dismiss();
				}
			});
		}

		// Draws the QR code with its name on the background image and saves it as a JPEG
		private String saveToSdCard(String name) {
			Bitmap qrBitmap = QRWriter.write(content, Color.BLACK, QR_WIDTH,
					QR_HEIGHT);
			// RGB_565 has no alpha, so the background drawable is stretched over the full 500×500
			// area first, and the code and text are painted on top.
			Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			Rect bgr = new Rect(0, 0, WIDTH, HEIGHT);
			Rect r = new Rect(80, 42, 425, 387);
			canvas.drawBitmap(
					BitmapFactory.decodeResource(acti.getResources(),
							R.drawable.qr_bg), null, bgr, null);
			canvas.drawBitmap(qrBitmap, null, r, null);
			Paint paint = new Paint();
			paint.setTextSize(45);
			paint.setAntiAlias(true);
			paint.setColor(0xFF323232);
			float textWidth = paint.measureText(name);

			// The text is centered horizontally: with a 200 px wide name, x = (500 − 200) / 2 =
			// 150. The baseline sits at 470, 30 px above the bottom edge.
			canvas.drawText(name, (WIDTH - textWidth) / 2f, HEIGHT - 30, paint);

			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
			// Each save uses a new random UUID as the file name, so the chosen name appears only
			// inside the image and never in the path.
			String filePath = EnvironmentUtil.getSdCardPath() + File.separator
					+ "DCIM" + File.separator + "二维码管家" + File.separator
					+ UUID.randomUUID().toString() + ".jpg";
			ImageSdCardUtil.saveImageToSdCard(bitmap, filePath);
			// Both bitmaps are recycled only after the file has been written, because
			// saveImageToSdCard still reads the composed bitmap.
			qrBitmap.recycle();
			bitmap.recycle();
			return filePath;
		}

	}
}
