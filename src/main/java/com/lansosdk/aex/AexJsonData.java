/*
 * The base class that owns the two slot lists. The parser fills them in place, and the getters
 * return the live lists, never copies.
 */
package com.lansosdk.aex;

import java.util.ArrayList;
import java.util.List;

/** The image and text slots read from an AE template's JSON file. */
public class AexJsonData {
    protected final List<LSOAexImage> images = new ArrayList<LSOAexImage>();
    protected final List<LSOAexText> texts = new ArrayList<LSOAexText>();

    public List<LSOAexImage> getImages() {
        return images;
    }

    public List<LSOAexText> getTexts() {
        return texts;
    }
}
