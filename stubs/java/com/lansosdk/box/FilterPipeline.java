package com.lansosdk.box;

// Stand-in for the video engine's FilterPipeline (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class FilterPipeline {
    public static void init() {}
    public static void initAlternate() {}
    public static void prepare() {}
    public static int process(boolean a0, int textureId, float[] matrix, int width, int height) { return 0; }
    public static void release() {}
    public static int render(boolean a0, int textureId, float[] matrix, int width, int height) { return 0; }
    public static void selectPrimary() {}
    public static void selectSecondary() {}
}
