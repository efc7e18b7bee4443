package com.lansosdk.box;

final class PlayerStartRunnable implements Runnable
{
 private LSOAexPlayerRender render;
 private MediaProbe media;
 private float speed;
 PlayerStartRunnable(LSOAexPlayerRender render,MediaProbe media,float speed) {
  this.render=render;
  this.media=media;
  this.speed=speed;
 }
 @Override
 public final void run()
 {
  // Replaces the render's audio player with one covering audioStartUs to audioEndUs at the given
  // speed.
  render.addAudioPlayer= new AudioClip(media,speed,render.audioStartUs,render.audioEndUs);//构造函数;   
  // When already playing, the new clip is moved to the current time so audio stays aligned with
  // video.
  if(render.isPlaying())
  {
   render.addAudioPlayer.seek(render.currentTimeUs);                   
  }
  render.notifyEvent11500();  
  render.updateState();
 }
}
