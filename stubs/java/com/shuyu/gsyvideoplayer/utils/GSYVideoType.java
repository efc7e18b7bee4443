// Stand-in for the GSYVideoPlayer library (not served): how the video is fitted into its view
// (whole video inside the view, or filling it and cropped), and the decoder switches, which the
// MediaPlayer stand-in leaves off.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    /** the whole video inside the view, keeping its aspect ratio */
    public static final int SCREEN_TYPE_DEFAULT = 0;
    /** the view filled, keeping the aspect ratio, the rest cropped */
    public static final int SCREEN_TYPE_FULL = 4;

    private static int sShowType = SCREEN_TYPE_DEFAULT;
    private static boolean sMediaCodec;
    private static boolean sMediaCodecTexture;

    public static int getShowType() {
        return sShowType;
    }

    /**
     * Types other than these two, like the library's 16:9 and 4:3, are fitted as default.
     */
    public static void setShowType(int type) {
        sShowType = type;
    }

    public static boolean isMediaCodec() {
        return sMediaCodec;
    }

    public static boolean isMediaCodecTexture() {
        return sMediaCodecTexture;
    }
}
