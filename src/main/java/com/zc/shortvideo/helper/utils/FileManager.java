/*
 * A process-wide holder for the video and image lists, so screens can share them without
 * reloading. The lists are stored and returned by reference and are null until set or after
 * release().
 */
package com.zc.shortvideo.helper.utils;

import com.zc.shortvideo.helper.model.MediaData;

import java.util.List;

/**
 * Keeps the device's video and image lists read by AEVideoSelectActivity, so they are not loaded
 * again while one template is being made; released when the edit screen closes.
 */
public class FileManager {
    private static FileManager instance;
    private List<MediaData> videoList;
    private List<MediaData> imageList;

    /**
     * Created lazily on first use; the method is synchronized so that concurrent first calls share
     * one instance.
     */
    public static synchronized FileManager getInstance() {
        if (instance == null) {
            instance = new FileManager();
        }
        return instance;
    }

    public List<MediaData> getVideoList() {
        return videoList;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list are seen through getVideoList.
     */
    public void setVideoList(List<MediaData> videoList) {
        this.videoList = videoList;
    }

    public List<MediaData> getImageList() {
        return imageList;
    }

    public void setImageList(List<MediaData> imageList) {
        this.imageList = imageList;
    }

    /**
     * Drops both lists so they can be collected. Getters return null afterwards until they are set
     * again.
     */
    public void release() {
        videoList = null;
        imageList = null;
    }
}
