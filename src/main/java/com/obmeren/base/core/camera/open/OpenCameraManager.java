package com.obmeren.base.core.camera.open;

/**
 * Chooses how the camera is opened.
 */
public class OpenCameraManager {

	public OpenCameraInterface build() {
		return new DefaultOpenCameraInterface();
	}
}
