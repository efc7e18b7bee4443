// Stand-in for the GSYVideoPlayer library (not served): the shared player manager of the ordinary
// video views; one video plays through it at a time.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

public class GSYVideoManager extends GSYVideoBaseManager {

    private static GSYVideoManager sInstance;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    /** resumes the video that plays through the shared manager, from where it stood */
    public static void onResume() {
        GSYMediaPlayerListener listener = instance().listener();
        if (listener != null) {
            listener.onVideoResume(true);
        }
    }

    public static void onPause() {
        GSYMediaPlayerListener listener = instance().listener();
        if (listener != null) {
            listener.onVideoPause();
        }
    }

    public static void releaseAllVideos() {
        GSYMediaPlayerListener listener = instance().listener();
        instance().setListener(null);
        instance().releaseMediaPlayer();
        if (listener != null) {
            listener.onCompletion();
        }
    }
}
