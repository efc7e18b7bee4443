package com.lansosdk.aex;

import java.util.Locale;

/** One replaceable image slot of an AE template: its id, size and time span, and the picture or video the user puts in it. */
public class LSOAexImage {
    private static final String[] VIDEO_EXTS = {".mp4", ".mov", ".3gp", ".m4v", ".mkv", ".webm", ".avi", ".flv", ".ts"};

    public int index;
    public String imageId;
    public int width;
    public int height;
    public float startTimeS;
    public float durationS;

    private String updatePath;
    private long videoStartTimeUs;

    public LSOAexImage(int index, String imageId, int width, int height, float startTimeS, float durationS) {
        this.index = index;
        this.imageId = imageId;
        this.width = width;
        this.height = height;
        this.startTimeS = startTimeS;
        this.durationS = durationS;
    }

    public String getImageId() {
        return imageId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getStartTimeS() {
        return startTimeS;
    }

    public float getDurationS() {
        return durationS;
    }

    public String getUpdatePath() {
        return updatePath;
    }

    public long getVideoStartTimeUs() {
        return videoStartTimeUs;
    }

    /** Puts a picture or video (played from startTimeUs) into the slot; null clears it. */
    public void updatePathWithStartTime(String path, long startTimeUs) {
        updatePath = path;
        videoStartTimeUs = path == null ? 0 : Math.max(0, startTimeUs);
    }

    public boolean isVideo() {
        if (updatePath == null) {
            return false;
        }
        String p = updatePath.toLowerCase(Locale.ROOT);
        for (String ext : VIDEO_EXTS) {
            if (p.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }
}
