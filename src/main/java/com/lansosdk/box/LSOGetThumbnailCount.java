package com.lansosdk.box;

import java.util.List;

public class LSOGetThumbnailCount {
    public Object completeListener;
    public Object sampleCount;
    public List thumbnails;
    public LSOGetThumbnailCount(Object a0, String a1, int a2) {
    }
    public void notifyComplete() {}
    public void release() {}
    public void setOnGetThumbnailCountListener(OnGetThumbnailCountListener a0) {}
    public void start() {}
}
