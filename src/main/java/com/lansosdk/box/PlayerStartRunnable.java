/*
 * Builds an AudioClip from the media, the speed and the render's audio start and end times. While
 * the render is playing, the clip seeks to the current time; the add-path thread is then cleared
 * and success reported.
 */
package com.lansosdk.box;

final class PlayerStartRunnable implements Runnable
{
 private LSOAexPlayerRender render;
 private MediaInfo2 media;
 private float speed;
 PlayerStartRunnable(LSOAexPlayerRender render,MediaInfo2 media,float speed) {
  this.render=render;
  this.media=media;
  this.speed=speed;
 }
 @Override
 public final void run()
 {
  render.addAudioPlayer= new AudioClip(media,speed,render.audioStartUs,render.audioEndUs);//构造函数;   
  if(render.isPlaying())
  {
   render.addAudioPlayer.seek(render.currentTimeUs);                   
  }
  LSOAexPlayerRender.clearAudioPathThread(render);  
  render.notifyAddPathSuccess();
 }
}
