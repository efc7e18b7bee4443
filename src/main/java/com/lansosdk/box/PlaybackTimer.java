/*
 * Wraps a FrameDecoder that processes textures only while active. configure stores the mask and
 * duration and becomes active for a positive duration. Until then, or after deactivate, process
 * resets the decoder and returns the input texture unchanged.
 */
package com.lansosdk.box;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PlaybackTimer extends LSOObject {
	private AtomicBoolean running = new AtomicBoolean(false);
	private FrameDecoder processor;
	private long duration;

	public PlaybackTimer() {
		this.running.set(false);
		processor = new FrameDecoder();
	}

	public final int process(int textureId, int width,
			int height, long timeStamp) {
			
		if (!this.running.get()) {
			processor.reset();
			return textureId;
		}
		return processor.process(textureId, width, height, timeStamp);
	}

	protected final void deactivate() {
		this.running.set(false);
	}

	public final void setTime(long time) {
		// Negative times are ignored.
		if (time >= 0 && this.processor != null) {
			this.processor.setTime(time);
		}
	}

	public final void configure(MaskAnimation mask, long duration) {
		this.duration = duration;
		this.processor.setTime(duration);
		this.processor.setMask(mask);
		this.running.set(duration > 0);
	}

	protected final boolean isActive() {
		return this.running.get();
	}

	@Override
	public final void release() {
		if (this.processor != null) {
			this.processor.release();
			this.processor = null;
		}
	}
}
