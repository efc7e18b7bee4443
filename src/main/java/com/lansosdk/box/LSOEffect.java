/*
 * A thin LSOAnimation subclass that passes a fixed kind value to the base constructor and stores a
 * tag.
 */
package com.lansosdk.box;

/**
 * An effect on a layer: an animation (json mask or AEX) of the generic kind, with a tag.
 */
public class LSOEffect extends LSOAnimation {

    /**
     * Stored only; nothing in this class reads it.
     */
    private String tag;

    public LSOEffect(String path, long layerStartTime, long maxDuration) throws Exception {
        super(path, layerStartTime, maxDuration, 3);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
