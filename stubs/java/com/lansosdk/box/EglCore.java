package com.lansosdk.box;

// Stand-in for the video engine's EglCore (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class EglCore {
    public EglCore(int flags) {
    }
    public void release() {}
}
