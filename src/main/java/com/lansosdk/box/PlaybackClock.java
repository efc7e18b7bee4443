package com.lansosdk.box;

public class PlaybackClock {
    public java.util.concurrent.atomic.AtomicBoolean ended;
    public java.util.concurrent.atomic.AtomicBoolean finished;
    public PlaybackClock() {
    }
    public long getCurrentTimeUs() { return 0; }
    public long getCurrentUs() { return 0; }
    public long getDurationUs() { return 0; }
    public long getPositionUs() { return 0; }
    public long getTime() { return 0; }
    public long getTimeUs() { return 0; }
    public void reset() {}
    public void seekTime(long a0) {}
    public void seekTo(long a0) {}
    public void setDuration(long a0) {}
    public void setDurationUs(long a0) {}
    public void setLooping(boolean a0) {}
    public void setMaxTimeUs(long a0) {}
    public void setPaused(boolean a0) {}
    public void start() {}
}
