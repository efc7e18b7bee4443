/*
 * Renders queued raw frames on a background thread that owns an offscreen EGL context. Each frame
 * is crop-filled into a 192x192 target, read back, and handed to an OnFrameBitmapListener as a
 * Bitmap. Callers queue copies with queueFrame and start the thread with startRendering. It ends
 * either through stopAndWait, which drains the queue and reports onComplete, or through release,
 * which drops pending frames. The two threads share the started, finishing and stopRequested flags
 * and the concurrent queue, and meet on lock through ready.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class FrameRenderer extends LSOObject implements Runnable {
    /**
     * signalReady notifies on this monitor and stopAndWait waits on it.
     */
    private final Object lock = new Object();
    private volatile boolean ready = false;
    private int inputWidth;
    private int inputHeight;
    /**
     * Changing these fields alone would not change the output size, because run() and readFrame()
     * use the literal 192.
     */
    private final int outputWidth;
    private final int outputHeight;
    /**
     * Passed as the timestamp to every updateFrame call.
     */
    private int frameTime = 0;
    private boolean started = false;
    /**
     * finishing switches the loop from polling to draining the queue; stopRequested also makes it
     * exit without draining.
     */
    private boolean finishing;
    private boolean stopRequested;
    private OffscreenEgl renderer;
    private ConcurrentLinkedQueue<byte[]> frameQueue;
    private OnFrameBitmapListener frameCallback = null;
    private PictureReader pixelReader = null;

    public FrameRenderer(int inputWidth, int inputHeight, int frameTime) {
        this.started = false;
        this.inputWidth = inputWidth;
        this.inputHeight = inputHeight;
        this.finishing = false;
        this.frameTime = frameTime;
        this.outputWidth = 192;
        this.outputHeight = 192;
        this.frameQueue = new ConcurrentLinkedQueue<>();
    }

    /**
     * Sets ready under the lock and wakes one waiter. It runs once the context is current, and
     * again when the thread ends.
     */
    private void signalReady() {
        synchronized (this.lock) {
            this.ready = true;
            this.lock.notify();
        }
    }

    /**
     * readFrame is only called from run(), so the reader is always created on the render thread.
     * Each frame gets a new bitmap, passed to the callback with timestamp 0 and dropped if no
     * callback is set.
     */
    private void readFrame() {
        if (this.pixelReader == null) {
            this.pixelReader = new PictureReader(192, 192);
        }

        ByteBuffer pixelbufferUtil = this.pixelReader.readPixels();
        if (pixelbufferUtil != null) {
            Bitmap bitmap = Bitmap.createBitmap(192, 192, Bitmap.Config.ARGB_8888);
            // rewind() moves the buffer position back to zero, so the copy starts at the first
            // pixel.
            pixelbufferUtil.rewind();
            bitmap.copyPixelsFromBuffer(pixelbufferUtil);
            if (this.frameCallback != null) {
                this.frameCallback.onFrame(bitmap, 0L);
            }

        } else {
            LSOLog.w("read frame from pbo error. not ready.");
        }
    }

    /**
     * Returns at once if the thread never started. Otherwise it asks for a draining finish, clears
     * ready, and blocks until the thread has signalled and also cleared started.
     */
    public final void stopAndWait() {
        if (this.started) {
            this.finishing = true;
            this.ready = false;
            synchronized (this.lock) {
                // The signal sent at startup does not end this wait, because started is still true
                // at that point.
                while (!this.ready || this.started) {
                    try {
                        this.lock.wait();
                    } catch (InterruptedException ignored) {
                    }
                }
            }

        }
    }

    public final void setFrameCallback(OnFrameBitmapListener callback) {
        this.frameCallback = callback;
    }

    /**
     * The array is copied, so the caller may reuse its buffer; the render thread takes copies in
     * order of arrival.
     */
    public final void queueFrame(byte[] frameData) {
        byte[] mData = new byte[frameData.length];
        MediaUtils.safeArrayCopy(frameData, 0, mData, 0, frameData.length);
        this.frameQueue.add(mData);
    }

    /**
     * started is set on the caller's thread, so a second call before run() begins does not start
     * another thread.
     */
    public final void startRendering() {
        if (!this.started) {
            this.started = true;
            new Thread(this).start();
        }
    }

    /**
     * Returns without waiting and without onComplete; the loop sees stopRequested and exits. The
     * queue is cleared whether or not the thread was started.
     */
    @Override
    public final void release() {
        if (this.started) {
            this.finishing = true;
            this.stopRequested = true;
        }

        this.frameQueue.clear();
    }

    @Override
    public final void run() {
        try {
            // The context is current only on this thread, so all drawing and read-back happen
            // inside run().
            this.renderer = new OffscreenEgl();
            this.renderer.create(192, 192);
            this.renderer.makeCurrent();
            // Signalling here wakes a waiter once the context exists.
            this.started = true;
            this.signalReady();
            GlViewport.setSize(192, 192);
            GlViewport.apply();
            RectDrawer rectDrawer = new RectDrawer(this.inputWidth, this.inputHeight, 192, 192, DrawPadUpdateMode.AUTO_FLUSH);
            rectDrawer.init();
            rectDrawer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);

            renderLoop:
            while (true) {
                if (!this.finishing) {
                    // While not finishing, each pass draws at most one frame and reads it back; an
                    // empty queue sleeps 1 ms before polling again.
                    if (this.frameQueue.size() > 0) {
                        rectDrawer.updateFrame(this.frameQueue.poll(), this.frameTime, false);
                        // If the clear fails the loop ends at once, and the thread still cleans up
                        // and sends the final signal.
                        if (!LayerShader.clearScreen(0.0F, 0.0F, 0.0F, 0.0F, 6)) {
                            break renderLoop;
                        }
                        rectDrawer.draw();
                        rectDrawer.present();
                        LayerShader.finishDraw();
                        this.readFrame();
                        continue;
                    }

                    MediaUtils.sleepMillis(1);
                    continue;
                }

                // A stop from release() leaves here, skipping the drain and onComplete.
                if (this.stopRequested) {
                    break;
                }

                // drain the remaining queued frames before finishing
                while (true) {
                    // Once the queue is empty, readFrame runs one more time before onComplete.
                    if (this.frameQueue.size() <= 0) {
                        this.readFrame();
                        if (this.frameCallback != null) {
                            this.frameCallback.onComplete();
                        }
                        break renderLoop;
                    }

                    rectDrawer.updateFrame(this.frameQueue.poll(), this.frameTime, false);
                    if (!LayerShader.clearScreen(0.0F, 0.0F, 0.0F, 0.0F, 6)) {
                        break renderLoop;
                    }
                    rectDrawer.draw();
                    rectDrawer.present();
                    LayerShader.finishDraw();
                    this.readFrame();
                }
            }

            // started is cleared before the final signal, so stopAndWait's wait condition holds
            // when it wakes.
            this.started = false;
            rectDrawer.release();
            if (this.renderer != null) {
                this.renderer.release();
                this.renderer = null;
            }

            this.signalReady();

        } catch (Exception ex) {
            // On an exception, started is still cleared and the signal sent, so stopAndWait can
            // return.
            this.started = false;
            this.signalReady();
            ex.printStackTrace();
            LSOLog.e("201524 run is error!!!", ex);
        }

    }
}
