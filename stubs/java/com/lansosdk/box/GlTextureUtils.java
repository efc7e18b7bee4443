package com.lansosdk.box;

// Stand-in for the video engine's GlTextureUtils (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class GlTextureUtils {
    public static void deleteTextures(int n, int[] textures) {}
}
