/*
 * Relays the add-effect completion event to the sticker render's notifyAddEffectCompleted.
 */
package com.lansosdk.box;

final class StickerAddEffectListener implements OnLanSongSDKAddEffectCompletedListener
{
 private LSOStickerPlayerRender render;
 StickerAddEffectListener(LSOStickerPlayerRender render) {
  this.render=render;
 }  
 @Override
 public final void onAddEffectCompleted()
 {
  render.notifyAddEffectCompleted();
 }
}
