package com.lansosdk.box;

/**
 * Target of SegCompositionHandler: a segment composition reports its events (codes 304..309)
 * through the AEX player feedback's listeners.
 */
public class LSOSegCompositionCallback extends LSOAexPlayerFeedback {
}
