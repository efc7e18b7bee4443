/*
 * On completion, gives the runnable a new CameraLandScapeRecorder built on its greenMattingTask as
 * main layer and starts it with the stored listener; the output path is unused.
 */
package com.lansosdk.box;

final class SegmentLiveCompletionListener implements OnCompletedListener
{
 private LSOSegmentLiveRunnable runnable;
 private OnAddPathListener listener;
 SegmentLiveCompletionListener(LSOSegmentLiveRunnable runnable,OnAddPathListener listener) {
  this.runnable=runnable;
  this.listener=listener;
 }
 @Override
 public final void onCompleted(String outPath)
 {
  runnable.mainLayer =new CameraLandScapeRecorder(runnable.greenMattingTask);
  runnable.startLayer(listener, false);
 }
}
