/*
 * Mutable rectangle: corner x and y plus width and height, all floats held in public fields.
 */
package com.lansosdk.box;

public class LSORect {
    public float x;
    public float y;
    public float width;
    public float height;

    public LSORect(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
