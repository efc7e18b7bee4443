package com.lansosdk.box;

public class PlayRange {
    public long endUs;
    public boolean finished;
    public boolean restart;
    public long startUs;
    public PlayRange(LSOStickerPlayerRender a0, long a1, long a2) {
    }
}
