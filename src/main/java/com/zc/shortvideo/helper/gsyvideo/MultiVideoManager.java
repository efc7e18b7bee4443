/*
 * Keeps one player manager per string key in a static map, so players bound to different keys each
 * get their own media player; getCustomManager creates a manager on first use and releaseAllVideos
 * tears it down and forgets it.
 */
package com.zc.shortvideo.helper.gsyvideo;

import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 多个视频同时播放的管理类：每个 key 一个独有的 Manager，
 * 所以一个布局中的几个播放器可以同时播放
 */
public class MultiVideoManager extends GSYVideoBaseManager {

    private static final Map<String, MultiVideoManager> sManagers = new HashMap<>();

    public static synchronized MultiVideoManager getCustomManager(String key) {
        MultiVideoManager manager = sManagers.get(key);
        if (manager == null) {
            manager = new MultiVideoManager();
            sManagers.put(key, manager);
        }
        return manager;
    }

    /**
     * 释放 key 对应的播放器，并让正在用它播放的视图回到初始状态
     */
    public static synchronized void releaseAllVideos(String key) {
        // Removed first, so the next getCustomManager for this key builds a fresh manager.
        MultiVideoManager manager = sManagers.remove(key);
        if (manager == null) {
            return;
        }
        GSYMediaPlayerListener listener = manager.listener();
        // Detached before releasing, so the release itself reaches no view; the saved listener is
        // then sent onCompletion.
        manager.setListener(null);
        manager.releaseMediaPlayer();
        if (listener != null) {
            listener.onCompletion();
        }
    }
}
