/*
 * Lists three camera size presets, from 640P up to 1080P.
 */
package com.lansosdk.box;

public enum LSOCameraSizeType {
    TYPE_640P,
    TYPE_720P,
    TYPE_1080P;
}
