package com.lansosdk.box.matting;

import com.lansosdk.box.*;

// Stand-in for the video engine's BitmapSourceFilter (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class BitmapSourceFilter extends com.lansosdk.LanSongFilter.LanSongFilter {
    public BitmapSourceFilter() {
    }
    public void setBitmapWithRecycle(Object bitmap, boolean recycle) {}
}
