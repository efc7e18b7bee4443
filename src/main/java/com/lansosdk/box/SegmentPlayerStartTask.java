/*
 * Creates the added audio clip for the segment player from the given info and volume and the
 * render's audio range. If playback is running, the clip seeks to the current time so it starts in
 * step. It then clears audioThread and reports success.
 */
package com.lansosdk.box;

final class SegmentPlayerStartTask implements Runnable {

    private LSOAexSegmentPlayerRender render;
    private MediaInfo2 info;
    private float volume;

    SegmentPlayerStartTask(LSOAexSegmentPlayerRender owner,MediaInfo2 info, float volume) {
        this.render=owner;
        this.info = info;
        this.volume=volume;
    }

    @Override
    public void run() {
        render.addAudioPlayer=new AudioClip(info,volume,render.audioStartUs,render.audioEndUs);
        if(render.isPlaying()){
            render.addAudioPlayer.seek(render.currentTimeUs);
        }
        render.audioThread = null;
        render.notifyAddPathSuccess();
    }
}
