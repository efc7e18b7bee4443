/*
 * Holds a slot's fixed data from the template plus a mutable replacement: a path and the point in
 * a video to start from. isVideo decides the media type from the path's extension alone.
 * getVideoThumbnailAsync samples frames of that video by running one ffmpeg process per frame on a
 * worker thread. It decodes each PNG, posts each bitmap to the main thread, and posts a final
 * completion last.
 */
package com.lansosdk.aex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.lansosdk.box.OnLanSongSDKThumbnailBitmapListener;
import com.lansosdk.videoeditor.MediaInfo;

import java.io.File;
import java.util.Locale;

/** One replaceable image slot of an AE template: its id, size and time span, and the picture or video the user puts in it. */
public class LSOAexImage {
    /**
     * Matched against the end of the lower-cased path. Any other extension, including every image
     * format, counts as a picture.
     */
    private static final String[] VIDEO_EXTS = {".mp4", ".mov", ".3gp", ".m4v", ".mkv", ".webm", ".avi", ".flv", ".ts"};

    /**
     * The slot's rank in start-time order, set by the parser after sorting.
     */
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
        // A negative start time is clamped to 0. Clearing the path also resets the start, so an
        // old offset never outlives its video.
        videoStartTimeUs = path == null ? 0 : Math.max(0, startTimeUs);
    }

    public boolean isVideo() {
        if (updatePath == null) {
            return false;
        }
        // Locale.ROOT keeps the lower-casing independent of the device language, so a name ending
        // in .MP4 still matches.
        String p = updatePath.toLowerCase(Locale.ROOT);
        for (String ext : VIDEO_EXTS) {
            if (p.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /** Extracts count evenly spaced frames of the slot's video (Debian's ffmpeg in a process), one callback each on the main thread. */
    public void getVideoThumbnailAsync(final int count, final OnLanSongSDKThumbnailBitmapListener listener) {
        // The path is captured now, so a later updatePathWithStartTime does not change which file
        // this run reads.
        final String path = updatePath;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                MediaInfo info = new MediaInfo(path);
                // If any check fails, the loop is skipped and only onCompleted(false) is posted. A
                // count of 0 or less fails as well.
                boolean ok = isVideo() && info.prepare() && info.isHaveVideo() && count > 0;
                for (int i = 0; ok && i < count; i++) {
                    // Frame i is taken at duration * i / count. A count of 4 over 10 s samples 0,
                    // 2.5, 5 and 7.5 s, so the very end is never sampled.
                    final Bitmap bmp = frameAt(path, info.getDurationUs() * i / count);
                    // The first frame that fails to decode stops the loop. Thumbnails already
                    // posted stay delivered, and completion reports false.
                    ok = bmp != null;
                    if (ok) {
                        main.post(new Runnable() {
                            public void run() {
                                listener.onThumbnailBitmap(bmp);
                            }
                        });
                    }
                }
                // Completion is posted on the same handler after every thumbnail, so the listener
                // always receives it last.
                final boolean success = ok;
                main.post(new Runnable() {
                    public void run() {
                        listener.onCompleted(success);
                    }
                });
            }
        }, "LSOAexImage").start();
    }

    private static Bitmap frameAt(String path, long timeUs) {
        File out = null;
        try {
            // Each frame gets its own temporary PNG, which is deleted in finally whether or not
            // extraction worked.
            out = File.createTempFile("thumb", ".png");
            // Putting -ss before -i seeks the input to the time given in seconds. scale=160:-2
            // makes the thumbnail 160 px wide and keeps the aspect ratio with an even height.
            Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-ss", String.valueOf(timeUs / 1000000.0),
                    "-i", path, "-frames:v", "1", "-vf", "scale=160:-2", out.getPath()).redirectErrorStream(true).start();
            // The merged output is drained to the end, so the process cannot block on a full pipe
            // before waitFor.
            while (p.getInputStream().read() >= 0) {
            }
            // A non-zero exit code gives null, and decodeFile gives null for a file it cannot
            // decode.
            return p.waitFor() == 0 ? BitmapFactory.decodeFile(out.getPath()) : null;
        } catch (Exception e) {
            // Any exception, including a failed process start or an interrupted wait, becomes
            // null.
            return null;
        } finally {
            if (out != null) {
                out.delete();
            }
        }
    }
}
