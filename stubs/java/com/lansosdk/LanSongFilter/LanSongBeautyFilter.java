package com.lansosdk.LanSongFilter;

/** Stand-in for the engine's GPU filter LanSongBeautyFilter (its program comes from the renderer); no GL on the JVM. */
public class LanSongBeautyFilter extends LanSongFilter {
}
