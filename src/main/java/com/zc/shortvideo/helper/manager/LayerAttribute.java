package com.zc.shortvideo.helper.manager;

/**
 * Saved attributes of one layer of an edit; its animations are recorded as Animation entries.
 */
public class LayerAttribute {

    public static class Animation {
        public long duration;
        public long startTimeOfUs;
        public int pathIndex;
    }
}
