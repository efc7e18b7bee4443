package com.lansosdk.box;

// Stand-in for the video engine's SnapshotRenderer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class SnapshotRenderer {
    public SnapshotRenderer(int width, int height, int compWidth, int compHeight) {
    }
    public void begin() {}
    public void draw() {}
    public void release() {}
}
