package com.lansosdk.box;

import android.graphics.Bitmap;

/**
 * @exclude
 * Layer supported by static picture.
 */
public final class BitmapCamLayer extends LSOCamLayer {
	private final Object lock = new Object();
	private int textureId = -1;
	private Bitmap currentBitmap = null;
	private boolean ready = false;
	private boolean bitmapDirty=false;
	private volatile boolean frameReady = false;
	private Object waitLock = new Object();
	private Bitmap pendingBitmap = null;
    private boolean recycleOnSwitch = true;
    private BitmapAsset asset;
    private Object switchLock = new Object();
    
	private int width;
	private int height;
	
		
	/**
	 * Constructor function <br>
	 * @param bitmapAsset the creator of BitmapAsset class. <br>
	 */
	public BitmapCamLayer(BitmapAsset bitmapAsset) {
	    super(3);
		asset = bitmapAsset;
		this.width = asset.getWidth();
		this.height = asset.getHeight();
		
		super.setAssetInfo(null, width, height, 3*1000*1000); // default is 3 s .
        // Looping stays on so the picture stays visible for the whole composition.
        setLooping(true); //pictures must be in loop play mode.
        
		this.ready = false;
	}
	
	/**
	 * ########内部使用的
	 */
	protected int initRender(){
	    super.initRender();
		if(this.scaleType ==LSOScaleType.NONE){
			setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
		}
		// Wakes a thread blocked in needsRedraw once rendering is set up.
		synchronized (this.waitLock) {
			this.frameReady = true;
			this.waitLock.notify();
		}
		return 0;
	}
	
	/**
	 * ########内部使用的
	 */
	protected boolean needsRedraw(){
		//not support repeat start and stop.
		synchronized (this.waitLock) {
			// Blocks until the next initRender call; this is why start and stop cannot be
			// repeated.
			this.frameReady = false;
			while (!this.frameReady) {
				try {
					this.waitLock.wait();
				} catch (InterruptedException ie) {
				}
			}
		}
		return this.frameReady;
	}
	
	/**
     * ########内部使用的
	 */
	protected void releaseResources(){
		synchronized (this.switchLock){
			 // A queued switch is applied once on the GL thread, and the old texture is deleted
			 // first.
			 if (bitmapDirty && pendingBitmap != null) {
        		 width = pendingBitmap.getWidth();
        		 height = pendingBitmap.getHeight();
        		 GlTextureUtils.deleteTextures(1, new int[]{textureId});
        		 textureId = GlUtils2.loadBitmapTexture(pendingBitmap, -1, recycleOnSwitch);
        		 bitmapDirty = false;// 这样就仅更新一次
        	 }
		}

        //没有被重新赋值。
		if(textureId==-1){
			if(asset!=null){
                currentBitmap =asset.getBitmap();
				textureId = GlUtils2.loadBitmapTexture(currentBitmap, -1, false);
				asset.releaseBitmap();//仅在托管bitmap时回收
			}
		}

	    processBackground(textureId);
		super.releaseResources();
	}
	
	/**
	 * ########内部使用的<br>
	 * be used to release Texture id.
	 */
	protected final void drawFilters()	{
		super.drawFilters();
		GlUtils2.deleteTexture(this.textureId);
		this.textureId = -1;
	}
	
	/**
	 * ########内部使用的
	 */
	protected void ensureBasicFilters() {
		super.ensureBasicFilters();
	}
    	
	/**
	 * replace another bitmap on this layer . in next draw frame.<br>
	 * @param  bitmap
	 */
	public void switchBitmap(Bitmap bitmap, boolean needRecycle)
	{
        synchronized (this.switchLock) {
            this.pendingBitmap = bitmap;
            this.bitmapDirty = true;
            this.recycleOnSwitch = needRecycle;
        }
	}
}
