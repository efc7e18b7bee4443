/*
 * Declares an empty marker interface, which LayerStateHandler implements.
 */
package com.lansosdk.box;

public interface LayerStateListener {
}
