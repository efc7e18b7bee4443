/*
 * Renders one image file offscreen on its own thread and reads the result back into a list of
 * Bitmaps, which is handed to a BitmapListListener. start launches the thread and blocks until run
 * has started the offscreen EGL renderer. run then draws the decoded file through a BitmapLayer
 * and reads the pixels back through MaskReader or glReadPixels. It calls the listener and signals
 * again, which is what waitUntilDone waits for. The width and height are passed through
 * MediaUtils.roundToNearest32 on the worker before any GL object is sized.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 在单独的线程中把图片文件绘制一遍, 读出画面生成Bitmap列表,
 * 完成后通过监听返回.
 */
public final class BitmapExtractor implements Runnable {
    /**
     * The launching thread and the worker thread hand off through this lock. start and
     * waitUntilDone block until run calls notifySignal.
     */
    private final Object lock = new Object();
    private volatile boolean signaled = false;
    /**
     * Set only after the renderer has started; start returns it, so an exception before that point
     * makes start return false.
     */
    private boolean succeeded = false;
    /**
     * Set together with succeeded and cleared at the end of run or on an exception. waitUntilDone
     * waits only while it is true, and the listener is called only if it is still true.
     */
    private boolean running = false;

    private int rotation;
    private int outWidth;
    private int outHeight;
    private MaskReader pixelReader = null;
    private OffscreenEgl renderer;
    private BitmapListListener listener = null;
    /**
     * Allocated on the first read as pixel stride times outHeight bytes, and dropped when run
     * finishes.
     */
    private byte[] pixelBytes = null;

    private List<Bitmap> bitmaps;
    private List<Bitmap> cachedBitmaps = null;
    private String filePath;

    private IntBuffer pixelBuffer;

    public BitmapExtractor(String path, int rotate, int width, int height) {
        running = false;

        cachedBitmaps = null;
        rotation = rotate;
        outWidth = width;
        outHeight = height;

        bitmaps = new ArrayList<Bitmap>();
        filePath = path;
    }

    private void waitForSignal() {
        // The flag is cleared inside the lock once the signal has been taken. The loop keeps waiting
        // in 3 second steps until notifySignal sets it, so a thread that never signals blocks the caller for good.
        synchronized (lock) {
            while (!signaled) {
                try {
                    lock.wait(3000);
                } catch (InterruptedException e) {
                }
            }
            signaled = false;
        }
    }

    private void notifySignal() {
        synchronized (lock) {
            signaled = true;
            lock.notify();
        }
    }

    /**
     * Reads the current frame through MaskReader into pixelBytes. Only when read reports success
     * are the bytes wrapped into an ARGB_8888 Bitmap of outWidth by outHeight and appended to the
     * list.
     */
    private void readFrame() {
        if (pixelBytes == null) {
            pixelBytes = new byte[pixelReader.getPixelStride() * outHeight];
        }
        if (pixelReader.read(pixelBytes)) {
            Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixelBytes));
            bitmaps.add(bitmap);
        }
    }

    /**
     * 设置一个监听
     * @param lisn 回调函数.
     */
    public final void setListener(BitmapListListener lisn) {
        this.listener = lisn;
    }

    /**
     * 开启线程开始生成图片
     * @return 是否启动成功
     */
    public final boolean start() {
        // If running is already true, no thread is started and the earlier succeeded value is
        // returned. The flag is cleared first so that a stale signal cannot release the wait below
        // early.
        if (!running) {
            Thread th = new Thread(this);
            synchronized (lock) {
                signaled = false;
            }
            th.start();
            // Returns after run's first signal (renderer started) or after its exception signal.
            waitForSignal();
        }
        return succeeded;
    }

    /**
     * 等待生成结束
     */
    public final void waitUntilDone() {
        // Returns at once if start failed or run has already finished, because running is false
        // then.
        if (running)
            waitForSignal();
    }

    @Override
    public final void run() {
        try {
            // The sizes are adjusted before the renderer is created, so the surface, viewport,
            // readers and bitmaps all use the adjusted values rather than the constructor's.
            outWidth = MediaUtils.roundToNearest32(outWidth);
            outHeight = MediaUtils.roundToNearest32(outHeight);

            renderer = new OffscreenEgl();
            renderer.initialize(outWidth, outHeight);
            renderer.start();

            succeeded = true;
            running = true;
            // First hand-off: start returns here while drawing and readback go on in this thread.
            notifySignal();

            GlViewport.setSize(outWidth, outHeight);
            GlViewport.apply();

            pixelReader = new MaskReader(outWidth, outHeight);

            this.pixelBuffer = IntBuffer.allocate(this.outWidth * this.outHeight);

            BitmapLayer layer = null;

            if (filePath != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                layer = new BitmapLayer(bitmap, outWidth, outHeight);
                layer.init();
                layer.setRotate(rotation);

                // For 90 or 270 degrees the scaled size is swapped, so the rotated image still
                // covers outWidth by outHeight.
                if (rotation == 90 || rotation == 270)
                    layer.setScaledValue(outHeight, outWidth);
                else
                    layer.setScaledValue(outWidth, outHeight);

                LayerShader.setup(1.0f, 0.0f, 0.0f, 1.0f, 4);

                layer.draw();
                layer.present();
                layer.finish();

                LayerShader.release();
                bitmap.recycle();

                // There are two readback paths: MaskReader when GlUtils.isAvailable is true,
                // otherwise glReadPixels into the IntBuffer as RGBA bytes.
                if (GlUtils.isAvailable()) {
                    readFrame();

                } else if (pixelBuffer != null) {
                    ((Buffer) pixelBuffer).position(0);
                    GlState.glReadPixels(0, 0, outWidth, outHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);

                    Bitmap bmp = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
                    ((Buffer) pixelBuffer).position(0);
                    bmp.copyPixelsFromBuffer(pixelBuffer);
                    bitmaps.add(bmp);
                }
            }// end of if
            
            // This read runs only when no frame was taken inside the branch above.
            if (filePath == null && GlUtils.isAvailable()) {
                readFrame();
            }

            layer.release();
            if (renderer != null) {
                renderer.stop();
                renderer = null;
            }
            // The listener runs on this worker thread before the final signal, so waitUntilDone
            // returns only after onBitmapsReady has finished.
            if (running && listener != null) {
                listener.onBitmapsReady(bitmaps);
            }

            running = false;
            pixelBytes = null;
            notifySignal();
        } catch (Exception e) {
            // On any exception the flag is cleared and a signal sent, so a caller blocked in start
            // or waitUntilDone is released. The listener is not called.
            running = false;
            notifySignal();
            e.printStackTrace();
            LSOLog.e("BitmapGetFilters run is error!!!", e);
        }
    }
}// end class
