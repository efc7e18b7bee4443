/*
 * Public fields are filled by whoever loads the template. Both methods read composition, so it
 * must be set before either is called, or they throw a NullPointerException.
 */
package com.lansosdk.box;

import com.lansosdk.VLog.LSOVLogAsset;
import com.lansosdk.aex.parser.VLogComposition;

import java.util.List;

/**
 * A VLog template ready to play: its parsed composition, with an optional template video, MV
 * overlay and music.
 */
public class LSOVLogModule {
    public String audioPath;
    public VLogComposition composition;
    public LXMConfig mvSource;
    public MediaInfo2 videoSource;

    /**
     * The template's length: where its last video slot ends, in microseconds.
     */
    public long getDurationUs() {
        float endS = 0;
        for (LSOVLogAsset asset : getVLogAssetList()) {
            // Takes the latest end, not the end of the last slot: slots ending at 3.0 s and 2.5 s
            // give 3.0 s.
            endS = Math.max(endS, asset.startTimeS + asset.durationS);
        }
        // Seconds to microseconds: 3.0 s gives 3,000,000, and a template with no slots gives 0.
        return (long) (endS * 1000.0f * 1000.0f);
    }

    /**
     * The template's video slots, in order, as parsed.
     */
    public List<LSOVLogAsset> getVLogAssetList() {
        return composition.getTemplate();
    }
}
