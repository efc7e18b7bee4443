package com.lansosdk.box;

import java.util.List;

// Stand-in for the video engine's LSOAeExecuteRender (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class LSOAeExecuteRender {
    public List assetPaths;
    public Object executePad;
    public OnCompletedListener onCompletedListener;
    public OnAERenderErrorListener onErrorListener;
    public Object onLoadedListener;
    public OnProgressListener onProgressListener;
    public String outputPath;
    public Object previewPad;
    public long getDuration() { return 0; }
}
