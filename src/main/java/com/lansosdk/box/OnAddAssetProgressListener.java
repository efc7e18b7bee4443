/*
 * Callback told of progress while assets are added, then given the resulting layers and a success
 * flag.
 */
package com.lansosdk.box;

import java.util.List;

public interface OnAddAssetProgressListener {
    void onAddAssetCompleted(List<LSOLayer> layers, boolean success);
    void onAddAssetProgress(int a0, int a1, int a2);
}
