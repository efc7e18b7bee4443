/*
 * Declares an empty marker interface with no methods.
 */
package com.lansosdk.box;

public interface YuvFrame {
}
