package com.lansosdk.box.render;

import com.lansosdk.box.*;

// Stand-in for the video engine's RenderTarget (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class RenderTarget {
    public RenderTarget(byte a0) {
    }
    public RenderTarget() {
    }
    public void setInputTexture(int textureId) {}
    public void setTexture(int textureId) {}
}
