package com.lansosdk.box;

public class BoxUtils {
    public static boolean initialized;
    public static int getSmallBufferSize(int a0) { return 0; }
    public static void idle() {}
    public static boolean isPreviewEnabled() { return false; }
    public static int normalizeWidth1936(int a0) { return 0; }
    public static void onThreadExit(String a0) {}
    public static void onThreadStart(String a0) {}
    public static void sleepMillis(int a0) {}
    public static LayerSize to1080P(LayerSize a0) { return null; }
    public static LayerSize to360P(LayerSize a0) { return null; }
    public static LayerSize to480P(LayerSize a0) { return null; }
    public static LayerSize to4K(LayerSize a0) { return null; }
    public static LayerSize to540P(LayerSize a0) { return null; }
    public static LayerSize to720P(LayerSize a0) { return null; }
}
