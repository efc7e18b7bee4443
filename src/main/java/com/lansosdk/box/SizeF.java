/*
 * Holds a float width and height, both public and mutable.
 */
package com.lansosdk.box;

public class SizeF {
    public float width;
    public float height;

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
