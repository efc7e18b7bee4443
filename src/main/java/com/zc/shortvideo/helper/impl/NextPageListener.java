/*
 * Callback interface whose single no-argument method is nextPage.
 */
package com.zc.shortvideo.helper.impl;

public interface NextPageListener {
    void nextPage();
}
