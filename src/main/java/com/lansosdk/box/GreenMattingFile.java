/*
 * Checks once, at construction, whether the path holds a decodable image and keeps the answer;
 * isValid() only returns it.
 */
package com.lansosdk.box;

import android.graphics.BitmapFactory;

/**
 * A picture to be shown with its green background keyed out: valid when the file exists and
 * decodes to an image of some size.
 */
public class GreenMattingFile {
    private final boolean valid;

    public GreenMattingFile(String path) {
        boolean ok = false;
        if (FileUtils2.fileExist(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode reads width and height from the header without allocating
            // pixels, so large files cost little.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // On a decode error BitmapFactory sets outWidth and outHeight to -1, which fails this
            // test.
            ok = options.outWidth > 0 && options.outHeight > 0;
        }
        valid = ok;
        if (!valid) {
            LSOLog.e("green matting file is not an image: " + path);
        }
    }

    public boolean isValid() {
        return valid;
    }
}
