/*
 * Runnable that deletes the file at the option's videoPixelNULLPath when run.
 */
package com.lansosdk.box;

final class PixelFileDeleter implements Runnable {
    private LSOVideoOption    option;

    PixelFileDeleter(LSOVideoOption o) {
        this.option = o;
    }

    @Override
    public final void run() {
        FileUtils2.deleteFile(option.videoPixelNULLPath);
    }
}
