package com.lansosdk.box.render;

import com.lansosdk.box.*;

// Stand-in for the video engine's GlRenderer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class GlRenderer {
    public GlRenderer(com.lansosdk.box.render.RenderTarget a0) {
    }
    public GlRenderer(ExternalTextureSpec a0) {
    }
    public int createTextureObject() { return 0; }
    public void draw(Object a0, int a1, float[] a2) {}
    public void drawFrame(Object a0, int a1, float[] a2) {}
    public Object getFilter() { return null; }
    public Object getProgram() { return null; }
    public void release() {}
}
