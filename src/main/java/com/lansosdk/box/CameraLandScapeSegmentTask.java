/*
 * Closes the finishing segment: stops its recorder, stores the file with its elapsed time, adds
 * that time to the total and reports progress. Does nothing when no recorder is finishing.
 */
package com.lansosdk.box;

final class CameraLandScapeSegmentTask implements Runnable {

    private LSOCameraLandScapeRunnable owner;

    CameraLandScapeSegmentTask(LSOCameraLandScapeRunnable owner){
        this.owner=owner;
    }

    @Override
    public void run() {
        if(owner.finishingRecorder!=null){
            String streams=owner.finishingRecorder.stopRecording();
            owner.recordFiles.add(new LSORecordFile(owner.finishingRecorder.getElapsedTime(),streams));
            // For example, a total of 3,000,000 us plus a 2,000,000 us segment gives 5,000,000.
            owner.recordDurationUs+=owner.finishingRecorder.getElapsedTime();
            owner.elapsedUs=0;
            owner.finishingRecorder=null;
            owner.notifyRecordProgress(0, owner.recordDurationUs);
            owner.segmentThread=null;
        }
    }
}
