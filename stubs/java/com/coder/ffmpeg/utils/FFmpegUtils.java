// Replacement for the mobile FFmpeg library's command builders (com.coder.ffmpeg.utils.FFmpegUtils):
// builds the ffmpeg argument lists the app's screens ask for, to run with FFmpegCommand on Debian's
// ffmpeg. The ones the callers keep as a String are single strings, the others argument arrays.
package com.coder.ffmpeg.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class FFmpegUtils {

    private FFmpegUtils() {
    }

    /** Crops a width x height rectangle at x,y (kept even for the encoder). */
    public static String cutSize(String in, String out, int width, int height, int x, int y) {
        return "ffmpeg -y -i " + in + " -vf crop=" + even(width) + ":" + even(height) + ":" + x + ":" + y + " " + out;
    }

    /** Draws an image over the video with its top left corner at x,y. */
    public static String addWaterMark(String video, String image, int x, int y, String out) {
        return "ffmpeg -y -i " + video + " -i " + image + " -filter_complex overlay=" + x + ":" + y + " " + out;
    }

    /** Draws a looping GIF over the video at x,y for durationMs milliseconds. */
    public static String addGifWaterMark(String video, String gif, int x, int y, int durationMs, String out) {
        return "ffmpeg -y -i " + video + " -ignore_loop 0 -i " + gif + " -filter_complex overlay=" + x + ":" + y
                + ":shortest=1 -t " + String.format(Locale.US, "%.3f", durationMs / 1000f) + " " + out;
    }

    /** Blurs away one watermark rectangle {x, y, width, height}. */
    public static String[] clearWaterMark(String in, int[] rect, String out) {
        return clearWaterMark(in, new int[][]{rect}, out);
    }

    /**
     * Blurs away each rectangle {x, y, width, height}. ffmpeg's delogo rejects a rectangle touching
     * the frame edge, so each is kept one pixel inside the (displayed) frame.
     */
    public static String[] clearWaterMark(String in, int[][] rects, String out) {
        int[] size = frameSize(in);
        StringBuilder filter = new StringBuilder();
        for (int[] r : rects) {
            int x = r[0], y = r[1], w = r[2], h = r[3];
            if (size != null) {
                x = Math.max(1, Math.min(x, size[0] - 2));
                y = Math.max(1, Math.min(y, size[1] - 2));
                w = Math.max(1, Math.min(w, size[0] - 1 - x));
                h = Math.max(1, Math.min(h, size[1] - 1 - y));
            }
            if (filter.length() > 0) {
                filter.append(',');
            }
            filter.append("delogo=x=").append(x).append(":y=").append(y).append(":w=").append(w).append(":h=").append(h);
        }
        return new String[]{"ffmpeg", "-y", "-i", in, "-vf", filter.toString(), out};
    }

    /**
     * Re-encodes with a smaller short side and bitrate: type 0 (low) 480 px and 30 % of the
     * bitrate, 1 (middle) 720 px and 50 %, 2 (high) 1080 px and 70 %; never larger than the
     * original short side.
     */
    public static String videoCompress(String in, String out, int shortSide, long bitrate, int type) {
        int[] sides = {480, 720, 1080};
        int[] percents = {30, 50, 70};
        int t = Math.max(0, Math.min(2, type));
        int side = even(shortSide > 0 ? Math.min(shortSide, sides[t]) : sides[t]);
        String cmd = "ffmpeg -y -i " + in + " -vf scale=" + side + ":" + side
                + ":force_original_aspect_ratio=increase:force_divisible_by=2";
        if (bitrate > 0) {
            cmd += " -b:v " + Math.max(1, bitrate * percents[t] / 100 / 1000) + "k";
        } else {
            cmd += " -crf " + (32 - 4 * t);
        }
        return cmd + " " + out;
    }

    /** The audio stream alone (encoded as out's extension asks). */
    public static String[] extractAudio(String in, String out) {
        return new String[]{"ffmpeg", "-y", "-i", in, "-vn", out};
    }

    /** The video stream alone, copied. */
    public static String[] extractVideo(String in, String out) {
        return new String[]{"ffmpeg", "-y", "-i", in, "-an", "-c:v", "copy", out};
    }

    /** Joins the videos a concat list file names (lines "file 'name'"). */
    public static String concatVideo(String listFile, String out) {
        return "ffmpeg -y -f concat -safe 0 -i " + listFile + " " + out;
    }

    /** Joins the audio files one after another. */
    public static String[] concatAudio(List<String> ins, String out) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y"));
        StringBuilder filter = new StringBuilder();
        for (int i = 0; i < ins.size(); i++) {
            cmd.add("-i");
            cmd.add(ins.get(i));
            filter.append('[').append(i).append(":a]");
        }
        filter.append("concat=n=").append(ins.size()).append(":v=0:a=1");
        cmd.addAll(Arrays.asList("-filter_complex", filter.toString(), out));
        return cmd.toArray(new String[0]);
    }

    /** A video showing each image of the folder (in name order) for one second. */
    public static String[] image2Video(String folder, String out) {
        return new String[]{"ffmpeg", "-y", "-framerate", "1", "-pattern_type", "glob", "-i", folder + "/*",
                "-vf", "scale=trunc(iw/2)*2:trunc(ih/2)*2", "-pix_fmt", "yuv420p", "-r", "25", out};
    }

    private static int even(int value) {
        return value - value % 2;
    }

    /** The displayed width and height of the first video stream (rotation applied), or null. */
    private static int[] frameSize(String in) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                    "-show_entries", "stream=width,height:stream_side_data=rotation:stream_tags=rotate",
                    "-of", "default=nw=1", in).redirectErrorStream(true).start();
            int width = 0, height = 0, rotation = 0;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] kv = line.split("=", 2);
                    if (kv.length < 2) {
                        continue;
                    }
                    try {
                        if (kv[0].equals("width")) {
                            width = Integer.parseInt(kv[1].trim());
                        } else if (kv[0].equals("height")) {
                            height = Integer.parseInt(kv[1].trim());
                        } else if (kv[0].equals("rotation") || kv[0].equals("TAG:rotate")) {
                            rotation = Integer.parseInt(kv[1].trim());
                        }
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
            p.waitFor();
            if (width <= 0 || height <= 0) {
                return null;
            }
            return Math.abs(rotation) % 180 == 90 ? new int[]{height, width} : new int[]{width, height};
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
