package com.lansosdk.box;

// Stand-in for the video engine's GreenMattingLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class GreenMattingLayer extends LSOCamLayer {
    public GreenMattingLayer(GreenMattingFile greenFile) {
        super(0);
    }
}
