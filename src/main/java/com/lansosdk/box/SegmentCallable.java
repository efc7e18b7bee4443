/*
 * Callable run on SegmentEngine's executor that hands the samples and a four-int info array to
 * TLibSegment.a and wraps the returned segment and info in a SegmentResult.
 */
package com.lansosdk.box;

import android.util.Log;

import java.util.concurrent.Callable;

final class SegmentCallable implements Callable {
	private SegmentEngine engine;
	private float[] samples;

	SegmentCallable(final SegmentEngine segmentEngine, final float[] samples) {
		this.engine = segmentEngine;
		this.samples = samples;
	}

	@Override
	public final Object call() throws Exception {
		final int[] info = new int[4];
		int[] segment = TLibSegment.a(samples, info);
		if (segment == null) {
			Log.e("TenLine", "segment data error. return zero segment");
			// A null result becomes an all-zero array the size of segmentWidth times
			// segmentHeight, so callers always get a mask.
			segment = new int[engine.segmentWidth * engine.segmentHeight];
		}
		return new SegmentResult(segment, info);
	}
}
