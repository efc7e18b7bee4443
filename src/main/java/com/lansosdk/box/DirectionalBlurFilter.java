/*
 * A blur filter along one axis whose shader sources come from MediaUtils and are rebuilt when the
 * rounded radius changes. setRadius stores the new sources under the object's lock and raises the
 * changed flag. Callers read the sources with getPrimarySource and getSecondarySource and reset
 * the flag with clearChanged. onOutputSizeChanged sets a one-texel step on the chosen axis.
 */
package com.lansosdk.box;

import com.lansosdk.LanSongFilter.LanSongFilter;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 水平或者垂直方向的虚化效果。
 * <p>
 * 虚化的程度由setRadius来设置。 步骤： 1 创建这个滤镜，告诉这个滤镜是水平方向还是垂直方向的。
 * 2.调用setRadius设置虚化的模糊因子。
 */
public final class DirectionalBlurFilter extends LanSongFilter {
	private AtomicBoolean changed;
	private String primarySource;
	private String secondarySource;
	private float radius;
	private boolean vertical = false;
	private boolean pending;

	/**
	 * 建立这个滤镜
	 * 
	 * @param v
	 *            true 垂直方向的虚化， false 水平方向的虚化。
	 */
	public DirectionalBlurFilter(boolean v) {
		super(MediaUtils.buildGaussianVertexShader(16L, 8.0F),
				MediaUtils.buildGaussianBlurShader(16, 8.0F));
		pending = false;

		changed = new AtomicBoolean(false);

		primarySource = MediaUtils.buildGaussianVertexShader(16L, 8.0F);
		secondarySource = MediaUtils.buildGaussianBlurShader(16, 8.0F);

		radius = 8;

		vertical = v;

	}

	/**
	 * 虚化的模糊因子。
	 * 
	 * @param r
	 */
	public final void setRadius(float r) {
		synchronized (this) {
			// The radius is compared after rounding, so 8.4 against 8 changes nothing while 8.6
			// rebuilds for 9. A null result from either builder keeps the previous source for that
			// stage.
			if (Math.round(r) != this.radius) {
				
				radius = Math.round(r);

				long sampleCount = MediaUtils.computeSampleCount(radius);

				String primary = MediaUtils.buildGaussianVertexShader(
						sampleCount, radius);
				if (primary != null) {
					primarySource = primary;
				}

				String secondary = MediaUtils.buildGaussianBlurShader(
						(int) sampleCount, radius);
				if (secondary != null) {
					secondarySource = secondary;
				}
				// The flag is atomic, so isChanged can read it without taking this lock.
				changed.set(true);
			}
		}
	}

	protected final boolean isChanged() {
		return changed.get();
	}

	protected final void clearChanged() {
		changed.set(false);
	}

	protected final String getPrimarySource() {
		synchronized (this) {
			return primarySource;
		}
	}

	protected final String getSecondarySource() {
		synchronized (this) {
			return secondarySource;
		}
	}

	@Override
	public final void onOutputSizeChanged(int width, int height) {
		super.onOutputSizeChanged(width, height);

		int texelWidthOffset = GlState.glGetUniformLocation(getProgram(), "texelWidthOffset");
		int texelHeightOffset = GlState.glGetUniformLocation(getProgram(), "texelHeightOffset");

		// Horizontal at width 720 gives texelWidthOffset 1/720 and a height offset of 0. The
		// uniform locations are looked up again on every size change.
		if (!this.vertical) {
			setFloat(texelWidthOffset, 1.0F / this.mOutputWidth);
			setFloat(texelHeightOffset, 0.0F);
		} else {
			setFloat(texelWidthOffset, 0.0F);
			setFloat(texelHeightOffset, 1.0F / this.mOutputHeight);
		}
	}
}
