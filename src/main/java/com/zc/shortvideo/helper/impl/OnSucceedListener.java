/*
 * Callback interface with one no-argument method, OnSucceed, signalling success.
 */
package com.zc.shortvideo.helper.impl;

public interface OnSucceedListener {
    void OnSucceed();
}
