package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's VideoLayer3 (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class VideoLayer3 extends LSOCamLayer {
    public VideoLayer3(MediaInfo2 info, Object a1, float volume) {
        super(0);
    }
    public void attach(Context context) {}
    public android.media.MediaPlayer getPlayer() { return null; }
    public boolean isPrepared() { return false; }
    public boolean isReady() { return false; }
    public void prepare() {}
    public void setAudioVolume(float volume) {}
    public void setCanvasSize(int compWidth, int compHeight, int displayWidth, int displayHeight) {}
    public void setMaxDuration(long durationUs) {}
    public void setScaleType(LSOScaleType scaleType) {}
}
