/*
 * Aspect ratio choices by name, plus NONE and ORIGINAL.
 */
package com.lansosdk.box;

public enum LSORatioType {
    RATIO_16_9, RATIO_185_1, RATIO_1_1, RATIO_235_1, RATIO_2_1, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_NONE, RATIO_ORIGINAL;
}
