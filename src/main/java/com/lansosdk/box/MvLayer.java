/*
 * Plays an LXMConfig-backed clip as a layer. Each frame it reads the image for the layer-relative
 * time into a byte array and uploads it as a texture. initRender starts the source and signals
 * isActive through the lock. onEnd frees the buffer and the texture.
 */
package com.lansosdk.box;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MvLayer extends LSOVLogLayer {
    private final Object lock = new Object();
    private int textureId = -1;
    private LXMConfig mvSource;
    private byte[] frameBuffer;

    private volatile boolean ready = false;
    private AtomicBoolean muted = new AtomicBoolean(false);
    private AtomicBoolean active = new AtomicBoolean(false);

    private float audioVolume = 1.0f;

    public MvLayer(LXMConfig config, long maxDurationUs) {
        super(5);

        mvSource = config;

        setSource(mvSource.getPath(), mvSource.width, mvSource.height, MediaUtils.buildGaussianVertexShader(maxDurationUs, mvSource.getFrameRate()));

        // Four bytes per pixel; for example, 720x1280 needs 3,686,400 bytes.
        int size = mvSource.width * mvSource.height << 2;
        frameBuffer = new byte[size];
    }

    @Override
    protected final int initRender() {
        super.initRender();
        mvSource.start();
        setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
        synchronized (lock) {
            ready = true;
            lock.notify();
        }
        return 0;
    }

    @Override
    protected final void setVisible(boolean isVisible) {
        this.muted.set(isVisible);
    }


    @Override
    protected final boolean isActive() {
        synchronized (lock) {
            // ready is cleared before the 500 ms wait, so this returns true only when initRender
            // signals within it.
            ready = false;
            try {
                lock.wait(500);
            } catch (Exception e) {
                LSOLog.e("mv layer  init timeout...");
            }
        }
        return ready;
    }

    @Override
    protected final void render() {
        super.render();
        // The time is relative to the layer's start in the composition: a currentTime of 5,000,000
        // with a start of 2,000,000 reads the frame at 3,000,000 us.
        long videoTime = currentTime - getStartTimeOfComp();
        mvSource.readFrame(videoTime, frameBuffer);

        // Passing the previous id lets the same texture be reused; the first call passes -1.
        textureId = GlUtils2.loadBufferTexture(ByteBuffer.wrap(frameBuffer),
                sourceWidth, sourceHeight, textureId);
        setFrameIndex(textureId);
    }

    @Override
    protected final void onDraw() {
        super.onDraw();
    }

    @Override
    public final float getAudioVolume() {
        return this.audioVolume;
    }

    @Override
    protected final void onReset() {
        active.set(true);
    }

    @Override
    protected final void onRenderFrame() {
        active.set(false);
    }

    @Override
    protected final void onEnd() {
        super.onEnd();
        frameBuffer = null;
        // The id is reset to -1 after deletion so it is not deleted twice.
        GlUtils2.deleteTexture(textureId);
        textureId = -1;
        super.onDraw();
    }

    @Override
    public final void setAudioVolume(float volume) {
        this.audioVolume = volume;
    }
}
