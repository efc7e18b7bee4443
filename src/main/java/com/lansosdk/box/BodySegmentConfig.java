/*
 * Two static switches, each forwarding one segmentation mode choice to the matching static method
 * of TextureCapture.
 */
package com.lansosdk.box;

/**
 * The body segmentation mode of the segmenting compositions: fast, or the default (accurate)
 * one. The mode lives in the segmentation pipeline, TextureCapture, as the segment player sets it.
 */
public class BodySegmentConfig {
    /**
     * The default mode is TextureCapture's complex mode.
     */
    public static void useDefaultMode() {
        TextureCapture.useComplexMode();
    }

    public static void useFastMode() {
        TextureCapture.useFastMode();
    }
}
