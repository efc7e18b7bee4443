package com.lansosdk.box;

import android.graphics.Bitmap;

public class FileUtils2 {
    public static void closeQuietly(java.io.InputStream a0) {}
    public static String createFilePath() { return null; }
    public static String createFilePath(String a0) { return null; }
    public static String createFilePath(Object a0, String a1) { return null; }
    public static String createFilePathWithSuffix(String a0) { return null; }
    public static String createMergePath() { return null; }
    public static String createOutputPath() { return null; }
    public static String createTempAudioPath() { return null; }
    public static String createTempFilePath() { return null; }
    public static String createTempPath() { return null; }
    public static String createTempVideoPath() { return null; }
    public static String createVideoPath() { return null; }
    public static void delete(String a0) {}
    public static void deleteFile(Object a0) {}
    public static boolean exists(String a0) { return false; }
    public static boolean fileExist(String a0) { return false; }
    public static boolean fileExists(String a0) { return false; }
    public static String getFileDir() { return null; }
    public static boolean isReadable(String a0) { return false; }
    public static String newFilePath(String a0) { return null; }
    public static String newOutputPath() { return null; }
    public static String newTempPath() { return null; }
    public static String newTempPath(String a0) { return null; }
    public static String newVideoPath() { return null; }
    public static String saveBitmap(Bitmap a0) { return null; }
}
