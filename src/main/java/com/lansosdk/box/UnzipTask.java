/*
 * Runs the background extraction started by AssetUnzipper.startUnzip. It copies the named asset
 * into the files directory, unzips it there, then clears AssetUnzipper.unzipThread so that a later
 * startUnzip can run again.
 */
package com.lansosdk.box;

import android.content.Context;

final class UnzipTask implements Runnable {

    private Context context;
    private String assetName;

    UnzipTask(Context cxt, String name) {
        context = cxt;
        assetName = name;
    }

    @Override
    public final void run() {
        String dstpath = AssetUnzipper.copyAssetToFiles(context, assetName);
        AssetUnzipper.unzip(context.getFilesDir().getAbsolutePath(), dstpath);
        AssetUnzipper.unzipThread = null;
    }
}
