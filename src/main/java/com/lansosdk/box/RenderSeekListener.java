/*
 * Scales each id by progressStep, adds exportProgress and reports the sum; for example, id 10,
 * step 2.5 and offset 50 give 75.
 */
package com.lansosdk.box;

final class RenderSeekListener implements ProgressCallback
{
 private LSOAexPlayerRender render;
 RenderSeekListener(LSOAexPlayerRender render) {
  this.render=render;
 }
 @Override
 public final boolean onProgress(int id)
 {
  int progress=(int)(id*render.progressStep);
  render.notifyPrepareProgress(progress+render.exportProgress);
  return false;
 }
}
