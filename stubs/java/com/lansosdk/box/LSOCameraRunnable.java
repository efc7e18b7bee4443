/*
 * buildOutputPath and getAudioPad return null, and no method here reads or writes the public
 * fields, so they keep whatever callers assign.
 */
package com.lansosdk.box;

import java.util.List;

// Stand-in for the video engine's LSOCameraRunnable (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class LSOCameraRunnable {
    public List<LSOCamAudioLayer> audioLayers;
    public CameraLandScapeRecorder backGroundLayer;
    public Object foreGroundLayer;
    public boolean greenLayer;
    public Object greenMattingTask;
    public Object lock;
    public List recordFiles;
    public float recordedUs;
    public SegmentVideoRecorder recorder;
    public void applyLayer(OnAddPathListener listener) {}
    public String buildOutputPath(boolean hasEncodePad) { return null; }
    public void finishRecord(String path) {}
    public void finishStop() {}
    public AudioEncodePad getAudioPad() { return null; }
    public void releaseMatting() {}
    public void setProgress(int progress) {}
    public void syncAudio() {}
    public void syncRecordState() {}
    public void syncSegments() {}
    public void wakeStartWaiter() {}
}
