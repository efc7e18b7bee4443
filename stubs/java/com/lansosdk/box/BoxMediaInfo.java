package com.lansosdk.box;

// Stand-in for the video engine's BoxMediaInfo (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class BoxMediaInfo {
    public Object aCodecName;
    public Object filePath;
    public BoxMediaInfo(String path) {
    }
    public long getDurationUs() { return 0; }
    public int getHeight() { return 0; }
    public int getWidth() { return 0; }
    public boolean prepare() { return false; }
}
