package com.lansosdk.box;

// Stand-in for the video engine's Anchor (GL part): the textured quad a TextureTransform draws,
// i.e. its vertex and texture-coordinate buffers (getWidth/getHeight) and draw mode, flipped on
// request. Builds no GL buffers; hands the filter stand-in neutral values.
public class Anchor {
    public void clear() {}
    public static Object getHeight() { return null; }
    public Object getMode() { return null; }
    public static Object getWidth() { return null; }
    public void release() {}
    public void setFlip(boolean horizontal, boolean vertical) {}
}
