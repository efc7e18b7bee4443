package com.lansosdk.aex.engine.layer;

import com.lansosdk.aex.source.FrameBuffer;

/** Stand-in for one layer of the AE template's render graph and its frame source. */
public class AexCompLayer {
    public FrameBuffer source;

    public AexCompLayer(FrameBuffer source) {
        this.source = source;
    }
}
