package com.lansosdk.box;

// Stand-in for the video engine's BackgroundVideoRender (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class BackgroundVideoRender {
    public void drawFrame() {}
    public void prepareFrame() {}
    public void release() {}
    public void setExportMode(boolean exportMode) {}
    public void setSize(int width, int height) {}
    public void update(long timeUs) {}
}
