/*
 * Single-constant enum; AUTO_FLUSH is its only value.
 */
package com.lansosdk.box;

public enum DrawPadUpdateMode {
    AUTO_FLUSH;
}
