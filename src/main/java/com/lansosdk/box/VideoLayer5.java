/*
 * Shows video frames supplied by a FrameFeeder as a layer filling the composition. On each draw it
 * asks the feeder to write the frame for currentTime into a YUV buffer, uploads that buffer
 * through TextureRenderer and passes the resulting texture to the base layer. The renderer and
 * buffer are created lazily on the first draw. onReset stops the feeder and frees the renderer,
 * and stopFeeder blocks until the decoding thread signals it is done.
 */
package com.lansosdk.box;

/**
 * 把FrameFeeder解码出的YUV帧作为纹理显示的图层. <br/>
 */
public final class VideoLayer5 extends BaseLayer {

    private Object initLock = new Object();

    /**
     * Set to true by initRender under initLock.
     */
    private volatile boolean done = false;

    /**
     * 是否已开始渲染数据.
     */
    private boolean started = false;

    /**
     * 是否暂停了.
     */
    private boolean paused = false;
    /**
     * 上一个时间戳
     */
    private long lastTimeUs = -1;

    private MediaInfo2 info;

    private FrameFeeder feeder;

    /**
     * 创建一个器视频贴纸Layer,同时将视频解码得到yuv数据:
     */
    public VideoLayer5(FrameFeeder feeder) {
        super(7);
        info = feeder.getInfo();

        int w = info.getWidth();
        int h = info.getHeight();
        this.feeder = feeder;
        setSource(info.filePath, w, h, info.getDurationUs());
        // maxDuration is the inherited limit, set to the media duration.
        maxDuration = info.getDurationUs();
    }

    @Override
    protected final int initRender() {
        super.initRender();

        setScaleType(LSOScaleType.FILL_COMPOSITION);

        // Notifies a thread waiting on initLock that render setup is done.
        synchronized (initLock) {
            done = true;
            initLock.notify();
        }
        return 0;
    }

    /**
     * 等待解码线程结束.
     */
    public final void stopFeeder() {

        if (feeder != null) {
            feeder.awaitDone();
        }
    }

    @Override
    protected final void render() {
        started = true;
    }

    @Override
    protected final void onStart() {
        paused = true;
    }

    @Override
    protected final void onStop() {
        paused = false;
    }

    private byte[] buffer;
    private int textureId = -1;
    private TextureRenderer yuvRenderer = null;

    @Override
    protected final void onDraw() {

        lastTimeUs = currentTime;

        if (feeder != null) {

            // Created on the first draw; the buffer is w × h × 3 / 2 bytes (1,382,400 for
            // 1280x720) and its chroma is filled with a neutral value before any frame is written.
            if (yuvRenderer == null) {
                int width = feeder.getInfo().getWidth();
                int height = feeder.getInfo().getHeight();
                yuvRenderer = new TextureRenderer(width, height, width, height);
                buffer = MediaUtils.allocByteArray(width * height * 3 / 2);
                MediaUtils.fillChromaNeutral(buffer, width, height);
            }
            // The buffer is uploaded whether or not writeFrame reports success, so it keeps
            // whatever it last held.
            feeder.writeFrame(buffer, currentTime);

            yuvRenderer.loadFrame(buffer, 0, false, true);
            yuvRenderer.prepare();
            textureId = yuvRenderer.getTextureId();
        }
        setFrameIndex(textureId);
        super.onDraw();// 最后调用父类的onDraw方法.
    }

    @Override
    protected final void onReset() {
        super.onReset();

        // After the feeder is stopped and cleared, later draws skip the upload and pass the
        // current textureId.
        if (feeder != null) {
            feeder.stop();
            feeder = null;
        }

        if (yuvRenderer != null) {
            yuvRenderer.release();
            yuvRenderer = null;
        }
        // -1 marks that no texture is available until the layer draws again.
        textureId = -1;
    }

}
