package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's VideoTextureLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class VideoTextureLayer extends LSOLayer {
    public VideoTextureLayer(MediaSource source, int colorIndex, Context context) {
        super(0, null);
    }
    public void setGreenMattingLevel(int level) {}
    public void setStartOffsetUs(long offsetUs) {}
}
