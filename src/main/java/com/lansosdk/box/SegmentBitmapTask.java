/*
 * Loads an image from a path on a worker thread, brings it to a size the renderer accepts, and
 * renders it once into an offscreen EGL surface through LayerRenderer. It then reads the pixels
 * back into resultBitmap and passes the result to the listener, on the UI thread when an Activity
 * is given. Images over 6,150,400 pixels go through SegmentProcessor, which delivers its bitmap
 * back here through BitmapReceiver. start launches the thread, and awaitIfRunning and cancel block
 * on the finished flag, which the worker sets in its finally block.
 */
package com.lansosdk.box;

import android.app.Activity;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 对图片进行抠像处理任务类<br/>
 * */
public final class SegmentBitmapTask implements Runnable {

	/**
	 * finished is reset by start and set by signalComplete; waiters loop on it under lock.
	 */
	private final Object lock = new Object();
	private volatile boolean finished = false;

	private Activity activity;
	/**
	 * 算法渲染器.
	 */
	private OffscreenEgl frameRenderer;
	/**
	 * 图层渲染器, 用于把图片渲染出来
	 */
	private LayerRenderer layerRenderer;
	/**
	 * 处理线程是否在运行
	 */
	private AtomicBoolean running = new AtomicBoolean(false);
	/**
	 * 处理的宽高
	 */
	private int width, height;

	private PictureReader targetBuffer = null;
	private java.nio.IntBuffer pixelBuffer;

	private boolean ready = false;

	/**
	 * Package-visible so that BitmapReceiver can replace sourceBitmap.
	 */
	OnSegmentBitmapListener listener = null;
	Bitmap sourceBitmap;
	Bitmap resultBitmap = null;

	private String imagePath;

	public SegmentBitmapTask(Activity act, String path) {
		this.activity = act;
		imagePath = path;
	}

	/**
	 * Loops on finished so an early wakeup waits again; interrupts are ignored.
	 */
	private void awaitCompletion() {
		synchronized (lock) {
			while (!finished) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
				}
			}

		} // end of synchronized block
	}

	private void signalComplete() {
		synchronized (lock) {
			finished = true;
			lock.notify();
		} // end of synchronized block
	}

	/**
	 * rewind makes the copy start at byte 0 of the read buffer; a null buffer gives a null result.
	 */
	private Bitmap readResultBitmap() {
		ByteBuffer result = targetBuffer.readBuffer();
		if (result != null) {

			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			result.rewind();
			bitmap.copyPixelsFromBuffer(result);
			return bitmap;
		} else {
			return null;
		}
	}

	private void notifyResult() {
		if (listener != null) {
			if (activity != null) {
				// The listener is checked again inside the runnable because it may have been
				// cleared before the UI thread runs it.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (listener != null) {
							listener.onSegmentBitmap(resultBitmap);
						}
					}
				});
			} else {
				listener.onSegmentBitmap(resultBitmap);
			}
		}
	}

	public final void setListener(OnSegmentBitmapListener listener) {
		this.listener = listener;
	}

	/**
	 * 开始处理.<br/>
	 * 处理完成时回调
	 * {@link OnSegmentBitmapListener#onSegmentBitmap(Bitmap)}方法.<br/>
	 */
	public final boolean start() {
		// The busy flag is set even if a run is already in progress; the worker clears it in its
		// finally block.
		MediaUtils.busy.set(true);
		if (!running.get()) {
			running.set(true);
			finished = false;
			(new Thread(this)).start();
		}
		// ready is set by the worker only after offscreen setup, so a call that has just launched
		// the thread can return false.
		return ready;
	}

	public final void awaitIfRunning() {
		if (running.get()) {
			awaitCompletion();
		}
	}

	/**
	 * run never checks running, so this does not stop the work early; it waits for the current run
	 * to finish.
	 */
	public final void cancel() {
		if (running.get()) {
			running.set(false);
			awaitCompletion();
		}
		running.set(false);
	}

	@Override
	public final void run() {
		try {

			BitmapDecoder decoder = new BitmapDecoder(imagePath);
			sourceBitmap = decoder.getBitmap();

			int imageWidth = decoder.getWidth();
			int imageHeight = decoder.getHeight();

			// Large images, e.g. 4000x3000 = 12,000,000 pixels, are fitted with fitTo1088x1920,
			// rounded to multiples of 16 and handed to SegmentProcessor.
			if (imageWidth * imageHeight > 6150400) {
				SizeF imageSize = new SizeF(imageWidth, imageHeight);
				SizeF fittedSize = MediaUtils.fitTo1088x1920(imageSize);
				int alignedWidth = MediaUtils.roundToNearest16((int) fittedSize.width);
				int alignedHeight = MediaUtils.roundToNearest16((int) fittedSize.height);
				SegmentProcessor processor = new SegmentProcessor(sourceBitmap, alignedWidth, alignedHeight);
				processor.setListener(new BitmapReceiver(SegmentBitmapTask.this));
				processor.start();
				processor.process();
			} else {

				// An odd width or height is scaled down to a multiple of 16 by integer division;
				// e.g. 1001x750 becomes 992x736. The original is recycled only when scaling
				// returned a bitmap.
				if ((sourceBitmap.getWidth() % 2) != 0 || (sourceBitmap.getHeight() % 2) != 0) {

					int w = ((sourceBitmap.getWidth() / 16) << 4);
					int h = ((sourceBitmap.getHeight() / 16) << 4);
					Bitmap newBitmap = Bitmap.createScaledBitmap(sourceBitmap, w, h, true);
					if (newBitmap != null) {
						sourceBitmap.recycle();
					}
					sourceBitmap = newBitmap;
				}
			}
			width = sourceBitmap.getWidth();
			height = sourceBitmap.getHeight();

			// Render size is rounded to the nearest multiple of 32 and may exceed the bitmap.
			width = MediaUtils.roundToNearest32(width);
			height = MediaUtils.roundToNearest32(height);

			// The offscreen EGL context is created on this thread before any of the GL setup and
			// drawing below.
			this.frameRenderer = new OffscreenEgl();
			this.frameRenderer.init(width, height);
			this.frameRenderer.start();

			FilterPipeline.prepare();

			this.ready = true;
			GlViewport.setSize(width, height);
			GlViewport.apply();

			this.targetBuffer = new PictureReader(width, height);
			this.pixelBuffer = IntBuffer.allocate(width * height);

			// LayerRenderer draws sourceBitmap into the width × height render target.
			this.layerRenderer = new LayerRenderer(sourceBitmap, width, height, DrawPadUpdateMode.AUTO_FLUSH);
			this.layerRenderer.init();
			this.layerRenderer.setScaledValue(width, height);

			// If beginFrame fails, nothing is read back, resultBitmap keeps its previous value,
			// and the listener still gets called in finally.
			if (LayerShader.beginFrame(0f, 0f, 0f, 0f, 6)) {

				GlesHelper.clearColor(0f, 0f, 0f, 0f);
				layerRenderer.render();

				layerRenderer.flush();
				layerRenderer.finishFrame();
				LayerShader.endFrame();

				Bitmap bitmap = null;
				// Read back either through PictureReader or with glReadPixels into pixelBuffer;
				// the second path only runs when a listener is set.
				if (GlUtils.usesSurfaceCopy()) {
					bitmap = readResultBitmap();
				} else {
					if (pixelBuffer != null && listener != null) {
						pixelBuffer.position(0);

						GlesHelper.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);

						bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
						pixelBuffer.position(0);
						bitmap.copyPixelsFromBuffer(pixelBuffer);
					}
				}
				resultBitmap = bitmap;

				if (GlUtils.usesSurfaceCopy()) {
					resultBitmap = readResultBitmap();
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
			LSOLog.e(getClass().getName() + "run is error!!!", e);
		} finally {

			// Always releases the renderers and recycles the source bitmap, then signals waiters
			// before the listener is notified.
			if (layerRenderer != null) {
				layerRenderer.release();
			}
			if (frameRenderer != null) {
				frameRenderer.release();
				frameRenderer = null;
			}
			if (sourceBitmap != null) {
				sourceBitmap.recycle();
			}
			sourceBitmap = null;
			running.set(false);
			running.set(false);
			signalComplete();
			MediaUtils.busy.set(false);
			notifyResult();
		}
	}

}
