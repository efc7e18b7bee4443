/*
 * Shows externally supplied YUV frames as a video layer. enqueue hands each YuvFrame to a
 * YuvWorker and starts a new thread running that worker for every frame, counting pending work in
 * a static counter. render asks the worker to fill a 4:2:0 buffer for the layer-relative time and
 * uploads it through a lazily created TextureRenderer. onEnd releases the renderer and stops the
 * worker.
 */
package com.lansosdk.box;

public final class YuvVideoLayer extends LSOVLogLayer {
    private Object lock = new Object();
    private volatile boolean paused = false;
    private TextureRenderer encoder = null;
    private byte[] yuvBuffer = null;
    private int textureId = -1;
    private MediaInfo2 source;
    private YuvWorker worker;

    public YuvVideoLayer(MediaInfo2 source) {
        super(6);
        this.source = source;
        setSource(null, source.getWidth(), source.getHeight(), source.getDurationUs());
        maxDuration = source.getDurationUs();
        this.worker = new YuvWorker(this.source);
    }

    @Override
    protected final int initRender() {
        super.initRender();
        setScaleType(LSOScaleType.VIDEO_SCALE_TYPE);
        return 0;
    }

    public final void enqueue(YuvFrame yuvFrame) {
        if (worker != null) {
            worker.enqueue(yuvFrame);
            YuvWorker worker1 = worker;
            // pending is static, so it is shared by all YuvWorker instances.
            YuvWorker.pending.getAndAdd(1);
            new Thread(worker1).start();
        }
    }

    @Override
    protected final void setVisible(boolean isVisible) {

    }

    @Override
    protected final void render() {
        long videoTime = currentTime - getStartTimeOfComp();
        if (encoder == null) {
            int videoWidth = source.getWidth();
            int videoHeight = source.getHeight();
            // The renderer outputs at the layer size given to setSource and takes input at the
            // video size, which are the same dimensions here.
            encoder = new TextureRenderer(sourceWidth, sourceHeight, videoWidth, videoHeight);
            // 4:2:0 sizing: 640x480 needs 460,800 bytes.
            yuvBuffer = MediaUtils.allocByteArray(videoWidth * videoHeight * 3 / 2);
            MediaUtils.fillChromaNeutral(yuvBuffer, videoWidth, videoHeight);
        }
        worker.fillFrame(yuvBuffer, videoTime);
        // No rotation is applied, unlike MediaSource2, which corrects for source rotation.
        encoder.encode(yuvBuffer, 0, false, true);
        encoder.update();
        textureId = encoder.getTextureId();
        setFrameIndex(textureId);
        super.render();
    }


    @Override
    protected final void onEnd() {
        super.onEnd();
        if (encoder != null) {
            encoder.release();
            encoder = null;
        }
        // After onEnd the worker is null, so enqueue drops any further frames.
        if (worker != null) {
            worker.stop();
            worker = null;
        }
    }
}
