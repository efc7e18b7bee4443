/*
 * Records the presentation time and write order of one frame stored by VideoFrameExtractor; the
 * extractor reads only ptsUs.
 */
package com.lansosdk.box;

final class FrameSlot
{
    long ptsUs;
    private VideoFrameExtractor extractor;
    private int index;
    
    public FrameSlot(final VideoFrameExtractor extractor, final long ptsUs, final int index) {
        this.extractor = extractor;
        this.ptsUs = ptsUs;
        this.index = index;
    }
}
