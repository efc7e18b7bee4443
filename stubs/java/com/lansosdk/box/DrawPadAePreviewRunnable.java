package com.lansosdk.box;

// Stand-in for the video engine's DrawPadAePreviewRunnable (GPU/codec/native part): does no GL or codec work; it releases like the export drawpad stand-in.
public class DrawPadAePreviewRunnable extends DrawPadAERunnable {
    public Object outputPath;
}
