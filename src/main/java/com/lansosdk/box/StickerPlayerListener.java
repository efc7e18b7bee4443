/*
 * Each invoke asks the sticker render to refresh its duration, passing false.
 */
package com.lansosdk.box;

final class StickerPlayerListener implements Callback
{
 private LSOStickerPlayerRender render;
 StickerPlayerListener(LSOStickerPlayerRender render) {
  this.render=render;
 }  	
 @Override
 public final void invoke()
 {
  render.refreshDuration(false);
 }
}
