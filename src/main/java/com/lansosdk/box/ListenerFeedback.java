package com.lansosdk.box;

import android.graphics.Bitmap;

public class ListenerFeedback {
    public void notifyComplete() {}
    public void notifyError(int a0) {}
    public void notifyFrame(Bitmap a0) {}
    public void notifyMuxComplete() {}
    public void notifyMuxProgress(int a0) {}
    public void notifyProgress(int a0) {}
    public void notifyStart() {}
    public void notifyStop() {}
}
