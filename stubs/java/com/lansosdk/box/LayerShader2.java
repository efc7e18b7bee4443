package com.lansosdk.box;

// Stand-in for the video engine's LayerShader2 (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class LayerShader2 {
    public static int bo1() { return 0; }
    public static int buildAexLayer() { return 0; }
    public static int buildBookPageLayer() { return 0; }
    public static int buildEditLayer() { return 0; }
    public static int buildOldVideoEditLayer() { return 0; }
    public static int buildVLogLayer() { return 0; }
    public static int getImageHeight(String a0) { return 0; }
    public static int getImageWidth(String a0) { return 0; }
    public static int loadGmSo(String a0, int a1) { return 0; }
}
