package com.lansosdk.box;

// Stand-in for the engine's native licence/feature gate LayerShader2: no key is shipped, so every build*Layer()/bo1() answers 0 (not authorised).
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
