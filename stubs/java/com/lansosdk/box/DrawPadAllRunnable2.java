package com.lansosdk.box;

// Stand-in for the video engine's DrawPadAllRunnable2 (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class DrawPadAllRunnable2 {
    public static boolean mergeAudio(String videoPath, String audioPath, String outputPath) { return false; }
    public static boolean mergeAudioVideo(String videoPath, String audioPath, String outputPath) { return false; }
}
