package com.lansosdk.box;

import java.util.List;

// Stand-in for the video engine's AECompositionRunnable (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class AECompositionRunnable {
    public Object audioPath;
    public AudioResampler audioResampler;
    public float audioSpeed;
    public Object srcAudioPath;
    public List tempFiles;
    public static void notifyCanceled() {}
    public static void onAudioPrepared(AECompositionRunnable a0) {}
    public static void release() {}
    public void stopRender() {}
}
