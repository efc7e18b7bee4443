package com.lansosdk.box.matting;

import com.lansosdk.box.*;

// Stand-in for the video engine's ImageOverlayFilter (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class ImageOverlayFilter extends com.lansosdk.LanSongFilter.LanSongFilter {
    public ImageOverlayFilter() {
    }
}
