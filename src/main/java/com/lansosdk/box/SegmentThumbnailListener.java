/*
 * Passes each thumbnail bitmap straight to the wrapped listener. On completion it reports true
 * whatever isSuccess was, then clears the runnable's thumbnailTask.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

final class SegmentThumbnailListener implements OnLanSongSDKThumbnailBitmapListener
{
 private LSOSegmentPlayerRunnable runnable;
 private OnLanSongSDKThumbnailBitmapListener listener;
 SegmentThumbnailListener(LSOSegmentPlayerRunnable runnable,OnLanSongSDKThumbnailBitmapListener listener) {
  this.runnable=runnable;
  this.listener=listener;
 }
 @Override
 public final void onCompleted(boolean isSuccess) 
 {
  listener.onCompleted(true);
  runnable.thumbnailTask = null;  
 }
 @Override
 public final void onThumbnailBitmap(Bitmap bitmap) 
 {
  listener.onThumbnailBitmap(bitmap);
 }
}
