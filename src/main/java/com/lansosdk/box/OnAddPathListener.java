package com.lansosdk.box;

public interface OnAddPathListener {
    void onPercent(int a0);
    void onSuccess(Object a0, boolean a1);
}
