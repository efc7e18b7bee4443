/*
 * Enum of two constants, DEFAULT and IDENTITY_MATRIX, with no fields or methods.
 */
package com.lansosdk.box;

public enum Defaults {
    DEFAULT, IDENTITY_MATRIX;
}
