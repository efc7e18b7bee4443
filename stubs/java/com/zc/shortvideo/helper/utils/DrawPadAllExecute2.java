/*
 * Keeps the output size, duration, picture layers, audio paths and MV path pairs until release()
 * empties them. The start and end times given to the add methods are dropped. The three listeners
 * are stored, but start() never calls them, so no completion, progress or error callback ever
 * comes.
 */
package com.zc.shortvideo.helper.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.lansosdk.box.BitmapLayer;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.videoeditor.LanSoEditor;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the video engine's offline composer (picture layers, audio and MV layers rendered
 * to a file): keeps the size, layers and listeners; renders nothing, and start() is refused
 * without the engine's licence.
 */
public class DrawPadAllExecute2 {
    private static final String TAG = "DrawPadAllExecute2";
    private final int width;
    private final int height;
    private final long durationUs;
    private final List<BitmapLayer> bitmapLayers = new ArrayList<BitmapLayer>();
    private final List<String> audioPaths = new ArrayList<String>();
    private final List<String[]> mvLayers = new ArrayList<String[]>();
    private int backgroundColor;
    private OnLanSongSDKCompletedListener completedListener;
    private OnLanSongSDKProgressListener progressListener;
    private OnLanSongSDKErrorListener errorListener;

    public DrawPadAllExecute2(Context context, int width, int height, long durationUs) {
        this.width = width;
        this.height = height;
        this.durationUs = durationUs;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public BitmapLayer addBitmapLayer(Bitmap bitmap, long startUs, long endUs) {
        BitmapLayer layer = new BitmapLayer(bitmap, width, height);
        bitmapLayers.add(layer);
        return layer;
    }

    public void addAudioLayer(String path, long startUs) {
        audioPaths.add(path);
    }

    public void addAudioLayer(String path, boolean loop) {
        audioPaths.add(path);
    }

    public void addMVLayer(String colorPath, String maskPath, long startUs, long endUs) {
        mvLayers.add(new String[]{colorPath, maskPath});
    }

    public int getLayerCount() {
        return bitmapLayers.size() + mvLayers.size();
    }

    public void setOnLanSongSDKCompletedListener(OnLanSongSDKCompletedListener l) {
        completedListener = l;
    }

    public void setOnLanSongSDKProgressListener(OnLanSongSDKProgressListener l) {
        progressListener = l;
    }

    public void setOnLanSongSDKErrorListener(OnLanSongSDKErrorListener l) {
        errorListener = l;
    }

    /** Returns false: refused without the engine's licence (and no encoder on the JVM). */
    public boolean start() {
        Log.e(TAG, LanSoEditor.isLicensed() ? "no encoder in this build" : "licence refused: export not started");
        return false;
    }

    public void release() {
        bitmapLayers.clear();
        audioPaths.clear();
        mvLayers.clear();
    }
}
