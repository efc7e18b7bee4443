/*
 * Delivers BitmapSegmenter's result bitmap to its listener when posted to the UI thread.
 */
package com.lansosdk.box;

final class SegmentCallbackRunner implements Runnable{

	private BitmapSegmenter owner;
	SegmentCallbackRunner(BitmapSegmenter segmenter){
		owner=segmenter;
	}
	
	@Override
	public void run() {
		if(owner.listener!=null){
			owner.listener.onSegmentBitmap(owner.resultBitmap);
		}
	}
}
