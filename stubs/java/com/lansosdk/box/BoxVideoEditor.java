package com.lansosdk.box;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Stand-in for the video engine's BoxVideoEditor (its native ffmpeg): executeVideoEditor runs
// Debian's ffmpeg with the same arguments and answers its exit code; the other members return
// neutral values.
public class BoxVideoEditor {
    public BoxVideoEditor() {
    }
    public String executeGetAudioTrack(Object a0) { return null; }
    public int executeVideoEditor(String[] args) {
        List<String> cmd = new ArrayList<>(Arrays.asList("/usr/bin/ffmpeg", "-nostdin", "-v", "error"));
        cmd.addAll(Arrays.asList(args));
        try {
            return new ProcessBuilder(cmd).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
        } catch (Exception e) {
            return -1;
        }
    }
    public String extractPcmSegment(Object a0, float a1, float a2) { return null; }
    public static String getAudioTrack(String a0) { return null; }
    public String prepareAudioFile(String a0) { return null; }
}
