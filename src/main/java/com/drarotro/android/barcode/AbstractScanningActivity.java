/*
 * Shows the camera preview and decodes it one frame at a time. startScan opens the camera and asks
 * for a single frame. onPreviewFrame hands that frame to a DecodeTask on a thread pool. Its
 * onPostExecute, back on the UI thread, either asks for the next frame or stops scanning and
 * reports the code. Two flags are shared by the lifecycle callbacks and the tasks: hasSurface
 * decides whether onResume can start at once or must wait for surfaceCreated, and scanning decides
 * whether a finished decode may still act.
 */
package com.drarotro.android.barcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.drarotro.android.barcode.camera.CameraManager;
import com.drarotro.android.barcode.common.executor.AsyncTaskExecInterface;
import com.drarotro.android.barcode.common.executor.DefaultAsyncTaskExecInterface;
import com.drarotro.android.qrscanner.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * Shows the camera preview in R.id.preview_view and decodes its frames until the first code,
 * which goes to handleDecodeResult on the UI thread.
 */
public abstract class AbstractScanningActivity extends Activity implements SurfaceHolder.Callback {

	protected CameraManager cameraManager = new CameraManager();
	private final AsyncTaskExecInterface taskExec = new DefaultAsyncTaskExecInterface();
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed, so it tells onResume whether the
	 * preview surface already exists.
	 */
	private boolean hasSurface;
	/**
	 * True from a successful startScan until onPause or the first decoded code; while false, every
	 * finished DecodeTask discards its result.
	 */
	private boolean scanning;

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {

		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// The frame bytes carry no dimensions, so the preview size is read from the camera for
			// each frame.
			Camera.Size size = camera.getParameters().getPreviewSize();
			// The callback is one-shot, so no further frame arrives until onPostExecute asks for
			// one; decodes therefore never pile up.
			taskExec.execute(new DecodeTask(size.width, size.height), data);
		}
	};

	/**
	 * Called once, on the UI thread, with the first decoded code and its grey thumbnail.
	 */
	public abstract void handleDecodeResult(Result result, Bitmap barcode);

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		if (hasSurface) {
			startScan(holder);
		} else {
			// With no surface yet, the scan starts later in surfaceCreated.
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		scanning = false;
		cameraManager.closeDriver();
		// Removes the callback that onResume added while no surface existed, so a surface created
		// while paused does not open the camera.
		if (!hasSurface) {
			((SurfaceView) findViewById(R.id.preview_view)).getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against a second openDriver for the same surface.
		if (!hasSurface) {
			hasSurface = true;
			startScan(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void startScan(SurfaceHolder holder) {
		// If the preview display cannot be set, the scan is abandoned and scanning stays false.
		try {
			cameraManager.openDriver(holder);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		cameraManager.startPreview();
		scanning = true;
		// Asks for the first frame; each later request comes from onPostExecute.
		cameraManager.requestPreviewFrame(previewCallback);
	}

	/**
	 * Decodes one preview frame of the given size.
	 */
	private final class DecodeTask extends AsyncTask<byte[], Void, Result> {

		private final int width;
		private final int height;
		/**
		 * Kept from doInBackground so onPostExecute can render the thumbnail from the same frame.
		 */
		private PlanarYUVLuminanceSource source;

		DecodeTask(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		protected Result doInBackground(byte[]... data) {
			// The crop covers the whole frame, from 0,0 to width x height, without mirroring; only
			// the first width*height luminance bytes of the frame are read.
			source = new PlanarYUVLuminanceSource(data[0], width, height, 0, 0, width, height, false);
			try {
				return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (NotFoundException e) {
				// A frame with no code yields null, which makes onPostExecute request another
				// frame.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Result result) {
			// The camera may be released or a code already reported, so late results are dropped.
			if (!scanning) {
				return;
			}
			if (result == null) {
				cameraManager.requestPreviewFrame(previewCallback);
				return;
			}
			// Cleared before the callback so that handleDecodeResult runs only once.
			scanning = false;
			Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
					source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
			handleDecodeResult(result, barcode);
		}
	}

}
