package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's CameraHelper (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class CameraHelper {
    public static int getCameraOrientation(Context a0, int a1) { return 0; }
    public static int getOrientation(Context a0, int a1) { return 0; }
    public static android.hardware.Camera open(int a0) { return null; }
    public static android.hardware.Camera openCamera(int a0) { return null; }
    public static void release() {}
    public static void releaseCamera() {}
    public static void startPreview() {}
}
