/*
 * Renders the frames from index 5 to the end of the owner's player on a background thread, saving
 * each as a bitmap file and appending its path to the owner's maskPaths. It then frees the player
 * and marks the owner as done.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.IOException;

/**
 *  内部使用.
 *  一个异步加载mask动画(json格式)到磁盘的类.
 */
final class MaskLoader implements Runnable {

	private MaskAnimation owner = null;

	MaskLoader(MaskAnimation maskAnimation) {
		owner = maskAnimation;
	}

	@Override
	public final void run() {
		try {
			// 前5帧由MaskAnimation.renderMaskFrames处理.
			for (int i = 5; i < owner.player.getFrameCount(); i++) {
				Bitmap bitmap = Bitmap.createBitmap(owner.player.getCompositionWidth(), owner.player.getCompositionHeight(),
						Bitmap.Config.ARGB_8888);
				owner.player.setFrame(i);
				owner.player.draw(new Canvas(bitmap));
				String savePath = FileUtils2.saveBitmap(bitmap);
				owner.maskPaths.add(savePath);
				if (owner.cancelled.get()) {
					break;
				}
			}
			// Reached after the last frame or a cancel. Clearing loadThread and ready means later
			// lookups no longer wait for this thread.
			owner.player.recycle();
			owner.player = null;
			owner.parsed = true;
			owner.loadThread = null;
			owner.ready.set(false);

		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the owner's path list is dropped, so its lookups return null.
			owner.maskPaths=null;
			LSOLog.e("LSOMaskAnimation parse json videoPath error."  );
		}

	}
}
