package com.lansosdk.box;

public class LSOAnimationOld {
    public long durationUs;
    public Object filter;
    public com.lansosdk.LanSongFilter.LanSongGaussianBlurFilter item;
    public long startTimeUs;
    public LSOAnimationOld() {
    }
    public int draw(int a0, Layer a1, long a2) { return 0; }
    protected void release() {}
    protected void setSize(int a0, int a1, int a2, int a3) {}
    public boolean isInTimeRange(long a0) { return false; }
}
