package com.lansosdk.box;

// Stand-in for the video engine's SnapshotRenderer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class SnapshotRenderer {
    public SnapshotRenderer(int a0, int a1, int a2, int a3) {
    }
    public void begin() {}
    public void draw() {}
    public void release() {}
}
