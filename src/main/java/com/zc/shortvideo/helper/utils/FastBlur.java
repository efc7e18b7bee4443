/*
 * Blurs a bitmap cheaply for use as a background. It shrinks the image eightfold and runs three
 * horizontal and vertical box-blur passes over its ARGB pixels. It then scales the result back to
 * the source size, and the upscale smooths it further.
 */
package com.zc.shortvideo.helper.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Strong blur for backgrounds: the picture is shrunk, box-blurred three times (close to a
 * gaussian) and scaled back to its size.
 */
public class FastBlur {

    public static Bitmap blurBitmapAll(Bitmap source, Context context, float radius) {
        // Working at 1/8 size divides the pixel count by 64, and the radius is scaled by the same
        // factor.
        int scale = 8;
        // Each side is kept at least 1 pixel, so tiny sources still work.
        int w = Math.max(1, source.getWidth() / scale), h = Math.max(1, source.getHeight() / scale);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        // The radius is at least 1 pixel after scaling. For example, a radius of 25 gives
        // round(3.125) = 3, and a radius of 4 gives 1.
        int r = Math.max(1, Math.round(radius / scale));
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Each pass blurs rows from pixels into tmp, then columns from tmp back into pixels, so
        // the result always ends in pixels.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, r, true);
            boxBlur(tmp, pixels, w, h, r, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        // The result is a new bitmap; the source is not changed.
        return Bitmap.createScaledBitmap(out, source.getWidth(), source.getHeight(), true);
    }

    /** One box-blur pass along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        // One loop covers both directions: along rows each line has w pixels, along columns each
        // has h.
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                long a = 0, red = 0, g = 0, b = 0;
                int n = 0;
                // The window is clipped at the edges, so border pixels average fewer neighbours.
                // For example, with r = 2 pixel 0 averages pixels 0 to 2 (n = 3), not 5.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? src[line * w + k] : src[k * w + line];
                    // Alpha uses an unsigned shift so that opaque pixels, which are negative ints,
                    // give 255 rather than a negative sum.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Each channel is averaged with integer division, so it stays within 0..255 when
                // packed back.
                int v = (int) (a / n) << 24 | (int) (red / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                dst[horizontal ? line * w + i : i * w + line] = v;
            }
        }
    }
}
