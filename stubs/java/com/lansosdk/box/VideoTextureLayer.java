package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's VideoTextureLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class VideoTextureLayer extends LSOLayer {
    public VideoTextureLayer(MediaSource a0, int a1, Context a2) {
        super(0, null);
    }
    public void setGreenMattingLevel(int a0) {}
    public void setStartOffsetUs(long a0) {}
}
