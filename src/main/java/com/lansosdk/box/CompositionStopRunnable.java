/*
 * Stops the composition's rendering, then reports completion, in that order.
 */
package com.lansosdk.box;

final class CompositionStopRunnable implements Runnable
{
 private AECompositionRunnable runnable; 
 
 CompositionStopRunnable(AECompositionRunnable runnable) 
 {
  this.runnable=runnable;
 }
 @Override
 public final void run()
 {
  runnable.stopRender();
  runnable.notifyCompleted();
 }
}
