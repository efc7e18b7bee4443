/*
 * Implements LayerStateListener; the constructor takes a render but stores nothing from it.
 */
package com.lansosdk.box;

public class LayerStateHandler implements LayerStateListener {
    public LayerStateHandler(LSOStickerPlayerRender render) {
    }
}
