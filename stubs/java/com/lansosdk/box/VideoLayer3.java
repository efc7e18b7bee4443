package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's VideoLayer3 (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class VideoLayer3 extends LSOCamLayer {
    public VideoLayer3(MediaInfo2 a0, Object a1, float a2) {
        super(0);
    }
    public void attach(Context a0) {}
    public android.media.MediaPlayer getPlayer() { return null; }
    public boolean isPrepared() { return false; }
    public boolean isReady() { return false; }
    public void prepare() {}
    public void setAudioVolume(float a0) {}
    public void setCanvasSize(int a0, int a1, int a2, int a3) {}
    public void setMaxDuration(long a0) {}
    public void setScaleType(LSOScaleType a0) {}
}
