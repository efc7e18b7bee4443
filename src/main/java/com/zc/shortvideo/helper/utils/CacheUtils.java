/*
 * Measures and clears the app's two cache directories, the download path and the image cache path,
 * running the size check and the deletion as background jobs through RxJavaUtil.
 */
package com.zc.shortvideo.helper.utils;

import com.zz.utils.FileUtils;
import com.zz.utils.FormatUtils;
import com.zz.utils.RxJavaUtil;

import java.io.File;

public class CacheUtils {

    public static long getCacheSizeLong(){
        // The total is the sum of both directories as measured by FileUtils.
        return FileUtils.getFileSize(new File(Constants.DOWNLOAD_PATH))+FileUtils.getFileSize(new File(Constants.IMAGECACHE_PATH));
    }

    public static String getCacheSize(){
        return FormatUtils.formatBytesInByte(getCacheSizeLong());
    }

    /**
     * 清除缓存
     */
    public static void cleanCache(){
        // Deletion runs in the background and this call returns at once; completion and errors are
        // ignored, so callers get no signal when it ends.
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                FileUtils.deleteFileByPath(Constants.DOWNLOAD_PATH);
                FileUtils.deleteFileByPath(Constants.IMAGECACHE_PATH);
                return true;
            }

            @Override
            public void onFinish(Boolean aBoolean) {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * 自动清理Cache(300m)
     */
    public static void autoCleanCache(){
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // The threshold is 300 * 1024 * 1024 = 314,572,800 bytes, and reaching it exactly
                // also triggers cleaning.
                if (getCacheSizeLong()>=300*1024*1024){
                    return true;
                }
                return false;
            }

            @Override
            public void onFinish(Boolean aBoolean) {
                // Boolean.TRUE.equals treats a null result as false; cleaning starts a second
                // background job rather than deleting here.
                if (Boolean.TRUE.equals(aBoolean)) {
                    cleanCache();
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }
}
