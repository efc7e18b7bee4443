/*
 * Draws a VLogSource bitmap as an animated layer whose scale, position, rotation and opacity come
 * from the source's per-frame FrameTransform. ensureBasicFilters picks the transform for the
 * current composition time. releaseResources then uploads the bitmap to a texture when needed,
 * renders it through a ScaleRenderer into the layer size, and passes the result to processTexture
 * before the base release. initRender and needsRedraw share lock and frameReady: needsRedraw
 * clears the flag and waits up to one second for initRender to set it and notify.
 */
package com.lansosdk.box;

import com.lansosdk.VLog.VLogSource;
import com.lansosdk.aex.model.frame.FrameTransform;

public final class AssetLayer extends LSOVLogLayer {

	private VLogSource source;
	private final Object lock = new Object();
	private int textureId = -1;
	private volatile boolean frameReady = false;
	private FrameTransform currentFrame;
	private ScaleRenderer textureCache = null;
	private int cachedTexture = -1;
	private int bitmapWidth;
	private int bitmapHeight;
	private int layerWidth;
	private int layerHeight;
	 /*
	 * 是否以某种方法进行了渲染,如果进行了,那么下一次在进行渲染时,会在valid检查时,没有通过,那么会释放一些内容.
	 */
	private boolean wasRendered;

	public AssetLayer(VLogSource vlogSource) {
		super(2);
		this.source = vlogSource;
		this.layerWidth = (int) vlogSource.displayWidth;
		this.layerHeight = (int) vlogSource.displayHeight;
		super.setAssetInfo(null, this.layerWidth,
				this.layerHeight, vlogSource.animDuration);
	}

	@Override
	protected final int initRender() {
		super.initRender();
	
		synchronized (this.lock) {
			this.frameReady = true;
			this.lock.notify();
			return 0;
		}
	}

	@Override
	protected final void setReady(boolean sbState) {
		if (this.source != null)
			this.source.setReady(sbState);

	}

	@Override
	protected final boolean needsRedraw() {
		synchronized (this.lock) {
			this.frameReady = false;
			try {
				this.lock.wait(1000L);
			} catch (Exception e) {
			}
		}
		return this.frameReady;
	}

	@Override
	protected final void releaseResources() {

		if (currentFrame == null) {
			return;
		}
		
		this.wasRendered = true;
		
		// The bitmap is uploaded and the ScaleRenderer rebuilt only on the first draw or when the
		// source reports a change. The change flag is cleared first, so later frames reuse the
		// cached texture.
		if ((this.cachedTexture == -1) || (this.source.isChanged())) {
			this.source.clearChanged();

			if (this.cachedTexture != -1) {
				GlUtils2.deleteTexture(this.cachedTexture);
			}
		
			if (this.textureCache != null) {
				this.textureCache.release();
				this.textureCache = null;
			}
			
			this.cachedTexture = GlUtils2.loadBitmapTexture(this.source.bitmap, -1, false);
			
			// The renderer's input size is the bitmap size passed through ceilTo16, while its
			// output stays at the display size read in the constructor.
			this.bitmapWidth = MediaUtils.ceilTo16(this.source.bitmap.getWidth());
			this.bitmapHeight = MediaUtils.ceilTo16(this.source.bitmap.getHeight());
			
			textureCache = new ScaleRenderer(this.bitmapWidth, this.bitmapHeight,
					this.layerWidth, this.layerHeight);
		}

		// Frame scale is relative to the bitmap size held here. For example, scaleX 0.5 with
		// bitmapWidth 640 asks the renderer for a 320 wide image.
		float sx = this.currentFrame.scaleX * this.bitmapWidth;
		float sy = this.currentFrame.scaleY * this.bitmapHeight;
		
		textureCache.setScaledSize(sx, sy);
		textureCache.setPosition(this.currentFrame.positionX, this.currentFrame.positionY);
		textureCache.setRotation(this.currentFrame.rotation);
		setOpacityPercent(this.currentFrame.opacity);
		
		this.textureId = this.textureCache.render(this.cachedTexture);
		
		
		processTexture(this.textureId);
		super.releaseResources();
	}

	@Override
	protected final boolean ensureBasicFilters() {
		boolean result = false;
		if (super.ensureBasicFilters()) {
			// The frame index is the elapsed fraction of the animation times its frame count. For
			// example, 500000 elapsed of an animDuration of 1000000 with 30 frames gives index 15.
			int index = (int) ((float) (compTimeUs - getStartTimeOfComp()) / this.source.animDuration * this.source.animFrameCount);
			this.currentFrame = this.source.getFrame(index);
			result = (this.currentFrame != null) && (this.currentFrame.visible);
		}
		// A missing or hidden frame after something was drawn triggers onReset once; clearing
		// wasRendered keeps later hidden frames from resetting again.
		if (!result && this.wasRendered) {
			onReset();
			this.wasRendered = false;
		}

		return result;
	}
	
	@Override
	public final void onDispose() {
		super.onDispose();
		if (this.source != null) {
			this.source.release();
			this.source = null;
		}

		if (this.textureCache != null) {
			this.textureCache.release();
			this.textureCache = null;
		}
	}
}
