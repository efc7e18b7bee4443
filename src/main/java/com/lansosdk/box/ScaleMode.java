/*
 * Holds five static int mode constants, which are all 0 until they are assigned.
 */
package com.lansosdk.box;

public class ScaleMode {
    public static int CROP_FILL_COMPOSITION;
    public static int DEFAULT;
    public static int FILL_COMPOSITION;
    public static int ORIGINAL;
    public static int VIDEO_SCALE_TYPE;
}
