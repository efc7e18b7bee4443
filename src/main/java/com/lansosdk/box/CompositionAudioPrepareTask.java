/*
 * Chooses the audio file the composition will use, then calls onAudioPrepared whether or not
 * anything changed. AAC at speed 1.0 is used as it is. Other speeds, and every non-AAC source, are
 * resampled to a new file that is recorded in tempFiles.
 */
package com.lansosdk.box;

final class CompositionAudioPrepareTask implements Runnable {

    private AECompositionRunnable owner;

    CompositionAudioPrepareTask(AECompositionRunnable owner){
        this.owner=owner;
    }

    @Override
    public void run() {
        owner.audioPath=owner.srcAudioPath;
        BoxMediaInfo info=new MediaInfo2(owner.srcAudioPath);
        // If the file cannot be probed, the source path is kept unchanged.
        if(info.prepare()){
            if("aac".equals(info.aCodecName)){
                if(owner.audioSpeed!=1.0f){
                    owner.audioResampler=new AudioResampler();
                    owner.audioPath=owner.audioResampler.resample(owner.srcAudioPath,owner.audioSpeed);
                    owner.tempFiles.add(owner.audioPath);
                }
            }else{
                owner.audioResampler=new AudioResampler();
                owner.audioPath=owner.audioResampler.resample(owner.srcAudioPath,owner.audioSpeed);
                owner.tempFiles.add(owner.audioPath);
            }
        }
        AECompositionRunnable.onAudioPrepared(owner);
    }
}
