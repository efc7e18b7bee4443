/*
 * Pairs a parsed AE template with its JSON path and indexes the template's image slots by id, so a
 * caller can fill a slot by key. Filling writes straight into the LSOAexImage objects that the
 * composition itself holds, so the composition sees every change made here.
 */
package com.lansosdk.LanSongAe;

import com.lansosdk.aex.AexComposition;
import com.lansosdk.aex.LSOAexImage;

import java.util.LinkedHashMap;
import java.util.Map;

/** An AE template read from its JSON, with the pictures or videos put into its image slots. */
public class LSOAeDrawable {
    private final String jsonPath;
    private final AexComposition composition;
    /**
     * Insertion order follows composition.getImages(), which AexJsonParser sorts by start time.
     * Putting a repeated id again keeps the key's first position but stores the later image.
     */
    private final Map<String, LSOAexImage> jsonImages = new LinkedHashMap<String, LSOAexImage>();

    public LSOAeDrawable(String jsonPath, AexComposition composition) {
        this.jsonPath = jsonPath;
        this.composition = composition;
        for (LSOAexImage image : composition.getImages()) {
            jsonImages.put(image.imageId, image);
        }
    }

    public String getJsonPath() {
        return jsonPath;
    }

    public AexComposition getComposition() {
        return composition;
    }

    /** The template's replaceable image slots by id (image_0, image_1, ...), in time order. */
    public Map<String, LSOAexImage> getJsonImages() {
        return jsonImages;
    }

    /** Returns false when the template has no such slot. */
    public boolean updateBitmap(String key, String imagePath) {
        LSOAexImage image = jsonImages.get(key);
        if (image == null) {
            return false;
        }
        // The video start is always reset to 0, so a video placed here plays from its beginning.
        // updateVideoBitmap goes through this same path, and the slot tells pictures from videos
        // only by the path's extension.
        image.updatePathWithStartTime(imagePath, 0);
        return true;
    }

    public boolean updateVideoBitmap(String key, String videoPath) {
        return updateBitmap(key, videoPath);
    }
}
