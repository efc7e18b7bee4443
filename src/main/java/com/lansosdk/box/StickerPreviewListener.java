/*
 * Previews a time range: the start becomes the seek target and the end the loop point, the seek
 * stage is set to 1, then the render seeks to the start and resumes.
 */
package com.lansosdk.box;

final class StickerPreviewListener implements PlayController
{
 private LSOStickerPlayerRender render;
 StickerPreviewListener(LSOStickerPlayerRender render) {
  this.render=render;
 }  	
 @Override
 public final void playRange(long fromTimeUs,long toTimeUs)
 {
  LSOLog.d("animation/effect/transition previewing....startTime:"+fromTimeUs+
		  " toTime: "+toTimeUs);
  render.seekTargetUs.set(fromTimeUs);  
  render.loopSeekUs.set(toTimeUs);  
  render.seekStage.set(1);
  render.seekToTimeUs(fromTimeUs);  
  render.resumeFromPause(); 
 }
}
