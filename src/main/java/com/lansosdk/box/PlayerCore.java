package com.lansosdk.box;

import android.content.Context;

public class PlayerCore {
    public android.media.MediaPlayer mediaPlayer;
    public com.lansosdk.videoplayer.VideoPlayer videoPlayer;
    public float volume = 1.0f;
    public static void handlePlayerError(PlayerCore a0, Context a1) {}
    public static void handlePrepared(PlayerCore a0) {}
}
