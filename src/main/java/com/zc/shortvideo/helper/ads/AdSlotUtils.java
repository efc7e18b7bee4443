/*
 * Loads and caches the ad slot configuration, a JSON document with code, version, adinfo and
 * places, and serves per-placement slot lists from it. The JSON comes from the stored
 * "ad_slot_json" setting, or else from a channel-specific asset with a generic asset as fallback.
 * update runs updateSync in the background at most once per five minutes. updateSync seeds or
 * upgrades the stored JSON from assets, then fetches a remote copy and keeps it only when its
 * version is higher, re-parsing the shared instance after each change. The getters parse lazily
 * while the map is empty.
 */
package com.zc.shortvideo.helper.ads;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.utils.Constants;
import com.zz.utils.ConfigUtils;
import com.zz.utils.DLog;
import com.zz.utils.FileUtils;
import com.zz.utils.RxJavaUtil;
import com.zz.utils.network.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdSlotUtils {

    /**
     * Created by getInstance with the first Context passed; contexts passed in later calls are
     * ignored.
     */
    private static AdSlotUtils mAdSlotUtils;
    private Context mContext;

    /**
     * Maps each placement key to its slots in JSON order. It is rebuilt by initAdSlotInfos and
     * stays empty until a document with places is parsed.
     */
    private HashMap<String, List<AdSlotInfo>> adSlotInfoMaps = new HashMap<>();

    public AdSlotUtils(Context context) {
        mContext = context;
    }

    public synchronized static AdSlotUtils getInstance(Context context) {
        if (mAdSlotUtils == null) {
            mAdSlotUtils = new AdSlotUtils(context);
        }
        return mAdSlotUtils;
    }

    /**
     * Copies any appid and ad_display values from adinfo into settings and rebuilds the map from
     * places. A JSONException is printed and leaves earlier state as it was.
     */
    private synchronized void initAdSlotInfos() {
        String json = ConfigUtils.getString(mContext, "ad_slot_json");
        if (TextUtils.isEmpty(json)) {
            json = FileUtils.getAssetsFileString(mContext, "ad_" + MyApplication.getInstance().getChannel() + ".json");
            if (TextUtils.isEmpty(json))
                json = FileUtils.getAssetsFileString(mContext, "ad.json");
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Only a document with code 200 is applied; any other code leaves both the settings
            // and the map unchanged.
            if (jsonObject.optInt("code") == 200) {
                JSONObject adinfo = jsonObject.optJSONObject("adinfo");
                if (adinfo != null) {
                    if (adinfo.has("tt_appid"))
                        ConfigUtils.setString(mContext, "tt_appid", adinfo.optString("tt_appid"));
                    if (adinfo.has("gdt_appid"))
                        ConfigUtils.setString(mContext, "gdt_appid", adinfo.optString("gdt_appid"));
                    if (adinfo.has("gromore_appid"))
                        ConfigUtils.setString(mContext, "gromore_appid", adinfo.optString("gromore_appid"));
                    if (adinfo.has("ad_display"))
                        Constants.setShowAd(mContext, adinfo.optBoolean("ad_display"));
                }
                JSONObject places = jsonObject.optJSONObject("places");
                Iterator<String> keys = places != null ? places.keys() : null;
                if (keys != null) {
                    // The map is cleared only when a places object is present, so a document
                    // without places keeps the previous slots.
                    adSlotInfoMaps.clear();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONArray jsonArray = places.optJSONArray(key);
                        // Empty or non-array placements are skipped and so are absent from the
                        // map, which makes the getters return null for those keys.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<AdSlotInfo> adSlotInfos = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject child = jsonArray.optJSONObject(i);
                                AdSlotInfo info = new AdSlotInfo();
                                info.slot_id = child.optString("slot_id");
                                info.slot_platform = child.optString("slot_platform");
                                // Missing fields become empty strings or 0 through the opt
                                // methods.
                                info.slot_weight = child.optInt("slot_weight");
                                adSlotInfos.add(info);
                            }
                            adSlotInfoMaps.put(key, adSlotInfos);
                            DLog.d("AdSlotUtils", key + ":" + adSlotInfos.size());
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取gromore入口配置
     */
    public AdSlotInfo getGromoreAdSlotUtils(String key) {
        // Returns the first slot for the key whose platform is "gromore". It returns null when the
        // key is empty, ads are off, the key is unknown or no such slot exists.
        if (TextUtils.isEmpty(key)) return null;
        if (!Constants.isShowAd(mContext)) return null;
        // An empty map triggers a parse on every call, whether nothing was loaded yet or the
        // loaded document had no usable placements.
        if (adSlotInfoMaps == null || adSlotInfoMaps.size() == 0) initAdSlotInfos();
        if (adSlotInfoMaps != null && adSlotInfoMaps.size() > 0) {
            List<AdSlotInfo> adSlotInfos = adSlotInfoMaps.get(key);
            if (adSlotInfos != null) {
                for (AdSlotInfo info : adSlotInfos) {
                    if (info.slot_platform.equals("gromore")) return info;
                }
            }
        }
        return null;
    }

    /**
     * 获取一般入口配置
     */
    public List<AdSlotInfo> getAdSlotUtils(String key) {
        // Returns a new list of the key's non-gromore slots in JSON order. The list may be empty;
        // null means ads are off, the key is empty or the key is unknown.
        if (TextUtils.isEmpty(key)) return null;
        if (!Constants.isShowAd(mContext)) return null;
        if (adSlotInfoMaps == null || adSlotInfoMaps.size() == 0) initAdSlotInfos();
        if (adSlotInfoMaps != null && adSlotInfoMaps.size() > 0) {
            List<AdSlotInfo> adSlotInfos = adSlotInfoMaps.get(key);
            if (adSlotInfos != null) {
                List<AdSlotInfo> filteredSlotInfos = new ArrayList<>();
                for (AdSlotInfo info : adSlotInfos) {
                    if (info.slot_platform.equals("gromore")) continue;
                    filteredSlotInfos.add(info);
                }
                return filteredSlotInfos;
            }
        }
        return null;
    }

    /**
     * 获取错误入口配置
     */
    public List<AdSlotInfo> getRetryAdSlotUtils(String key, List<String> adSlotIds) {
        // Works like getAdSlotUtils but also drops slots whose slot_id is in adSlotIds: slots a, b
        // and c with adSlotIds [b] give [a, c]. It does not reject an empty key, and adSlotIds is
        // read whenever the key has slots, so it must be non-null then.
        if (!Constants.isShowAd(mContext)) return null;
        if (adSlotInfoMaps == null || adSlotInfoMaps.size() == 0) initAdSlotInfos();
        if (adSlotInfoMaps != null && adSlotInfoMaps.size() > 0) {
            List<AdSlotInfo> adSlotInfos = adSlotInfoMaps.get(key);
            if (adSlotInfos != null) {
                List<AdSlotInfo> filteredSlotInfos = new ArrayList<>();
                for (AdSlotInfo info : adSlotInfos) {
                    if (info.slot_platform.equals("gromore")) continue;
                    if (adSlotIds.contains(info.slot_id)) continue;
                    filteredSlotInfos.add(info);
                }
                return filteredSlotInfos;
            }
        }
        return null;
    }

    public static void update(Context context) {
        // 5 * 60 * 1000 is 300000 ms, so a call four minutes after the last stored timestamp does
        // nothing.
        long time = ConfigUtils.getLong(context, "last_update_ad_config_time");
        if (System.currentTimeMillis() - time >= 5 * 60 * 1000) {
            // The result and errors are discarded; all effects happen inside updateSync.
            RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<Integer>() {
                @Override
                public Integer doInBackground() throws Throwable {
                    return updateSync(context);
                }

                @Override
                public void onFinish(Integer result) {

                }

                @Override
                public void onError(Throwable e) {
                }
            });
        }
    }

    /**
     * Performs blocking network reads, so it runs off the main thread, as update arranges; it
     * always returns 0.
     */
    public static int updateSync(Context context) {
        try {
            int version = 0;
            String json = ConfigUtils.getString(context, "ad_slot_json");
            if (!TextUtils.isEmpty(json)) {
                // When a stored configuration exists, its version is compared with the bundled
                // asset's, so a newer bundled file replaces an older stored one.
                version = new JSONObject(json).optInt("version");
                //拿Assets
                String assetsJson = FileUtils.getAssetsFileString(context, "ad_" + MyApplication.getInstance().getChannel() + ".json");
                if (TextUtils.isEmpty(assetsJson))
                    assetsJson = FileUtils.getAssetsFileString(context, "ad.json");
                int assetsVersion = new JSONObject(assetsJson).optInt("version");
                // With stored version 3 and asset version 5, the asset is stored and parsed, and 5
                // becomes the version the remote copy must beat.
                if (assetsVersion > version) {
                    version = assetsVersion;
                    ConfigUtils.setString(context, "ad_slot_json", assetsJson);
                    getInstance(context).initAdSlotInfos();
                    DLog.d("AdSlotUtils", "更新为Assets中的广告数据");
                }
            } else {
                //拿Assets
                String assetsJson = FileUtils.getAssetsFileString(context, "ad_" + MyApplication.getInstance().getChannel() + ".json");
                if (TextUtils.isEmpty(assetsJson))
                    assetsJson = FileUtils.getAssetsFileString(context, "ad.json");
                // When nothing is stored yet, the asset is stored unconditionally and its version
                // becomes the baseline.
                version = new JSONObject(assetsJson).optInt("version");
                ConfigUtils.setString(context, "ad_slot_json", assetsJson);
                getInstance(context).initAdSlotInfos();
                DLog.d("AdSlotUtils", "设置默认的广告数据");
            }

            String updateJson = null;
            // Devices below API 21 fetch the low variant. At each API level the channel-specific
            // file is tried first, and the generic file is tried if that returns nothing.
            if (Build.VERSION.SDK_INT < 21) {
                updateJson = OkHttpUtils.okHttpGet(String.format("http://www.ad-config-host.example/adconfig/ad_shortvideo_low_%s.json", MyApplication.getInstance().getChannel()));
                if (TextUtils.isEmpty(updateJson)) {
                    updateJson = OkHttpUtils.okHttpGet("http://www.ad-config-host.example/adconfig/ad_shortvideo_low.json");
                }
            } else {
                updateJson = OkHttpUtils.okHttpGet(String.format("http://www.ad-config-host.example/adconfig/ad_shortvideo_%s.json", MyApplication.getInstance().getChannel()));
                if (TextUtils.isEmpty(updateJson)) {
                    updateJson = OkHttpUtils.okHttpGet("http://www.ad-config-host.example/adconfig/ad_shortvideo.json");
                }
            }
            DLog.d("AdSlotUtils", "update: " + updateJson);
            DLog.d("AdSlotUtils", "update: " + updateJson);
            if (!TextUtils.isEmpty(updateJson)) {
                JSONObject jsonObject = new JSONObject(updateJson);
                int newVersion = jsonObject.optInt("version");
                // The copy is kept only when strictly newer; an equal or older version changes
                // nothing except the timestamp below.
                if (newVersion > version) {
                    // adinfo is written here before storing, and initAdSlotInfos then applies the
                    // stored JSON, whose slots take effect only if its code is 200.
                    JSONObject adinfo = jsonObject.optJSONObject("adinfo");
                    if (adinfo != null) {
                        if (adinfo.has("tt_appid"))
                            ConfigUtils.setString(context, "tt_appid", adinfo.optString("tt_appid"));
                        if (adinfo.has("gdt_appid"))
                            ConfigUtils.setString(context, "gdt_appid", adinfo.optString("gdt_appid"));
                        if (adinfo.has("gromore_appid"))
                            ConfigUtils.setString(context, "gromore_appid", adinfo.optString("gromore_appid"));
                        if (adinfo.has("ad_display"))
                            Constants.setShowAd(context, adinfo.optBoolean("ad_display"));
                    }
                    ConfigUtils.setString(context, "ad_slot_json", updateJson);
                    getInstance(context).initAdSlotInfos();
                    DLog.d("AdSlotUtils", "更新云端的广告数据");
                }
                // The timestamp is written only after a non-empty response, so an empty fetch lets
                // the next update call try again.
                ConfigUtils.setLong(context, "last_update_ad_config_time", System.currentTimeMillis());
            }
        } catch (JSONException e) {
            // A parse error at any step skips everything after it, including the timestamp write.
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Each getter returns the appid saved from the last applied adinfo, or a fixed default when
     * none was saved; the gromore default is an empty string.
     */
    public static String getGdtAppId(Context context) {
        return ConfigUtils.getString(context, "gdt_appid", "YOUR_GDT_APP_ID");
    }

    public static String getTouTiaoAppId(Context context) {
        return ConfigUtils.getString(context, "tt_appid", "YOUR_TOUTIAO_APP_ID");
    }

    public static String getGromoreAppId(Context context) {
        return ConfigUtils.getString(context, "gromore_appid", "");
    }


}
