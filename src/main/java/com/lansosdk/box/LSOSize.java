/*
 * Mutable float width and height pair held in public fields.
 */
package com.lansosdk.box;

public class LSOSize {
    public float width;
    public float height;

    public LSOSize(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
