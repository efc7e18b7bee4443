/*
 * Keeps one process-wide map from json path to parsed MaskAnimation, and every call locks the
 * instance.
 */
package com.lansosdk.box;

import java.util.HashMap;
import java.util.Map;

/**
 * Parsed mask animations by json path, shared between the animations that use the same file.
 */
public class MaskCache {

    /**
     * Built eagerly when the class loads, so getInstance needs no locking.
     */
    private static final MaskCache instance = new MaskCache();
    private final Map<String, MaskAnimation> masks = new HashMap<String, MaskAnimation>();

    public static MaskCache getInstance() {
        return instance;
    }

    /**
     * contains and get are separate locked calls, so another thread may put or clear between them.
     */
    public synchronized boolean contains(String path) {
        return masks.containsKey(path);
    }

    public synchronized MaskAnimation get(String path) {
        return masks.get(path);
    }

    /**
     * A second put for the same path replaces the earlier mask.
     */
    public synchronized void put(String path, MaskAnimation mask) {
        masks.put(path, mask);
    }

    public synchronized void clear() {
        masks.clear();
    }
}
