package com.drarotro.android.barcode.camera.open;

/**
 * Gives the OpenCameraInterface the scanner uses.
 */
public final class OpenCameraInterfaceFactory {

	private OpenCameraInterfaceFactory() {
	}

	public static OpenCameraInterface build() {
		return new DefaultOpenCameraInterface();
	}

}
