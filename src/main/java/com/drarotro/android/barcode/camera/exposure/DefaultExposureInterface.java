/*
 * Exposure strategy that leaves the camera parameters untouched whatever the light state.
 */
package com.drarotro.android.barcode.camera.exposure;

import android.hardware.Camera;

public final class DefaultExposureInterface implements ExposureInterface{

	@Override
	public void setExposure(Camera.Parameters parameters, boolean lightOn) {
		// do nothing;
	}

}
