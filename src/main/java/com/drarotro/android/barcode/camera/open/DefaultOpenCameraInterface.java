/*
 * Opens the default camera through Camera.open, with no choice of camera.
 */
package com.drarotro.android.barcode.camera.open;

import android.hardware.Camera;

final class DefaultOpenCameraInterface implements OpenCameraInterface {

	@Override
	public Camera open() {
		return Camera.open();
	}

}
