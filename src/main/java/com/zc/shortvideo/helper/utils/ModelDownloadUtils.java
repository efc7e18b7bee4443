/*
 * Downloads template archives into Constants.AE_PATH, naming each after the hash of its url with
 * '.zip' removed, and can unpack one into the app's 'ae' files directory. The list variants
 * download one item after another: each success removes the head of the caller's list and starts
 * the next, so the list is used up as it goes. The single-template variant passes on to
 * unzipSource, which validates entries with checkZipEntries and extracts on a background thread.
 * unzipSource then loads the config through ModelConfigUtils and either reports it to the listener
 * or deletes the archive.
 */
package com.zc.shortvideo.helper.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.zc.shortvideo.helper.adapter.ArticleStyleAdpter;
import com.zc.shortvideo.helper.model.ArticleTemplateInfo;
import com.zz.utils.DownloadUtils;
import com.zz.utils.FileUtils;
import com.zz.utils.HASH;
import com.zz.utils.RxJavaUtil;
import com.zz.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ModelDownloadUtils {
    /**
     * Replaced on every downloadSource call, so it refers only to the most recent downloader.
     */
    private DownloadUtils downloadUtils;
    /**
     * Downloads the list one item at a time from the front, and the caller's list shrinks as items
     * finish. An empty list returns at once. The error and cancel callbacks do nothing, so a
     * failure stops the chain and leaves the failed item at the head.
     */
    public void downloadSource(Context mContext, List<ArticleTemplateInfo> downloads) {
        if (downloads.size()<1){
            return;
        }
        downloadUtils = new DownloadUtils(mContext);
        downloadUtils.setSavePath(Constants.AE_PATH);
        String url = downloads.get(0).url.replace(".zip", "");
        // The file name is md5sum of the url with '.zip' removed, plus '.zip'. For example,
        // 'pack.zip' is saved as md5sum('pack') + '.zip'.
        downloadUtils.setFileName(HASH.md5sum(url) + ".zip");
        downloadUtils.setDownloadurl(downloads.get(0).url);
        downloadUtils.setDownloadListener(new DownloadUtils.DownloadListener() {
            @Override
            public void progress(int progress) {
            }

            @Override
            public void onDownloaded(String path) {
                Log.e("TAG", "onDownloaded size: " + downloads.size());
                // Removing the head before recursing is what moves the chain forward, because the
                // recursive call reads index 0 again.
                downloads.remove(0);
                if(downloads.size()>0){
                    downloadSource(mContext, downloads);
                }else{
                    Log.e("TAG", "onDownloaded size: " + downloads.size());
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError() {
            }
        });

        try {
            downloadUtils.startDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sequential chain as the variant above, but calls onlistener.onClick(null) once the last
     * item has downloaded. It is not called on error or cancel, or when the list is empty at the
     * start.
     */
    public void downloadSource(Context mContext, List<ArticleTemplateInfo> downloads, View.OnClickListener onlistener) {
        if (downloads.size()<1){
            return;
        }
        downloadUtils = new DownloadUtils(mContext);
        downloadUtils.setSavePath(Constants.AE_PATH);
        String url = downloads.get(0).url.replace(".zip", "");
        downloadUtils.setFileName(HASH.md5sum(url) + ".zip");
        downloadUtils.setDownloadurl(downloads.get(0).url);
        downloadUtils.setDownloadListener(new DownloadUtils.DownloadListener() {
            @Override
            public void progress(int progress) {
            }

            @Override
            public void onDownloaded(String path) {
                downloads.remove(0);
                if(downloads.size()>0){
                    downloadSource(mContext, downloads, onlistener);
                }else if (onlistener != null){
                    onlistener.onClick(null);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError() {

            }
        });

        try {
            downloadUtils.startDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads one template and, on success, unpacks it through unzipSource. Nothing is reported
     * on error or cancel.
     */
    public void downloadSource(Context mContext, ArticleTemplateInfo modelInfo, ArticleStyleAdpter.OnSelectInfo listener) {
        downloadUtils = new DownloadUtils(mContext);
        downloadUtils.setSavePath(Constants.AE_PATH);
        String url = modelInfo.url.replace(".zip", "");
        downloadUtils.setFileName(HASH.md5sum(url) + ".zip");
        downloadUtils.setDownloadListener(new DownloadUtils.DownloadListener() {
            @Override
            public void progress(int progress) {

            }

            @Override
            public void onDownloaded(String path) {
                unzipSource(mContext, modelInfo, listener);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError() {

            }
        });
        downloadUtils.setDownloadurl(modelInfo.url);

        try {
            downloadUtils.startDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Extraction runs in doInBackground, and onFinish then loads the config. An IOException,
     * including one from checkZipEntries, gives false, and onFinish then does nothing: no callback
     * and no deletion. Other throwables pass out of doInBackground uncaught.
     */
    public void unzipSource(Context mContext,  ArticleTemplateInfo modelInfo, ArticleStyleAdpter.OnSelectInfo listener) {
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                boolean isUnZip = true;
                try {
                    String url = modelInfo.url.replace(".zip", "");
                    File file = new File(Constants.AE_PATH, HASH.md5(url) + ".zip");
                    String srcSaveFile = file.getAbsolutePath();
                    // The target folder is the url hash inside the 'ae' directory of the app's
                    // files area, which is the same folder getConfigWithFile reads from.
                    File fileDir = new File(mContext.getFileStreamPath("ae"), HASH.md5(url));
                    String upZipPath = fileDir.getAbsolutePath();
                    FileUtils.createMediaFolder(upZipPath);
                    // The check runs before upZipFile, so an archive with an entry that resolves
                    // outside upZipPath is rejected before any file is written.
                    checkZipEntries(new File(srcSaveFile), upZipPath);
                    ZipUtils.upZipFile(new File(srcSaveFile), upZipPath);

                } catch (IOException e) {
                    e.printStackTrace();
                    isUnZip = false;
                }
                return isUnZip;
            }

            @Override
            public void onFinish(Boolean isUnZip) {
                if (isUnZip){
                    // A null result means config.json is missing or empty; in that case the
                    // archive is deleted, so isDownload reports false afterwards.
                    ArticleTemplateInfo modelInfoNew = ModelConfigUtils.getConfigWithFile(mContext, modelInfo);
                    if (modelInfoNew!=null){
                        if (listener!=null){
                            listener.onSelect(modelInfoNew);
                        }
                    }else{
                        ModelConfigUtils.deleteTemplateFile(modelInfo);
                    }
                }

            }

            @Override
            public void onError(Throwable error) {
                // Deletes the archive when the background task fails; the extracted folder is left
                // in place.
                ModelConfigUtils.deleteTemplateFile(modelInfo);
            }
        });
    }

    /**
     * Throws IOException when any entry's canonical path falls outside targetDir. With targetDir
     * '/d/ae/h', the entry '../x' resolves to '/d/ae/x' and is rejected, while 'a/b.png' resolves
     * to '/d/ae/h/a/b.png' and passes.
     */
    private static void checkZipEntries(File zipFile, String targetDir) throws IOException {
        String base = new File(targetDir).getCanonicalPath();
        // Adding the separator stops a sibling folder such as '/d/ae/h2' from matching the prefix
        // '/d/ae/h'.
        String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String path = new File(targetDir, entry.getName()).getCanonicalPath();
                if (!path.equals(base) && !path.startsWith(basePrefix)) {
                    throw new IOException("Invalid zip entry: " + entry.getName());
                }
            }
        } finally {
            // Closing in finally releases the zip file even when an entry is rejected.
            zip.close();
        }
    }
}
