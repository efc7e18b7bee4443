/*
 * Declares callbacks for start, stop, completion, errors, frame bitmaps, progress percentages, and
 * muxing progress and completion.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

/**
 * Receives the events EventHandler delivers on its looper.
 */
public interface ListenerFeedback {
    void notifyComplete();
    void notifyError(int error);
    void notifyFrame(Bitmap bitmap);
    void notifyMuxComplete();
    void notifyMuxProgress(int percent);
    void notifyProgress(int percent);
    void notifyStart();
    void notifyStop();
}
