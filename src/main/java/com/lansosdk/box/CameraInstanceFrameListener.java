/*
 * Listener set on the SurfaceTexture that receives CameraInstance's preview; frame-available
 * events are ignored.
 */
package com.lansosdk.box;

import android.graphics.SurfaceTexture;

final class CameraInstanceFrameListener implements  SurfaceTexture.OnFrameAvailableListener {
    private CameraInstance camera;

    CameraInstanceFrameListener(CameraInstance camera) {
        this.camera = camera;
    }

	@Override
	public final void onFrameAvailable(SurfaceTexture surface) {
		// 预览数据由onPreviewFrame处理
	}
}
