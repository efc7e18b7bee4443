/*
 * Callback given the exported file's path when the export completes.
 */
package com.lansosdk.box;

public interface OnLanSongSDKExportCompletedListener {
    void onLanSongSDKExportCompleted(String exportPath);
}
