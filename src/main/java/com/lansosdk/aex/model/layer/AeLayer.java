/*
 * Holds the VLogSource of one overlay layer. The field is public and can be swapped after
 * construction.
 */
package com.lansosdk.aex.model.layer;

import com.lansosdk.VLog.VLogSource;

/** An AE overlay layer of a VLog template and its source. */
public class AeLayer {
    public VLogSource source;

    public AeLayer(VLogSource source) {
        this.source = source;
    }
}
