package com.lansosdk.box;

public class BodySegmentConfig {
    public static void useDefaultMode() {}
    public static void useFastMode() {}
}
