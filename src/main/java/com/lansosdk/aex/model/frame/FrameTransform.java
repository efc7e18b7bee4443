/*
 * Plain per-frame values. A new instance has no offset or rotation, scale 1, full opacity and is
 * visible.
 */
package com.lansosdk.aex.model.frame;

/** One frame's transform of a VLog asset layer: position, scale, rotation, opacity, visibility. */
public class FrameTransform {
    public float positionX;
    public float positionY;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float rotation;
    public float opacity = 1f;
    public boolean visible = true;
}
