package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's SurfaceTextureHolder (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class SurfaceTextureHolder {
    public SurfaceTextureHolder(Context a0, Object a1) {
    }
    private final android.media.MediaPlayer player = new android.media.MediaPlayer();
    public android.media.MediaPlayer getPlayer() { return player; }
    public boolean isFrameAvailable() { return false; }
    public void release() {}
    public void setTexture(int a0) {}
    public void setVolume(float a0) {}
    public void start() {}
    public void updateTexImage(float[] a0) {}
}
