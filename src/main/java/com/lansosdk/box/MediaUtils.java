/*
 * Collects static helpers for video and image work: aligning and fitting frame sizes to fixed
 * resolution tiers, scaling, cropping and drawing text into bitmaps, choosing camera preview
 * sizes, sub-sampling thumbnail lists, generating GLSL for a separable Gaussian blur, copying
 * files, checking extensions and picking memory or buffer budgets by pixel count. Every call to
 * LayerShader.fox5, fox51 and fox57 here runs while holding the private lock object, so those
 * calls never overlap with each other. The fill-crop and fit-inside size computations pass their
 * results through private static fields, which one method writes and its caller reads straight
 * after. The .so assets are first copied into FileUtils2's directory by copyAssetToCache and then
 * handed to LayerShader2.loadGmSo by path.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MediaUtils {

    public static float textMaxWidth = 78f;
    public static float textPadding = 20;
    public static AtomicBoolean busy = new AtomicBoolean(false);
    /**
     * Set by setEnabled and read by isEnabled; because it is an AtomicBoolean, a value set on one
     * thread is seen by reads on any other.
     */
    private static AtomicBoolean enabled = new AtomicBoolean(false);
    /**
     * Monitor for the LayerShader file calls in readFileData, readFileRange, writeFileData and
     * readFileDataChecked; nothing else in this class locks on it.
     */
    private static final Object lock = new Object();
    /**
     * Written by computeFillCropScale and read back by fillCropSize right after the call;
     * fillCropSize zeroes them before each computation.
     */
    private static double scaledWidth = 0, scaledHeight = 0;
    /**
     * Written only inside computeSampleSize, which resets them to 0 on entry and turns them into
     * the returned SizeF before leaving.
     */
    private static double sampleWidth = 0, sampleHeight = 0;
    /**
     * Alignment given to every StaticLayout that textToBitmap builds, so lines are centered within
     * the layout width.
     */
    private static Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    protected static boolean initialized;

    static {
        new AtomicBoolean(false);
        int vint = Float.floatToRawIntBits(-0.0F);
        long videoNeedCopy = Double.doubleToRawLongBits(-0.0);
        String dirname = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/appname";
    }

    protected static long unlimitedDuration() {
        // Long.MAX_VALUE, so every real timestamp or duration compares below it.
        return 0x7FFFFFFFFFFFFFFFL;
    }

    protected static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
    //截断数字到两位小数.
    public static float fractionTo2Decimals(float f) {
        // Keeps only the hundredths of the fractional part, because % 100 drops the integer part:
        // 3.456f gives (int) 345.6 = 345, 345 % 100 = 45, result 0.45; -1.256f gives -0.25, since
        // both the cast and % keep the sign.
        return (float) (((int) (f * 100)) % 100) / 100;
    }

    public static int roundDownToEven(int x) {
        // Integer division truncates toward zero, so 7 gives 6 and -7 gives -6; even values pass
        // through unchanged.
        return x % 2 == 0 ? x : ((x / 2) << 1);
    }

    public static int roundDownTo4(int x) {
        // Same idea with 4: 13 gives 12, 16 stays 16, -13 gives -12.
        return x % 4 == 0 ? x : ((x / 4) << 2);
    }

    public static int roundToNearest32(int x) {
        // Rounds to the nearest multiple of 32, with a half step going up, and lifts anything
        // below 32 to 32: 48 gives 64, 47 gives 32, 10 gives 32.
        return x < 32 ? 32 : (x + 16) / 32 << 5;
    }

    public static int ceilTo16(int x) {
        // Rounds up to the next multiple of 16 through float math: 17 gives (int) 2.0625 = 2,
        // shifted to 32; 33 gives 48; 32 stays 32.
        return x % 16 == 0 ? x : ((int) ((float) x / 16.0f + 1.0f) << 4);
    }

    protected static int getEditMemoryLimit(int width, int height, int videoFps) {
        // The first two rules apply only above 30 fps and return fixed byte counts; otherwise the
        // pixel tiers below decide. 1280x720 at 25 fps has 921600 pixels and gets 12 MiB, while at
        // 60 fps it hits the first rule; 1920x1080 at 30 fps is not above 30, so it lands in the
        // 15 MiB tier.
        int pixel = width * height;
        // Exact equality on the pixel count, so only frames of exactly 921600 pixels, such as
        // 1280x720 or 720x1280, take this branch.
        if (pixel == 640 * 480 * 3 && videoFps > 30) { // 1280*720;//921600
            LSOLog.i("return edit mode max 35M ...");
            return 43151360;
        } else if (pixel >= 1920 * 1080 && videoFps > 30) // 1920*1080
        {
            LSOLog.i("return edit mode max 50M ...");
            return 61644800;
        }

        // Tiers are checked in rising order and the first match wins; the 800x480 tier uses strict
        // less-than, so exactly 384000 pixels falls through to the 8 MiB tier.
        if (pixel <= 640 * 360) // 230400
            return 3 * 1048576;
        if (pixel <= 640 * 480) // 307200
            return 5 * 1048576;
        if (pixel < 800 * 480) // 384000
            return 6 * 1048576;
        if (pixel <= 960 * 544) // 522240
            return 8 * 1048576;
        if (pixel <= 1280 * 720) // 921600
            return 12 * 1048576;
        if (pixel <= 1920 * 1088) // 2088960
            return 15 * 1048576;

        return 20 * 1048576;
    }

    private static int toFrameIndex(long timeUs, int totalFrames) {
        // Each list entry stands for one second: the time in microseconds is divided by a million
        // and rounded to nearest, so 2.6 s picks index 3 and 2.4 s picks index 2; anything at or
        // past the end is clamped to the last index.
        int index = Math.round((float) timeUs / 1000000f);
        if (index < totalFrames) {
            return index;
        } else {
            return totalFrames - 1;
        }
    }

    public static int loadGlesLibrary(Context context) {
        // copyAssetToCache returns null when an asset cannot be copied. The second library is
        // tried only when the first file is not found at its cache path; -1 comes back when
        // neither exists, otherwise whatever loadGmSo returns.
        String dest = copyAssetToCache(context, "glessm7.so");
        int ret = -1;
        if (FileUtils2.fileExist(dest)) {

            LSOLog.d("gm1m program load sm7.so. gualcomm  success");

            ret = LayerShader2.loadGmSo(dest, 0);

        } else {
            dest = copyAssetToCache(context, "glesgm1.so");
            if (FileUtils2.fileExist(dest)) {
                LSOLog.d("gm1m program load  sm1.so");
                ret = LayerShader2.loadGmSo(dest, 0);

            } else {
                LSOLog.e("glesgm1.so or glessm7.so not found.");
            }
        }
        return ret;
    }

    public static int getScaleTypeValue(LSOScaleType scaleType) {
        // Uses enum identity comparisons; a null or unlisted scale type falls through to
        // ScaleMode.DEFAULT.
        if (scaleType == LSOScaleType.FILL_COMPOSITION) {
            return ScaleMode.FILL_COMPOSITION;
        } else if (scaleType == LSOScaleType.VIDEO_SCALE_TYPE) {
            return ScaleMode.VIDEO_SCALE_TYPE;
        } else if (scaleType == LSOScaleType.CROP_FILL_COMPOSITION) {
            return ScaleMode.CROP_FILL_COMPOSITION;
        } else if (scaleType == LSOScaleType.ORIGINAL) {
            return ScaleMode.ORIGINAL;
        } else {
            return ScaleMode.DEFAULT;
        }
    }

    /**
     * 从offset位置 读一段数据到src.长度为src的长度
     *
     * @param filePath 文件路径
     * @param src      读取到的数据
     * @param offset   读取的起始位置
     * @return 错误返回 -1
     */
    public static int readFileData(final String filePath, byte[] src, int offset) {
        int ret = -1;
        // A null path returns -1 without taking the lock; otherwise the full length of src is
        // requested from offset and fox5's return value is passed back unchanged.
        if (filePath == null)
            return ret;
        synchronized (lock) // 加上同步锁.
        {
            ret = LayerShader.fox5(filePath, src, src.length, offset);
            return ret; // 错误返回 -1
        }

    }

    public static int readFileRange(final String filePath, byte[] data, int offset, int size, int flag) {
        // A null path returns 0 here, not -1 as in readFileData; data.length, offset, size and
        // flag go to fox51 as given, followed by a trailing 0.
        if (filePath == null)
            return 0;
        synchronized (lock) // 加上同步锁.
        {
            return LayerShader.fox51(filePath, data, data.length, offset, size, flag, 0);
        }
    }

    public static long absLong(long x) {
        // Long.MIN_VALUE has no positive counterpart, so its negation overflows back to itself and
        // the result stays negative.
        return (x >= 0l) ? x : -x;
    }

    public static long minLong(long a, long b) {
        if (a <= b) {
            return a;
        } else {
            return b;
        }
    }

    public static Bitmap makeEvenSize(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        } else {
            // Acts when either side is odd. Both sides are then scaled down to a multiple of
            // 16. Example: 101x75 becomes 96x64.
            if (bitmap.getWidth() % 2 != 0 || bitmap.getHeight() % 2 != 0) {
                // Both sides are floored to multiples of 16 with filtering; a side under 16
                // becomes 0, which Bitmap.createScaledBitmap rejects with an
                // IllegalArgumentException. When both sides are already even, the same Bitmap
                // object is returned.
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 16 << 4, bitmap.getHeight() / 16 << 4, true);
            }
            return bitmap;
        }
    }

    public static Bitmap scaleAndCropBitmap(final Bitmap src, int outWidth,
                                            int outHeight) {
        if (src == null) {
            return null;
        }
        // An exact size match returns src itself, not a copy, so the caller may get back the
        // object it passed in.
        if (src.getWidth() == outWidth && src.getHeight() == outHeight) {
            return src;
        }

        final int sw = src.getWidth();
        final int sh = src.getHeight();

        // Starts from the smaller of the two source-over-target ratios; the loop below then walks
        // it in 0.01 steps until the scaled size covers the target.
        float ratios = Math.min((float) sh / (float) outHeight, (float) sw
                / outWidth); //用于比较
        boolean isCompress = true;//是否压缩
        int rw, rh; //最终按照ratios缩放后的长和宽
        // Only a source larger than the target on both sides takes the shrinking path; every other
        // source takes the growing path.
        if (sw > outWidth && sh > outHeight) {
            isCompress = false;
        }

        for (;;) {
            rw = (int) (sw * ratios);
            rh = (int) (sh * ratios);
            // Shrinking path: the ratio steps down while both scaled sides still cover the target,
            // then steps back up once and recomputes. This gives roughly the smallest tried ratio
            // that still covers the target, within float rounding.
            if (!isCompress) {
                if (rh >= outHeight && rw >= outWidth) {
                    ratios -= 0.01f;
                    continue;
                }
                ratios += 0.01f;
                rw = (int) (sw * ratios);
                rh = (int) (sh * ratios);
            } else if (rh <= outHeight || rw <= outWidth) {
                ratios += 0.01f;
                continue;
            }
            break;
        }

        Bitmap workDst;
        // A ratio strictly between 0.9 and 1 skips rescaling, and the crop is taken directly from
        // src.
        if (ratios > 0.9 && ratios < 1.0f) {
            workDst = src;
        } else {
            workDst = Bitmap.createScaledBitmap(src, rw, rh, true);
        }

        // The excess on each side is split to center the crop: a 520x410 scaled bitmap cut to
        // 500x400 starts at (10, 5). With an odd excess, the extra pixel is left on the right or
        // bottom.
        final int scaleWidth = rw - outWidth;
        final int scaleHeight = rh - outHeight;
        return Bitmap.createBitmap(workDst, scaleWidth / 2, scaleHeight / 2, outWidth, outHeight);
    }

    public static Bitmap textToBitmap(String text, int color, int textSize) {

        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(color);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // setAlpha after setColor forces full opacity, whatever alpha the color carried.
        textPaint.setAlpha(255);
        // The width budget treats every character as textSize wide and adds a 20-pixel margin:
        // "abc" at size 40 gives 140, a 150-wide layout and a 160-wide bitmap. The height is the
        // layout's wrapped height, but never less than textSize.
        int defWidth = text.length() * textSize + 2 * 10;
        StaticLayout staticLayout = new StaticLayout(text, textPaint, defWidth + 10,
                alignment, 1, 0f, true);
        Bitmap bmp = Bitmap.createBitmap(defWidth + 2 * 10, Math.max(staticLayout.getHeight(), textSize),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.translate(0, 0);
        staticLayout.draw(canvas);
        return bmp;
    }

    //选择摄像的大小
    public static Camera.Size chooseCameraSize1080(int displayWidth, int displayHeight, List<Camera.Size> supportedPreviewSizes) {
        // Preference order: exact 1920x1080, then exact 1280x720, then a size whose height/width
        // equals the display's exactly and whose width fits the display, then the first listed
        // size within both display sides. Returns null when nothing matches or the list is empty.
        Camera.Size result = null;
        if (supportedPreviewSizes == null || supportedPreviewSizes.isEmpty()) {
            return result;
        }

        for (Camera.Size size : supportedPreviewSizes) {
            if (size.width == 1920 && size.height == 1080) {
                result = size;
                break;
            }
        }

        if (result == null) {
            for (Camera.Size size : supportedPreviewSizes) {
                if (size.width == 1280 && size.height == 720) {
                    result = size;
                    break;
                }
            }
        }

        float ratio = displayHeight / (float) displayWidth;
        if (result == null) {
            for (Camera.Size size : supportedPreviewSizes) {
                // Float equality on ratios. There is no break, so among several matches the last
                // one in the list wins.
                if (size.height / (float) size.width == ratio) {
                    if (displayWidth >= size.width) {
                        result = size;
                    }
                }
            }
        }

        if (result == null) {
            for (Camera.Size size : supportedPreviewSizes) {
                if (size.width <= displayWidth && size.height <= displayHeight) {
                    result = size;
                    break;
                }
            }
        }
        return result;
    }

    private static SizeF fillCropSize(double inWidth, double inHeight, double expectedWidth, double expectedHeight) {
        // Zeroes the shared output fields, then lets computeFillCropScale fill them. On success
        // they are truncated to whole pixels; on any failure the input size is returned, also
        // truncated.
        scaledWidth = 0;
        scaledHeight = 0;
        int ret = computeFillCropScale(inWidth, inHeight, expectedWidth, expectedHeight);
        if (ret == 0) {
            return new SizeF((int) scaledWidth, (int) scaledHeight);
        } else {
            LSOLog.e(" FillCropSize error. 20200930");
            return new SizeF((int) inWidth, (int) inHeight);
        }
    }

    /**
     * 按指定宽度和高度填充适配一个对象input的大小,
     * 输入   (maxWidth,maxHeight)
     * input  (inWidth,inHeight)
     *
     * @param input 要适配的对象
     * @return 适配后的大小, 计算出的边按16对齐.
     */
    private static SizeF fitSizeToRatio(float maxWidth, float maxHeight, SizeF input) {
        float w, h;
        // An exactly square input returns maxWidth on both sides, even when maxHeight differs.
        // Each inner pair of branches computes the same value, a/(b/c) versus a*(c/b), only with a
        // different order of division. Every computed side is rounded to the nearest multiple of
        // 16 by dividing by 16, adding 0.5 and shifting left by 4.
        if (input.height / input.width == 1) {
            w = maxWidth;
            h = maxWidth;

        } else if (input.width > input.height) {
            // Wider than the target's long/short ratio, so the long side is pinned to maxHeight.
            // fitTo544x960 with 1920x800 has 2.4 > 960/544, so it becomes 960 wide, with height
            // 800/(1920/960) = 400, already a multiple of 16: 960x400.
            if (input.width / input.height > maxHeight / maxWidth) {
                w = maxHeight;
                if (input.width > maxHeight) {
                    h = (int) (input.height / (input.width / maxHeight) / 16.0f + 0.5) << 4;
                } else {
                    h = (int) (input.height * (maxHeight / input.width) / 16.0f + 0.5) << 4;
                }
            } else {
                // Otherwise the short side is pinned to maxWidth: 1280x960 in fitTo544x960 gets
                // height 544 and width 1280/(960/544) ≈ 725.3, rounded to 720, giving 720x544.
                h = maxWidth;
                if (input.height > maxWidth) {
                    w = (int) (input.width / (input.height / maxWidth) / 16.0f + 0.5) << 4;
                } else {
                    w = (int) (input.width * (maxWidth / input.height) / 16.0f + 0.5) << 4;
                }
            }
        } else {
            // Portrait input mirrors the landscape case, with the long side on height and the
            // short side on width.
            if (input.height / input.width > maxHeight / maxWidth) {
                h = maxHeight;
                if (input.height > maxHeight) {
                    w = (int) (input.width / (input.height / maxHeight) / 16.0f + 0.5) << 4;
                } else {
                    w = (int) (input.width * (maxHeight / input.height) / 16.0f + 0.5) << 4;
                }
            } else {
                w = maxWidth;
                if (input.height > maxWidth) {
                    h = (int) (input.height / (input.width / maxWidth) / 16.0f + 0.5) << 4;
                } else {
                    h = (int) (input.height * (maxWidth / input.width) / 16.0f + 0.5f) << 4;
                }
            }
        }

        return new SizeF(w, h);
    }

    //将输入的图片或视频比例,转换到适合编辑分辨率的比例.都是16的倍数.
    public static SizeF fitTo1088x1920(SizeF local) {
        // Same pattern as fitSizeToRatio, with 1088 as the short side and 1920 as the long side.
        // 1920x1080 gets width 1920 and height 1080/16 = 67.5 sixteens, rounded to 68, giving
        // 1920x1088; 720x1280 gives 1088x1920.
        if (local.height / local.width == 1) {
            return new SizeF(1088.0f, 1088.0f);
        }
        if (local.width > local.height) {
            if (local.width / local.height > 1.7647059f) {
                if (local.width > 1920.0f) {
                    return new SizeF(1920.0f, (int) (local.height / (local.width / 1920.0f) / 16.0f + 0.5) << 4);
                }
                return new SizeF(1920.0f, (int) (local.height * (1920.0f / local.width) / 16.0f + 0.5) << 4);
            }
            if (local.height > 1088.0f) {
                return new SizeF((int) (local.width / (local.height / 1088.0f) / 16.0f + 0.5) << 4, 1088.0f);
            }
            return new SizeF((int) (local.width * (1088.0f / local.height) / 16.0f + 0.5) << 4, 1088.0f);
        }
        if (local.height / local.width > 1.7647059f) {
            if (local.height > 1920.0f) {
                return new SizeF((int) (local.width / (local.height / 1920.0f) / 16.0f + 0.5) << 4, 1920.0f);
            }
            return new SizeF((int) (local.width * (1920.0f / local.height) / 16.0f + 0.5) << 4, 1920.0f);
        }
        if (local.height > 1088.0f) {
            return new SizeF(1088.0f, (int) (local.height / (local.width / 1088.0f) / 16.0f + 0.5) << 4);
        }
        return new SizeF(1088.0f, (int) (local.height * (1088.0f / local.width) / 16.0f + 0.5) << 4);
    }

    public static SizeF fitTo720p(SizeF local) {
        // Same pattern with 720 and 1280. 1920x1080 gives 1280x720, while 640x480 is scaled up:
        // height 720 and width 640*1.5 = 960, giving 960x720.
        if (local.height / local.width == 1) {
            return new SizeF(720, 720);
        }
        if (local.width > local.height) {
            if (local.width / local.height > 1.7777777777777777) {
                if (local.width > 1280.0) {
                    return new SizeF(1280, (int) (local.height / (local.width / 1280.0f) / 16.0f + 0.5) << 4);
                }
                return new SizeF(1280, (int) (local.height * (1280.0f / local.width) / 16.0f + 0.5) << 4);
            }
            if (local.height > 720.0f) {
                return new SizeF((int) (local.width / (local.height / 720.0f) / 16.0f + 0.5) << 4, 720);
            }
            return new SizeF((int) (local.width * (720.0f / local.height) / 16.0f + 0.5) << 4, 720);
        }
        if (local.height / local.width > 1.7777778f) {
            if (local.height > 1280.0) {
                return new SizeF((int) (local.width / (local.height / 1280.0f) / 16.0f + 0.5) << 4, 1280);
            }
            return new SizeF((int) (local.width * (1280.0f / local.height) / 16.0f + 0.5) << 4, 1280);
        }
        if (local.height > 720.0f) {
            return new SizeF(720, (int) (local.height / (local.width / 720.0f) / 16.0f + 0.5) << 4);
        }
        return new SizeF(720, (int) (local.height * (720.0f / local.width) / 16.0f + 0.5) << 4);
    }

    public static SizeF fitTo480x848(SizeF local) {
        // Long side 848, short side 480; only aspect ratios above 848/480 pin the long side.
        return fitSizeToRatio(480, 848, local);
    }

    public static SizeF fitTo544x960(SizeF local) {
        // Long side 960, short side 544, through the same fitSizeToRatio rules.
        return fitSizeToRatio(544, 960, local);
    }

    public static SizeF fitTo360x480(SizeF local) {
        // Here maxWidth is 360 and maxHeight 480, so the long side is pinned only above 480/360.
        return fitSizeToRatio(360, 480, local);
    }

    public static SizeF fitTo2160p(SizeF local) {
        // Same pattern with 2160 and 3840. 3840x2160 comes back unchanged. For 1080x1920,
        // 1920f/1080f equals the float constant rather than exceeding it, so width is pinned to
        // 2160 and height becomes 1920*2 = 3840, giving 2160x3840.
        if (local.height / local.width == 1) {
            return new SizeF(2160.0f, 2160.0f);
        }
        if (local.width > local.height) {
            if (local.width / local.height > 1.7777778f) {
                if (local.width > 3840.0f) {
                    return new SizeF(3840.0f, (int) (local.height / (local.width / 3840.0f) / 16.0f + 0.5) << 4);
                }
                return new SizeF(3840.0f, (int) (local.height * (3840.0f / local.width) / 16.0f + 0.5) << 4);
            }
            if (local.height > 2160.0f) {
                return new SizeF((int) (local.width / (local.height / 2160.0f) / 16.0f + 0.5) << 4, 2160.0f);
            }
            return new SizeF((int) (local.width * (2160.0f / local.height) / 16.0f + 0.5) << 4, 2160.0f);
        }
        if (local.height / local.width > 1.7777778f) {
            if (local.height > 3840.0f) {
                return new SizeF((int) (local.width / (local.height / 3840.0f) / 16.0f + 0.5) << 4, 3840.0f);
            }
            return new SizeF((int) (local.width * (3840.0f / local.height) / 16.0f + 0.5) << 4, 3840.0f);
        }
        if (local.height > 2160.0f) {
            return new SizeF(2160.0f, (int) (local.height / (local.width / 2160.0f) / 16.0f + 0.5) << 4);
        }
        return new SizeF(2160.0f, (int) (local.height * (2160.0f / local.width) / 16.0f + 0.5) << 4);
    }

    /**
     * Scales size until it covers bounds on both sides. Each step adds 0.01, and the loop gives up
     * after about 100 steps, so the result may still fall short when the starting scale is far
     * off.
     */
    public static SizeF expandToFit(SizeF size, SizeF bounds) {
        float scale;
        // Example: 100x50 into 200x200 gives s1 = 2 and s2 = 4, so the larger ratio 4 is used and
        // 4.01 yields 401x200.5; the loop never runs. For 400x400 into 200x100, both ratios are
        // below 1, so 0.25 is taken and the loop climbs about 24 steps to reach 200x200.
        float s1 = bounds.width / size.width;
        float s2 = bounds.height / size.height;
        // When both ratios are below 1, the smaller one is taken and the loop then grows it.
        // Otherwise the larger ratio is taken, which already covers bounds.
        if (s2 < 1.0 && s1 < 1.0) {
            scale = s2 > s1 ? s1 : s2;  //两个都小于1 ,取小的那个.
        } else {
            scale = s2 > s1 ? s2 : s1; //否则取大的那个.
        }

        // The first 0.01 is added before the check, so even an exact cover comes out slightly
        // larger.
        scale = (float) ((double) scale + 0.01);
        float w = size.width * scale;
        float h = size.height * scale;
        int i = 0;
        while (w < bounds.width || h < bounds.height) {
            scale = (float) ((double) scale + 0.01);
            w = size.width * scale;
            h = size.height * scale;
            if (i > 100) {
                break;
            }
            i++;
        }
        return new SizeF(w, h);
    }

    public static String buildGaussianBlurShader(int radius, float sigma) {
        // A radius of 0 or less returns null.
        if (radius <= 0) {
            return null;
        }

        // The two spare slots past radius stay 0. The pairing loops read index i*2+2, which can
        // reach radius+1, and those zero weights add nothing.
        float[] standardGaussianWeights = new float[radius + 2];
        float sumOfWeights = 0.0f;
        // Samples the normal density at offsets 0..radius, with pi taken as 3.14. The center
        // counts once in the total and every other offset twice, because it appears on both sides.
        for (int i = 0; i < radius + 1; i++) {
            float pi = 3.14f;

            standardGaussianWeights[i] = (float) ((1.0 / Math.sqrt(2.0 * pi * Math.pow(sigma, 2.0))) * Math.exp(-Math.pow(i, 2.0) / (2.0 * Math.pow(sigma, 2.0))));

            if (i == 0) {
                sumOfWeights += standardGaussianWeights[i];
            } else {
                sumOfWeights += 2.0 * standardGaussianWeights[i];
            }
        }

        // After dividing by that total, the center weight plus twice the sum of the others equals
        // 1, so the blur keeps overall brightness.
        for (int i = 0; i < radius + 1; i++) {
            standardGaussianWeights[i] = standardGaussianWeights[i] / sumOfWeights;
        }

        int non_optimized_half_kernel_size = radius;
        // Taps are paired, so the half kernel needs ceil(radius/2) samples: radius 5 gives 2 + 1 =
        // 3.
        int full_optimized_half_kernel_size = (non_optimized_half_kernel_size / 2) + (non_optimized_half_kernel_size % 2);


        final int MAX_KERNEL_SIZE = 15;

        // At most 7 pairs, or 15 varying coordinates, come from the vertex stage; any pairs beyond
        // that are sampled with offsets computed in this shader.
        int optimized_half_kernel_size = Math.min(full_optimized_half_kernel_size, MAX_KERNEL_SIZE / 2);


        // Locale.US makes %f print a decimal point rather than a comma, as GLSL needs. The varying
        // array length 2k+1 matches the one buildGaussianVertexShader declares for the same
        // radius.
        String fragShader = String.format(Locale.US, "uniform highp float texelWidthOffset;\n" +
                "uniform highp float texelHeightOffset;\n" +
                "varying highp vec2 blurCoordinates[%d];\n" +
                "void main()\n" +
                "{\n" +
                "lowp vec4 sum = vec4(0.0);\n", (optimized_half_kernel_size * 2) + 1);


        fragShader += String.format(Locale.US, "sum += texture2D(inputImageTexture, blurCoordinates[0]) * %f;\n", standardGaussianWeights[0]);

        // Each pair of adjacent weights is merged into one sample placed between the two taps, so
        // one filtered texture read stands in for two. The vertex stage writes the +offset
        // coordinate into slot 2i+1 and the -offset one into slot 2i+2, so both slots carry the
        // same merged weight.
        for (int i = 0; i < optimized_half_kernel_size; i++) {
            float firstWeight = standardGaussianWeights[i * 2 + 1];
            float secondWeight = standardGaussianWeights[i * 2 + 2];

            float optimizedWeight = firstWeight + secondWeight;


            fragShader += String.format(Locale.US, "sum += texture2D(inputImageTexture, blurCoordinates[%d]) * %f;\n",
                    i * 2 + 1, optimizedWeight);

            fragShader += String.format(Locale.US, "sum += texture2D(inputImageTexture, blurCoordinates[%d]) * %f;\n",
                    i * 2 + 2, optimizedWeight);
        }


        // Example: radius 20 needs ceil(20/2) = 10 pairs; 7 come from varyings, and the remaining
        // 3 are sampled on both sides of blurCoordinates[0].
        if (optimized_half_kernel_size < full_optimized_half_kernel_size) {
            fragShader += "highp vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n";


            for (int i = optimized_half_kernel_size; i < full_optimized_half_kernel_size; i++) {
                float firstWeight = standardGaussianWeights[i * 2 + 1];
                float secondWeight = standardGaussianWeights[i * 2 + 2];

                float optimizedWeight = firstWeight + secondWeight;
                // The merged offset is the weight-averaged position of the two taps: weights 0.2
                // at 1 and 0.1 at 2 give (0.2 + 0.2) / 0.3 ≈ 1.33 texels.
                float optimizedOffset = (firstWeight * (i * 2 + 1) + secondWeight * (i * 2 + 2)) / optimizedWeight;


                fragShader += String.format(Locale.US, "sum += texture2D(inputImageTexture, blurCoordinates[0] + singleStepOffset * %f) * %f;\n",
                        optimizedOffset, optimizedWeight);
                fragShader += String.format(Locale.US, "sum += texture2D(inputImageTexture, blurCoordinates[0] - singleStepOffset * %f) * %f;\n",
                        optimizedOffset, optimizedWeight);
            }
        }


        fragShader += "gl_FragColor = sum;" +
                "}";

        return fragShader;
    }

    public static String buildGaussianVertexShader(long radius, float sigma) {
        // A radius below 1 returns null, the same cut as in the fragment builder.
        if (radius < 1)
            return null;

        // Uses the same weights, normalization and 7-pair cap as buildGaussianBlurShader. Given
        // equal radius and sigma, both sources declare blurCoordinates with the same length and
        // use the same offsets.
        float[] standardGaussianWeights = new float[(int) radius + 2];
        float sumOfWeights = 0.0f;
        for (int i = 0; i < radius + 1; i++) {
            float pi = 3.14f;

            standardGaussianWeights[i] = (float) ((1.0 / Math.sqrt(2.0 * pi * Math.pow(sigma, 2.0))) * Math.exp(-Math.pow(i, 2.0) / (2.0 * Math.pow(sigma, 2.0))));

            if (i == 0) {
                sumOfWeights += standardGaussianWeights[i];
            } else {
                sumOfWeights += 2.0 * standardGaussianWeights[i];
            }
        }

        for (int i = 0; i < radius + 1; i++) {
            standardGaussianWeights[i] = standardGaussianWeights[i] / sumOfWeights;
        }

        long non_optimized_half_kernel_size = radius;
        int optimized_half_kernel_size = (int) ((non_optimized_half_kernel_size / 2) + (non_optimized_half_kernel_size % 2));


        final int MAX_KERNEL_SIZE = 15;

        optimized_half_kernel_size = Math.min(optimized_half_kernel_size, MAX_KERNEL_SIZE / 2);

        float[] optimizedGaussianOffsets = new float[optimized_half_kernel_size];

        for (int i = 0; i < optimized_half_kernel_size; i++) {
            float firstWeight = standardGaussianWeights[i * 2 + 1];
            float secondWeight = standardGaussianWeights[i * 2 + 2];

            float optimizedWeight = firstWeight + secondWeight;

            optimizedGaussianOffsets[i] = (firstWeight * (i * 2 + 1) + secondWeight * (i * 2 + 2)) / optimizedWeight;
        }

        String shaderString = String.format(Locale.US,
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "uniform float texelWidthOffset;\n" +
                        "uniform float texelHeightOffset;\n" +
                        "varying vec2 blurCoordinates[%d];\n" +
                        "void main()\n" +
                        "{\n" +
                        "gl_Position = position;\n" +
                        "vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n", (optimized_half_kernel_size * 2) + 1);


        // Slot 0 holds the unshifted coordinate. Each pair i then writes +offset into slot 2i+1
        // and -offset into slot 2i+2, scaled by the step vector built from the texelWidthOffset
        // and texelHeightOffset uniforms.
        shaderString += "blurCoordinates[0] = inputTextureCoordinate.xy;\n";
        for (int i = 0; i < optimized_half_kernel_size; i++) {
            shaderString += String.format(Locale.US,
                    "blurCoordinates[%d] = inputTextureCoordinate.xy + singleStepOffset * %f;\n" +
                            "blurCoordinates[%d] = inputTextureCoordinate.xy - singleStepOffset * %f;\n", (long) ((i * 2) + 1), optimizedGaussianOffsets[i], (long) ((i * 2) + 2), optimizedGaussianOffsets[i]);
        }
        shaderString += "}";

        return shaderString;
    }

    private static String copyAssetToCache(Context context, String fileName) {
        // Adds a trailing slash, creates the directory if needed, and returns the path at once
        // when a file of that name already exists, without comparing its content with the asset.
        // Copying uses a 7 KiB buffer, and any exception returns null.
        String dir = FileUtils2.getFileDir();

        String output;
        if (!dir.endsWith("/")) {
            dir = dir + "/";
        }
        output = dir + fileName;

        File d = new File(dir);
        // 创建目录,
        if (!d.exists()) {
            d.mkdirs();
        }
        try {
            File ret = new File(output);
            if (ret.exists()) {
                return output;
            }
            InputStream myInput = context.getAssets().open(fileName);
            FileOutputStream myOutput = new FileOutputStream(output);
            byte[] buffer = new byte[7 * 1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.close();
            myInput.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return output;
    }

    public static List<Bitmap> sampleFrames(List<Bitmap> frames, int numFrames) {
        // Spreads numFrames picks evenly over the whole list, one second per entry: 10 frames and
        // 4 picks give a 2.5 s stride at 0, 2.5, 5 and 7.5 s, and rounding picks indices 0, 3, 5
        // and 8. A numFrames of 0 makes the long division throw ArithmeticException; a null or
        // empty list returns null.
        if (frames == null || frames.size() <= 0) {
            return null;
        }

        int totalFrames = frames.size();
        List<Bitmap> subSampled = new ArrayList<>();

        long staggerUs = (totalFrames * 1000L * 1000L) / numFrames;
        long currentUs = 0;
        for (int i = 0; i < numFrames; ++i) {
            int idx = toFrameIndex(currentUs, totalFrames);
            currentUs += staggerUs;
            if (idx < totalFrames) {
                subSampled.add(frames.get(idx));
            }
        }
        return subSampled;
    }

    public static List<Bitmap> sampleFramesReversed(List<Bitmap> frames, long startUs,
                                                    long endUs, int numFrames) {
        if (frames == null || frames.size() <= 0) {
            return null;
        }

        List<Bitmap> reversedFrames = new ArrayList<>();
        // Builds a reversed copy without touching the input list, so pick 0 of the sampling below
        // comes from the last input frame.
        for (int i = frames.size() - 1; i >= 0; --i) {
            reversedFrames.add(frames.get(i));
        }

        int totalFrames = reversedFrames.size();
        List<Bitmap> sampledFrames = new ArrayList<>();
        // Example: startUs 0, endUs 4000000 and 4 picks give a 1 s stride and reversed indices 0
        // to 3; times past the end clamp to the last entry.
        long deltaUs = (endUs - startUs) / numFrames;
        long currentUs = startUs;
        for (int i = 0; i < numFrames; ++i) {
            int idx = toFrameIndex(currentUs, totalFrames);
            currentUs += deltaUs;
            if (idx < totalFrames) {
                sampledFrames.add(reversedFrames.get(idx));
            }
        }
        return sampledFrames;
    }

    public static List<Bitmap> sampleFramesInRange(List<Bitmap> frames, long startUs,
                                                   long endUs, int numFrames) {
        if (frames == null || frames.size() <= 0) {
            return null;
        }

        int totalFrames = frames.size();
        List<Bitmap> subSampled = new ArrayList<>();

        // Times start at startUs and advance by (endUs - startUs) / numFrames, so the last pick
        // lands one stride before endUs. An equal start and end repeats the same frame numFrames
        // times.
        long staggerUs = (endUs - startUs) / numFrames;
        long currentUs = startUs;
        for (int i = 0; i < numFrames; ++i) {
            int idx = toFrameIndex(currentUs, totalFrames);
            if (idx < totalFrames) {
                subSampled.add(frames.get(idx));
            }
            currentUs += staggerUs;
        }
        return subSampled;
    }

    public static void safeArrayCopy(Object src, int sPos, Object dst, int dPos, int lengthToCopy) {
        // Only bounds and element-type failures are caught and logged, so the caller cannot tell a
        // failed copy from a good one; a null array still throws NullPointerException. On a bounds
        // failure System.arraycopy changes nothing, but on ArrayStoreException the elements before
        // the bad one may already be copied.
        try {
            System.arraycopy(src, sPos, dst, dPos, lengthToCopy);
        } catch (IndexOutOfBoundsException iob) {
            LSOLog.e("memory error  IndexOutOfBoundsException ", iob);
            return;
        } catch (ArrayStoreException are) {
            LSOLog.e("memory error  ArrayStoreException ", are);
            return;
        }

    }

    /**
     * 打印是否已经在运行中.
     *
     * @param who 调用者的名字
     */
    protected static void logRunning(String who) {
        LSOLog.d(who + " is running...");
    }

    protected static void logAlreadyCompleted(String who) {
        LSOLog.d(who + " is Already completed...");
    }

    //关于写文件的操作.
    public static void writeFileData(final String filePath, byte[] data) {
        synchronized (lock) // 加上同步锁.
        {
            // The null checks run inside the lock; empty data returns without calling fox57.
            if (filePath == null || data == null) {
                return;
            }
            if (data.length > 0) {
                LayerShader.fox57(filePath, data, data.length);
            }

        }

    }

    public static void setEnabled(boolean isEnabled) {
        MediaUtils.enabled.set(isEnabled);
    }

    // 填充一个128数据进去.
    public static void fillChromaNeutral(byte[] data, int width, int height) {
        // Overwrites every byte after the width*height luma bytes with 128, the middle of the
        // 8-bit range. For 4x2 the array has 12 bytes and indices 8 to 11 change; any length other
        // than width*height*3/2 leaves data untouched.
        if (data != null && width > 0 && height > 0) {
            //data数据长度是否对应yuv420的情况.
            if (data.length == width * height * 3 / 2) {
                for (int i = width * height; i < data.length; i++) {
                    data[i] = (byte) 128;
                }
            }
        }
    }

    // 判断是否是20:9,19:9,18:9的特殊比例
    public static boolean isSpecialAspectRatio(int inputDataWidth, int inputDataHeight) {
        boolean isSpecialAspectRatio = false;
        // Independent of orientation, since the longer side is divided by the shorter. Float
        // equality means only exact quotients count: 2160x1080 gives 2.0 and matches, while
        // 2340x1080 gives about 2.17 and does not.
        float ratio = (float) inputDataWidth / (float) inputDataHeight;
        if (inputDataHeight > inputDataWidth) {
            ratio = (float) inputDataHeight / (float) inputDataWidth;
        }
        if (ratio == 2.2222223f || ratio == 2.1111112f || ratio == 2.0f) {
            isSpecialAspectRatio = true;
        }
        return isSpecialAspectRatio;
    }

    // 是否是相同的比例.
    public static boolean isSameAspectRatio(int inputDataWidth, int inputDataHeight, int targetDataWidth, int targetDataHeight) {
        boolean isSameSizeRatio = false;
        // Compares width/height quotients with an absolute tolerance of 0.1: 1920x1080 (1.78)
        // matches 1280x720, but 1440x1080 (1.33) does not. A zero height on either side returns
        // false.
        if (inputDataHeight > 0 && targetDataHeight > 0) {
            float apsectRatio = (float) inputDataWidth / (float) inputDataHeight;
            float targetRatio = (float) targetDataWidth / (float) targetDataHeight;
            if (absFloat(apsectRatio - targetRatio) < 0.1f) {
                isSameSizeRatio = true;
            }

        }
        return isSameSizeRatio;
    }

    // 复制文件..
    public static boolean copyFile(String oldPath, String newPath) {
        // Identical absolute paths return false without opening anything, and any IOException also
        // returns false after printing it. The loop copies in 512000-byte chunks until read
        // returns -1.
        boolean ret = false;
        File fromFile = new File(oldPath);
        File toFile = new File(newPath);
        if (!fromFile.getAbsolutePath().equals(toFile.getAbsolutePath())) {
            try {
                int byteread = 0; // 读取的字节数
                InputStream in = new FileInputStream(fromFile);
                FileOutputStream out = new FileOutputStream(toFile);
                byte[] buffer = new byte[1024 * 500];
                while ((byteread = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, byteread);
                }
                in.close();
                out.close();
                ret = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 检查传入的图片列表的总宽度是否和时长对应.
     *
     * @param bitmapLists        传入的图片列表.
     * @param videoDurationRange 视频的时长范围
     * @return 返回true是错误.
     */
    public static boolean checkThumbnailWidth(List<Bitmap> bitmapLists, long videoDurationRange) {
        // Expects 192 pixels of thumbnail per second of range: 5000000 µs wants 960, so total
        // widths from 951 to 969 pass. A return of true means the widths do not match.
        boolean ret = false;
        int totalWidth = 0;
        for (Bitmap bmp : bitmapLists) {
            totalWidth += bmp.getWidth();
        }

        int wantWidth = (int) ((videoDurationRange / 1000000f) * 192.0f);

        //如果最接近的话,那么就不是错误.
        if (!(Math.abs(wantWidth - totalWidth) < 9.6f)) {
            LSOLog.e("check thumbnail width error:" + wantWidth + " real Width:" + totalWidth + " Failed!");
            ret = true;
        } else {
            LSOLog.d("check thumbnail width OK .wantWidth:" + wantWidth + " duration:" + videoDurationRange);
        }
        return ret;
    }

    /**
     * 把src中的像素数据写入到Bitmap中.
     *
     * @param src   要写入到Bitmap的源byte数据.
     * @param bmOut 待写入的bitmap
     * @return 是否写入成功.
     */
    public static boolean copyBytesToBitmap(byte[] src, Bitmap bmOut) {
        // copyPixelsFromBuffer copies raw bytes in the bitmap's own config without converting
        // them, so src must already be in that layout. The size check rejects arrays shorter than
        // getByteCount before the call.
        boolean ret = true;
        if (bmOut == null || bmOut.isRecycled()) {
            LSOLog.e("bitmap carry pixel error  bitmap is null or recycled");
            return false;
        }
        if (src == null) {
            LSOLog.e("bitmap carry pixel error  src is null ");
            return false;
        }
        final ByteBuffer buf = ByteBuffer.wrap(src);
        if (buf.remaining() < bmOut.getByteCount()) {
            LSOLog.e("Buffer not large enough for pixels   bitmap carry pixel error.");
            return false;
        }
        try {
            bmOut.copyPixelsFromBuffer(buf);
        } catch (Exception e) {
            LSOLog.e("copy data to bitmap error. ", e);
            ret = false;
        }
        return ret;
    }

    /**
     * 绝对值
     *
     * @param a —— 浮点数.
     * @return 返回a的绝对值.
     */
    public static float absFloat(float a) {
        // Clears the IEEE sign bit, so -0.0f becomes 0.0f and NaN stays NaN.
        return Float.intBitsToFloat(0x7fffffff & Float.floatToRawIntBits(a));
    }

    /**
     * 按 16 位 四舍五入对齐, 小于16的值不变.
     *
     * @param inputValue 输入宽度
     * @return 返回 16对齐后的宽度
     */
    public static int roundToNearest16(int inputValue) {
        // Rounds half up to the nearest multiple of 16: 24 gives 32, 23 gives 16, 1080 gives 1088.
        // Values under 16, including negatives, come back unchanged.
        return inputValue < 16 ? inputValue : ((inputValue + 8) / 16 << 4);
    }

    /**
     * 把数值微妙转换成秒 ,小数点保留2位
     *
     * @param timeMicros 时间戳(微妙)
     * @return 时间戳(秒)
     */
    public static float microsToRoundedSeconds(long timeMicros) {
        // Example: 1234567 µs gives 1.234567 s, times 100 rounds to 123, result 1.23. A float
        // holds about 7 significant digits, so very long durations lose precision before the
        // rounding.
        float time_us_float = (float) timeMicros;
        float time_second = time_us_float / 1000000f;
        int time_int = Math.round(time_second * 100);
        return time_int / 100f;
    }

    /**
     * 计算sample适配dest,填充的缩放比
     */
    private static int computeFillCropScale(double sampleWidth, double sampleHeight, double destwidth, double destHeight) {
        // Fill-crop fit: the result keeps the sample's aspect and covers dest, pinning the side
        // that leaves the other side at least as large as dest. Example: 1080x1920 into 1280x720
        // pins width 1280 and gives height 1920*(1280/1080) ≈ 2275.6. Results go to scaledWidth
        // and scaledHeight; the return is 0 on success and -1 on any zero input.
        int retval = -1;

        if (sampleWidth == 0 || sampleHeight == 0 || destwidth == 0 || destHeight == 0) {
            LSOLog.e("error. scale input is zero");
            return -1;
        }

        double scaleSample;
        // A square dest takes the else branch, which compares height/width quotients instead.
        if (destwidth > destHeight) {
            if ((sampleWidth / sampleHeight) < (destwidth / destHeight)) {
                scaledWidth = destwidth;
                if (sampleWidth > destwidth) {
                    scaledHeight = sampleHeight / (sampleWidth / destwidth);
                } else {
                    scaledHeight = sampleHeight * (destwidth / sampleWidth);
                }
            } else {
                scaledHeight = destHeight;
                if (sampleHeight > destHeight) {
                    scaledWidth = sampleWidth / (sampleHeight / destHeight);
                } else {
                    scaledWidth = sampleWidth * (destHeight / sampleHeight);
                }
            }
        } else {
            if ((sampleHeight / sampleWidth) < (destHeight / destwidth)) {
                scaledHeight = destHeight;
                if (sampleHeight > destHeight) {
                    scaledWidth = sampleWidth / (sampleHeight / destHeight);
                } else {
                    scaledWidth = sampleWidth * (destHeight / sampleHeight);
                }
            } else {
                scaledWidth = destwidth;
                if (sampleWidth > destwidth) {
                    scaledHeight = sampleHeight / (sampleWidth / destwidth);
                } else {
                    scaledHeight = sampleHeight * (destwidth / sampleWidth);
                }
            }
        }

        // Only the total area is compared with dest's area, not each side; an area below dest's
        // returns -1.
        scaleSample = (double) (scaledWidth * scaledHeight);
        if (scaleSample < destwidth * destHeight) {
            retval = -1;
        } else {
            retval = 0;
        }
        return retval;
    }

    /**
     * 得到图片或视频的文件扩展名
     *
     * @param path 路径
     * @return 返回文件扩展名
     */
    public static String extractExtension(String path) {
        // Returns everything after the last dot, even across a directory separator: "a.v1/clip"
        // gives "v1/clip". A trailing dot, no dot or a null path gives "".
        if (path == null) {
            return "";
        }
        int index = path.lastIndexOf('.');
        int dot = index;
        if (dot >= 0) {
            return path.substring(dot + 1);
        } else {
            return "";
        }
    }

    /**
     * 扩展名中是否jpg,JPEG,png,heic
     *
     * @param extension 扩展名
     * @return 是否是其中之一
     */
    public static boolean isImageExtension(String extension) {
        // Case-insensitive, so "jpeg" and "Jpg" both match; a null extension returns false, since
        // equalsIgnoreCase(null) is false.
        if ("jpg".equalsIgnoreCase(extension) || "JPEG".equalsIgnoreCase(extension)
                || "png".equalsIgnoreCase(extension) || "heic".equalsIgnoreCase(extension)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 扩展名中是否mp4,mov
     *
     * @param extension 扩展名
     * @return 是否是其中之一
     */
    public static boolean isVideoExtension(String extension) {
        // Only "mp4" and "mov" in any case match; null gives false.
        if ("mp4".equalsIgnoreCase(extension) || "mov".equalsIgnoreCase(extension)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 扩展名中是否wav,mp3,m4a,aac
     *
     * @param extension 扩展名
     * @return 是否是其中之一
     */
    public static boolean isAudioExtension(String extension) {
        // Same case-insensitive, null-safe matching as isImageExtension.
        if ("wav".equalsIgnoreCase(extension) || "mp3".equalsIgnoreCase(extension)
                || "m4a".equalsIgnoreCase(extension) || "aac".equalsIgnoreCase(extension)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 扩展名中是否gif
     *
     * @param extension 扩展名
     * @return 是否是其中之一
     */
    public static boolean isGifExtension(String extension) {
        if ("gif".equalsIgnoreCase(extension)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 得到图片或视频的文件扩展名
     *
     * @param path 路径
     * @return 返回文件扩展名
     */
    public static String getFileExtension(String path) {
        // Same logic as extractExtension, including the directory-separator case.
        if (path == null) {
            return "";
        }
        int index = path.lastIndexOf('.');
        int dot = index;
        if (dot >= 0) {
            return path.substring(dot + 1);
        } else {
            return "";
        }
    }

    /**
     * 是否有足够的空间读取.
     *
     * @param readsize 要读取的大小
     * @return 是否足够
     */
    public static boolean hasEnoughSpace(int readsize) {
        // True only when more than 1024*1024*1024 remains after subtracting readsize, in whatever
        // unit GlUtils.getAvailableSize reports; the int margin is widened to long for the
        // comparison.
        boolean ret = false;
        long availSize = GlUtils.getAvailableSize();
        if (availSize - readsize > 1024 * 1024 * 1024) {
            ret = true;
        }
        return ret;
    }

    public static boolean hasEnoughStorage(int readsize, int writeSize) {
        // Same rule, with both readsize and writeSize subtracted.
        boolean ret = false;
        long availSize = GlUtils.getAvailableSize();
        if (availSize - readsize - writeSize > 1024 * 1024 * 1024) {
            ret = true;
        }
        return ret;
    }

    /**
     * 计算适配 srcWidth,srcHeight到 dstWidth,dstHeight的缩放比例.
     *
     * @param srcWidth  原始的宽度
     * @param srcHeight 原始的高度
     * @param dstWidth  要适配的宽度
     * @param dstHeight 要适配的高度
     * @return 得到一个SizeF对象.width,height值.
     */
    public static SizeF computeSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        // Fit-inside counterpart of computeFillCropScale: the result keeps the source aspect and
        // fits within dst, pinning the side that reaches dst first. 1920x1080 into 1280x720 gives
        // 1280x720; 1080x1920 pins height 720 and width 1080/(1920/720) = 405, giving 405x720.
        int retval = -1;
        sampleWidth = 0;
        sampleHeight = 0;
        if (srcWidth != 0 && srcHeight != 0 && dstWidth != 0 && dstHeight != 0) {
            double scaleSample;
            if (dstWidth > dstHeight) {
                if (((double) srcWidth / (double) srcHeight) > ((double) dstWidth / (double) dstHeight)) {
                    sampleWidth = dstWidth;
                    if (srcWidth > dstWidth) {
                        sampleHeight = (double) srcHeight / ((double) srcWidth / (double) dstWidth);
                    } else {
                        sampleHeight = (double) srcHeight * ((double) dstWidth / (double) srcWidth);
                    }
                } else {
                    sampleHeight = dstHeight;
                    if (srcHeight > dstHeight) {
                        sampleWidth = (double) srcWidth / ((double) srcHeight / (double) dstHeight);
                    } else {
                        sampleWidth = (double) srcWidth * ((double) dstHeight / (double) srcHeight);
                    }
                }
            } else {
                if (((double) srcHeight / (double) srcWidth) > ((double) dstHeight / (double) dstWidth)) {
                    sampleHeight = dstHeight;
                    if (srcHeight > dstHeight) {
                        sampleWidth = (double) srcWidth / ((double) srcHeight / (double) dstHeight);
                    } else {
                        sampleWidth = (double) srcWidth * ((double) dstHeight / (double) srcHeight);
                    }
                } else {
                    sampleWidth = dstWidth;
                    if (srcWidth > dstWidth) {
                        sampleHeight = (double) srcHeight / ((double) srcWidth / (double) dstWidth);
                    } else {
                        sampleHeight = (double) srcHeight * ((double) dstWidth / (double) srcWidth);
                    }
                }
            }

            scaleSample = sampleWidth * sampleHeight;
            // A result larger in area than dst, or any zero input, logs and returns the source
            // size unchanged.
            if (scaleSample > (double) dstWidth * (double) dstHeight) {
                retval = -1;
            } else {
                retval = 0;
            }
        }

        if (retval == 0) {
            return new SizeF((int) sampleWidth, (int) sampleHeight);
        } else {
            LSOLog.e(" video complete sample data error. 20200930 ");
            return new SizeF(srcWidth, srcHeight);
        }
    }

    public static int getBitrateLimit(int pixel) {
        // Uses the same pixel thresholds as getEditMemoryLimit: 1280x720 is 921600 pixels and gets
        // 1024*1024*8, while 2088960 pixels gets 1024*1024*10.
        if (pixel <= 522240) {
            return 1024 * 1024 * 5;
        } else if (pixel <= 921600) {
            return 1024 * 1024 * 8;
        } else if (pixel <= 2088960) {
            return 1024 * 1024 * 10;
        } else {
            return 1024 * 1024 * 12;
        }
    }

    public static int getSmallBufferSize(int pixel) {
        // Same thresholds as getEditMemoryLimit, each tier a fixed byte count; anything above
        // 2088960 pixels gets the last value.
        if (pixel <= 230400) {
            return 1048576;
        } else if (pixel <= 307200) {
            return 1887436;
        } else if (pixel <= 384000) {
            return 2097152;
        } else if (pixel <= 522240) {
            return 2621440;
        } else if (pixel <= 921600) {
            return 4718592;
        } else if (pixel <= 2088960) {
            return 6815744;
        } else {
            return 9227469;
        }
    }

    public static int computeBufferSize(int pixel, int frameSize) {
        // Tiered like getSmallBufferSize, but never below frameSize: 921600 pixels with a
        // 1382400-byte frame returns the tier value 3670016, while a 5000000-byte frame at that
        // size returns 5000000.
        int bufferSize = frameSize;
        if (pixel <= 230400) {
            bufferSize = 1048576;
        } else if (pixel <= 307200) {
            bufferSize = 1572864;
        } else if (pixel <= 384000) {
            bufferSize = 1887436;
        } else if (pixel <= 522240) {
            bufferSize = 2621440;
        } else if (pixel <= 921600) {
            bufferSize = 3670016;
        } else if (pixel <= 2088960) {
            bufferSize = 5767168;
        } else {
            bufferSize = 6081741;
        }
        return Math.max(frameSize, bufferSize);
    }

    public static int atLeast6114(int value) {
        return value < 6114 ? 6114 : value;
    }

    public static int minInt(int a, int b) {
        if (a <= b) {
            return a;
        } else {
            return b;
        }
    }

    public static int absInt(int x) {
        // Integer.MIN_VALUE stays negative, as in absLong.
        return (x >= 0) ? x : -x;
    }

    public static void logVideoAuthError() {
        LSOLog.e("video edit auth error.");
    }

    public static void logAexAuthError() {
        LSOLog.e("aex auth error.");
    }

    public static void logBookPageAuthError() {
        LSOLog.e("book page auth error.");
    }

    public static void logVLogAuthError() {
        LSOLog.e("v log auth error.");
    }

    public static void logAdvanceAuthError() {
        LSOLog.e("advance auth error.");
    }

    public static void logOldPageAuthError() {
        LSOLog.e("old page auth error.");
    }

    public static boolean isEnabled() {
        return enabled.get();
    }

    /**
     * 使用Movie解析文件得到时长.
     *
     * @param path : 路径
     * @return 时长(微秒), 读取失败时返回1000000
     */
    public static long getVideoDuration(String path) {

        // Movie reports milliseconds, so multiplying by 1000 gives microseconds. A file Movie
        // cannot decode, or an IOException, keeps the 1000000 default; the whole file is read into
        // one array sized by available().
        Movie movie = null;
        InputStream is;
        int size;
        byte[] buf;
        is = null;
        long duration = 1000000;

        try {
            is = new FileInputStream(new File(path));
            size = is.available();
            buf = new byte[size];
            is.read(buf);
            movie = Movie.decodeByteArray(buf, 0, buf.length);
            if (movie != null) {
                duration = movie.duration() * 1000L;
            }
        } catch (IOException e) {
            e.printStackTrace();
            LSOLog.e(" get xx2 error. " + e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return duration;
    }

    /**
     * 创建一个黑色的图片.
     *
     * @return 返回720*1280 #000000的图片.
     */
    public static Bitmap createBlackBitmap() {
        // ARGB_8888 uses 4 bytes per pixel, so this bitmap takes 720*1280*4 = 3686400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        int color = Color.parseColor("#000000");
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * 将video视频的第一帧转换成图片
     *
     * @param videoPath 视频的路径.
     * @return 返回视频的第一帧图片.
     */
    public static Bitmap videoToBitmap(String videoPath) {

        Bitmap bitmap = null;
        // A missing file logs and returns null; otherwise the result is whatever getFirstFrame
        // returns.
        if (FileUtils2.fileExist(videoPath)) {
            VideoExtractFrameBuilder bu = new VideoExtractFrameBuilder(videoPath);
            bitmap = bu.getFirstFrame();
        } else {
            LSOLog.e("videoPath convert to bitmap error. videoPath file is not exist." + videoPath);
        }

        return bitmap;
    }

    /**
     * 把1936转换为1920, 其他值不变. 对两个宽,高需要分别使用.
     *
     * @param inputWidth 输入的值
     * @return 转换后的值
     */
    public static int normalizeWidth1936(int inputWidth) {
        if (inputWidth == 1936) {
            return 1920;
        } else {
            return inputWidth;
        }
    }

    /**
     * 判断对象是否是图片
     *
     * @param path 路径
     * @return true是图片
     */
    public static boolean isImagePath(String path) {
        // Same extension set and case rules as isImageExtension, reached through extractExtension.
        String extension = extractExtension(path);
        if ("jpg".equalsIgnoreCase(extension) || "JPEG".equalsIgnoreCase(extension)
                || "png".equalsIgnoreCase(extension) || "heic".equalsIgnoreCase(extension)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断对象是否是视频
     *
     * @param path 路径
     * @return true是视频
     */
    public static boolean isVideoPath(String path) {
        // Same result as isSupportedVideo for any path.
        String extension = extractExtension(path);
        if ("mp4".equalsIgnoreCase(extension) || "mov".equalsIgnoreCase(extension)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 分配int数据.
     */
    public static int[] allocIntArray(int size) {
        // Zero returns null. An OutOfMemoryError is caught, printed and also gives null, while a
        // negative size still throws NegativeArraySizeException.
        if (size == 0) {
            return null;
        }
        int[] iarray = null;
        try {
            iarray = new int[size];
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return iarray;
    }

    /**
     * 分配byte[]数组
     */
    public static byte[] allocByteArray(int length) {
        // Same contract as allocIntArray, for bytes.
        if (length == 0) {
            return null;
        }
        byte[] b = null;
        try {
            b = new byte[length];
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return b;

    }

    public static boolean canOpenFile(String path) {
        boolean ret = false;

        // A non-zero value from fox1 counts as success and is passed straight to fox3; zero gives
        // false.
        long fp = LayerShader.fox1(path);
        if (fp != 0) {
            ret = true;
            LayerShader.fox3(fp);
        }
        return ret;
    }

    /**
     * 从左上角剪裁一个图片.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int x, int y) {
        Bitmap bmp = null;
        // x and y are the crop width and height, not a position. Values equal to the bitmap's
        // sides are allowed, but 0 or negative values make Bitmap.createBitmap throw
        // IllegalArgumentException.
        if (bitmap != null && (x <= bitmap.getWidth()) && (y <= bitmap.getHeight())) {
            bmp = Bitmap.createBitmap(bitmap, 0, 0, x, y, null, false);
        }
        return bmp;
    }

    public static void sleepMillis(int millis) {
        try {
            // An interrupt is printed and swallowed; Thread.sleep clears the thread's interrupted
            // flag when it throws, so callers cannot see the interrupt afterwards.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // 文件中是否有包含"Mask"的行.
    public static boolean containsMask(String path) {
        // Case-sensitive substring match on each line; a missing or unreadable file returns false,
        // as does a file with no match.
        try {
            FileReader reader = new FileReader(path);
            BufferedReader bufferedReader = new BufferedReader(reader, 8192);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains("Mask")) {
                    return true;
                }
            }
            bufferedReader.close();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static Camera.Size chooseCameraSize720(int displayWidth, int displayHeight, List<Camera.Size> supportedPreviewSizes) {
        // Preference order: exact 1280x720, then the last size whose height/width equals the
        // display's and whose width is at most both displayWidth and 1280, then the first size
        // within the display that is at most 640 wide.
        Camera.Size result = null;
        if (supportedPreviewSizes == null || supportedPreviewSizes.isEmpty()) {
            return result;
        }

        for (Camera.Size size : supportedPreviewSizes) {
            if (size.width == 1280 && size.height == 720) {
                result = size;
                break;
            }
        }

        float ratio = displayHeight / (float) displayWidth;
        if (result == null) {
            for (Camera.Size size : supportedPreviewSizes) {
                if (size.height / (float) size.width == ratio) {
                    if (displayWidth >= size.width && size.width <= 1280) {
                        result = size;
                    }
                }
            }
        }

        if (result == null) {
            for (Camera.Size size : supportedPreviewSizes) {
                if (size.width <= displayWidth && size.height <= displayHeight && size.width <= 640) {
                    result = size;
                    break;
                }
            }
        }
        return result;
    }

    public static Camera.Size chooseCameraSize640(int displayWidth, int displayHeight, List<Camera.Size> supportedPreviewSizes) {
        // Same shape, with 640x480 tried first and 640 as the width cap in both later passes.
        Camera.Size result = null;
        if (supportedPreviewSizes == null || supportedPreviewSizes.isEmpty()) {
            return result;
        }

        float ratio = displayHeight / (float) displayWidth;

        for (Camera.Size size : supportedPreviewSizes) {
            if (size.width == 640 && size.height == 480) {
                result = size;
                break;
            }
        }

        if (result == null) {
            for (Camera.Size size : supportedPreviewSizes) {
                if (size.height / (float) size.width == ratio) {
                    if (displayWidth >= size.width && size.width <= 640) {
                        result = size;
                    }
                }
            }
        }

        if (result == null) {
            for (Camera.Size size : supportedPreviewSizes) {
                if (size.width <= displayWidth && size.height <= displayHeight && size.width <= 640) {
                    result = size;
                    break;
                }
            }
        }
        return result;
    }

    //得到一个最小包含width和height的值
    public static SizeF computeAlignedSize(int width, int height) {
        // Picks a target tier by pixel count and orientation, fills it through fitSizeChecked,
        // rounds each side to 16 and maps 1936 to 1920. 1920x1080 keeps its target and 1080 rounds
        // to 1088, giving 1920x1088; 1440x1080 targets 1280x720 and fills to 1280x960; 640x480 is
        // below both tiers and stays 640x480.
        int expectWidth = 1280;
        int expectHeight = 720;
        int inputPixel = width * height;
        // A square input is treated as portrait here.
        if (width > height) { //横屏的视频.

            if (inputPixel >= 1080 * 1920) {
                expectWidth = 1920;    //输出尺寸.
                expectHeight = 1080;
            } else if (inputPixel >= 720 * 1280) {
                expectWidth = 1280;
                expectHeight = 720;
            } else {
                expectWidth = width;
                expectHeight = height;
            }
        } else { //竖屏

            if (inputPixel >= 1920 * 1080) {
                expectWidth = 1080;   //输出尺寸.
                expectHeight = 1920;
            } else if (inputPixel >= 1280 * 720) {
                expectWidth = 720;
                expectHeight = 1280;
            } else {
                expectWidth = width;
                expectHeight = height;
            }

        }

        SizeF sizeF = fitSizeChecked(width, height, expectWidth, expectHeight);
        int sw = (int) sizeF.width;
        int sh = (int) sizeF.height;
        sw = roundToNearest16(sw);
        sh = roundToNearest16(sh);
        sw = normalizeWidth1936(sw);
        sh = normalizeWidth1936(sh);
        return new SizeF(sw, sh);
    }


    public static SizeF fitSizeChecked(int inputDataWidth, int inputDataHeight,
                                       int targetDataWidth, int targetDataHeight) {
        // Equal sizes skip the computation; otherwise the fill-crop size is returned, or the input
        // size when the computation fails.
        if (inputDataWidth == targetDataWidth && inputDataHeight == targetDataHeight) {
            return new SizeF(targetDataWidth, targetDataHeight);
        }

        return fillCropSize(inputDataWidth, inputDataHeight, targetDataWidth, targetDataHeight);
    }

    public static void copyFileBuffered(String oldFile, String newFile) {

        // Unlike copyFile, it neither compares the two paths nor reports success; it copies in 1
        // MiB chunks and prints any error.
        try {
            int byteread = 0; // 读取的字节数
            FileInputStream in = new FileInputStream(oldFile);
            FileOutputStream out = new FileOutputStream(newFile);

            byte[] buffer = new byte[1024 * 1024];
            while ((byteread = in.read(buffer)) != -1) {
                out.write(buffer, 0, byteread);
            }

            in.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据时长计算采样数量, 范围10到200.
     *
     * @return 返回采样数量.
     */
    public static int computeSampleCount(long durationUs) {
        // The long division truncates to whole seconds before the float cast: 90 s gives 45, 10 s
        // gives 5 and is raised to 10, 600 s gives 300 and is capped at 200, and negative
        // durations give 10.
        int durationSec = (int) (float) (durationUs / 1000000L);
        int sampleCount = Math.max(durationSec / 2, 10);
        sampleCount = Math.min(sampleCount, 200);
        return sampleCount;
    }

    public static long gaussianKernelSize(float sigma) {
        // Sigma is rounded first, so 0.4 returns 0. For sigma 2: sqrt(2*3.14*4) ≈ 5.012, times the
        // constant ≈ 0.0196, log ≈ -3.93, times -8 ≈ 31.47, square root ≈ 5.61, floored to 5 and
        // raised to the even 6.
        float rounded_sigma = (float) Math.round(sigma);
        long gaussianKernelSize = 0;
        if (rounded_sigma >= 1) {
            gaussianKernelSize = (long) Math.floor(Math.sqrt(-1 * 2.0 * Math.pow(rounded_sigma, 2.0) * Math.log(0.00390625 * Math.sqrt(2.0 * 3.14f * Math.pow(rounded_sigma, 2.0)))));

            // Adding x % 2 turns an odd count into the next even one and leaves even counts alone.
            gaussianKernelSize = gaussianKernelSize + gaussianKernelSize % 2;
        }
        return gaussianKernelSize;
    }

    public static int loadGlesGm2(Context context) {
        int ret = -1;
        // Same flow as loadGlesLibrary for a single asset, with 1 as loadGmSo's second argument.
        String dest = copyAssetToCache(context, "glesgm2.so");
        if (FileUtils2.fileExist(dest)) {
            ret = LayerShader2.loadGmSo(dest, 1);
        } else {
            LSOLog.e("glesgm2.so not found..");
        }
        return ret;
    }

    public static int loadGlesGm3(Context context) {
        int ret = -1;
        // Same flow again, with 2 as loadGmSo's second argument.
        String dest = copyAssetToCache(context, "glesgm3.so");
        if (FileUtils2.fileExist(dest)) {
            ret = LayerShader2.loadGmSo(dest, 2);
        } else {
            LSOLog.e("glesgm3.so not found..");
        }
        return ret;
    }

    public static int readFileDataChecked(String filePath, byte[] src, int offset) {
        int ret = 0;
        // Unlike readFileData, a null path or a null src logs and returns 0 rather than -1.
        if (filePath != null && src != null) {
            synchronized (lock) // 加上同步锁.
            {
                ret = LayerShader.fox5(filePath, src, src.length, offset);
            }
        } else {
            LSOLog.e("read file data error. path or bytes is null");
        }
        return ret;
    }

    /**
     * 判断AEX特效库是否可用.
     *
     * @return 返回true是成功的.
     */
    public static boolean isAexLayerAvailable() {
        // Only a result of exactly 1 counts as available; the same rule holds for bo1 and the
        // other build calls below.
        return (LayerShader2.buildAexLayer() == 1 ? true : false);
    }

    public static boolean isBo1Available() {
        return (LayerShader2.bo1() == 1 ? true : false);
    }

    /**
     * 判断书本动画特效库的是否可以用.
     *
     * @return 返回true是授权成功; false, 授权失败
     */
    public static boolean isBookPageLayerAvailable() {
        boolean ret = false;
        if (LayerShader2.buildBookPageLayer() == 1) {
            ret = true;
        }
        return ret;
    }


    /**
     * 判断老版本视频编辑特效库是否可用.
     */
    public static boolean isOldVideoEditLayerAvailable() {
        if (LayerShader2.buildOldVideoEditLayer() == 1) {
            return true;
        }else return false;
    }

    public static boolean isVLogLayerAvailable() {
        if (LayerShader2.buildVLogLayer() == 1) {
            return true;
        }else{
            return false;
        }
    }

    public static boolean isEditLayerAvailable() {
        boolean ret=false;
        // buildEditLayer runs first, and bo1 is called only when that result is not 1, so either
        // call returning 1 is enough.
        if (LayerShader2.buildEditLayer() == 1){
            ret=true;
        }else{
            if (LayerShader2.bo1() == 1){
                ret=true;
            }
        }
        return ret ;
    }

    /**
     * Names are added and removed from any thread through a synchronized wrapper; because it is a
     * set, registering a name twice keeps one entry, and a single unregister removes it.
     */
    private static final java.util.Set<String> threads = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());

    public static void registerThread(String name) {
        threads.add(name);
    }

    public static void unregisterThread(String name) {
        threads.remove(name);
    }

    public static boolean isSupportedVideo(String path) {
        // Same result as isVideoPath, reached through getFileExtension.
        return isVideoExtension(getFileExtension(path));
    }

    // Gaussian taps needed for a blur of this sigma: weights under 1/256 are dropped.
    public static long computeSampleCount(float sigma) {
        // Unlike gaussianKernelSize, sigma is not rounded, Math.PI is used and no even adjustment
        // follows: sigma 2 gives ≈ 5.61, floored to 5, where gaussianKernelSize gives 6. Sigma
        // below 1 returns 0.
        if (sigma < 1) {
            return 0;
        }
        double minimumWeight = 1.0 / 256.0;
        return (long) Math.floor(Math.sqrt(-2.0 * sigma * sigma * Math.log(minimumWeight * Math.sqrt(2.0 * Math.PI * sigma * sigma))));
    }
}
