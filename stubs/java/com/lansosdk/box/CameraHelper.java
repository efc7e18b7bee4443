package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's CameraHelper (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class CameraHelper {
    public static int getCameraOrientation(Context context, int facing) { return 0; }
    public static int getOrientation(Context context, int facing) { return 0; }
    public static android.hardware.Camera open(int facing) { return null; }
    public static android.hardware.Camera openCamera(int facing) { return null; }
    public static void release() {}
    public static void releaseCamera() {}
    public static void startPreview() {}
}
