package com.lansosdk.box;

public class SampleCursor {
    public java.util.concurrent.atomic.AtomicBoolean looped;
    public java.util.concurrent.atomic.AtomicBoolean seekPending;
    public SampleCursor(long a0) {
    }
    public long getEndUs() { return 0; }
    public long getSourceTimeUs(long a0) { return 0; }
    public long getStartUs() { return 0; }
    public void setLooping(boolean a0) {}
    public void setMuted(boolean a0) {}
    public void setRange(long a0, long a1) {}
    public void setTrimRange(long a0, long a1) {}
    public long toTrackTimeUs(long a0) { return 0; }
}
