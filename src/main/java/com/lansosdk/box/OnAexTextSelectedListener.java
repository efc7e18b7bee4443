/*
 * Callback told which LSOAexText was selected, or that the selection was cancelled.
 */
package com.lansosdk.box;

public interface OnAexTextSelectedListener {
    void onCancel();
    void onSelected(com.lansosdk.aex.LSOAexText text);
}
