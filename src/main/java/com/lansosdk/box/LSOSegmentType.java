/*
 * Two segmentation kinds: body segmentation or green matting.
 */
package com.lansosdk.box;

public enum LSOSegmentType {
    BODY_SEGMENT, GREEN_MATTING;
}
