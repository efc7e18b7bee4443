/*
 * Marks the owning SegmentCameraLayer as having a new camera frame whenever its SurfaceTexture
 * reports one.
 */
package com.lansosdk.box;

import android.graphics.SurfaceTexture;

final class CameraFrameListener2 implements SurfaceTexture.OnFrameAvailableListener {
	private SegmentCameraLayer owner;

	CameraFrameListener2(SegmentCameraLayer c) {
		owner = c;
	}

	@Override
	public void onFrameAvailable(SurfaceTexture st) {
		owner.frameAvailable.set(true);
	}
}
