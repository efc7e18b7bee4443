/*
 * A static forwarding layer: every method passes straight to a MediaUtils member. The preset
 * sizers convert a LayerSize to a SizeF, apply the MediaUtils fit, and convert the result back.
 */
package com.lansosdk.box;

/**
 * The sticker player's helpers. Each is the same job as a MediaUtils member (the other players
 * call those directly), so they hand on to it.
 */
public class BoxUtils {

    /**
     * Bit rate for an export of this many pixels.
     */
    public static int getSmallBufferSize(int pixel) {
        return MediaUtils.getSmallBufferSize(pixel);
    }

    /**
     * The player's preview runs only when the engine's (old) video edit library is authorised.
     */
    public static boolean isPreviewEnabled() {
        return MediaUtils.isOldVideoEditLayerAvailable();
    }

    /**
     * Without the licence the render thread reports it and waits instead of previewing.
     */
    public static void idle() {
        // Logs the licence error, then sleeps 10 ms, so a render loop that calls this on each pass
        // waits instead of spinning.
        MediaUtils.logOldPageAuthError();
        MediaUtils.sleepMillis(10);
    }

    public static int normalizeWidth1936(int value) {
        return MediaUtils.normalizeWidth1936(value);
    }

    /**
     * Logs that the named thread is running, through MediaUtils' running message.
     */
    public static void onThreadStart(String who) {
        MediaUtils.logRunning(who);
    }

    /**
     * Logs that the named thread has finished, through MediaUtils' completed message.
     */
    public static void onThreadExit(String who) {
        MediaUtils.logAlreadyCompleted(who);
    }

    public static void sleepMillis(int millis) {
        MediaUtils.sleepMillis(millis);
    }

    // The export presets: the size keeps its aspect and is fitted to the preset's frame, with
    // sides that are multiples of 16.
    public static LayerSize to360P(LayerSize size) {
        return toLayerSize(MediaUtils.fitTo360x480(toSizeF(size)));
    }

    public static LayerSize to480P(LayerSize size) {
        return toLayerSize(MediaUtils.fitTo480x848(toSizeF(size)));
    }

    public static LayerSize to540P(LayerSize size) {
        return toLayerSize(MediaUtils.fitTo544x960(toSizeF(size)));
    }

    public static LayerSize to720P(LayerSize size) {
        return toLayerSize(MediaUtils.fitTo720p(toSizeF(size)));
    }

    public static LayerSize to1080P(LayerSize size) {
        return toLayerSize(MediaUtils.fitTo1088x1920(toSizeF(size)));
    }

    public static LayerSize to4K(LayerSize size) {
        return toLayerSize(MediaUtils.fitTo2160p(toSizeF(size)));
    }

    /**
     * Widens the integer size to floats for the MediaUtils fit functions.
     */
    private static SizeF toSizeF(LayerSize size) {
        return new SizeF(size.width, size.height);
    }

    private static LayerSize toLayerSize(SizeF size) {
        // The casts truncate rather than round: a fitted width of 544.0 becomes 544, and any
        // fraction would simply be dropped.
        return new LayerSize((int) size.width, (int) size.height);
    }
}
