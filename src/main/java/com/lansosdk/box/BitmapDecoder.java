/*
 * Reads an image's size and rotation up front, then decodes the full bitmap on a background thread
 * that the constructor starts. For JPEG files, size and rotation come from EXIF, with width and
 * height swapped for 90 and 270 degrees; other files get their size from LayerShader2 and no
 * rotation. BitmapLoadTask fills the public bitmap field and clears decodeThread when it finishes.
 * getWidth, getHeight and getBitmap wait up to 3 s for that thread and decode on the calling
 * thread if no bitmap arrived. finalize waits for any decode, then recycles the bitmap.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public final class BitmapDecoder {
    public String path;
    public Bitmap bitmap;
    /**
     * Static, so background decodes from all decoders run one at a time through BitmapLoadTask.
     */
    static Object decodeLock = new Object();
    private int width;
    private int height;
    private int rotation;
    /**
     * Set to null by BitmapLoadTask when it finishes and by waitForDecode after joining.
     */
    Thread decodeThread;

    public BitmapDecoder(String file) throws Exception {
        this.rotation = 0;
        if (!FileUtils2.fileExist(file)) {
            LSOLog.e("Bitmap ERROR. File not exist. file  is :" + file);
            throw new Exception("Bitmap ERROR. File not exist. file is :" + file);
        }

        this.path = file;

        int degrees = 0;

        String fileExtension = MediaUtils.extractExtension(this.path);

        if ("jpg".equalsIgnoreCase(fileExtension) || "JPEG".equalsIgnoreCase(fileExtension)) {
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(this.path);
            } catch (IOException e) {
                LSOLog.d("getImageInfoFromExif error. path:" + this.path);
            }

            if (exif != null) {
                this.width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                this.height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                // EXIF orientation 3, 6 and 8 map to 180, 90 and 270 degrees. Case 8 has no break
                // but falls only into default, so degrees stays 270.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degrees = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degrees = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degrees = 270;
                    default:
                        break;
                }
                this.rotation = degrees;
                // Width and height are swapped so they describe the upright image; for example, an
                // EXIF size of 4000x3000 at 90 degrees becomes 3000x4000.
                if (this.rotation == 90 || this.rotation == 270) {
                    int xx = this.width;
                    this.width = this.height;
                    this.height = xx;
                }
            }
        } else {
            this.width = LayerShader2.getImageWidth(this.path);
            this.height = LayerShader2.getImageHeight(this.path);
        }

        // The constructor returns without waiting, so the decode overlaps whatever the caller does
        // next.
        this.decodeThread = new Thread(new BitmapLoadTask(this));
        this.decodeThread.start();
    }

    /**
     * Decodes the file and applies the stored rotation, then overwrites width and height with the
     * real decoded size.
     */
    final Bitmap decodeFile(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);

        if (this.rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(this.rotation);
            Bitmap tmp = bitmap;
            // The rotated copy is made with filtering, and the unrotated original is recycled at
            // once to free its memory.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            tmp.recycle();
        }

        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();

        return bitmap;
    }

    /**
     * This runs only when no size is known yet, that is when EXIF or LayerShader2 gave 0. In that
     * case the size must come from a decoded bitmap.
     */
    private void ensureSize() {
        if (this.width == 0 || this.height == 0) {
            this.waitForDecode();
            if (this.bitmap == null) {
                this.bitmap = this.decodeFile(this.path);
            }
            this.width = this.bitmap.getWidth();
            this.height = this.bitmap.getHeight();
        }
    }

    private void waitForDecode() {
        if (this.bitmap == null) {
            Thread thread = this.decodeThread;
            if (thread != null) {
                try {
                    // Waits at most 3000 ms. The thread reference is dropped even if the thread is
                    // still running, so the caller then decodes on its own thread.
                    thread.join(3000L);
                } catch (InterruptedException e) {
                    LSOLog.e("decode bitmap error " + e);
                }
                this.decodeThread = null;
            }
        }
    }

    public final int getWidth() {
        this.ensureSize();
        return this.width;
    }

    public final int getHeight() {
        this.ensureSize();
        return this.height;
    }

    public final Bitmap getBitmap() {
        this.ensureSize();
        // If ensureSize already joined the thread, this returns at once because decodeThread is
        // null.
        this.waitForDecode();
        if (this.bitmap == null) {
            this.bitmap = this.decodeFile(this.path);
        }

        return this.bitmap;
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        // Waits first so that a decode still in progress does not leave an unrecycled bitmap
        // behind.
        this.waitForDecode();
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
            this.bitmap = null;
        }

    }
}
