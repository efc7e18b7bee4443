package com.lansosdk.box;

public interface PlayController {
    void preview(long a0, long a1);
    void previewRange(long a0, long a1);
    void playRange(long a0, long a1);
}
