package com.lansosdk.box;

// Stand-in for the video engine's EglCore2 (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class EglCore2 {
    public EglCore2(int flags) {
    }
    public void release() {}
}
