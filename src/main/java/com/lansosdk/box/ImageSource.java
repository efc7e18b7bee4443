/*
 * Holds an image file's display size and supplies its bitmap; loadInfo must run before the other
 * methods. For jpg, jpeg and heic files, loadInfo reads EXIF size and rotation, decodes the whole
 * file when EXIF gives no size, and swaps dimensions for 90 and 270 degrees. Large images also
 * start a BitmapExtractor whose scaled result arrives through BitmapListReceiver. Other formats
 * get their size from LayerShader2. getBitmap returns the cached bitmap, waits for the extractor,
 * or decodes and rotates the file itself.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public final class ImageSource extends LSOObject {
    /**
     * Package-private so BitmapListReceiver can store the extractor's result here.
     */
    Bitmap bitmap;
    private BitmapExtractor scaler = null;
    private int width;
    private int height;
    /**
     * Size after rotation and any downscale; this is what getWidth and getHeight return.
     */
    private int displayWidth;
    private int displayHeight;
    private String filePath;
    /**
     * Set only by loadInfo when the file exists. While it is null, getBitmap cannot decode and
     * returns whatever bitmap it already has.
     */
    private String sourcePath;
    private int rotation = 0;

    public ImageSource(String path) {
        this.filePath = path;
    }

    public final boolean loadInfo() {
        if (FileUtils2.fileExist(this.filePath)) {
            this.sourcePath = this.filePath;
            String fileExtension = MediaUtils.getFileExtension(this.sourcePath);
            if ("jpg".equalsIgnoreCase(fileExtension) || "JPEG".equalsIgnoreCase(fileExtension) || "heic".equalsIgnoreCase(fileExtension)) {
                String str = this.filePath;
                ExifInterface exifInterface = null;
                try {
                    exifInterface = new ExifInterface(str);
                } catch (IOException unused) {
                }
                if (exifInterface != null) {
                    this.width = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                    this.height = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                    switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            this.rotation = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            this.rotation = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            this.rotation = 270;
                            break;
                        default:
                            this.rotation = 0;
                            break;
                    }
                }
                // EXIF was missing or gave no size, so the file is decoded in full. The decoded
                // size is used as is, rotation is set to 0, and the bitmap is kept so getBitmap
                // can return it.
                if (this.width == 0 || this.height == 0) {
                    this.bitmap = BitmapFactory.decodeFile(this.filePath);
                    if (this.bitmap == null) {
                        return false;
                    }
                    this.displayWidth = this.bitmap.getWidth();
                    this.displayHeight = this.bitmap.getHeight();
                    this.width = this.displayWidth;
                    this.height = this.displayHeight;
                    this.rotation = 0;
                }
                if (this.rotation == 90 || this.rotation == 270) {
                    this.displayWidth = this.height;
                    this.displayHeight = this.width;
                } else {
                    this.displayWidth = this.width;
                    this.displayHeight = this.height;
                }
                // Example: a 4000x3000 image has 12000000 pixels, which exceeds the limit; since
                // it is wider than tall, it takes the 1920x1080 branch.
                if (this.displayWidth * this.displayHeight > 2764800) {
                    SizeF portrait;
                    if (this.displayWidth > this.displayHeight) {
                        portrait = MediaUtils.fitSizeChecked(this.displayWidth, this.displayHeight, 1920, 1080);
                    } else {
                        portrait = MediaUtils.fitSizeChecked(this.displayWidth, this.displayHeight, 1080, 1920);
                    }
                    // The extractor receives 360 minus the rotation (90 gives 270) together with
                    // the target size; the display size is then replaced by that target.
                    this.scaler = new BitmapExtractor(this.sourcePath, 360 - this.rotation, (int) portrait.width, (int) portrait.height);
                    this.displayWidth = (int) portrait.width;
                    this.displayHeight = (int) portrait.height;
                    this.scaler.setListener(new BitmapListReceiver(this));
                    this.scaler.start();
                }
                // Returns false when no usable size was found, including when fitSizeChecked
                // yields 0.
                if (this.displayWidth == 0 || this.displayHeight == 0) {
                    return false;
                }
                return true;
            }
            this.displayWidth = LayerShader2.getImageWidth(this.filePath);
            this.displayHeight = LayerShader2.getImageHeight(this.filePath);
            if (this.displayWidth == 0 || this.displayHeight == 0) {
                return false;
            }
            return true;
        }
        return false;
    }

    public final int getWidth() {
        return this.displayWidth;
    }

    public final int getHeight() {
        return this.displayHeight;
    }

    public final Bitmap getBitmap() {
        synchronized (this) {
            // A recycled bitmap counts as absent, so a call after release decodes the file again.
            if (this.bitmap != null && !this.bitmap.isRecycled()) {
                return this.bitmap;
            }
            if (this.scaler != null) {
                // Blocks until the extractor finishes; if it delivered nothing, the code falls
                // through to a full decode.
                this.scaler.waitUntilDone();
                if (this.bitmap != null) {
                    return this.bitmap;
                }
            }
            if (this.sourcePath != null) {
                Bitmap decodeFile = BitmapFactory.decodeFile(this.sourcePath);
                // BitmapFactory does not apply EXIF orientation, so the stored rotation is applied
                // here and the unrotated copy is recycled.
                if (this.rotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate((float) this.rotation);
                    Bitmap createBitmap = Bitmap.createBitmap(decodeFile, 0, 0, decodeFile.getWidth(), decodeFile.getHeight(), matrix, true);
                    decodeFile.recycle();
                    decodeFile = createBitmap;
                }
                this.bitmap = decodeFile;
            }
            return this.bitmap;
        }
    }

    @Override
    public final void release() {
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }
}
