/*
 * Caches five kinds of downloaded material lists (canvases, sounds, music, stickers and MV
 * effects) in app config storage, each under its own key. Every add method turns the list into a
 * fastjson string and puts it in an org.json wrapper with a millisecond timestamp "t" and the day
 * from DateUtils.getToday(). It then encrypts the whole text with AesUtils and stores it with
 * ConfigUtils. The matching get method reads the same key and decrypts it. It returns the parsed
 * list only if the entry was written today and less than three hours ago, otherwise null. Each
 * pair is tied only by its key string, so changing the key in one method of a pair breaks the
 * other.
 */
package com.zc.shortvideo.helper.manager;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zc.shortvideo.helper.model.CanvasInfo;
import com.zc.shortvideo.helper.model.MusicGroup;
import com.zc.shortvideo.helper.model.MvEffectsGroup;
import com.zc.shortvideo.helper.model.SoundGroup;
import com.zc.shortvideo.helper.model.StickerGroup;
import com.zz.utils.AesUtils;
import com.zz.utils.ConfigUtils;
import com.zz.utils.DLog;
import com.zz.utils.DateUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存下载的各种素材资源
 */
public class SourceCacheManager {
    public static final String TAG = "SourceCacheManager";

    /**
     * Writes nothing when the list is null or empty, so an earlier entry stays in place and
     * getCanvasCacheData can still return it until it expires.
     */
    public static void addCanvasCache(Context context, List<CanvasInfo> list) {
        DLog.d(TAG, "addCanvasCache");
        try {
            if (list != null && list.size() > 0) {
                JSONObject jsonObject = new JSONObject();
                long now = System.currentTimeMillis();
                jsonObject.put("t", now);
                jsonObject.put("day", DateUtils.getToday());
                // The list goes in as a JSON string value, not a nested array, which is why the
                // reader parses optString("list") a second time with fastjson.
                jsonObject.put("list", JSON.toJSONString(list));
                String value = jsonObject.toString();
                // Encryption covers the whole wrapper, timestamp and day included, so the reader
                // must decrypt before it can check either.
                value = AesUtils.Encrypt(value);
                ConfigUtils.setString(context, "canvas_cache", value);
            }

        } catch (JSONException e) {
            // Only org.json's JSONException from building the wrapper is caught; it is printed,
            // and the previous cache entry is left as it was.
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored, when decryption gives empty text, when the entry is
     * from another day or at least three hours old, or when the wrapper fails to parse; callers
     * must check for null, not for an empty list.
     */
    public static List<CanvasInfo> getCanvasCacheData(Context context) {
        DLog.d(TAG, "getCanvasCacheData");
        String value = ConfigUtils.getString(context, "canvas_cache");
        if (!TextUtils.isEmpty(value)) {
            try {
                value = AesUtils.Decrypt(value);
                if (!TextUtils.isEmpty(value)) {
                    JSONObject jsonObject = new JSONObject(value);
                    long time = jsonObject.optLong("t");
                    String day = jsonObject.optString("day");
                    // Both tests must pass, and 3 * 60 * 60 * 1000 is 10,800,000 ms. Written at
                    // 09:00 and read at 11:59, the age is 10,740,000 ms and the list comes back.
                    // Read at 12:00, the age equals the limit and null is returned. Written at
                    // 23:00 and read at 00:30, the age is only 90 minutes, but the day differs, so
                    // the result is null.
                    if (day.equals(DateUtils.getToday()) && (System.currentTimeMillis() - time) < 3 * 60 * 60 * 1000) {
                        return JSON.parseArray(jsonObject.optString("list"), CanvasInfo.class);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached on every miss, including a parse failure caught above, so a stale entry and a
        // missing one look the same to the caller.
        return null;
    }

    /**
     * Same write path as addCanvasCache, under "sound_cache"; a null or empty list leaves the old
     * entry in place.
     */
    public static void addSoundCache(Context context, List<SoundGroup> list) {
        DLog.d(TAG, "addSoundCache");
        try {
            if (list != null && list.size() > 0) {
                JSONObject jsonObject = new JSONObject();
                long now = System.currentTimeMillis();
                jsonObject.put("t", now);
                jsonObject.put("day", DateUtils.getToday());
                jsonObject.put("list", JSON.toJSONString(list));
                String value = jsonObject.toString();
                value = AesUtils.Encrypt(value);
                ConfigUtils.setString(context, "sound_cache", value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same read path and same-day, under-three-hours freshness rule as getCanvasCacheData, for
     * "sound_cache"; null means no usable entry.
     */
    public static List<SoundGroup> getSoundCacheData(Context context) {
        DLog.d(TAG, "getSoundCacheData");
        String value = ConfigUtils.getString(context, "sound_cache");
        if (!TextUtils.isEmpty(value)) {
            try {
                value = AesUtils.Decrypt(value);
                if (!TextUtils.isEmpty(value)) {
                    JSONObject jsonObject = new JSONObject(value);
                    long time = jsonObject.optLong("t");
                    String day = jsonObject.optString("day");
                    if (day.equals(DateUtils.getToday()) && (System.currentTimeMillis() - time) < 3 * 60 * 60 * 1000) {
                        return JSON.parseArray(jsonObject.optString("list"), SoundGroup.class);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same wrapper, encryption and empty-list skip as the other add methods, stored under
     * "music_cache".
     */
    public static void addMusicCache(Context context, List<MusicGroup> list) {
        DLog.d(TAG, "addMusicCache");
        try {
            if (list != null && list.size() > 0) {
                JSONObject jsonObject = new JSONObject();
                long now = System.currentTimeMillis();
                jsonObject.put("t", now);
                jsonObject.put("day", DateUtils.getToday());
                jsonObject.put("list", JSON.toJSONString(list));
                String value = jsonObject.toString();
                value = AesUtils.Encrypt(value);
                ConfigUtils.setString(context, "music_cache", value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "music_cache" with the same day and age test; a stale or missing entry yields null.
     */
    public static List<MusicGroup> getMusicCacheData(Context context) {
        DLog.d(TAG, "getMusicCacheData");
        String value = ConfigUtils.getString(context, "music_cache");
        if (!TextUtils.isEmpty(value)) {
            try {
                value = AesUtils.Decrypt(value);
                if (!TextUtils.isEmpty(value)) {
                    JSONObject jsonObject = new JSONObject(value);
                    long time = jsonObject.optLong("t");
                    String day = jsonObject.optString("day");
                    if (day.equals(DateUtils.getToday()) && (System.currentTimeMillis() - time) < 3 * 60 * 60 * 1000) {
                        return JSON.parseArray(jsonObject.optString("list"), MusicGroup.class);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Stores sticker groups under "sticker_cache" with the shared wrapper format; a null or empty
     * list writes nothing.
     */
    public static void addStickerCache(Context context, List<StickerGroup> list) {
        DLog.d(TAG, "addStickerCache");
        try {
            if (list != null && list.size() > 0) {
                JSONObject jsonObject = new JSONObject();
                long now = System.currentTimeMillis();
                jsonObject.put("t", now);
                jsonObject.put("day", DateUtils.getToday());
                jsonObject.put("list", JSON.toJSONString(list));
                String value = jsonObject.toString();
                value = AesUtils.Encrypt(value);
                ConfigUtils.setString(context, "sticker_cache", value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "sticker_cache" and parses StickerGroup objects only while the entry is fresh by the
     * same two tests.
     */
    public static List<StickerGroup> getStickerCacheData(Context context) {
        DLog.d(TAG, "getStickerCacheData");
        String value = ConfigUtils.getString(context, "sticker_cache");
        if (!TextUtils.isEmpty(value)) {
            try {
                value = AesUtils.Decrypt(value);
                if (!TextUtils.isEmpty(value)) {
                    JSONObject jsonObject = new JSONObject(value);
                    long time = jsonObject.optLong("t");
                    String day = jsonObject.optString("day");
                    if (day.equals(DateUtils.getToday()) && (System.currentTimeMillis() - time) < 3 * 60 * 60 * 1000) {
                        return JSON.parseArray(jsonObject.optString("list"), StickerGroup.class);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Writes the MV effect groups under "mv_cache" with the same wrapper and encryption as the
     * other add methods.
     */
    public static void addMVCache(Context context, List<MvEffectsGroup> list) {
        DLog.d(TAG, "addStickerCache");
        try {
            if (list != null && list.size() > 0) {
                JSONObject jsonObject = new JSONObject();
                long now = System.currentTimeMillis();
                jsonObject.put("t", now);
                jsonObject.put("day", DateUtils.getToday());
                jsonObject.put("list", JSON.toJSONString(list));
                String value = jsonObject.toString();
                value = AesUtils.Encrypt(value);
                ConfigUtils.setString(context, "mv_cache", value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "mv_cache"; as with the other readers, anything not written today and within three
     * hours comes back as null.
     */
    public static List<MvEffectsGroup> getMVCacheData(Context context) {
        DLog.d(TAG, "getMVCacheData");
        String value = ConfigUtils.getString(context, "mv_cache");
        if (!TextUtils.isEmpty(value)) {
            try {
                value = AesUtils.Decrypt(value);
                if (!TextUtils.isEmpty(value)) {
                    JSONObject jsonObject = new JSONObject(value);
                    long time = jsonObject.optLong("t");
                    String day = jsonObject.optString("day");
                    if (day.equals(DateUtils.getToday()) && (System.currentTimeMillis() - time) < 3 * 60 * 60 * 1000) {
                        return JSON.parseArray(jsonObject.optString("list"), MvEffectsGroup.class);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
