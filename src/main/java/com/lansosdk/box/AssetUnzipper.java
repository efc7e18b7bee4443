/*
 * Copies a named asset out of the APK into app-private storage on a background thread, extracts it
 * there as a ZIP, and records where the four model and proto files landed in public static fields.
 * startUnzip starts one thread running UnzipTask, which calls copyAssetToFiles, then unzip, then
 * clears the shared thread field. waitUnzip joins that thread, so callers should read the path
 * fields only after it returns. A path field stays null until a matching entry has been written.
 */
package com.lansosdk.box;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 从Assets开启一个解压线程，将Assets里的模型文件解压出来
 *
 */
public final class AssetUnzipper {
    /**
     * Shared with UnzipTask, which sets it back to null when it finishes; a non-null value means
     * an extraction was started and has not yet been joined or completed.
     */
    static Thread unzipThread;
    public static String fastModelPath;
    public static String fastProtoPath;
    public static String goodModelPath;
    public static String goodProtoPath;

    /**
     * 等待解压线程结束
     *
     */
    public static void waitUnzip() {
        if (unzipThread != null) {
            try {
                // The join makes the path fields written by the worker thread visible to the
                // caller once it returns.
                unzipThread.join();
                unzipThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从Assets解压模型文件的入口.
     */
    public static void startUnzip(Context context, String packageName) {
        // A call made while a thread is still held here is ignored, so only one extraction runs at
        // a time.
        if (unzipThread == null) {
            unzipThread = new Thread(new UnzipTask(context, packageName));
            unzipThread.start();
        }
    }

    /**
     * 解压ZIP文件
     *
     * @param outputFolder 解压输出文件夹
     * @param zipFilePath  要解压的文件
     * @return 成功返回true，失败返回false
     */
    public static boolean unzip(String outputFolder, String zipFilePath) {
        try {
            FileInputStream fis = new FileInputStream(zipFilePath);
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            // Entries are streamed in archive order; a directory entry only creates its folder,
            // and a file entry creates any missing parent folders first, because entries need not
            // follow their directory entries.
            while ((ze = zis.getNextEntry()) != null) {
                String filename = ze.getName();
                if (ze.isDirectory()) {
                    new File(outputFolder + File.separator + filename).mkdirs();
                    continue;
                }
                File file = new File(outputFolder + File.separator + filename);
                File dir = file.getParentFile();
                if (dir != null && !dir.exists())
                    dir.mkdirs();
                FileOutputStream fos = new FileOutputStream(file);
                int len;
                while ((len = zis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.close();
                zis.closeEntry();
                // Matching uses contains with first-match order, so an entry named
                // "x/good.model.bin" sets goodModelPath, and a later entry with the same substring
                // overwrites the earlier path.
                if (filename != null) {
                    if (filename.contains("good.model")) {
                        goodModelPath = file.getPath();
                    } else if (filename.contains("good.proto")) {
                        goodProtoPath = file.getPath();
                    } else if (filename.contains("fast.model")) {
                        fastModelPath = file.getPath();
                    } else if (filename.contains("fast.proto")) {
                        fastProtoPath = file.getPath();
                    }

                }
            }
            zis.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the destination path even when the copy failed, since exceptions are only logged.
     */
    static String copyAssetToFiles(Context context, String filename) {
        String cachePath = context.getFilesDir().getAbsolutePath() + "/tenline/";
        File fileCache = new File(cachePath);
        fileCache.mkdirs();
        String filepath = cachePath + filename;

        File file = new File(filepath);
        // Any existing copy is removed, so each call writes the asset afresh.
        if (file.exists()) {
            file.delete();
        }

        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(filename);
            fos = new FileOutputStream(file);
            int len = -1;
            byte[] buf = new byte[3 * 1024];
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return filepath;
    }


}
