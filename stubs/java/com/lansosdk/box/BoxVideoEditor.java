package com.lansosdk.box;

// Stand-in for the video engine's BoxVideoEditor (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class BoxVideoEditor {
    public BoxVideoEditor() {
    }
    public String executeGetAudioTrack(Object a0) { return null; }
    public int executeVideoEditor(String[] a0) { return 0; }
    public String extractPcmSegment(Object a0, float a1, float a2) { return null; }
    public static String getAudioTrack(String a0) { return null; }
    public String prepareAudioFile(String a0) { return null; }
}
