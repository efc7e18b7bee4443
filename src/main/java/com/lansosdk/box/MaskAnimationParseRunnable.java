/*
 * Parses the JSON source into the animation's parsedData, reads its composition, then marks it
 * parsed. On an IOException, parsedData is set to null, an error is logged and markParsed is
 * skipped.
 */
package com.lansosdk.box;

import com.lansosdk.LanSongAe.JsonSource;

import java.io.IOException;

final class MaskAnimationParseRunnable implements Runnable
{
 private LSOMaskAnimation animation;
 private JsonSource source;
 MaskAnimationParseRunnable(LSOMaskAnimation animation,JsonSource source) {
  this.animation=animation;
  this.source=source;
 }
 @Override
 public final void run()
 {
      try
      {
       animation.parsedData=LSOMaskAnimation.parseJson(source);
       animation.readComposition();  
       animation.markParsed();
      }
      catch (IOException e)
      {
       e.printStackTrace();
       animation.parsedData=null;
       LSOLog.e("LSOMaskAnimation parse json videoPath error.");
      }
 }
}
