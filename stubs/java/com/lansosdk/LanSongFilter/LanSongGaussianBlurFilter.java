package com.lansosdk.LanSongFilter;

/** Stand-in for the engine's two-pass GPU gaussian blur: keeps its factor and the two pass filters; no GL on the JVM. */
public class LanSongGaussianBlurFilter extends LanSongFilter {
    private final LanSongFilter pass1 = new LanSongFilter();
    private final LanSongFilter pass2 = new LanSongFilter();
    private float blurFactor;

    public void setBlurFactor(float factor) {
        blurFactor = factor;
    }

    public float getBlurFactor() {
        return blurFactor;
    }

    public LanSongFilter getBlurBody1() {
        return pass1;
    }

    public LanSongFilter getBlurBody2() {
        return pass2;
    }
}
