/*
 * Two playback states, PAUSE and PLAYING.
 */
package com.lansosdk.box;

public enum LSOStateType {
    PAUSE, PLAYING;
}
