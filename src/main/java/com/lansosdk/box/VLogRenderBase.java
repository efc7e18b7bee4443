package com.lansosdk.box;

public class VLogRenderBase {
    public Object filter;
    public long playbackPositionUs;
    public java.util.concurrent.atomic.AtomicBoolean renderEnabled;
    public float viewportHeight;
    public float viewportWidth;
    public float viewportX;
    public float viewportY;
    public VLogRenderBase() {
    }
    public void release() {}
    public void applyTime(long a0) {}
    public void finishSeek() {}
    public void notifyTime(long a0) {}
    public void playFile(String a0) {}
    public void refresh() {}
    public void reportError(int a0) {}
    public void requestRefresh() {}
    public void scheduleCheck(int a0) {}
    public void setCurrentAsset(int a0, com.lansosdk.VLog.LSOVLogAsset a1) {}
    public void setErrorCode(int a0) {}
    public void setListener(Object a0) {}
    public void setState(LSOStateType a0) {}
    public void syncLayers() {}
    public void updateTime(long a0) {}
}
