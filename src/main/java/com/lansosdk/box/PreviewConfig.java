/*
 * Holds one static camera size type, which is null until it is assigned.
 */
package com.lansosdk.box;

public class PreviewConfig {
    public static LSOCameraSizeType defaultSizeType;
}
