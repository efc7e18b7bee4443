package com.lansosdk.box;

// Stand-in for the video engine's CameraLandScapeRecorder (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class CameraLandScapeRecorder extends LSOCamLayer {
    public CameraLandScapeRecorder(Object source) {
        super(0);
    }
}
