/*
 * An enum with two body-segmentation modes, FAST and GOOD.
 */
package com.lansosdk.box;

public enum LSOBodySegmentMode {
    FAST,
    GOOD
}
