/*
 * Opens the first back-facing camera, or camera 0 when none faces back, and returns null when
 * there are no cameras or opening throws.
 */
package com.sollavik.mobile.app.v4.camera;

import android.hardware.Camera;

/**
 * Helper class for opening cameras.
 */
public final class CameraHelper {
	public static Camera openBackCamera() {
		Camera cam = null;
		// Stays 0 when the loop finds no back-facing camera, so the first camera is opened
		// instead.
		int cameraID = 0;
		int cameraCount = Camera.getNumberOfCameras();

		if (cameraCount != 0) {
			for (int i = 0; i < cameraCount; i++) {
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					cameraID = i;
					break;
				}
			}
			try {
				cam = cameraID < cameraCount ? Camera.open(cameraID) : Camera.open(0);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		return cam;
	}
}
