package com.lansosdk.LanSongFilter;

/** Stand-in for the engine's GPU beauty filter: keeps its level; no GL on the JVM. */
public class LanSongBeautyAdvanceFilter extends LanSongFilter {
    private float beautyLevel;

    public void setBeautyLevel(float level) {
        beautyLevel = level;
    }

    public float getBeautyLevel() {
        return beautyLevel;
    }
}
