package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's VideoLayer2 (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class VideoLayer2 extends LSOLayer {
    public VideoLayer2(MediaSource source, Context context) {
        super(0, null);
    }
    public void initialize() {}
    public void prepareDecoder() {}
    public void setCompAndSurfaceSize(int compWidth, int compHeight, int surfaceWidth, int surfaceHeight) {}
    public void setCompDurationUs(long durationUs) {}
    public void setDisplayDurationUs(long durationUs) {}
    public void setLooping(boolean looping) {}
    public void setStartTimeOfComp(int startTimeUs) {}
    public void setStartTimeUs(int startTimeUs) {}
}
