/*
 * Callers construct it with a size and call startRender, which spawns the GL thread and blocks
 * until its context exists. For each frame, the caller then calls setInput followed by takeResult.
 * setInput stores the bitmap and angles and raises frameRequested. The run loop polls that flag
 * every millisecond, draws through a per-frame BitmapLayer, fills outputBitmap, and clears the
 * flag, which takeResult polls before returning. stop clears running, so the loop ends and GL
 * resources are released on the GL thread.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.lansosdk.LanSongFilter.LanSongTransformFilter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

//在独立的GL线程中,用LanSongTransformFilter对图片做3D旋转,再把结果读回成Bitmap.
//用到了FrameBuffer4
public final class FilterRenderThread implements Runnable {
    private final Object lock = new Object();
    /**
     * Used for the startup handshake; it is also signalled after each frame and on exit, but only
     * startRender waits on it.
     */
    private volatile boolean frameReady = false;
    private float alpha = 0.0F;
    private FrameBuffer4 renderer;
    private boolean initialized = false;
    private boolean running = false;
    private BufferTarget reader = null;
    private Bitmap inputBitmap;
    private float rotateX;
    private float rotateY;
    private float rotateZ;
    /**
     * Per-frame handshake: the caller sets it, and the GL thread clears it after outputBitmap is
     * updated or when the loop gives up.
     */
    private AtomicBoolean frameRequested = new AtomicBoolean(false);
    private LanSongTransformFilter transformFilter = new LanSongTransformFilter();
    private Bitmap outputBitmap = null;
    private IntBuffer pixelBuffer;
    /**
     * Rounded by MediaUtils.roundToNearest32 at the start of run, so the output bitmap can differ
     * from the constructor size.
     */
    private int width, height;

    public FilterRenderThread(int width, int height) {
        this.running = false;
        this.width = width;
        this.height = height;
    }

    /**
     * The caller clears the flag before starting the work it waits for, so an early signal is kept.
     * Interrupts are ignored.
     */
    private void awaitSignal() {
        synchronized (this.lock) {
            while (!this.frameReady) {
                try {
                    this.lock.wait();
                } catch (InterruptedException ex) {
                }
            }
        }
    }

    private void signal() {
        synchronized (this.lock) {
            this.frameReady = true;
            this.lock.notify();
        }
    }

    private void readFrame() {
        ByteBuffer readedbuffer = reader.readPixels();

        if (readedbuffer != null) {
            Bitmap target;
            target = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);

            ((Buffer) readedbuffer).rewind();
            target.copyPixelsFromBuffer(readedbuffer);

            this.outputBitmap = target;
        }
    }

    public final void setInput(Bitmap input, float rX, float rY, float rZ) {
        this.inputBitmap = input;
        this.rotateX = rX;
        this.rotateY = rY;
        this.rotateZ = rZ;
        this.frameRequested.set(true);
    }

    public final boolean startRender() {
        if (!this.running) {
            // Cleared before the thread starts, so a signal sent by run before awaitSignal begins
            // waiting is not lost.
            this.frameReady = false;
            (new Thread(this)).start();
            this.awaitSignal();
        }
        // Stays false if run fails before setting it; the failure path still signals, so this does
        // not block forever.
        return this.initialized;
    }

    public final Bitmap takeResult() {
        // If the frame fails, for example at clearScreen, the flag is still cleared and the
        // previous outputBitmap (possibly null) is returned.
        while (this.frameRequested.get()) {
            MediaUtils.sleepMillis(1);
        }
        return this.outputBitmap;
    }

    public final void stop() {
        if (this.running) {
            this.running = false;
        }
        this.running = false;
    }

    @Override
    public final void run() {
        try {
            this.width = MediaUtils.roundToNearest32(this.width);
            this.height = MediaUtils.roundToNearest32(this.height);
            // Context creation and makeCurrent happen on this thread, so every GL call in the loop
            // and in cleanup must stay here.
            this.renderer = new FrameBuffer4();
            this.renderer.create(width, height);
            this.renderer.makeCurrent();
            this.initialized = true;
            this.running = true;
            this.signal();

            GlViewport.setSize(width, height);
            GlViewport.apply();
            reader = new BufferTarget(width, height);
            // Holds one int per pixel, which is four RGBA bytes, as the fallback readback target.
            pixelBuffer = IntBuffer.allocate(this.width * this.height);


            while (this.running) {
                if (!frameRequested.get()) {
                    MediaUtils.sleepMillis(1);
                } else {
                    // A fresh layer is built for every frame and released after the readback, so
                    // no layer state carries over between inputs.
                    BitmapLayer layer = new BitmapLayer(this.inputBitmap, this.width, this.height, null, DrawPadUpdateMode.AUTO_FLUSH);
                    layer.prepare();
                    layer.setScaledValue(width, height);
                    layer.setRotate(0.0f);

                    transformFilter.setRotate3dSkewly(rotateX, rotateY, rotateZ);
                    layer.setFilter(transformFilter);

                    layer.switchBitmapWithRecycle(inputBitmap, false);
                    // A failed clear ends the loop. The flag is cleared first so a waiting
                    // takeResult returns, and cleanup runs below.
                    if (!LayerShader.clearScreen(0.0F, 0.0F, 0.0F, 0.0F, 4)) {
                        layer.releaseLayer();
                        this.frameRequested.set(false);
                        break;
                    }
                    layer.drawLayer();
                    layer.drawFilters();
                    layer.finishDraw();
                    LayerShader.flush();

                    if (GlUtils.isBufferReadEnabled()) {
                        readFrame();
                    } else {
                        if (pixelBuffer != null) {
                            ((Buffer) pixelBuffer).position(0);
                            // GL_RGBA and GL_UNSIGNED_BYTE match the byte
                            // order of ARGB_8888 in copyPixelsFromBuffer.
                            GlesHelper.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
                            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            ((Buffer) pixelBuffer).position(0);
                            bitmap.copyPixelsFromBuffer(pixelBuffer);
                            outputBitmap = bitmap;
                        }
                    }

                    if (GlUtils.isBufferReadEnabled()) {
                        readFrame();
                    }
                    layer.releaseLayer();
                    this.signal();
                    this.frameRequested.set(false);
                }
            }
            // Cleanup runs on the GL thread, where the context is current.
            this.transformFilter.onDestroy();
            this.running = false;
            this.frameRequested.set(false);
            if (this.renderer != null) {
                this.renderer.release();
                this.renderer = null;
            }

            this.signal();
        } catch (Exception ex) {
            // Flags are cleared and a signal is sent on failure so that neither startRender nor
            // takeResult stays blocked.
            this.running = false;
            this.frameRequested.set(false);
            this.signal();
            ex.printStackTrace();
            LSOLog.e("run is error!!!", ex);
            this.transformFilter.onDestroy();
            if (this.renderer != null) {
                this.renderer.release();
                this.renderer = null;
            }

        }
    }
}
