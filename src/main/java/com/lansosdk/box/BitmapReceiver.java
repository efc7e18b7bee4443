/*
 * Copies a bitmap from a BitmapListener callback into the given SegmentBitmapTask's sourceBitmap,
 * ignoring null so the existing bitmap is kept.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

final class BitmapReceiver implements BitmapListener {

	private SegmentBitmapTask task;

	BitmapReceiver(SegmentBitmapTask mediaRenderer) {
		task = mediaRenderer;
	}

	@Override
	public final void onBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			task.sourceBitmap = bitmap;
		}
	}
}
