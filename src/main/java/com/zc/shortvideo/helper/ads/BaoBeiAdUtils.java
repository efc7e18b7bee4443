/*
 * Manages promotional ads kept as a versioned JSON config: it reads the ad list, acts on a click,
 * downloads and installs an ad's APK, and refreshes the config. update throttles refreshes and
 * moves updateSync to a background thread. updateSync seeds the stored JSON from bundled assets,
 * then replaces it with a remote copy only when that copy has a higher version. getList reads
 * whatever is stored at the time, and click hands uninstalled apps that have a download link to
 * BaoBeiDialog, which calls back into downloadAd.
 */
package com.zc.shortvideo.helper.ads;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zc.shortvideo.helper.activity.WebViewActivity;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.utils.Constants;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.ConfigUtils;
import com.zz.utils.DLog;
import com.zz.utils.DownloadUtils;
import com.zz.utils.FileUtils;
import com.zz.utils.HASH;
import com.zz.utils.PackageUtils;
import com.zz.utils.RxJavaUtil;
import com.zz.utils.network.OkHttpUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推广广告工具类
 */
public class BaoBeiAdUtils {

    /**
     * Returns the "list" array of the stored config as BaoBeiAdInfo objects. It returns null when
     * nothing is stored, when the object has no "list" key, or when the stored text is not valid
     * JSON.
     */
    public static List<BaoBeiAdInfo> getList(Context context) {
        String json = ConfigUtils.getString(context, "baobei_json");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                if (obj.has("list")) {
                    return JSON.parseArray(obj.optString("list"), BaoBeiAdInfo.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Routes a click three ways. With no package name, the url opens in WebViewActivity. For an
     * installed package, the app opens through url when url is set and does not start with "http",
     * and otherwise by package name. For an uninstalled package, the download dialog is shown only
     * when a download link exists; else nothing happens. adInfo must not be null.
     */
    public static void click(Context context, BaoBeiAdInfo adInfo) {
        if (TextUtils.isEmpty(adInfo.packageName)) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("title", adInfo.title);
            intent.putExtra("url", adInfo.url);
            context.startActivity(intent);
        } else if (PackageUtils.isInstall(context, adInfo.packageName)) {
            if (!TextUtils.isEmpty(adInfo.url)&&!adInfo.url.startsWith("http")){
                PackageUtils.openAppWithUrl(context,adInfo.url);
            }else {
                PackageUtils.openApp(context, adInfo.packageName);
            }
        } else {
            if (!TextUtils.isEmpty(adInfo.download)){
                BaoBeiDialog.show(context, adInfo);
            }
        }
    }


    public static void downloadAd(Context mContext, BaoBeiAdInfo adInfo) {
        DownloadUtils downloadUtils = new DownloadUtils(mContext);
        downloadUtils.setDownloadurl(adInfo.download);
        downloadUtils.setSavePath(Constants.DOWNLOAD_PATH);
        // Naming the file by the MD5 of the download link gives the same link the same file name
        // every time.
        downloadUtils.setFileName(HASH.md5(adInfo.download) + ".apk");
        downloadUtils.setDownloadListener(new DownloadUtils.DownloadListener() {
            @Override
            public void onDownloaded(String path) {
                // Installation starts only from the completed-download callback; cancel, error and
                // progress are ignored.
                PackageUtils.installApp(mContext, path);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void progress(int progress) {

            }
        });
        try {
            downloadUtils.startDownload();
            // The toast is shown only if startDownload did not throw.
            ToastUtils.show(mContext, adInfo.title + "开始下载");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测是否需要更新广告资源
     */
    public static void update(Context mContext) {
        // updateSync writes this timestamp only after a remote config is fetched and parsed, so a
        // failed fetch leaves the next call free to try again. For example, a check made 5 minutes
        // ago returns here.
        long lastCheckTime = ConfigUtils.getLong(mContext, "last_update_baobei_time");
        if (System.currentTimeMillis() - lastCheckTime < 12 * 60 * 1000) {//12分钟检测一次资源是否更新
            return;
        }
        // The returned version is ignored, and the finish and error callbacks do nothing.
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<Integer>() {
            @Override
            public Integer doInBackground() throws Throwable {
                return updateSync(mContext);
            }

            @Override
            public void onFinish(Integer version) {
            }

            @Override
            public void onError(Throwable e) {
            }
        });

    }


    /**
     * 该代码运行在子线程
     */
    public static int updateSync(Context mContext) {
        // Only JSONException is caught. A parse failure skips every later step, including the
        // remote fetch or the timestamp write.
        try {
            JSONObject obj = null;
            String currentJson = ConfigUtils.getString(mContext, "baobei_json");
            int currentVersion = 0;
            // With a stored config, the bundled asset (channel file first, then the generic one)
            // replaces it only if its version is higher. currentVersion ends as the larger of the
            // two; for example, stored 3 and asset 5 saves the asset and leaves 5.
            if (!TextUtils.isEmpty(currentJson)) {
                obj = new JSONObject(currentJson);
                currentVersion = obj.optInt("version");

                String assetsJson = null;
                assetsJson = FileUtils.getAssetsFileString(mContext, "baobei_" + MyApplication.getInstance().getChannel() + ".json");
                if (TextUtils.isEmpty(assetsJson)) {
                    assetsJson = FileUtils.getAssetsFileString(mContext, "baobei.json");
                }
                obj = new JSONObject(assetsJson);

                int assetsVersion = obj.optInt("version");
                if (assetsVersion > currentVersion) {
                    currentVersion = assetsVersion;
                    ConfigUtils.setString(mContext, "baobei_json", assetsJson);
                    DLog.d("BaoBeiAdUtils", "更新为Assets中的广告数据");
                }
            } else {
                // With nothing stored, the bundled asset is saved unconditionally and its version
                // becomes the baseline.
                String assetsJson = null;
                assetsJson = FileUtils.getAssetsFileString(mContext, "baobei_" + MyApplication.getInstance().getChannel() + ".json");
                if (TextUtils.isEmpty(assetsJson)) {
                    assetsJson = FileUtils.getAssetsFileString(mContext, "baobei.json");
                }
                obj = new JSONObject(assetsJson);
                currentVersion = obj.optInt("version");
                ConfigUtils.setString(mContext, "baobei_json", assetsJson);
                DLog.d("BaoBeiAdUtils", "设置默认的广告数据");
            }
            // The remote lookup tries a file keyed by package name and channel, then package name
            // alone, then a shared file. It moves to the next only when a response is empty.
            String url = String.format("http://www.adconfig.example/baobei/baobei_%s_%s.json", mContext.getPackageName(), MyApplication.getInstance().getChannel());
            String newJson = OkHttpUtils.okHttpGet(url);
            if (TextUtils.isEmpty(newJson)) {
                url = String.format("http://www.adconfig.example/baobei/baobei_%s.json", mContext.getPackageName());
                newJson = OkHttpUtils.okHttpGet(url);
            }
            if (TextUtils.isEmpty(newJson)) {
                url = "http://www.adconfig.example/baobei/baobei.json";
                newJson = OkHttpUtils.okHttpGet(url);
            }
            DLog.d("BaoBeiAdUtils", "update: "+newJson);
            if (!TextUtils.isEmpty(newJson)) {
                obj = new JSONObject(newJson);
                int newVersion = obj.optInt("version");
                // A remote copy is saved only if it beats the baseline left above; with a baseline
                // of 5, a remote version 4 is not saved.
                if (newVersion > currentVersion) {
                    ConfigUtils.setString(mContext, "baobei_json", newJson);
                    DLog.d("BaoBeiAdUtils", "更新云端的报备广告数据");
                }
                // The check time is recorded whenever remote text arrived and parsed, even if it
                // was not newer.
                ConfigUtils.setLong(mContext, "last_update_baobei_time", System.currentTimeMillis());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Always returns 0, whatever was saved.
        return 0;
    }

    public static void showChaPing(Context context){
    }
}
