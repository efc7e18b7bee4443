/*
 * Subclass of the segment module that keeps the template's JSON path and an audio volume, and
 * returns getAexImages() as its image list.
 */
package com.lansosdk.box;

import com.lansosdk.aex.AexJsonData;
import com.lansosdk.aex.LSOAexImage;

import java.util.List;

/**
 * AE template module the app keeps in MyApplication: LSOAexSegmentModule under the app's name.
 */
public class LSOAexModule extends LSOAexSegmentModule {

    protected String jsonPath;
    AexJsonData jsonData;
    /**
     * Only this initialiser assigns it, so getAudioVolume always returns 1.0.
     */
    private float audioVolume = 1.0f;

    public LSOAexModule(String jsonPath) {
        super(jsonPath);
        this.jsonPath = jsonPath;
    }

    /** Every image slot of the template, in time order (the segment module's list holds only the first). */
    @Override
    public List<LSOAexImage> getAexImageList() {
        return getAexImages();
    }

    public float getAudioVolume() {
        return audioVolume;
    }
}
