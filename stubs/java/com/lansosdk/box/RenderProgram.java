package com.lansosdk.box;

// Stand-in for the video engine's RenderProgram (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class RenderProgram {
    public RenderProgram(Object preset) {
    }
}
