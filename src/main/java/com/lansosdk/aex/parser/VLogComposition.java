/*
 * A container that VLogParser fills field by field: header values directly, and video slots
 * through the package-visible template list. The getters return the live lists, not copies.
 */
package com.lansosdk.aex.parser;

import com.lansosdk.VLog.LSOVLogAsset;
import com.lansosdk.VLog.VLogBody;
import com.lansosdk.aex.model.layer.AeLayer;

import java.util.ArrayList;
import java.util.List;

/** A VLog template read from its JSON: frame rate, size, video slots, AE overlay layers and end bodies. */
public class VLogComposition {
    public float frameRate;
    public int width;
    public int height;
    /**
     * Package-private so that VLogParser can append to it. It holds one entry per top-level image
     * layer, in layer order.
     */
    final List<LSOVLogAsset> template = new ArrayList<LSOVLogAsset>();
    private final List<AeLayer> aeLayers = new ArrayList<AeLayer>();
    private final ArrayList<VLogBody> endBodies = new ArrayList<VLogBody>();

    public List<LSOVLogAsset> getTemplate() {
        return template;
    }

    public List<AeLayer> getAeLayers() {
        return aeLayers;
    }

    public ArrayList<VLogBody> getEndBodies() {
        return endBodies;
    }

    public float getFrameRate() {
        return frameRate;
    }
}
