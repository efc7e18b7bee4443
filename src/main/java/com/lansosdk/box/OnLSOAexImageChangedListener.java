/*
 * Callback told the index and the new LSOAexImage when an Aex image changes.
 */
package com.lansosdk.box;

public interface OnLSOAexImageChangedListener {
    void onAexPlayerAexImageChanged(int index, com.lansosdk.aex.LSOAexImage image);
}
