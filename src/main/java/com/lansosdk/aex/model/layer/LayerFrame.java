/*
 * Mutable per-frame values that start at zero offset and rotation, scale 1, full opacity, and
 * visible.
 */
package com.lansosdk.aex.model.layer;

/** One frame's transform of an AE template layer: position, scale, rotation, opacity, visibility. */
public class LayerFrame {
    public float x;
    public float y;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float rotation;
    public float opacity = 1f;
    public boolean visible = true;
}
