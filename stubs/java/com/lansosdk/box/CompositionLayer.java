package com.lansosdk.box;

// Stand-in for the video engine's CompositionLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class CompositionLayer extends BaseLayer {
    public CompositionLayer(Object composition) {
        super(0);
    }
    protected void render() {}
    public void prepare() {}
    public void setCompSize(int compWidth, int compHeight, long durationUs) {}
    public void setSurfaceSize(int surfaceWidth, int surfaceHeight) {}
}
