/*
 * Callback reporting a percentage while a path is added, then a success call.
 */
package com.lansosdk.box;

public interface OnAddPathListener {
    void onPercent(int percent);
    void onSuccess(Object a0, boolean a1);
}
