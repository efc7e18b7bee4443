package com.lansosdk.LanSongFilter;

/** Stand-in for the engine's GPU filter LanSongBeautyWhiteFilter (its program comes from the renderer); no GL on the JVM. */
public class LanSongBeautyWhiteFilter extends LanSongFilter {
}
