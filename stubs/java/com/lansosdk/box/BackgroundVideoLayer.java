package com.lansosdk.box;

// Stand-in for the video engine's BackgroundVideoLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class BackgroundVideoLayer extends LSOCamLayer {
    public BackgroundVideoLayer(MediaProbe a0, float a1) {
        super(0);
    }
    public android.media.MediaPlayer getPlayer() { return null; }
    protected int initRender() { return 0; }
    public boolean isInitialized() { return false; }
    public boolean isReady() { return false; }
    public void setAudioVolume(float a0) {}
    public void setMaxDuration(long a0) {}
    public void setRenderSize(int a0, int a1, int a2, int a3) {}
    public void setScaleType(LSOScaleType a0) {}
}
