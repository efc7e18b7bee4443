package com.lansosdk.box;

// Stand-in for the video engine's ThumbnailGenerator (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class ThumbnailGenerator {
    public ThumbnailGenerator(Object handler, MediaInfo2 info) {
    }
    public void setThumbnailListener(OnLanSongSDKThumbnailBitmapListener listener) {}
    public void start() {}
}
