package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's VideoFileLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class VideoFileLayer extends LSOCamLayer {
    public VideoFileLayer(Context context, MediaProbe probe) {
        super(0);
    }
}
