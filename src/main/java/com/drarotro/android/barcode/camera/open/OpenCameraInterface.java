/*
 * Contract for obtaining an opened Camera instance.
 */
package com.drarotro.android.barcode.camera.open;

import android.hardware.Camera;

public interface OpenCameraInterface {
    public Camera open();
}
