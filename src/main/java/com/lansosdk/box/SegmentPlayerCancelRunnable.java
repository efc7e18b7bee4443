/*
 * Blocks until the player runnable's waitForFrame returns, then clears the static cancelThread
 * reference and logs the cancel.
 */
package com.lansosdk.box;

final class SegmentPlayerCancelRunnable implements Runnable
{
 private LSOSegmentPlayerRunnable runnable;
 
 SegmentPlayerCancelRunnable(LSOSegmentPlayerRunnable runnable)
 {
  this.runnable=runnable;
 }
 
 @Override
 public final void run()
 {
   runnable.waitForFrame(); 
   LSOSegmentPlayerRunnable.cancelThread = null; 
   LSOLog.d("LSOEditPlayerRender canceled ..."); 
 }
}
