/*
 * Anchor positions for placing a layer: the centre, the edges, the corners, or NONE.
 */
package com.lansosdk.box;

public enum LSOLayerPosition {
    BOTTOM, CENTER, LEFT, LEFT_BOTTOM, LEFT_TOP, NONE, RIGHT, RIGHT_BOTTOM, RIGHT_TOP, TOP;
}
