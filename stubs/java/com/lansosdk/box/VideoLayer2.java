package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's VideoLayer2 (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class VideoLayer2 extends LSOLayer {
    public VideoLayer2(MediaSource a0, Context a1) {
        super(0, null);
    }
    public void initialize() {}
    public void prepareDecoder() {}
    public void setCompAndSurfaceSize(int a0, int a1, int a2, int a3) {}
    public void setCompDurationUs(long a0) {}
    public void setDisplayDurationUs(long a0) {}
    public void setLooping(boolean a0) {}
    public void setStartTimeOfComp(int a0) {}
    public void setStartTimeUs(int a0) {}
}
