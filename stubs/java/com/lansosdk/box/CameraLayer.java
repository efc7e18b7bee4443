package com.lansosdk.box;

// Stand-in for the video engine's CameraLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class CameraLayer {
    public static boolean isSupportFrontCamera() { return false; }
}
