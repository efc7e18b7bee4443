package com.lansosdk.box.render;

import com.lansosdk.box.*;

// Stand-in for the video engine's GlRenderer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class GlRenderer {
    public GlRenderer(com.lansosdk.box.render.RenderTarget target) {
    }
    public GlRenderer(ExternalTextureSpec spec) {
    }
    public int createTextureObject() { return 0; }
    public void draw(Object mode, int textureId, float[] matrix) {}
    public void drawFrame(Object mode, int textureId, float[] matrix) {}
    public Object getFilter() { return null; }
    public Object getProgram() { return null; }
    public void release() {}
}
