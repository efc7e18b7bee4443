package com.lansosdk.box;

// Stand-in for the video engine's Anchor3 (GL part): the textured quad a LayerTransform3 draws,
// i.e. its vertex and texture-coordinate buffers (getWidth/getHeight) and draw mode. Builds no GL
// buffers; hands the filter stand-in neutral values.
public class Anchor3 {
    public Object mode;
    public void clear() {}
    public static Object getHeight() { return null; }
    public static Object getWidth() { return null; }
}
