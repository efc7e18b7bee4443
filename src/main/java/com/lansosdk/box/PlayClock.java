package com.lansosdk.box;

public class PlayClock {
    public java.util.concurrent.atomic.AtomicBoolean completed;
    public PlayClock() {
    }
    public long getCurrentTimeUs() { return 0; }
    public long getDurationUs() { return 0; }
    public void seekTo(long a0) {}
    public void setDurationUs(long a0) {}
    public void setLooping(boolean a0) {}
    public void setPaused(boolean a0) {}
    public void start() {}
}
