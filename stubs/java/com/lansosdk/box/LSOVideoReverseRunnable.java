package com.lansosdk.box;

import java.util.List;

// Stand-in for the video engine's LSOVideoReverseRunnable (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class LSOVideoReverseRunnable {
    public AudioEditor audioEditor;
    public Object audioFilePath;
    public List resultPaths;
    public MediaInfo2 task;
    public void onAudioReversed() {}
}
