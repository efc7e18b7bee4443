/*
 * Per-frame values with a single uniform scale. A new instance starts at scale 1 and full opacity.
 */
package com.lansosdk.aex.model.transform;

/** One frame's transform of an AE animation layer: position (0..1 of the frame), scale, rotation, opacity. */
public class FrameTransform {
    public float x;
    public float y;
    public float scale = 1f;
    public float rotation;
    public float opacity = 1f;
}
