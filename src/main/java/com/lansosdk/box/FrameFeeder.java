/*
 * Decodes a video file on its own thread and queues frames into a FrameEncoder, keeping at most
 * one frame per 40,000 µs (1,000,000 / 25). Callers pull frames through writeFrame. running is set
 * at construction, cleared by stop to ask the thread to quit, and cleared by the thread when it
 * ends. Resources are freed by stop if the thread has already finished, otherwise by the thread
 * itself. awaitDone blocks until run signals done on lock.
 */
package com.lansosdk.box;

import com.lansosdk.LanSongAe.decoder.FrameDecoder;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 在后台线程中解码视频文件, 把YUV帧放入帧队列中.
 */
public final class FrameFeeder implements Runnable {

	/**
	 * 帧队列
	 */
	private FrameEncoder encoder;

	/**
	 * 视频文件
	 */
	private String filePath;
	/**
	 * 缓冲帧
	 */
	private byte[] frameBuffer = null;

	/**
	 * 帧时间(间隔时间)
	 */
	private long frameIntervalUs = 1000L * 1000 / 25;

	/**
	 * 上一个 YUV 的发送时间
	 */
	private long lastFrameTimeUs = -1;

	/**
	 * 是否正在解码
	 */
	private AtomicBoolean running = new AtomicBoolean(false);
	/**
	 * 是否完成解码
	 */
	private AtomicBoolean finished = new AtomicBoolean(false);

	/**
	 * lock and done pair awaitDone with the end of run, on both the normal and the exception path.
	 */
	private final Object lock = new Object();
	/**
	 * 运行结束了
	 */
	private volatile boolean done = false;

	/**
	 * 视频信息
	 */
	private MediaInfo2 info;

	/**
	 * 
	 * @param mi
	 *            输入视频文件
	 */
	public FrameFeeder(MediaInfo2 mi) {

		int w = mi.vWidth;
		int h = mi.vHeight;
		filePath = mi.filePath;
		info = mi;

		encoder = new FrameEncoder(w, h);
		// One YUV 4:2:0 frame, w × h × 3 / 2 bytes; e.g. 1280x720 gives 1,382,400 bytes.
		frameBuffer = MediaUtils.allocByteArray(((w * h * 3) / 2));

		LSOLog.d("aex bg video size is : " + w + " x " + h);
		// Set before the thread starts, so awaitDone waits and stop only signals instead of
		// releasing resources under a running decoder.
		running.set(true);
	}

	/**
	 * 方法 getInfo.
	 *
	 * @return MediaInfo2
	 */
	public final MediaInfo2 getInfo() {
		return info;
	}

	/**
	 * Method writeFrame.
	 *
	 * @param data
	 *            byte[]
	 * @param pts
	 *            long
	 */
	public final synchronized boolean writeFrame(byte[] data, long pts) {
		// Returns false once the encoder has been released.
		if (encoder != null) {
			return encoder.offerFrame(data, pts);
		}
		return false;
	}

	/**
	 * 开始解码
	 */
	public final void start() {
		(new Thread(this)).start();
	}

	public final void awaitDone() {
		synchronized (lock) {
			// Waits only while decoding is running; the timeout is the media duration in
			// milliseconds and the loop waits again until done is set, so a timeout only
			// re-checks; a duration under 1,000 µs gives wait(0), which waits for a notify.
			if (running.get()) {
				done = false;
				while (!done) {
					try {
						lock.wait(info.getDurationUs() / 1000);
					} catch (InterruptedException e) {
					}
				}

			} // end of synchronized block
		}
	}

	/**
	 * 解码线程已结束时释放资源, 否则通知解码线程停止.
	 */
	public final synchronized void stop() {

		// If the thread has already ended, free the encoder and buffer here; otherwise only clear
		// running, and run frees them when it sees the flag.
		if (!running.get()) {
			if (encoder != null) {
				encoder.release();
				encoder = null;
			}
			frameBuffer = null;
		} else {
			running.set(false);
		}
	}

	@Override
	public final void run() {

		try {

			long inputContext = LayerShader.fox1(filePath);

			// Loop until LayerShader.fox4 reports true for the context or stop clears running.
			while (!LayerShader.fox4(inputContext) && running.get()) {

				long ptsUs = FrameDecoder.decodeFrame(inputContext, -1, frameBuffer);
				// Negative pts values are skipped without being queued.
				if (ptsUs >= 0) {
					// The first frame is always queued; later ones only when at least one interval
					// has passed; e.g. a 60 fps source at 0, 16,667, 33,333, 50,000 µs queues 0
					// and 50,000.
					if (lastFrameTimeUs == -1 || ptsUs >= lastFrameTimeUs + frameIntervalUs) {

						// 此处的pts是以微秒为单位.

						encoder.queueFrame(frameBuffer, ptsUs);
						lastFrameTimeUs = ptsUs;
					}
				}
			}
			
			LayerShader.fox3(inputContext);
			
			encoder.drain();

			// Synchronized on this like stop, so the check of running and the release or start of
			// the encoder do not interleave with stop.
			synchronized (this) {
				if (!running.get()) {
					encoder.release();
					encoder = null;
					frameBuffer = null;
					finished.set(false);
				} else {
					encoder.start();
					finished.set(true);
				}
			}
			running.set(false);
			// Wakes awaitDone(); the catch below does the same when an exception is thrown.
			synchronized (lock) {
				done = true;
				lock.notify();
			}

		} catch (Exception e) {
			LSOLog.e(getClass().getName() + " run is error!!!", e);
			running.set(false);
			synchronized (lock) {
				done = true;
				lock.notify();
			}
		} finally {
			// Runs on every exit path, pausing 10 ms before LayerShader.detachThread.
			MediaUtils.sleepMillis(10);
			LayerShader.detachThread();
		}
	} // end of run;

}
