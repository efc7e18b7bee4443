/*
 * Callback told which LSOAexImage was selected, or that the selection was cancelled.
 */
package com.lansosdk.box;

public interface OnAexImageSelectedListener {
    void onCancel();
    void onSelected(com.lansosdk.aex.LSOAexImage image);
}
