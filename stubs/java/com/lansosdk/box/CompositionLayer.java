package com.lansosdk.box;

// Stand-in for the video engine's CompositionLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class CompositionLayer extends BaseLayer {
    public CompositionLayer(Object a0) {
        super(0);
    }
    protected void render() {}
    public void prepare() {}
    public void setCompSize(int a0, int a1, long a2) {}
    public void setSurfaceSize(int a0, int a1) {}
}
