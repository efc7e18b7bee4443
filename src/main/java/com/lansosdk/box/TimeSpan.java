/*
 * Holds a start and an end time tied to a sticker render; a new span starts enabled and not
 * previewing.
 */
package com.lansosdk.box;

final class TimeSpan
{
 protected boolean enabled;
 protected boolean previewing;
 protected long startTime;
 protected long endTime;
 
 private LSOStickerPlayerRender render;
 TimeSpan(LSOStickerPlayerRender render,long start,long end) 
 {
  this.render=render;
  startTime=start;
  endTime=end;
  enabled=true;
  previewing=false;
 }
}
