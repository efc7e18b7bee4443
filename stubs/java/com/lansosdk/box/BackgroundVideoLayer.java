package com.lansosdk.box;

// Stand-in for the video engine's BackgroundVideoLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class BackgroundVideoLayer extends LSOCamLayer {
    public BackgroundVideoLayer(MediaProbe probe, float volume) {
        super(0);
    }
    public android.media.MediaPlayer getPlayer() { return null; }
    protected int initRender() { return 0; }
    public boolean isInitialized() { return false; }
    public boolean isReady() { return false; }
    public void setAudioVolume(float volume) {}
    public void setMaxDuration(long durationUs) {}
    public void setRenderSize(int compWidth, int compHeight, int displayWidth, int displayHeight) {}
    public void setScaleType(LSOScaleType scaleType) {}
}
