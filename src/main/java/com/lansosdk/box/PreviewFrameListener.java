package com.lansosdk.box;

import android.graphics.SurfaceTexture;

/**
 * 摄像头接收器, 当有新的帧数到来时候调用.
 *
 */
final class PreviewFrameListener implements SurfaceTexture.OnFrameAvailableListener {

	private CameraInstance2 	cameraInstance;
	
	PreviewFrameListener(CameraInstance2 cameraInstance) {
		this.cameraInstance = cameraInstance;
	}
	
	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		
		if(cameraInstance.frameListener!=null){
			cameraInstance.frameListener.onFrameAvailable(null, 0L);
		}
		cameraInstance.frameAvailable.set(true);

	}

}
