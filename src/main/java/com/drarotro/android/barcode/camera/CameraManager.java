package com.drarotro.android.barcode.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.drarotro.android.barcode.camera.exposure.DefaultExposureInterface;
import com.drarotro.android.barcode.camera.exposure.ExposureInterface;
import com.drarotro.android.barcode.camera.open.OpenCameraInterface;
import com.drarotro.android.barcode.camera.open.OpenCameraInterfaceFactory;

import java.io.IOException;

/**
 * Opens the camera, runs its preview, hands out preview frames and switches the torch.
 */
public final class CameraManager {

	private final OpenCameraInterface openCameraInterface = OpenCameraInterfaceFactory.build();
	private final ExposureInterface exposureInterface = new DefaultExposureInterface();
	private Camera camera;

	/**
	 * Opens the camera and shows its preview on holder.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		camera = openCameraInterface.open();
		camera.setPreviewDisplay(holder);
	}

	/**
	 * Stops the preview and releases the camera, if it was opened.
	 */
	public void closeDriver() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		camera.startPreview();
	}

	/**
	 * The next preview frame goes to callback.
	 */
	public void requestPreviewFrame(Camera.PreviewCallback callback) {
		camera.setOneShotPreviewCallback(callback);
	}

	public void openLight() {
		setLight(Camera.Parameters.FLASH_MODE_TORCH, true);
	}

	public void closeLight() {
		setLight(Camera.Parameters.FLASH_MODE_OFF, false);
	}

	private void setLight(String flashMode, boolean lightOn) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(flashMode);
		exposureInterface.setExposure(parameters, lightOn);
		camera.setParameters(parameters);
	}

}
