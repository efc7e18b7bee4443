/*
 * Blocks until the sticker render's waitForStop returns, then clears the static cancelThread
 * reference and logs the cancel.
 */
package com.lansosdk.box;

final class StickerPlayerCancelRunnable implements Runnable
{
 private LSOStickerPlayerRender render;
 
 StickerPlayerCancelRunnable(LSOStickerPlayerRender render)
 {
  this.render=render;
 }
 
 @Override
 public final void run()
 {
   render.waitForStop(); 
   LSOStickerPlayerRender.cancelThread = null; 
   LSOLog.d("LSOEditPlayerRender canceled ..."); 
 }
}
