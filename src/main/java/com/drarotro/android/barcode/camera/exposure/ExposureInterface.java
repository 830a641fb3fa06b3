/*
 * Contract for adjusting camera exposure parameters according to whether light is on.
 */
package com.drarotro.android.barcode.camera.exposure;

import android.hardware.Camera;

public interface ExposureInterface {
    public void setExposure(Camera.Parameters parameters, boolean lightOn);
}
