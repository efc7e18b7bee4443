package com.zc.shortvideo.helper.manager;

/**
 * One recorded operation on a layer of an edit.
 */
public class RecordLayerOperation {
}
