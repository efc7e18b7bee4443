/*
 * Renders an input texture into its own FrameBuffer3 of view size and returns that buffer's
 * texture. A TextureTransform places the image (position, size, rotation, flip) under an
 * orthographic matrix spanning the view. An ImageFilter applies gain, offset, gamma, exposure and
 * a crop rectangle. The framebuffer is created lazily by renderFrame and dropped by onResize,
 * releaseFrame and release, so a size change takes effect on the next render.
 */
package com.lansosdk.box;

public final class FrameRenderer2 {
	/**
	 * Orthographic projection over the view in pixels, rebuilt whenever the view is resized.
	 */
	private float[] matrix = new float[16];
	private TextureTransform textureTransform = null;
	private ImageFilter filter = null;
	private FrameBuffer3 frameBuffer = null;
	private float width;
	private float height;

	private float rotation = 0.0f;
	private float backgroundRed = 0.0f;
	private float backgroundGreen = 0.0f;
	private float backgroundBlue = 0.0f;
	private float backgroundAlpha = 0.0f;
	private int viewWidth;
	private int viewHeight;
	private float centerX;
	private float centerY;
	private boolean scaleToFit = false;
	private float gain = 1.0f;
	private float offset = 1.0f;
	private float gamma = 1.0f;
	private float exposure = 1.0f;

	public FrameRenderer2(int width, int height, int viewWidth, int viewHeight) {
		this.width = width;
		this.height = height;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		MatrixUtils.setOrtho(matrix, 0.0F, viewWidth, 0.0F, viewHeight);

		textureTransform = new TextureTransform();
		this.centerX = (float) viewWidth / 2.0F;
		this.centerY = (float) viewHeight / 2.0F;
		this.rotation = 0.0f;
		textureTransform.setPositionIfUnset(this.centerX, this.centerY);
		textureTransform.setOffset(this.width, this.height);
		this.filter = new ImageFilter();
	}

	public final int getViewWidth() {
		return viewWidth;
	}

	// 在此对输入的textureId进行渲染;然后得到新的textureId;
	protected final int renderFrame(int textureId) {
		// Made on first use at the current view size. The same texture id is returned each frame
		// until the buffer is dropped.
		if (frameBuffer == null) {
			frameBuffer = new FrameBuffer3(viewWidth, viewHeight);
		}
		frameBuffer.setClearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
		frameBuffer.bind();
		textureTransform.draw(filter, matrix, textureId);
		GlesHelper.deleteFramebuffer(0);
		return frameBuffer.getTexture();
	}

	/**
	 * The raw angle is stored, but the transform gets it folded into [0, 360). For example, -90
	 * becomes 270 and 725 becomes 5.
	 */
	public final void setRotation(float angle) {
		this.rotation = angle;
		while (angle >= 360.0F)
			angle -= 360.0F;
		while (angle < 0.0F)
			angle += 360.0F;

		textureTransform.setRotation(angle);
	}

	public final void setSize(float w, float h) {
		this.width = w;
		this.height = h;
		textureTransform.setOffset(width, height);
		if (scaleToFit) {
			// For any nonzero width the width cancels out, so crop is 8/1280 = 0.00625 and the
			// rect becomes (0.00625, 0.99375, 0.00625, 0.99375).
			float crop = 8.0f * width / 1280.0f / width;
			filter.setRect(crop, 1.0f - crop, (1.0f - (1.0f - crop - crop)) / 2.0f,
					(1.0f - crop - crop) + (1.0f - (1.0f - crop - crop)) / 2.0f);
		}
	}

	public final void setBackgroundColor(float red, float green, float blue, float alpha) {
		this.backgroundRed = red;
		this.backgroundGreen = green;
		this.backgroundBlue = blue;
		this.backgroundAlpha = alpha;
	}

	protected final void onResize(int w, int h) {
		if (frameBuffer != null) {
			frameBuffer.release();
			frameBuffer = null;
		}

		// The center is kept as a fraction of the view. For example, x 360 in a 720 wide view
		// becomes 540 after resizing to 1080.
		float percentX = this.centerX / this.viewWidth;
		float percentY = this.centerY / this.viewHeight;
		this.viewWidth = w;
		this.viewHeight = h;
		this.centerX = percentX * this.viewWidth;
		this.centerY = percentY * this.viewHeight;
		setCenter(this.centerX, this.centerY);
		MatrixUtils.setOrtho(matrix, 0.0F, this.viewWidth, 0.0F, this.viewHeight);
	}

	public final void setScaleToFit(boolean bvalue) {
		this.scaleToFit = bvalue;
		if (scaleToFit) {
			// Same crop as in setSize, computed from the transform's current x offset; turning the
			// mode off sets an all-zero rect.
			float size = textureTransform.getOffsetX();
			float crop = 8.0f * size / 1280.0f / size;
			filter.setRect(crop, 1.0f - crop, (1.0f - (1.0f - crop - crop)) / 2.0f,
					(1.0f - crop - crop) + (1.0f - (1.0f - crop - crop)) / 2.0f);
		} else {
			filter.setRect(0.0f, 0.0f, 0.0f, 0.0f);
		}
	}

	protected final void setFlip(boolean horizontal, boolean vertical) {
		textureTransform.setFlip(horizontal, vertical);
	}

	public final int getViewHeight() {
		return viewHeight;
	}

	public final void setGain(float value) {
		gain = value;
		if (filter != null)
			filter.setGain(value);

	}

	public final void setCenter(float x, float y) {
		this.centerX = x;
		this.centerY = y;
		// The stored center is as given, but the transform gets y mirrored against view height.
		// For example, y 100 in a 1280 high view becomes 1180.
		y = this.viewHeight - y;

		textureTransform.setPosition(x, y);
	}

	public final void setFilterRect(float left, float top, float right, float bottom) {
		if (filter != null) {
			filter.setRect(left, top, right, bottom);
			// Unlike setScaleToFit and setSize, this path calls apply after setting the rect.
			filter.apply();
		}
	}

	public final void resetFilter() {
		filter.reset();
	}

	public final void setOffset(float value) {
		offset = value;
		if (filter != null)
			filter.setOffset(value);

	}

	public final void release() {
		if (frameBuffer != null) {
			frameBuffer.release();
			frameBuffer = null;
		}

		if (this.filter != null) {
			this.filter.release();
			this.filter = null;
		}
	}

	public final void resetTransform() {
		this.textureTransform.clearAnchor();
	}


	public final void setGamma(float value) {
		gamma = value;
		if (filter != null)
			filter.setGamma(value);

	}

	/**
	 * Frees only the framebuffer; the filter survives, so renderFrame can be called again
	 * afterwards.
	 */
	public final void releaseFrame() {
		if (frameBuffer != null) {
			frameBuffer.release();
			frameBuffer = null;
		}
	}
	protected final void finishTransform() {
		this.textureTransform.releaseAnchor();
	}
	

	public final void setExposure(float value) {
		exposure = value;
		if (filter != null)
			filter.setExposure(value);

	}

	public final float getCenterX() {
		return centerX;
	}

	public final float getCenterY() {
		return centerY;
	}
}
