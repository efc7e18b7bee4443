/*
 * Has no members; MusicGroup, MvEffectsGroup, SoundGroup and StickerGroup extend it, so any of
 * them can be held as a SourceInfo.
 */
package com.zc.shortvideo.helper.model;

public class SourceInfo {
}
