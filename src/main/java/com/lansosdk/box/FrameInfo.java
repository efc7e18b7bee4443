/*
 * Holds one stored frame's pts, its slot index and the extractor that wrote it.
 */
package com.lansosdk.box;

final class FrameInfo {
	long ptsUs;
    private int index;

    private FrameExtractor owner;

	public FrameInfo(FrameExtractor owner, long ptsUs, int idx) {
		this.owner=owner;
		this.ptsUs=ptsUs;
		this.index=idx;
	}
}
