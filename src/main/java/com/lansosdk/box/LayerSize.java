/*
 * Holds a width and a height as public, mutable ints, both set by the constructor.
 */
package com.lansosdk.box;

public class LayerSize {
    public int width;
    public int height;

    public LayerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
