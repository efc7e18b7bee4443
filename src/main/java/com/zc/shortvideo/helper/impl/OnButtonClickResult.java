/*
 * Callback interface with one no-argument method for button clicks.
 */
package com.zc.shortvideo.helper.impl;

public interface OnButtonClickResult {
    void onButtonClick();
}
