/*
 * When the prior step completes, the output path is ignored. A new CameraLandScapeRecorder built
 * on the owner's frameExtractor becomes the main layer, and it is set up without matting using the
 * caller's listener.
 */
package com.lansosdk.box;

final class CameraLandScapeCompleteListener implements OnCompletedListener {
    private LSOCameraLandScapeRunnable owner;
    private OnAddPathListener originListener;

    CameraLandScapeCompleteListener(LSOCameraLandScapeRunnable owner,OnAddPathListener originListener){
        this.owner=owner;
        this.originListener=originListener;
    }

    @Override
    public void onCompleted(String dstPath) {
        owner.mainLayer=new CameraLandScapeRecorder(owner.frameExtractor);
        owner.setupMainLayerNoMatting(originListener);
    }
}
