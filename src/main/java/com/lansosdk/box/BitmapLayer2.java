/*
 * Layer that draws one BitmapAsset as a GL texture, with a default length of 3000000 µs and the
 * asset's path and size as its asset info. On the first frame, prepareTransform uploads the image,
 * shrinking it when a side exceeds 4096; later it swaps in any bitmap staged by
 * switchBitmapWithRecycle. initRender and needsRedraw hand off through initLock: needsRedraw
 * clears frameReady and waits up to one second for initRender to set it. Thumbnails reuse one
 * cached small copy of the image, repeated once per whole second of the layer.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Layer do not animation, supported by static picture.<br>
 *  
 */
public final class BitmapLayer2  extends LSOLayer {
    private final Object initLock = new Object();
	private int textureId = -1;
	private boolean ready = false;
	private BitmapAsset asset;
	
	private int assetWidth3;
	private int assetHeight3;
	
	private volatile boolean frameReady = false;
	private Bitmap thumbnail=null;
	private Bitmap scaledBitmap;//scaled to less 1920;
    private Bitmap pendingBitmap;
    private Object switchLock = new Object();
    private boolean recycleOnSwitch = false;
    private AtomicBoolean switchPending = new AtomicBoolean(false);
    /**
     * Set once a staged bitmap has been uploaded; from then on drawFilters keeps textureId.
     */
    private boolean textureReplaced = false;

	private List<Bitmap> thumbnailList=null;//缩略图列表.与getthumbnailAsync是一一对应的.
	private long lastThumbnailTime=0;//上一次获取缩略图列表的时长.
	 
	/**
	 * @param bitmapAsset the creator of BitmapAsset class. <br>
	 * @param ctx the context
	 */
	public BitmapLayer2(BitmapAsset bitmapAsset, int layerType,Context ctx) {
	    super(layerType,ctx);
	    
        this.asset = bitmapAsset;
        assetWidth3 = this.asset.getWidth();
        assetHeight3 = this.asset.getHeight();

		super.setAssetInfo(bitmapAsset.getPath(), assetWidth3, assetHeight3, 3000000L);
        
        this.ready = false;
	}

	@Override
	protected int initRender() {
        super.initRender();
        int bitmapWidth = assetWidth3;
        int bitmapHeight = assetHeight3;
        // A scale type is chosen only when none is set: ORIGINAL when the image fits the view,
        // e.g. 800 × 600 in a 1280 × 720 view, otherwise VIDEO_SCALE_TYPE.
        if(super.scaleType ==LSOScaleType.NONE) {
            if (bitmapWidth <= viewWidth && bitmapHeight <= viewHeight) {
                setScaleType(LSOScaleType.ORIGINAL);
            } else {
                setScaleType(LSOScaleType.VIDEO_SCALE_TYPE);
            }
        }
        synchronized (this.initLock) {
            frameReady = true;
            initLock.notify();
        }
		return 0;
	}
	
	@Override
	protected void setReady(boolean readyFlag) {
	}

	@Override
	protected boolean needsRedraw() {
		synchronized (this.initLock) {
			frameReady = false;
			try {
				// Returns true only if initRender notifies within 1000 ms of this call. A call
				// made after initRender has already run times out and returns false.
				initLock.wait(1000);
			} catch (Exception e) {
				LSOLog.e(" layer wait init time out...500");
			}
		}
		return this.frameReady;
	}

	@Override
	protected void releaseResources(){
		super.releaseResources();
		drawFilters();
		 if (this.scaledBitmap != null) {
			 this.scaledBitmap.recycle();
			 this.scaledBitmap = null;
		 }
	}
	
	@Override
	protected void drawFilters() {
        super.drawFilters();
		if (textureId != -1 && !textureReplaced) {
            GlUtils2.deleteTexture(textureId);
			textureId = -1;
        }
    }
	
	@Override
	public void getThumbnailAsync(OnLanSongSDKThumbnailBitmapListener listener) {
		// The list is rebuilt when thumbnailDirty is set, on first use, or when durationUs differs
		// from the value it was built for.
		if(thumbnailDirty.get() || thumbnailList==null || lastThumbnailTime != durationUs){ //需要重新获取时,让thumbnailList,重新获取.
			Bitmap  bitmapPic = null;
			
		    if(this.thumbnail==null || this.thumbnail.isRecycled()){
				if(asset !=null){
					this.thumbnail = MediaUtils.scaleAndCropBitmap(asset.getBitmap(),192,192);
					// Frees the full-size image only if the asset owns it; the scaled copy stays
					// cached in thumbnail.
					asset.recycleBitmap();
				}
			}

            if(this.thumbnail==null){
                LSOLog.e("get  thumbnail error . input asset is null");
            }
			bitmapPic = this.thumbnail;
			
			if(bitmapPic!=null){
                float fThumbnailWidth = MediaUtils.fractionTo2Decimals(((float)durationUs) / 1000000.0f);
                // Truncates to whole seconds: durationUs 3500000 gives 3, so the list holds three
                // references to the same bitmap. Under one second still gives one, since the first
                // add sits outside the loop.
                int thumbnailCount = (int) (((float) durationUs) / 1000000.0f);
                
             	if(thumbnailList==null){
             		thumbnailList=new ArrayList<Bitmap>();
    			}   
    		    thumbnailList.clear();
    		    
    		    thumbnailList.add(bitmapPic);
                for (int i = 1; i < thumbnailCount; i++) {
                    thumbnailList.add(bitmapPic);
                }
                // Below 0.05 nothing more is added. Otherwise a crop of width × fThumbnailWidth is
                // appended, e.g. 96 pixels of a 192-wide thumbnail for 0.5.
                if ((fThumbnailWidth < 0.05f)) {
       
                } else {//裁切部分
                	//第一个参数:原来的LanSongBitmap
                	//第二个参数:裁切出来的宽度
     
                	Bitmap croppedThumbnail = MediaUtils.cropBitmap(bitmapPic, (int) (bitmapPic.getWidth() * fThumbnailWidth), bitmapPic.getHeight());
                    thumbnailList.add(croppedThumbnail);
                }
			}
            lastThumbnailTime = durationUs;
            thumbnailDirty.set(false);
		}

        // thumbnailList stays null if no thumbnail could be made, so the loop is then skipped.
        if(thumbnailList!=null){
            MediaUtils.checkThumbnailWidth(thumbnailList, durationUs);
            for(Bitmap bmp:thumbnailList)
                listener.onThumbnailBitmap(bmp);
        }
        
        // Completion is reported as success even when no thumbnail was delivered.
        listener.onCompleted(true);
	}
	
	@Override
	public List<Bitmap> getThumbnailListWithCount(int size){
        // Returns size references to one shared bitmap, or an empty list when size ≤ 0 or no
        // thumbnail exists. Unlike getThumbnailAsync, it does not call recycleBitmap.
        List<Bitmap> tmpList = new ArrayList<>();
        Bitmap  bitmapPic = null;
        if(this.thumbnail==null || this.thumbnail.isRecycled()){
            if(asset !=null){
                this.thumbnail = MediaUtils.scaleAndCropBitmap(asset.getBitmap(),192,192);
            }
        }
        bitmapPic = this.thumbnail;
        if(bitmapPic!=null){
            for(int i=0;i<size;i++){
                tmpList.add(bitmapPic);
            }
        }
        return tmpList;
	}

	@Override
	public void switchBitmapWithRecycle(Bitmap bitmap, boolean needRecycle) {
		synchronized (this.switchLock) {
			this.pendingBitmap = bitmap;
			this.recycleOnSwitch = needRecycle;
			this.switchPending.set(true);
		}
	}

	@Override
	protected void prepareTransform() {
        if (textureId == -1) {
        	Bitmap rawBitmap=asset.getBitmap();
        	
        	 // Scaling happens when either side exceeds 4096. The target comes from
        	 // computeSampleSize against 1088 × 1920 for landscape and 1920 × 1088 otherwise.
        	 if(rawBitmap.getWidth()>4096 || rawBitmap.getHeight()>4096){ //here, fix this bitmap bigger.
        	 	  SizeF wh;
        	 	  if(rawBitmap.getWidth()>rawBitmap.getHeight()){
        	 	    wh= MediaUtils.computeSampleSize(rawBitmap.getWidth(), rawBitmap.getHeight(), 1088, 1920);
        	 	  }else{
        	 	      wh = MediaUtils.computeSampleSize(rawBitmap.getWidth(), rawBitmap.getHeight(), 1920, 1088);
        	 	  }
                  this.scaledBitmap = Bitmap.createScaledBitmap(rawBitmap, (int)wh.width, (int)wh.height, true);
        	 }
			try{
	        	 // The scaled copy is preferred; without one, getBitmap is called again and
	        	 // returns the asset's cached bitmap.
	        	 textureId = this.scaledBitmap!=null ? GlUtils2.loadBitmapTexture(this.scaledBitmap, -1, false) : GlUtils2.loadBitmapTexture(asset.getBitmap(), -1, false);
			}catch (Exception e) {
				LSOLog.e("load texture error.",e);
				 // On a load failure a scaled copy is made but not uploaded, so textureId stays
				 // -1 and the next frame tries again.
				 SizeF wh;
       	 	  	if(rawBitmap.getWidth()>rawBitmap.getHeight()){
       	 	    	wh= MediaUtils.computeSampleSize(rawBitmap.getWidth(), rawBitmap.getHeight(), 1088, 1920);
       	 	  	}else{
       	 	      wh = MediaUtils.computeSampleSize(rawBitmap.getWidth(), rawBitmap.getHeight(), 1920, 1088);
       	 	  	}
                this.scaledBitmap = Bitmap.createScaledBitmap(rawBitmap, (int)wh.width, (int)wh.height, true);
			}
			// The asset recycles its bitmap here only if it was handed over at construction.
			asset.releaseBitmap();
        }

        if (this.switchPending.get()) {
            synchronized (this.switchLock) {
                // Checked again under the lock because the staged bitmap may have changed. A null
                // or recycled one leaves switchPending set, so the check repeats on later frames.
                if (this.switchPending.get() && pendingBitmap != null && !pendingBitmap.isRecycled()) {
                    GlUtils2.deleteTexture(textureId);

                    // The old texture is deleted first, and recycleOnSwitch is passed to the
                    // loader along with the new bitmap.
                    textureId = GlUtils2.loadBitmapTexture(pendingBitmap, -1, recycleOnSwitch);
                    
                    this.switchPending.set(false);
                    this.pendingBitmap = null;
                    this.textureReplaced = true;
                }
            }
        }

	    processBackground(textureId);
	    super.prepareTransform();
	}
}
