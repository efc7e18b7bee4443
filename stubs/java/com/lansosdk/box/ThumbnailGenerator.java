package com.lansosdk.box;

// Stand-in for the video engine's ThumbnailGenerator (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class ThumbnailGenerator {
    public ThumbnailGenerator(Object a0, MediaInfo2 a1) {
    }
    public void setThumbnailListener(OnLanSongSDKThumbnailBitmapListener a0) {}
    public void start() {}
}
