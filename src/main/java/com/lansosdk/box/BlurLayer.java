/*
 * Blurs the layer's content by adding a LanSongBlurFilter in initRender, after setting crop-fill
 * scaling and pushing the position outward.
 */
package com.lansosdk.box;

import android.content.Context;

import com.lansosdk.LanSongFilter.LanSongBlurFilter;

/**
 * 虚化图层.用于实现图层的虚化效果.
 */
final class BlurLayer extends BaseLayer2 {
	private LanSongBlurFilter blurFilter = new LanSongBlurFilter();
	private float blurFactor = 0.0f;

	public BlurLayer(Context context) {
		super(context, 9);
	}

	/**
	 * 设置虚化程度,这个值越大,虚化后场景越模糊.
	 * @param value
	 */
	public final void setBlurFactor(float value) {
		blurFactor = value;
		blurFilter.setBlurFactor(blurFactor);
	}

	@Override
	protected final int initRender() {
		setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
		// The position becomes 1.4 times the current transform, so 100,50 becomes 140,70, before
		// the filter is added and the base initRender runs.
		float dx = getTransformX() * 1.4f;
		float dy = getTransformY() * 1.4f;
		setPosition(dx, dy);
		addFilter(this.blurFilter);
		return super.initRender();
	}

	public final float getBlurFactor() {
		return blurFactor;
	}
}
