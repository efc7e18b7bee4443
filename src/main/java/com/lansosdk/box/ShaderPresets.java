/*
 * Names two texture kinds, 2D and external.
 */
package com.lansosdk.box;

public enum ShaderPresets {
    TEXTURE_2D, TEXTURE_EXTERNAL;
}
