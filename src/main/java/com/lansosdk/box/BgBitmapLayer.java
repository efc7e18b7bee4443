/*
 * Background layer of type 3 that shows one BitmapAsset for a default of 30000000 µs with
 * CROP_FILL_COMPOSITION scaling. prepareTransform uploads the bitmap to a GL texture on first use,
 * then calls releaseBitmap on the asset. drawFilters deletes that texture, so the next
 * prepareTransform loads it again.
 */
package com.lansosdk.box;

import android.content.Context;

/**
 * 背景图片层<br>
 * LayerSize:默认为视频大小.<br>
 * LayerTime:  默认为30秒.<br>
 */
public final class BgBitmapLayer extends LSOLayer{
	private final Object lock2 = new Object();
	private int textureId = -1;//图片对应的纹理ID号。
	private boolean prepared=false;
	private volatile boolean frameReady = false;
	private boolean initialized;
	private BitmapAsset asset;//图片素材

	private int assetWidth2;//图片素材的宽度
	private int assetHeight2;//图片素材的高度

	public BgBitmapLayer(BitmapAsset asset,Context ctx) {
		super(3,ctx);
		this.asset = asset;
		assetWidth2 = this.asset.getWidth();
		assetHeight2 = this.asset.getHeight();
		super.setAssetInfo(null, assetWidth2, assetHeight2, 30000000L);
		this.prepared = false;
	}
	
	@Override
	protected final int initRender()
	{
	    super.initRender();
		initialized = true;
		return 0;
	}
	
	/**
	 * ########内部使用的
	 */
	@Override
	protected final void setReady(boolean readyFlag)
	{
	    super.setReady(readyFlag);
	    
	}

	@Override
	protected final boolean needsRedraw()
	{
		return true;
	}

	@Override
	public final void releaseResources()
	{
	    super.releaseResources();
	}

	
	/**
	* ########内部使用的
	*/
	@Override
	protected final void drawFilters()
	{
	    super.drawFilters();
	    GlUtils2.deleteTexture(this.textureId);
		this.textureId = -1;
	}

	
	/**
	* ########内部使用的
	*/
	@Override
	public final void getThumbnailAsync(OnLanSongSDKThumbnailBitmapListener listener)
	{
		LSOLog.e("getThumbnailAsync error. bgBitmapLayer not support.");
		// Reports failure at once without delivering any thumbnail.
		listener.onCompleted(false);//不支持背景图片层
	}

	/**
	* ########内部使用的
	*/
	@Override
	protected final void prepareTransform()
	{
		if (!this.initialized) {
			initRender();
			this.initialized = true;
		}
		// -1 means there is no texture, both at the start and after drawFilters. Reloading calls
		// asset.getBitmap again, which for a path-based asset may decode the file anew.
		if (this.textureId == -1) {
			if (this.asset != null) {
				initRender();
				this.textureId = GlUtils2.loadBitmapTexture(this.asset.getBitmap(),-1, false);
				this.asset.releaseBitmap();
			}
			setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
		}
		processBackground(this.textureId);
	    super.prepareTransform();
	}
}
