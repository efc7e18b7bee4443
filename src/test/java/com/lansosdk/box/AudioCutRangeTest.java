/*
 * Checks how SampleCursor maps layer time to source time for a cut from 1 s to 3 s of a 10 s
 * source: inside the cut, past its end, muted, and looping.
 */
package com.lansosdk.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AudioCutRangeTest {

    @Test
    public void layerTimeMapsIntoTheCutAndEndsAfterIt() {
        SampleCursor cut = new SampleCursor(10000000L);
        cut.setRange(1000000L, 3000000L);

        // 500000 µs into the layer maps to 1000000 + 500000 in the source; 2000000 µs is the cut's
        // full length, so it is past the end and gives -1.
        assertEquals(1500000L, cut.getSourceTimeUs(500000L));
        assertEquals(-1L, cut.getSourceTimeUs(2000000L));
        cut.setMuted(true);
        assertEquals(-1L, cut.getSourceTimeUs(500000L));
    }

    @Test
    public void loopingWrapsRoundTheCutAndFlagsTheWrap() {
        SampleCursor cut = new SampleCursor(10000000L);
        cut.setRange(1000000L, 3000000L);
        cut.setLooping(true);

        // With looping on, 2500000 wraps by the 2000000 length to 500000, and adding the start
        // gives 1500000; the looped flag records that the wrap happened.
        assertEquals(1500000L, cut.toTrackTimeUs(2500000L));
        assertTrue(cut.looped.get());
    }
}
