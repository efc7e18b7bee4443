/*
 * Shows one still bitmap as a layer. The constructor makes the bitmap even-sized and registers its
 * size with a fixed 3,000,000 µs (3 s) duration. initRender picks a scale type by comparing the
 * bitmap with the layer size, onDraw uploads the bitmap to a GL texture once and hands that
 * texture to the base layer on every draw.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 显示一张Bitmap图片的图层. <br/>
 * <p>
 */
public final class BitmapLayer5 extends BaseLayer {

	/**
	 * initRender完成后通知等待的线程.
	 */
	private final Object initLock = new Object();

	/**
	 * Set to true in initRender under initLock.
	 */
	private volatile boolean rendered = false;

	/**
	 * 图片渲染后返回的纹理ID. 也就是实际渲染时的纹理ID.类似视频里的显示的对应到屏幕的纹理.
	 */
	private int textureId = -1;
	/**
	 * 显示的图片
	 */
	private Bitmap bitmap = null;
	/**
	 * 传递过来的bitmap图片的原始宽度
	 */
	private int bitmapWidth;
	/**
	 * 传递过来的bitmap图片的原始高度
	 */
	private int bitmapHeight;

	private boolean hasBitmap = false;

	/**
	 * 创建一个器Bitmap图片贴纸Layer:
	 * <p>
	 * 
	 * @param bitmap
	 *            输入要显示的Bitmap文件
	 */
	public BitmapLayer5(Bitmap bitmap) {

		super(3);

		// Size is read from the bitmap returned here, not from the caller's bitmap.
		this.bitmap = MediaUtils.makeEvenSize(bitmap);

		this.bitmapWidth = this.bitmap.getWidth();
		this.bitmapHeight = this.bitmap.getHeight();

		super.setSource(null, this.bitmapWidth, this.bitmapHeight, 3000000L);

		hasBitmap = false;

	}

	@Override
	protected final int initRender() {
		super.initRender();
		LSOScaleType type;
		// width and height are the inherited layer size; e.g. a 1920x1080 bitmap on a 1280x720
		// layer is larger on both axes and gets VIDEO_SCALE_TYPE, while a 640x360 one stays
		// ORIGINAL.
		if (bitmapWidth > width || bitmapHeight > height) {
			LSOLog.d(" bitmap width and height  bigger than composition size ; use video scale type;");
			type = LSOScaleType.VIDEO_SCALE_TYPE;
		} else {
			type = LSOScaleType.ORIGINAL;
		}
		setScaleType(type);
		// Notifies a thread waiting on initLock that initRender has finished.
		synchronized (initLock) {
			rendered = true;
			initLock.notify();
		}
		return 0;
	}

	@Override
	protected final void render() {

	}

	@Override
	protected final void onDraw() {

		/**
		 * 第一次需要先将bitmap更新到纹理.
		 */
		if (textureId == -1 && bitmap != null) {
			// Upload happens only once; later draws reuse the same textureId.
			textureId = GlUtils2.loadBitmapTexture(bitmap, -1, false);
		}

		synchronized (uploadLock) {
			uploading.get();
		}
		setFrameIndex(textureId);
		super.onDraw();// 最后调用父类的onDraw方法.
	}

	@Override
	protected final void onReset() {
		super.onReset();
	}

	private Bitmap pendingBitmap = null;

	private Object uploadLock = new Object();

	private boolean uploaded = false;
	private AtomicBoolean uploading = new AtomicBoolean(false);

}
