/*
 * Listener set on the SurfaceTexture that receives the preview of CameraInstanceCompat; it ignores
 * frame-available events.
 */
package com.lansosdk.box;

import android.graphics.SurfaceTexture;

final class  CameraInstanceCompatFrameListener implements  SurfaceTexture.OnFrameAvailableListener {
    private CameraInstanceCompat camera;

    CameraInstanceCompatFrameListener(CameraInstanceCompat camera) {
        this.camera = camera;
    }

	@Override
	public final void onFrameAvailable(SurfaceTexture surface) {
		// 预览数据由onPreviewFrame处理
	}
}
