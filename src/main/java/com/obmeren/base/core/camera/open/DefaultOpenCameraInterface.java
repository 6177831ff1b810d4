package com.obmeren.base.core.camera.open;

import android.hardware.Camera;

/**
 * The impl to open the camera
 *
 */
final class DefaultOpenCameraInterface implements OpenCameraInterface {

    @Override
    public Camera open() {
        // Camera.open() with no id opens the first back-facing camera and returns null when the
        // device has none.
        return Camera.open();
    }

}
