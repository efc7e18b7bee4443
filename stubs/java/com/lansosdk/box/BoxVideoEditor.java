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
    public String executeGetAudioTrack(Object path) { return null; }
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
    public String extractPcmSegment(Object path, float startSeconds, float durationSeconds) { return null; }
    public static String getAudioTrack(String path) { return null; }
    public String prepareAudioFile(String path) { return null; }
}
