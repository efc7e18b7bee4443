/*
 * Loads a JSON animation from path with AeDrawable and turns each frame into a saved bitmap file,
 * listing the paths in maskPaths in frame order. loadMask parses and checks the composition.
 * renderMaskFrames then draws the first five frames over a white base on the calling thread and
 * starts a MaskLoader thread for the rest. getMaskAtIndex and getMaskAtProgress map a frame or a
 * time fraction to a saved path, waiting up to five seconds for the loader when the wanted frame
 * is not saved yet. release cancels the loader, waits for it and deletes the files.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.JsonReader;

import com.lansosdk.LanSongAe.AeComposition;
import com.lansosdk.LanSongAe.AeDrawable;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 这个是在处理json时,内部用的类. 即: 一个异步处理的内部类, 不要使用.
 */
public final class MaskAnimation extends LSOObject {

	public String path;
	private int width;
	private int height;
	private long durationUs;
	private int frameCount;
	AeDrawable player;
	/**
	 * Counted up by acquire and down by releaseRef.
	 */
	private AtomicInteger refCount = new AtomicInteger(0);
	/**
	 * True from the loader's start until MaskLoader finishes; joinThread waits only while it is
	 * true.
	 */
	AtomicBoolean ready = new AtomicBoolean(false);
	/**
	 * Number of frames rendered on the calling thread; MaskLoader starts its loop at the same 5.
	 */
	private final int startFrame = 5;
	/**
	 * Appended by both renderMaskFrames and MaskLoader, one path per frame. release or a loader
	 * failure sets it to null, which the getters treat as having no masks.
	 */
	List<String> maskPaths = new ArrayList<String>();
	boolean parsed = false;

	Thread loadThread = null;

	/**
	 * Set by release; both render loops check it after each saved frame and stop.
	 */
	AtomicBoolean cancelled = new AtomicBoolean(false);

	/**
	 * 一个内部类，不要使用
	 * 
	 * @param path
	 */
	public MaskAnimation(String path) {
		this.path = path;
	}
	
	private synchronized void renderMaskFrames() 
	{
		// 先设置一张全白的底图.
		int[] pixels = new int[player.getCompositionWidth() * player.getCompositionHeight()];
		// 0xFFFFFFFF is opaque white in ARGB_8888, the base every frame is drawn over.
		for (int i = 0; i < pixels.length; ++i) pixels[i] = 0xFFFFFFFF;
		Bitmap bmp = Bitmap.createBitmap(player.getCompositionWidth(), player.getCompositionHeight(), Bitmap.Config.ARGB_8888);
		bmp.copyPixelsFromBuffer(IntBuffer.wrap(pixels));
		player.setBackgroundBitmap(bmp);
	
		if (player.getFrameCount() > 3) 
		{
			for (int i = 0; i < startFrame; i++) {
				Bitmap bitmap = Bitmap.createBitmap(player.getCompositionWidth(), player.getCompositionHeight(), Bitmap.Config.ARGB_8888);
				player.setFrame(i);
				player.draw(new Canvas(bitmap));
				String savePath = FileUtils2.saveBitmap(bitmap);
				maskPaths.add(savePath);
				if (cancelled.get()) {
					break;
				}
			}
		}
		// The loader starts only after the synchronous frames, so its paths follow them in order.
		loadThread=new Thread(new MaskLoader(this));
		loadThread.start();
		ready.set(true);
	}

	private void joinThread() {
		if (loadThread != null) {
			if (ready.get()) {
				try {
					// Waits at most 5 seconds. The thread field is cleared either way, so later
					// calls do not wait again.
					loadThread.join(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					LSOLog.e("  custom time too bigger" + e.toString());
				}
				loadThread = null;
			}
		}
	}

	/**
	 * 返回遮罩动画上某一帧的内容
	 * @param index
	 * @return
	 */
	public final synchronized String getMaskAtIndex(int index) {
		if (maskPaths != null && maskPaths.size() > 0) {
			// An index past the end is clamped to the last frame.
			if (index > frameCount - 1) {
				index = frameCount - 1;
			}
			if (index < maskPaths.size()) {
				return maskPaths.get(index);
			} else {
				// For a frame not yet saved, this waits for the loader and returns the last saved
				// path, not the requested one. With 30 frames and 12 saved, index 20 gets frame
				// 29's path if the loader finishes in time.
				joinThread();
				int lastIndexes = maskPaths.size() - 1;
				if (lastIndexes < 0) {
					LSOLog.e("get slice mask is error. mask code is 25135");
					return null;
				}
				return maskPaths.get(lastIndexes);
			}
		} else {
			return null;
		}
	}

	public final synchronized String getMaskAtProgress(long currentTime,long durationUs) {
		if (maskPaths != null && maskPaths.size() > 0) 
		{
			// Progress is scaled by the number of paths saved so far, not by frameCount. 1.5 s of
			// 3 s with 30 paths gives index 15, and progress 1 gives 30, which falls to the last
			// path.
			float progress = (float)currentTime/durationUs;// 一个图层的总时长
			if (progress >= 1) { progress = 1; }
			if (progress < 0) { progress = 0; }

			int maskIndex = (int) (progress * maskPaths.size());
			if (maskIndex < maskPaths.size()) {
				return maskPaths.get(maskIndex);
			} else {
				joinThread();
				int lastIndexes = maskPaths.size() - 1;
				if (lastIndexes < 0) {
					LSOLog.e("get slice mask is error. mask code is 25135");
					return null;
				}
				return maskPaths.get(lastIndexes);
			}
		} else {
			return null;
		}
	}

	protected final synchronized boolean loadMask() {
		boolean retValue = false;
		// 如果json文件不存在.
		if (FileUtils2.fileExist(this.path)==false) {
			return false;
		}
		player = new AeDrawable(this.path);
		try {
			// If parsing throws IOException, retValue stays false.
			AeComposition composition=com.lansosdk.LanSongAe.parser.CompositionParser.parse(new JsonReader(new InputStreamReader(new FileInputStream(this.path))));;
			player.setComposition(composition);
			width = player.getCompositionWidth();
			height = player.getCompositionHeight();
			// The composition counts as valid only with a positive width, height and frame count;
			// otherwise nothing is rendered.
			if (player.getCompositionWidth() > 0 && player.getCompositionHeight() > 0 && player.getFrameCount() > 0) {
				retValue = true;
			} else {
				retValue = false;
			}
			if (retValue) 
			{
				/**
				 * 获取总帧数
				 */
				frameCount = player.getFrameCount();
				durationUs = player.getDurationMs() * 1000L;
			
				renderMaskFrames();
			}
		} catch (IOException e) { e.printStackTrace(); }

		return retValue;
	}

	public final long getDurationUs() {
		return durationUs;
	}

	/**
	 * 获取蒙板动画的总帧数
	 * 
	 * @return 图像帧数
	 */
	public final int getFrameCount() {
		return frameCount;
	}

	public final synchronized boolean isReady() {
		if (loadThread != null) {
			// A running loader or the ready flag counts as ready; otherwise the first saved file
			// must exist.
			return true;
		} else if (ready.get()) {
			return true;
		} else {
			if (maskPaths != null && maskPaths.size() > 0) {
				return FileUtils2.fileExist(maskPaths.get(0));
			} else {
				return false;
			}
		}
	}

	public final synchronized int getWidth() {
		return width;
	}

	public final synchronized int getHeight() {
		return height;
	}

	public final synchronized void acquire() {
		int curRefCount = refCount.get();
		++curRefCount;
		refCount.set(curRefCount);
	}

	public final synchronized boolean releaseRef() {
		boolean retValue = false;
		int curRefCount = refCount.get();
		--curRefCount;
		// True means the caller held the last reference; in that case the stored count is not
		// decremented.
		if (curRefCount <= 0) {
			retValue = true;
		} else {
			refCount.set(curRefCount);
		}
		return retValue;
	}

	@Override
	public final void release() {
		synchronized (this) {
			// Cancelling before the join lets the loader stop after its current frame instead of
			// rendering every remaining frame.
			cancelled.set(true);

			joinThread();

			if (maskPaths != null) {
				for (String path : maskPaths) {
					FileUtils2.deleteFile(path);
				}
				LSOLog.d("mask json bitmap recycled ." + path);
				maskPaths.clear();
			}
			// After this, both getters return null.
			maskPaths = null;
		}
	}

}
