/*
 * Forwards only the percentage to the owner as add-path progress; currentTimeUs is dropped.
 */
package com.lansosdk.box;

final class CameraLandScapeProgressListener implements OnProgressListener {

    private LSOCameraLandScapeRunnable owner;

    CameraLandScapeProgressListener(LSOCameraLandScapeRunnable owner){
        this.owner=owner;
    }

    @Override
    public void onProgress(long currentTimeUs, int progressPercent) {
       owner.notifyAddPathPercent(progressPercent);
    }
}
