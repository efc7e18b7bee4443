/*
 * Wraps an LSOAeCompositionAsset behind the LSOObject interface and forwards size queries,
 * seeking, frame reads, start and release to it. After release the asset reference is null, so
 * every method falls back to a default: the fixed sizes 544 and 960, false, or no action.
 */
package com.lansosdk.box;

public final class AeCompositionObject extends LSOObject{
	
	private LSOAeCompositionAsset  asset;
	public AeCompositionObject(LSOAeCompositionAsset ae){
		asset=ae;
	}
	
	public int getWidth() {
		if(asset !=null){
			return asset.getRenderWidth();
		}
		return 544;
	}
	public synchronized boolean seekFrame(long tms){
		if(asset!=null){
			return asset.seekRenderFrame(tms);
		}
		return false;
	}
	/**
	 * 渲染指定的帧到buffer中.
	 */
	public synchronized boolean renderFrame(byte[] buffer, long tms){
		if(asset!=null){
			return asset.readRenderFrame(buffer, tms);
		}
		return false;
	}
	public int getHeight() {
		if(asset!=null){
			return asset.getRenderHeight();
		}
		return 960;
	}
	public boolean isFinished() {
		if(asset!=null){
			return asset.isRenderFinished();
		}
		return false;
	}
	public void start() {
		if(asset!=null){
			asset.startRender();
		}
	}
	@Override
	public void release() {
		if(asset!=null){
			asset.release();
			asset=null;
		}
	}
}
