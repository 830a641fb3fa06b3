/*
 * Lists the folder's files once in onCreate and shows each one in a Gallery, decoding it into a
 * fresh ImageView whenever the Gallery asks for it.
 */
package com.drarotro.android.qrscanner.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.drarotro.android.qrscanner.R;
import com.drarotro.android.util.EnvironmentUtil;

import java.io.File;

/**
 * Shows the QR images saved under DCIM/二维码管家.
 */
public class GalleryActivity extends BaseActivity {

	private File[] files;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acti_gallery);

		View returnBtn = findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		File dir = new File(EnvironmentUtil.getSdCardPath() + File.separator + "DCIM"
				+ File.separator + "二维码管家");
		// listFiles returns null when the folder is missing or unreadable; an empty array then
		// shows an empty gallery.
		files = dir.listFiles();
		if (files == null) {
			files = new File[0];
		}

		Gallery gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return files.length;
			}

			@Override
			public Object getItem(int position) {
				return files[position];
			}

			@Override
			public long getItemId(int position) {
				// The position doubles as the id because the array does not change after onCreate.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// convertView is ignored, so every call decodes the file again at full size; a
				// file that is not an image decodes to null and leaves the view empty.
				ImageView iv = new ImageView(GalleryActivity.this);
				iv.setImageBitmap(BitmapFactory.decodeFile(files[position].getPath()));
				return iv;
			}
		});
	}
}
