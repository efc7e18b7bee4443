package com.lansosdk.box;

import java.util.List;

// Stand-in for the video engine's LSOAeExecuteRender (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class LSOAeExecuteRender {
    public List<String> assetPaths;
    public DrawPadAERunnable executePad;
    public OnCompletedListener onCompletedListener;
    public OnAERenderErrorListener onErrorListener;
    public OnPrepareListener onLoadedListener;
    public OnProgressListener onProgressListener;
    public String outputPath;
    public DrawPadAePreviewRunnable previewPad;
    public long getDuration() { return 0; }
}
