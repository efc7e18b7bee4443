package com.lansosdk.box;

import android.content.Context;

public class PlayerCore {
    public Object mediaPlayer;
    public com.lansosdk.videoplayer.VideoPlayer videoPlayer;
    public Object volume;
    public static void handlePlayerError(PlayerCore a0, Context a1) {}
    public static void handlePrepared(PlayerCore a0) {}
}
