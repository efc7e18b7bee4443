/*
 * start() runs one worker thread that decodes frames and passes each one to a ThumbnailCollector
 * built on this object; notifyComplete() posts a ThumbnailCompleteTask to the main thread.
 * release() only sets a flag that the worker checks between frames, so a frame already being
 * decoded finishes first and onFinished is then skipped.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads one frame a second from a video on a worker thread, then hands sampleCount of them,
 * spread evenly, to the listener on the main thread.
 */
public class LSOGetThumbnailCount {
    OnGetThumbnailCountListener completeListener;
    int sampleCount;
    final List<Bitmap> thumbnails = new ArrayList<Bitmap>();
    private final String path;
    /**
     * Although it is created on the constructing thread, it is bound to the main looper, so posted
     * tasks always run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Thread worker;
    /**
     * volatile, so the worker sees a release() made on another thread without locking.
     */
    private volatile boolean released;

    public LSOGetThumbnailCount(Context context, String path, int count) {
        this.path = path;
        this.sampleCount = count;
    }

    public void setOnGetThumbnailCountListener(OnGetThumbnailCountListener listener) {
        this.completeListener = listener;
    }

    public void start() {
        // A second start() is ignored: each instance gets one worker, even after that worker has
        // finished.
        if (worker != null) {
            return;
        }
        final ThumbnailCallback callback = new ThumbnailCollector(this);
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // METADATA_KEY_DURATION is in milliseconds; a missing value gives 0, and the
                    // loop then reads no frames.
                    long durationMs = d == null ? 0 : Long.parseLong(d);
                    // Reads one frame per whole second starting at 0. A 3,500 ms video gives 0, 1,
                    // 2 and 3 s, since 3000 < 3500.
                    for (long sec = 0; !released && sec * 1000 < durationMs; sec++) {
                        // OPTION_CLOSEST_SYNC takes the nearest sync frame, so the frame returned
                        // may lie off the exact second.
                        Bitmap bmp = retriever.getFrameAtTime(sec * 1000000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        // A frame that fails to decode is skipped, and the loop continues.
                        if (bmp != null) {
                            callback.onThumbnail(bmp, sec * 1000000L);
                        }
                    }
                } catch (RuntimeException e) {
                    // A bad path or unreadable file raises a RuntimeException, which is logged
                    // here; the finish callback below still runs unless release() was called.
                    LSOLog.e("get thumbnail error. path is " + path, e);
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
                // After release() the finish callback is not sent.
                if (!released) {
                    callback.onFinished();
                }
            }
        });
        worker.start();
    }

    void notifyComplete() {
        handler.post(new ThumbnailCompleteTask(this));
    }

    public void release() {
        released = true;
    }
}
