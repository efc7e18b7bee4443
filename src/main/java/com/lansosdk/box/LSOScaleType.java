/*
 * Scaling choices named relative to the composition, as plain constants.
 */
package com.lansosdk.box;

public enum LSOScaleType {
    CROP_FILL_COMPOSITION, FILL_COMPOSITION, NONE, ORIGINAL, VIDEO_SCALE_TYPE;
}
