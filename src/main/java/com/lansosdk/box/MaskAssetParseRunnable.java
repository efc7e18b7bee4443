/*
 * Parses the JSON source into the asset's parsedData, reads its composition, then marks it parsed.
 * On an IOException, parsedData is set to null, an error is logged and markParsed is skipped.
 */
package com.lansosdk.box;

import com.lansosdk.LanSongAe.JsonSource;

import java.io.IOException;

final class MaskAssetParseRunnable implements Runnable
{
 private LSOMaskAnimationAsset asset;
 private JsonSource source;
 MaskAssetParseRunnable(LSOMaskAnimationAsset asset,JsonSource source) {
  this.asset=asset;
  this.source=source;
 }
 @Override
 public final void run()
 {
      try
      {
       asset.parsedData=LSOMaskAnimationAsset.parseJson(source);
       asset.readComposition();  
       asset.markParsed();  
      }
      catch (IOException e)
      {
       e.printStackTrace();
       asset.parsedData=null;
       LSOLog.e("LSOMaskAnimation parse json videoPath error.");
      }
 }
}
