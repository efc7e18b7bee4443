package com.lansosdk.LanSongFilter;

/** Stand-in for the engine's GPU filter LanSongMaskBlendFilter (its program comes from the renderer); no GL on the JVM. */
public class LanSongMaskBlendFilter extends LanSongFilter {
}
