/*
 * Mutable pair of float coordinates, x and y, held in public fields.
 */
package com.lansosdk.box;

public class LSOPoint {
    public float x;
    public float y;

    public LSOPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
