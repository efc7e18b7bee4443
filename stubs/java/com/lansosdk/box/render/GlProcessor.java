package com.lansosdk.box.render;

import com.lansosdk.box.*;

// Stand-in for the video engine's GlProcessor (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class GlProcessor {
    public GlProcessor() {
    }
    public void draw(Object mode, int textureId, float[] matrix) {}
    private final RenderTarget filter = new RenderTarget();
    public RenderTarget getFilter() { return filter; }
    public void init() {}
    public void release() {}
}
