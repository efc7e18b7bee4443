/*
 * Keeps the first bitmap of a non-empty list as the segment's bitmap; a null or empty list leaves
 * the previous value in place.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 组合获取bitmap的回调函数;
 */
final class SegmentBitmapCallback implements BitmapListListener
{
 private LSOSegmentBitmap segmentBitmap;
 
 SegmentBitmapCallback(LSOSegmentBitmap segmentBitmap) 
 {
  this.segmentBitmap=segmentBitmap;
 }
 @Override
 public final void onBitmapsReady(List<Bitmap> bitmapList)
 {
  if(bitmapList!=null && bitmapList.size()>0) 
  {
   segmentBitmap.bitmap=bitmapList.get(0);  
  }
 }
}
