/*
 * Passes only the progress percent to the owner's onLiveProgress; the current time argument is
 * unused.
 */
package com.lansosdk.box;

final class CameraLiveProgressListener implements OnProgressListener {

    private LSOCameraLiveRunnable owner;

    CameraLiveProgressListener(LSOCameraLiveRunnable owner){
        this.owner=owner;
    }

    @Override
    public void onProgress(long currentTimeUs, int progressPercent) {
        owner.onLiveProgress(progressPercent);
    }
}
