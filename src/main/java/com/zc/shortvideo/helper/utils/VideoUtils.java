/*
 * Reads media information through MediaMetadataRetriever, giving a thumbnail as bytes and a
 * bitrate as an int, and builds a text countdown to a due time given in seconds.
 */
package com.zc.shortvideo.helper.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.zz.utils.DrawableUtils;

import java.io.File;
import java.util.HashMap;

import lombok.SneakyThrows;

public class VideoUtils {

    @SneakyThrows
    public static byte[] getThumb(String url) {
        byte[] imgByte = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        // Any path that does not start with "http" is treated as a local file and read only if the
        // file exists; otherwise bitmap stays null and null is returned.
        if (!url.startsWith("http")) {
            if (new File(url).exists()) {
                mmr.setDataSource(url);
                bitmap = mmr.getFrameAtTime();
            }
        } else {
            try {
                HashMap<String, String> headers = new HashMap<>();
                // Remote sources are opened with these request headers; a failure is printed and
                // leaves bitmap null.
                headers.put("Accept-Encoding", "gzip, deflate, sdch");
                headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
                mmr.setDataSource(url, headers);
                bitmap = mmr.getFrameAtTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The retriever is released before encoding, and the bitmap is recycled after its bytes
        // are taken, so only the byte array is returned.
        mmr.release();
        if (null != bitmap) {
            imgByte = DrawableUtils.bitmap2Byte(bitmap);
            bitmap.recycle();
        }

        return imgByte;
    }


    public static String getDueTime(long startTime) {
        //当前时间
        long nowTime = System.currentTimeMillis() / 1000;
        // startTime is compared with the current time in seconds, so it must be epoch seconds. A
        // past time and one less than a day ahead give the same within-one-day text; 200000
        // seconds ahead gives a day count of 2 followed by the days-until-expiry suffix.
        if (startTime < nowTime)
            return "1天内过期";

        long t = startTime - nowTime;
        int day = (int) (t / (24 * 3600));
        if (day > 0) {
            return day + "天后过期";
        } else {
            return "1天内过期";
        }
    }

    /**
     * 获取视频码率
     */
    public static int getBitrate(String url) {
        try {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(url);
            // A missing bitrate gives null, and parseInt then throws NumberFormatException, an
            // IllegalArgumentException, so 0 is returned.
            return Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return 0;
    }


}
