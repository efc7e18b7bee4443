/*
 * Shows a video file as a layer whose duration is the file's duration. Frames come from a
 * FrameDecoder prepared in initRender, or from a FrameSeeker created on first use once
 * setVisible(true) selects it. setVisible releases the decoder in either case, so after
 * setVisible(false) render keeps the last frame index.
 */
package com.lansosdk.box;

import android.content.Context;

public final class VideoLayer4 extends LSOVLogLayer {

    private Object readyLock = new Object();
    private volatile boolean ready = false;
    private boolean useFrameSeeker = false;
    private boolean active = false;
    private MediaInfo2 source;
    private FrameDecoder decoder;

    private FrameSeeker frameSeeker;
    /**
     * 上次渲染的时间戳,us;
     */
    private long lastTimeUs = -1;

    private boolean seekPending = false;
    private int frameIndex = -1;

    public VideoLayer4(Context context, MediaInfo2 source) {
        super(7);

        int w=source.getWidth();
        int h=source.getHeight();

        this.source = source;
        this.decoder = new FrameDecoder(context, source);
        setSource(source.filePath, w, h, source.getDurationUs());

        maxDuration = source.getDurationUs();
    }

    @Override
    protected final int initRender() {
        super.initRender();
        setScaleType(LSOScaleType.VIDEO_SCALE_TYPE);
        decoder.prepare();
        synchronized (readyLock) {
            ready = true;
            readyLock.notify();
        }
        return 0;
    }

    @Override
    protected final void setVisible(boolean isVisible) {
        useFrameSeeker = isVisible;

        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
    }

    @Override
    protected final void render() {
        lastTimeUs = currentTime;
        // 根据开关选择用FrameSeeker取帧或用解码器解码
        if (useFrameSeeker) {
            if (frameSeeker == null) {
                frameSeeker = new FrameSeeker(source);
            }
            // Both paths take currentTime unchanged, unlike the layers that subtract
            // getStartTimeOfComp.
            frameIndex = frameSeeker.seek(currentTime);
        } else {
            if (decoder != null) {
                frameIndex = decoder.decodeFrame(currentTime);
            }
        }
        // frameIndex keeps its previous value when neither source produced a frame.
        setFrameIndex(frameIndex);
        super.render();
    }

    @Override
    protected final void onReset() {
        // active is set on reset and cleared by the next rendered frame.
        active = true;
    }

    @Override
    protected final void onRenderFrame() {
        active = false;
    }

    @Override
    protected final void onEnd() {
        // Both frame sources are released and nulled, whichever of them was in use.
        super.onEnd();
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
        if (frameSeeker != null) {
            frameSeeker.release();
            frameSeeker = null;
        }
    }
}
