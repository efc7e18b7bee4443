package com.lansosdk.box;

import java.util.List;

public interface OnAddAssetProgressListener {
    void onAddAssetCompleted(List<LSOLayer> a0, boolean a1);
    void onAddAssetProgress(int a0, int a1, int a2);
}
