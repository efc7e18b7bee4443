package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's SurfaceTextureHolder (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class SurfaceTextureHolder {
    public SurfaceTextureHolder(Context context, Object path) {
    }
    private final android.media.MediaPlayer player = new android.media.MediaPlayer();
    public android.media.MediaPlayer getPlayer() { return player; }
    public boolean isFrameAvailable() { return false; }
    public void release() {}
    public void setTexture(int textureId) {}
    public void setVolume(float volume) {}
    public void start() {}
    public void updateTexImage(float[] matrix) {}
}
