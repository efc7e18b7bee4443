package com.lansosdk.box;

/**
 * Adds the finished segment to the file list and starts the next segment.
 */
final class CameraLandScapeSegmentTask implements Runnable {

    private LSOCameraLandScapeRunnable owner;

    CameraLandScapeSegmentTask(LSOCameraLandScapeRunnable owner){
        this.owner=owner;
    }

    @Override
    public void run() {
        if(owner.currentSegment!=null){
            String streams=owner.currentSegment.getSegmentPath();
            owner.recordFiles.add(new LSORecordFile(owner.currentSegment.getSegmentDurationUs(),streams));
            // The total is kept equal to the sum of the durations in recordFiles.
            owner.totalDurationUs+=owner.currentSegment.getSegmentDurationUs();
            LSOCameraLandScapeRunnable.updateOutputState(owner);
            LSOCameraLandScapeRunnable.refreshFileList(owner);
            LSOCameraLandScapeRunnable.updateProgress(owner);
            owner.prepareNextSegment();
        }
    }
}
