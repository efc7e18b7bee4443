package com.lansosdk.box;

// Stand-in for the video engine's GlUtils (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class GlUtils {
    public static int createTexture() { return 0; }
    public static long getAvailableSize() { return 0; }
    public static boolean isAvailable() { return false; }
    public static boolean isBufferReadEnabled() { return false; }
    public static int queryGlValue() { return 0; }
    public static boolean usesSurfaceCopy() { return false; }
}
