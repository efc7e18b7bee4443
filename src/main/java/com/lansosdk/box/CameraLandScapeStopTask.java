/*
 * Finishes a landscape camera recording by closing any open segment and joining the segment files.
 * When an audio mixer exists, its mixed audio is merged into the joined video before the final
 * path is reported. With no segments it reports null.
 */
package com.lansosdk.box;

final class CameraLandScapeStopTask implements Runnable {

    private LSOCameraLandScapeRunnable owner;

    CameraLandScapeStopTask(LSOCameraLandScapeRunnable owner){
        this.owner=owner;
    }

    @Override
    public void run() {
      String dstPath=null;

      if(owner.segmentThread!=null || owner.stopAfterPause){
          owner.stopSegment();
        }

        if(owner.recordFiles.isEmpty()){
            LSOLog.w("stop record error.  no file.");
            owner.notifyRecordCompleted(dstPath);
        }else{
            CamAudioMixer encoder= owner.createAudioMixer();
            dstPath= owner.concatRecordFiles(encoder!=null);
            String inputAudioPath=dstPath;

            if (encoder!=null){
                inputAudioPath =encoder.waitFinished();

                String oldAudio= FileUtils2.createTempFilePath();
                // Duration is passed in seconds, so 5,500,000 us becomes 5.5.
                AudioResampler.mergeVideoAudio(dstPath,owner.recordDurationUs/1000000.0f,inputAudioPath,oldAudio);

                inputAudioPath=oldAudio;
            }

            owner.elapsedUs=0;
            // Falls back to the joined file when the merged output was not produced.
            if(FileUtils2.fileExists(inputAudioPath)){
                owner.notifyRecordCompleted(inputAudioPath);
            }else{
                owner.notifyRecordCompleted(dstPath);
            }
        }
        owner.stopThread=null;
    }
}
