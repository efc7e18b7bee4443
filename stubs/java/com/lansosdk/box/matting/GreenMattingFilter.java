package com.lansosdk.box.matting;

import com.lansosdk.box.*;

// Stand-in for the video engine's GreenMattingFilter (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class GreenMattingFilter extends com.lansosdk.LanSongFilter.LanSongFilter {
    public GreenMattingFilter() {
    }
    public void setColorHoldRange(int min, int max) {}
    public void setLevel(int level) {}
}
