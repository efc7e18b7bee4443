package com.lansosdk.box;

import java.util.List;

// Stand-in for the video engine's VideoConcatTool (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class VideoConcatTool {
    public VideoConcatTool() {
    }
    public void executeConcatMP4(List<String> paths, String outputPath) {}
}
