/*
 * Texture-update callback; the sized overload does nothing by default, so implementers need only
 * the no-argument one.
 */
package com.lansosdk.box;

public interface OnTextureUpdateListener {
    void onTextureUpdate();
    default void onTextureUpdate(int width, int height) {
    }
}
