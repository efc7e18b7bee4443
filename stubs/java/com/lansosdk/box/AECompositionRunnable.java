package com.lansosdk.box;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the video engine's AECompositionRunnable (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class AECompositionRunnable {
    public String audioPath;
    public AudioResampler audioResampler;
    public float audioSpeed;
    public String srcAudioPath;
    public List<String> tempFiles = new ArrayList<String>();
    public static void notifyCanceled() {}
    public static void onAudioPrepared(AECompositionRunnable owner) {}
    public static void release() {}
    public void notifyCompleted() {}
    public void stopRender() {}
}
