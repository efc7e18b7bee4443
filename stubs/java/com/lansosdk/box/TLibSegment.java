package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's TLibSegment (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class TLibSegment {
    public static String a;
    public static int a() { return 0; }
    public static int[] a(Object input, Object info) { return null; }
    public static void a(Context a0, android.content.res.AssetManager a1, String a2, String a3, String a4) {}
    public static int a(Context a0, android.content.res.AssetManager a1, String a2, String a3, String a4, String a5, boolean a6) { return 0; }
    public static int b() { return 0; }
    public static void c() {}
    public static void d() {}
}
