/*
 * Callback told which LSOLayer the user selected, or that the selection was cancelled.
 */
package com.lansosdk.box;

public interface OnLanSongSDKUserSelectedLayerListener {
    void onCancel();
    void onSelected(LSOLayer layer);
}
