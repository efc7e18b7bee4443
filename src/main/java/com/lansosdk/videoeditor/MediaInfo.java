/*
 * Runs ffprobe as a child process with JSON output, copies the first usable video and audio
 * streams into public fields, and derives the displayed size and the duration from them. prepare
 * must succeed before the getters mean anything; until then every field stays 0 or null. The
 * static helpers parse rotation and frame-rate text and read the process streams.
 */
package com.lansosdk.videoeditor;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/** Probes a media file (Debian's ffprobe in a process) for its video and audio stream properties. */
public class MediaInfo {
    private static final String TAG = "MediaInfo";

    public final String filePath;
    public int vWidth;
    public int vHeight;
    public float vDuration;
    public float vFrameRate;
    public long vBitRate;
    public int vRotateAngle;
    public String vCodecName;
    public int aSampleRate;
    public int aChannels;
    public long aBitRate;
    public float aDuration;
    public String aCodecName;
    public float fileDuration;
    private boolean hasVideo;
    private boolean hasAudio;
    private boolean prepared;

    public MediaInfo(String path) {
        filePath = path;
    }

    /** Returns true when the file could be probed and holds a video or an audio stream. */
    public boolean prepare() {
        // A missing path, or one that is not a regular file, fails before any process is started.
        if (filePath == null || !new File(filePath).isFile()) {
            return false;
        }
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_streams", "-show_format",
                    "-of", "json", filePath).redirectErrorStream(false).start();
            // Both streams are read to their end before waitFor is called.
            String out = read(p.getInputStream());
            read(p.getErrorStream());
            // A non-zero exit counts as failure even if the process wrote some output.
            if (p.waitFor() != 0) {
                return false;
            }
            JSONObject root = new JSONObject(out);
            JSONObject format = root.optJSONObject("format");
            if (format != null) {
                // The container duration is read first because both stream durations fall back to
                // it.
                fileDuration = (float) format.optDouble("duration", 0);
            }
            JSONArray streams = root.optJSONArray("streams");
            for (int i = 0; streams != null && i < streams.length(); i++) {
                JSONObject s = streams.getJSONObject(i);
                String type = s.optString("codec_type");
                // A video stream marked attached_pic, such as cover art in an audio file, is
                // skipped so that a real video stream after it can still be taken.
                if ("video".equals(type) && !hasVideo && s.optJSONObject("disposition") != null
                        && s.optJSONObject("disposition").optInt("attached_pic") == 1) {
                    continue;
                }
                // Only the first stream of each kind is used; any later ones are ignored.
                if ("video".equals(type) && !hasVideo) {
                    hasVideo = true;
                    vWidth = s.optInt("width");
                    vHeight = s.optInt("height");
                    vCodecName = s.optString("codec_name");
                    vDuration = (float) s.optDouble("duration", fileDuration);
                    // avg_frame_rate is preferred and r_frame_rate is used only when that key is
                    // absent; for example, 30000/1001 gives about 29.97.
                    vFrameRate = fraction(s.optString("avg_frame_rate", s.optString("r_frame_rate")));
                    // Falls back to the container bit rate, and then to 0.
                    vBitRate = s.optLong("bit_rate", format == null ? 0 : format.optLong("bit_rate", 0));
                    vRotateAngle = rotation(s);
                } else if ("audio".equals(type) && !hasAudio) {
                    hasAudio = true;
                    aSampleRate = s.optInt("sample_rate");
                    aChannels = s.optInt("channels");
                    aCodecName = s.optString("codec_name");
                    aDuration = (float) s.optDouble("duration", fileDuration);
                    // The audio bit rate has no container fallback and defaults to 0.
                    aBitRate = s.optLong("bit_rate", 0);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "probe failed: " + filePath, e);
            return false;
        }
        // True only when at least one stream was taken.
        prepared = hasVideo || hasAudio;
        return prepared;
    }

    public boolean isHaveVideo() {
        return hasVideo;
    }

    public boolean isHaveAudio() {
        return hasAudio;
    }

    public boolean isPrepared() {
        return prepared;
    }

    /** Width as displayed, after the rotation tag. */
    public int getWidth() {
        // For example, a 1920x1080 stream with rotate 90 reports a width of 1080 and a height of
        // 1920.
        return vRotateAngle % 180 == 0 ? vWidth : vHeight;
    }

    public int getHeight() {
        return vRotateAngle % 180 == 0 ? vHeight : vWidth;
    }

    public long getDurationUs() {
        // Seconds become microseconds, so 12.5 s gives 12500000; the audio duration is used only
        // when there is no video.
        return (long) ((hasVideo ? vDuration : aDuration) * 1000000L);
    }

    public void release() {
    }

    /** Probes a file and logs what it holds; returns that text. */
    public static String checkFile(String path) {
        MediaInfo info = new MediaInfo(path);
        // toString is used only after a successful probe; otherwise the returned text names the
        // path.
        String s = info.prepare() ? info.toString() : "file not found or not a media file: " + path;
        Log.i(TAG, s);
        return s;
    }

    @Override
    public String toString() {
        return "MediaInfo{" + filePath + (hasVideo ? ", video " + vWidth + "x" + vHeight + " " + vCodecName
                + " " + vDuration + "s " + vFrameRate + "fps " + vBitRate + "bps rotate " + vRotateAngle : "")
                + (hasAudio ? ", audio " + aCodecName + " " + aSampleRate + "Hz " + aChannels + "ch " + aDuration + "s" : "")
                + "}";
    }

    private static int rotation(JSONObject s) {
        JSONObject tags = s.optJSONObject("tags");
        // The rotate tag takes precedence; side-data rotation is read only while the tag is absent
        // or 0.
        int r = tags == null ? 0 : tags.optInt("rotate", 0);
        JSONArray side = s.optJSONArray("side_data_list");
        for (int i = 0; r == 0 && side != null && i < side.length(); i++) {
            r = side.optJSONObject(i) == null ? 0 : side.optJSONObject(i).optInt("rotation", 0);
        }
        // Normalises the angle to 0..359; for example, -90 becomes 270 and 450 becomes 90.
        return ((r % 360) + 360) % 360;
    }

    private static float fraction(String f) {
        try {
            // A plain number is parsed as it is, and a/b is divided; for example, 25/1 gives 25.
            int slash = f.indexOf('/');
            if (slash < 0) {
                return Float.parseFloat(f);
            }
            float den = Float.parseFloat(f.substring(slash + 1));
            // A zero denominator, as in 0/0, returns 0 rather than NaN or infinity.
            return den == 0 ? 0 : Float.parseFloat(f.substring(0, slash)) / den;
        } catch (NumberFormatException e) {
            // Text that cannot be parsed gives 0.
            return 0;
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Loops while read returns bytes; -1 at the end of the stream stops it.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        // The stream is closed before the collected bytes are decoded as UTF-8.
        return out.toString("UTF-8");
    }
}
