package com.lansosdk.LanSongFilter;

/** Stand-in for the engine's GPU 3D transform filter: keeps its rotation; no GL on the JVM. */
public class LanSongTransformFilter extends LanSongFilter {
    private final float[] rotate = new float[3];

    public void setRotate3dSkewly(float x, float y, float z) {
        rotate[0] = x;
        rotate[1] = y;
        rotate[2] = z;
    }

    public float[] getRotate3d() {
        return rotate.clone();
    }
}
