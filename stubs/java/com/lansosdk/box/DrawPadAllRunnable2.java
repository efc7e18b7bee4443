package com.lansosdk.box;

// Stand-in for the video engine's DrawPadAllRunnable2 (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class DrawPadAllRunnable2 {
    public static boolean mergeAudio(String a0, String a1, String a2) { return false; }
    public static boolean mergeAudioVideo(String a0, String a1, String a2) { return false; }
}
