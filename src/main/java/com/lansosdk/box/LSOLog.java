package com.lansosdk.box;

public class LSOLog {
    public static Object logListener;
    public static void d(Object a0) {}
    public static void e(String a0) {}
    public static void e(String a0, Exception a1) {}
    public static void i(String a0) {}
    public static void w(String a0) {}
}
