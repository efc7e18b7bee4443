/*
 * Shows a MediaSource as a layer, decoding it with a VideoDecoder and optionally cropping frames
 * through a TransformFilter. prepareTransform picks the frame for the current time, rebuilds the
 * crop filter when the crop size differs from the asset size, and hands the result to
 * processBackground. onBeforeDraw and onAfterDraw resume and pause the decoder around drawing.
 * releaseResources frees the filter, decoder and source.
 */
package com.lansosdk.box;

public final class VideoLayer extends LSOLayer {
	public MediaSource asset;
	private VideoDecoder decoder;
	private Object initLock = new Object();
	private volatile boolean frameReady = false;
	private int outputTextureId = -1;
	private long lastFrameTime = -1L;
	private boolean hasRenderedFrame = false;
	private int cropX;
	private int cropY;
	private int cropWidth;
	private int cropHeight;
	private boolean cropEnabled = false;
	private TransformFilter cropFilter = null;
	private int frameIndex = -1;

	public VideoLayer(MediaSource mediaSource) {
		super(7, null);
		asset = mediaSource;
		int width = mediaSource.getWidth();
		int height = asset.getHeight();

		decoder = new VideoDecoder(mediaSource);
		setAssetInfo(asset.getPath(), width, height, asset.getDurationUs());
		this.displayDurationUs = asset.getDurationUs();
		this.cropWidth = width;
		this.cropHeight = height;
	}

	@Override
	protected final int initRender() {
		super.initRender();
		setScaleType(LSOScaleType.VIDEO_SCALE_TYPE);

		decoder.start();

		synchronized (initLock) {
			frameReady = true;
			initLock.notify();
			return 0;
		}
	}

	public final void setCropEnabled(boolean enabled) {
		cropEnabled = enabled;
	}

	@Override
	protected final boolean setCurrentTimeUs(long timerUs) {
		return super.setCurrentTimeUs(timerUs);
	}

	@Override
	protected final void releaseResources() {
		super.releaseResources();
		if (cropFilter != null) {
			cropFilter.release();
			cropFilter = null;
		}
		
		if (decoder != null) {
			decoder.release();
			decoder = null;
		}
		
		if (asset != null) {
			asset.release();
			asset = null;
		}
	}

	@Override
	public final LSORect getCropRect() {
		return new LSORect(cropX, cropY, cropWidth, cropHeight);
	}

	@Override
	protected final void prepareTransform() {
		if (decoder != null) {
		
			// A new index is requested only when time moved or nothing was drawn yet; a result of
			// -1 keeps the previous index.
			if ((lastFrameTime != this.currentTimeUs) || (!hasRenderedFrame)) {
				
				long startTime = this.currentTimeUs - getStartTimeOfComp();
				int index = decoder.getFrameIndex(startTime);
				if (index != -1) {
					frameIndex = index;
				}
			}
			
			lastFrameTime = this.currentTimeUs;

			// When the crop rect covers the whole asset, the original size is restored; otherwise
			// a filter is built only when cropEnabled is set. For example, a 1920x1080 asset
			// cropped at x 100, y 50 centres the filter at (860, 490).
			if (assetWidth != cropWidth || this.assetHeight != cropHeight) {
				if (cropFilter != null) {
					cropFilter.release();
					cropFilter = null;
				}

				if (cropX == 0 && cropY == 0 && cropWidth == asset.getWidth()
						&& cropHeight == asset.getHeight()) {
					setAssetInfo(originalPath, cropWidth,
							cropHeight, originalDurationUs);
				} else if (cropEnabled) {
					int width = asset.getWidth();
					int height = asset.getHeight();

					cropFilter = new TransformFilter(this.cropWidth, this.cropHeight);
					cropFilter.setSize(width, height);
					cropFilter.setCenter(width / 2.0F - cropX, height / 2.0F
							- cropY);
					setAssetInfo(originalPath, this.cropWidth,
							this.cropHeight, originalDurationUs);
				}

			}

			
			// Without a crop filter, frameIndex goes to processBackground unchanged.
			outputTextureId = cropFilter != null ? cropFilter.process(frameIndex)
					: frameIndex;
			
			processBackground(outputTextureId);
			

			super.prepareTransform();
			hasRenderedFrame = true;
		}
	}

	@Override
	protected final void onAfterDraw() {
		if (decoder != null) {
			decoder.pause();
		}
	}

	@Override
	protected final void onBeforeDraw() {
		if (decoder != null) {
			decoder.resume();
		}
	}

	@Override
	public final void setCropRect(LSORect rect) {
		super.setCropRect(rect);
		int w = (int) rect.width;
		int h = (int) rect.height;
		int x = (int) rect.x;
		int y = (int) rect.y;

		// Clamps the rect inside the asset. For example, x 1800 with width 200 on a 1920 wide
		// asset gives width 120.
		if (x + w >= asset.getWidth()) {
			w = asset.getWidth() - x;
		}

		if (y + h >= asset.getHeight()) {
			h = asset.getHeight() - y;
		}

		// Setting a rect turns cropEnabled off, so prepareTransform builds no filter until
		// setCropEnabled(true). A rect with no positive width or height is ignored.
		this.cropEnabled=false;
		if ((w > 0) && (h > 0)) {
			cropX = x;
			cropY = y;
			cropWidth = w;
			cropHeight = h;
		}
	}

	@Override
	public final void setCropRectToOriginal() {
		cropX = 0;
		cropY = 0;
		cropWidth = asset.getWidth();
		cropHeight = asset.getHeight();
	}

	@Override
	public final void setCutDurationUs(long startUs, long endUs) {
			
		long end;
		// The end is clamped to the original duration; for example, 12000000 on a 10000000 asset
		// becomes 10000000. An end not after start only logs an error, and the cut is skipped once
		// the decoder is released.
		if (endUs > this.originalDurationUs) {
			end = this.originalDurationUs;
		} else {
			end = endUs;
		}
		
		if (end > startUs) {
			if (decoder != null) {
				super.setCutDurationUs(startUs, end);
				decoder.setCutRange(startUs, end);
				// Display duration follows the decoder's range rather than the requested one.
				this.displayDurationUs = decoder.getEndUs()
						- decoder.getStartUs();
				notifyChanged();
			}
		} else {
			LSOLog.e("setCutDurationUs  error  start us: " + startUs
					+ " end us:" + endUs);
		}
	}

	@Override
	public final void setPosition(float x, float y) {
		super.setPosition(x, y);
	}

	@Override
	public final void setTag(String tag) {
		this.tag = tag;
	}

}
