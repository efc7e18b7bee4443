/*
 * Draws one VLogSource as a layer placed by the source's per-frame FrameTransform. The picture
 * comes from one of three places: a still bitmap when the source has both an image source and a
 * bitmap, decoded video textures when it has no frameReader, or bitmaps handed out by its
 * frameReader. Whichever path runs, releaseResources turns the picture into a texture through a
 * ScaleRenderer, applies the frame's scale, position, rotation, opacity and visibility to the
 * layer, and calls processTexture. ensureBasicFilters must run first to fetch the frame transform.
 * onStart and prepareTransform switch the source's playing state, while onReset and onDispose drop
 * the renderer so it is rebuilt from current sizes.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

import com.lansosdk.VLog.VLogSource;
import com.lansosdk.aex.model.frame.FrameTransform;

public final class BitmapLayer3 extends LSOVLogLayer {
	protected VLogSource source;
	private FrameTransform frameInfo;
	private final Object lock = new Object();
	private int textureId = -1;
	private volatile boolean frameReady;
	private ScaleRenderer textureCache;
	private boolean hasBitmap;
	private int layerWidth;
	private int layerHeight;
	private int cachedTexture;
	private String sourcePath;
	private int bitmapWidth;
	private int bitmapHeight;
	private int cachedRotation;
	private LSOScaleType cachedScaleType;
	private boolean wasRendered;

	/**
	 * A source with both imageSource and bitmap is treated as a still image sized from the bitmap.
	 * Any other source takes its width, height and path from the source fields.
	 */
	public BitmapLayer3(VLogSource vlogSource) {
		super(1);
		this.frameReady = false;
		this.textureCache = null;
		this.cachedTexture = -1;
		this.cachedRotation = 0;
		this.cachedScaleType = LSOScaleType.NONE;
		boolean hasBitmap = (vlogSource.imageSource != null) && (vlogSource.bitmap != null);
		this.hasBitmap = hasBitmap;
		if (hasBitmap) {
			this.layerWidth = vlogSource.bitmap.getWidth();
			this.layerHeight = vlogSource.bitmap.getHeight();
			this.isImageLayer = true;
		} else {
			this.layerWidth = vlogSource.width;
			this.layerHeight = vlogSource.height;
			this.sourcePath = vlogSource.path;
		}

		super.setAssetInfo(null, this.layerWidth, this.layerHeight, vlogSource.durationUs);
		this.source = vlogSource;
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

	/**
	 * Clears frameReady and waits up to 500 ms on lock. It returns true only if initRender set the
	 * flag and notified during that wait.
	 */
	@Override
	protected final boolean needsRedraw() {
		synchronized (this.lock) {
			this.frameReady = false;
			try {
				this.lock.wait(500L);
			} catch (Exception e) {
			}
		}
		return this.frameReady;
	}

	/**
	 * Yields a path only when the source has a video source; still images and a disposed layer
	 * give null.
	 */
	public final String getSourcePath() {
		if ((this.source != null) && (this.source.videoSource != null)) {
			return this.source.getVideoPath();
		}
		return null;
	}

	@Override
	protected final void releaseResources() {
		// With no frame transform, no source, or a failed availability check, nothing is drawn and
		// the auth error is logged.
		if ((this.frameInfo == null) || (this.source == null) || !MediaUtils.isVLogLayerAvailable()) {
			MediaUtils.logVLogAuthError();
			return;
		}
		this.wasRendered = true;

		if (this.hasBitmap) {
			// The bitmap is uploaded again only on the first frame, after a reset or after the
			// source reports a change; otherwise the cached texture is reused.
			if ((this.cachedTexture == -1) || (this.textureCache == null) || (this.source.isChanged())) {
				this.source.clearChanged();

				if (this.textureCache != null) {
					this.textureCache.release();
					this.textureCache = null;
				}

				// Layer size and asset info are re-read from the bitmap here, so a changed bitmap
				// with new dimensions resizes the layer.
				this.layerWidth = this.source.bitmap.getWidth();
				this.layerHeight = this.source.bitmap.getHeight();
				int i = this.layerWidth;
				int j = this.layerHeight;
				setAssetInfo(null, i, j, this.source.durationUs);
				this.bitmapWidth = this.source.bitmap.getWidth();
				this.bitmapHeight = this.source.bitmap.getHeight();

				if (this.cachedTexture != -1) {
					GlUtils2.deleteTexture(this.cachedTexture);
				}
				this.cachedTexture = GlUtils2.loadBitmapTexture(this.source.bitmap, -1, false);
				i = MediaUtils.ceilTo16(this.layerWidth);
				j = MediaUtils.ceilTo16(this.layerHeight);
				this.textureCache = new ScaleRenderer(this.bitmapWidth, this.bitmapHeight, i, j);
				
			}
			this.textureId = this.textureCache.render(this.cachedTexture);
		} else { //注意这里是else; 
			// Video path: each frame fetches a texture for the time elapsed since the layer's
			// start and scales it into the aligned layer size.
			if (this.source.frameReader == null) {
				if (this.source.videoSource != null) {
					long time = this.compTimeUs - getStartTimeOfComp();
					// A source change throws away the renderer, so it is rebuilt below with the
					// current video size, rotation and scale type.
					if (this.source.isChanged()) {
						this.source.clearChanged();
						if (this.textureCache != null) {
							this.textureCache.release();
							this.textureCache = null;
						}
					}
					this.textureId = this.source.getVideoTexture(time);
					if (this.textureCache == null) {
						int alignedWidth = MediaUtils.ceilTo16(this.layerWidth);
						int alignedHeight = MediaUtils.ceilTo16(this.layerHeight);
						VLogSource widthSource = this.source;
						int videoWidth;
						if (widthSource.videoSource != null)
							videoWidth = widthSource.videoSource.getWidth();
						else
							videoWidth = 320;

						VLogSource heightSource = this.source;
						int videoHeight;
						if (heightSource.videoSource != null)
							videoHeight = heightSource.videoSource.getHeight();
						else
							videoHeight = 320;

						this.textureCache = new ScaleRenderer(videoWidth, videoHeight, alignedWidth, alignedHeight);
						this.textureCache.setRotationAngle(this.source.rotation);
						this.textureCache.setScaleType(this.source.scaleType);
						this.cachedRotation = this.source.rotation;
						this.cachedScaleType = this.source.scaleType;
					}

					// Rotation and scale type are cached, so the renderer is updated only when the
					// source's values differ from the last ones applied.
					if (this.cachedRotation != this.source.rotation) {
						this.cachedRotation = this.source.rotation;
						this.textureCache.setRotationAngle(this.cachedRotation);
					}

					if (this.cachedScaleType != this.source.scaleType) {
						this.cachedScaleType = this.source.scaleType;
						this.textureCache.setScaleType(this.cachedScaleType);
					}
					this.textureId = this.textureCache.render(this.textureId);
				}
			} else {
				// Frame-reader path: a new bitmap is uploaded only when no texture exists or the
				// source changed. A null or recycled bitmap keeps the previous texture and sizes,
				// and onFrameUsed is called only after an upload.
				if ((this.cachedTexture == -1) || (this.source.isChanged())) {
					this.source.clearChanged();
					Bitmap bitmap = this.source.getBitmap();
					if ((bitmap != null) && (!bitmap.isRecycled())) {
						if (this.textureCache != null) {
							this.textureCache.release();
							this.textureCache = null;
						}
						this.bitmapWidth = bitmap.getWidth();
						this.bitmapHeight = bitmap.getHeight();
						this.cachedTexture = GlUtils2.loadBitmapTexture(bitmap, this.cachedTexture, true);
						if (this.source.frameReader != null) {
							this.source.frameReader.onFrameUsed();
						}
					}

				}

				if (this.textureCache == null) {
					int i = MediaUtils.ceilTo16(this.layerWidth);
					int j = MediaUtils.ceilTo16(this.layerHeight);
					this.textureCache = new ScaleRenderer(this.bitmapWidth, this.bitmapHeight, i, j);
					
					this.textureCache.setScaleType(this.source.scaleType);
					this.textureCache.setRotationAngle(this.source.rotation);
					this.cachedRotation = this.source.rotation;
					this.cachedScaleType = this.source.scaleType;
				}

				if (this.cachedRotation != this.source.rotation) {
					this.cachedRotation = this.source.rotation;
					this.textureCache.setRotationAngle(this.cachedRotation);
				}

				if (this.cachedScaleType != this.source.scaleType) {
					this.cachedScaleType = this.source.scaleType;
					this.textureCache.setScaleType(this.cachedScaleType);
				}
				this.textureId = this.textureCache.render(this.cachedTexture);
			}
		}
		// Frame scale multiplies the unaligned layer size. For example, scaleX 0.5 on a 720 wide
		// layer gives 360.
		float sx = this.frameInfo.scaleX;
		float sy = this.frameInfo.scaleY;
		setScaledValue(sx * this.layerWidth, sy * this.layerHeight);
		setPosition(this.frameInfo.positionX, this.frameInfo.positionY);
		setRotation(this.frameInfo.rotation);
		setOpacityPercent(this.frameInfo.opacity);
		setVisibility(this.frameInfo.visible);

		processTexture(this.textureId);
		super.releaseResources();
	}

	@Override
	protected final boolean ensureBasicFilters() {
		boolean result = false;
		
		if (super.ensureBasicFilters()) {
			// Here the index is taken from compTimeUs as is. For example, compTimeUs 2000000 with
			// animDuration 4000000 and 100 frames gives index 50.
			int index = (int) ((float) compTimeUs / source.animDuration * source.animFrameCount);
			this.frameInfo = source.getFrame(index);
			result = (this.frameInfo != null) && (this.frameInfo.visible);
		}
		
		// A missing or hidden frame after a draw resets the layer once; wasRendered then stays
		// false until the next draw.
		if (!result && this.wasRendered) {
			onReset();
			this.wasRendered = false;
		}
		return result;
	}

	@Override
	protected final void drawFilters() {
		super.drawFilters();
	}

	@Override
	protected final void onReset() {
		super.onReset();
		if (this.textureCache != null) {
				this.textureCache.release();
				this.textureCache = null;
			
		}
		if (this.source != null)
			this.source.reset();
	}

	@Override
	protected final void onStart() {
		if (this.source != null)
			this.source.setPlaying(true);
	}

	@Override
	protected final void prepareTransform() {
		super.prepareTransform();
		if (this.source != null)
			this.source.setPlaying(false);

	}

	@Override
	protected final void onDispose() {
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

	@Override
	public final void setAudioVolume(float fValue) {
		super.setAudioVolume(fValue);
		if (this.source != null)
			this.source.setAudioVolume(fValue);

	}
}
