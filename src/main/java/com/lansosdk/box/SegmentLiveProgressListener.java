/*
 * Forwards only the percent of each report to the runnable's notifyAddPathPercent; the
 * presentation time is dropped.
 */
package com.lansosdk.box;

final class SegmentLiveProgressListener implements OnProgressListener
{
 private LSOSegmentLiveRunnable runnable;
 SegmentLiveProgressListener(LSOSegmentLiveRunnable runnable) {
  this.runnable=runnable;
 }
 @Override
 public final void onProgress(long presentationTime, int percent) 
 {  
  runnable.notifyAddPathPercent(percent);
 }
 
}
