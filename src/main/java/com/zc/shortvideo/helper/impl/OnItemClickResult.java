/*
 * Callback interface reporting a clicked item by its position index.
 */
package com.zc.shortvideo.helper.impl;

public interface OnItemClickResult {
    void onItemClickListener(int pos);
}
