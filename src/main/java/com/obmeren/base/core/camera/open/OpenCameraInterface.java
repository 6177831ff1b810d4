package com.obmeren.base.core.camera.open;

import android.hardware.Camera;

/**
 * Hides how the camera is opened so that callers only depend on getting a Camera back.
 */
public interface OpenCameraInterface {

    /**
     * to open the camera
     *
     * @return the camera
     */
    Camera open();
}
