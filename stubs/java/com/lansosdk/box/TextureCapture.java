package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's TextureCapture (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class TextureCapture {
    public static void initFromAsset(Context a0, String a1, String a2) {}
    public static void pause() {}
    public static void release() {}
    public static int render(boolean a0, int textureId, float[] matrix, int width, int height) { return 0; }
    public static void resume() {}
    public static void useComplexMode() {}
    public static void useFastMode() {}
}
