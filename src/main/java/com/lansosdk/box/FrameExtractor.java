/*
 * Decodes a time range of a video on its own thread, draws sampled frames into an offscreen
 * framebuffer at a reduced, 32-aligned size, and appends each frame's pixels to a temporary raw
 * file while recording its timestamp in frames. Callers call start(), may block in
 * waitForCompletion() until run() signals through lock, then call getFrameAtTime() to load the
 * first stored frame at or after a time into a GL texture. framesLock guards frames and the file
 * writes, lastPtsUs marks how far decoding has reached, and release() stops the loop and makes
 * later reads fail.
 */
package com.lansosdk.box;

import android.opengl.GLES30;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FrameExtractor implements Runnable {
    private MediaInfo2 media;
    private String filePath;
    private int segmentWidth;
    private int segmentHeight;

    private VideoSegmentLayer decoder;

    private int frameWidth;
    private int frameHeight;

    private FrameBuffer4 renderer;// 离屏渲染器

    private String outputPath;

    private FrameReader pixelReader;
    private byte[] pixelBuffer;
    private RawFileWriter fileWriter;

    private final Object lock = new Object(); // 用于通知解码线程已结束
    private volatile boolean signaled = false; // 解码完成的flg;

    private final long durationUs;// 截取后的时长.
    private OnAddPathListener listener;
    private AtomicBoolean running = new AtomicBoolean(false);// 运行标志位.

    /**
     * Stays -1 until the decoder reports a pts, so readFrameAt refuses every request before then.
     */
    private long lastPtsUs = -1;// 最后一帧的时间.
    private AtomicBoolean cancelled = new AtomicBoolean(false);
    private long startUs = 0;
    private long endUs = MediaUtils.unlimitedDuration();

    private byte[] frameData = null;
    private int textureId = -1;// 当前的纹理ID.

    private static AtomicBoolean completed=new AtomicBoolean(false);;//已经完成.
    
    
    /**
     * One entry per frame written to outputPath, in write order, so an entry's position in the
     * list is also its slot in the file.
     */
    private List<FrameInfo> frames = new ArrayList<FrameInfo>();
    private Object framesLock = new Object();// 添加帧时的锁.

    private int frameCount = 0;

    public FrameExtractor(MediaInfo2 info, long start, long end) {
        this.filePath = info.filePath;
        this.media = info;

        // Without a valid range (end not greater than start) the whole file is used; a given end
        // past the file's duration is clamped to it.
        this.startUs = 0;
        this.endUs = info.getDurationUs();

        if (end > start) {
            this.startUs = start;
            this.endUs = end;

            if (this.endUs > info.getDurationUs()) {
                this.endUs = info.getDurationUs();
            }
        }
        this.durationUs = endUs - startUs;

        int width = info.getWidth();
        int height = info.getHeight();

        // 当分辨率太大,则需要重新计算新的分辨率.
        if ((width * height) > (1280 * 720)) {
            // Above 1280x720 pixels the size is fitted into 1280x720, or into 720x1280 when the
            // video is not wider than tall, then rounded down to multiples of 32.
            int maxWidth = 1280;
            int maxHeight = 720;
            if (width <= height) {
                int temp = maxWidth;
                maxWidth = maxHeight;
                maxHeight = temp;
            }
            SizeF realSize = MediaUtils.fitSizeChecked(info.getWidth(), info.getHeight(), maxWidth, maxHeight);
            segmentWidth = (int) realSize.width;
            segmentHeight = (int) realSize.height;

            segmentWidth /= 32;
            segmentHeight /= 32;

            segmentWidth = segmentWidth << 5;
            segmentHeight = segmentHeight << 5;
        } else {
            segmentWidth = info.getWidth();
            segmentHeight = info.getHeight();
        }

        // 宽高按32对齐.
        segmentWidth /= 32;
        // Rounds both sides down to a multiple of 32: a 640x360 video becomes 640x352 because 360
        // / 32 = 11 and 11 << 5 = 352. Sizes already aligned in the branch above stay unchanged.
        segmentHeight /= 32;

        segmentWidth = segmentWidth << 5;
        segmentHeight = segmentHeight << 5;

        LSOLog.d("prepare segment size is :" + segmentWidth + " x " + segmentHeight + " cut start :" + this.startUs
                + " ----to " + this.endUs);
    }

    /**
     * 读取某一帧数据
     */
    private boolean readFrameAt(byte[] data, long ptsUs) {
        // Fails when cancelled, when nothing is stored yet, or when the requested pts is past the
        // last decoded one, since that frame may still be coming.
        synchronized (this) {
            if (cancelled.get()) {
                return false;
            }
            if (ptsUs > lastPtsUs || frames.isEmpty()) { // 需要获取的pts还没有解码到,退出.
                LSOLog.e("get Frame at Time error.  ptsUs: " + ptsUs + " last decode:" + this.lastPtsUs);
                return false;
            }

            synchronized (framesLock) {
            // Frames were appended in decode order, so the first entry with pts at or after the
            // request is the nearest later frame; its bytes start at i times the frame size, e.g.
            // i = 2 with frames of N bytes reads from offset 2N.
            for (int i = 0; i < frames.size(); i++) {
                FrameInfo info = frames.get(i);
                if (info.ptsUs >= ptsUs) {
                    int offset = i * data.length;
                    synchronized (framesLock) {
                        MediaUtils.readFileData(outputPath, data, offset);
                    }
                    return true;// 发现满足条件的帧,直接退出.
                }
            }
            }
            LSOLog.e("getFrameAtTime error pts:" + ptsUs);
        }
        return false;

    }

    /**
     * Wakes the thread waiting in waitForCompletion; the flag lets that loop tell a real signal
     * from a spurious wakeup.
     */
    private void signalDone() {
        synchronized (lock) {
            this.signaled = true;
            lock.notify();
        }
    }

    /**
     * Pixels per padded row: the row byte count from FrameReader.alignRowBytes divided by four
     * bytes per pixel.
     */
    public final int getAlignedWidth() {
        return FrameReader.alignRowBytes(segmentWidth) / 4;
    }

    public final int getFrameAtTime(long ptsUs) {
        // The buffer is allocated once, four bytes for each pixel of the padded frame, and reused
        // across calls.
        if (frameData == null) {
            frameWidth = getAlignedWidth();
            frameHeight = segmentHeight;
            frameData = MediaUtils.allocByteArray(frameWidth * frameHeight << 2);
        }
        if (readFrameAt(frameData, ptsUs)) {
            // Passing the previous textureId lets the same texture be refilled; on a failed read
            // the last loaded texture, or -1 if none, is returned.
            textureId = GlUtils2.loadBufferTexture(ByteBuffer.wrap(frameData), frameWidth, frameHeight, textureId);
        } else {
            LSOLog.d("get frame error. time:" + ptsUs);
        }
        return textureId;
    }

    public final void setListener(OnAddPathListener listener) {
        this.listener = listener;
    }

    public final int getAlignedHeight() {
        return this.segmentHeight;
    }

    public final void start() {
        Thread th = new Thread(this);
        running.set(true);
        th.start();
    }

    public final void waitForCompletion() {
        // Returns at once if the extractor is not running; otherwise clears the flag and waits,
        // ignoring interrupts, until signalDone sets it.
        if (running.get()) {
            this.signaled = false;
            synchronized (lock) {
                while (!this.signaled) {
                    try {
                        this.lock.wait();
                    } catch (InterruptedException ex) {
                    }
                }
            }
        }
    }

    public final void release() {
        // Clearing running ends the decode loop in run(), and cancelled makes every later
        // readFrameAt return false.
        running.set(false);
        cancelled.set(true);

        if (outputPath != null) {
            AsyncExecutor.getInstance().remove(outputPath);
            outputPath = null;
        }
        if (frameData != null) {
            frameData = null;
        }
    }

    @Override
    public final void run() {

        try {

            // The framebuffer, viewport and layer shader must exist before the decoder is prepared
            // and drawn into.
            renderer = new FrameBuffer4();
            renderer.create(segmentWidth, segmentHeight);
            renderer.bind();

            GlViewport.set(segmentWidth, segmentHeight);
            GlesHelper.clearColor(0, 0, 0, 0);
            GlesHelper.enableVertexAttrib(GLES30.GL_COLOR_BUFFER_BIT);

            LayerShader.init();// 初始化层的渲染器.

            decoder = new VideoSegmentLayer(media, null, startUs, endUs);
            decoder.setSize(segmentWidth, segmentHeight, segmentWidth, segmentHeight);
            decoder.prepare();

            decoder.setScaledValue(segmentWidth, segmentHeight);

            // Extract frames until we're ready to abort
            synchronized (framesLock) { frames.clear(); }
            frameCount = 0;

            decoder.startDecode(true);// 开始解码.
            // True is passed to decodeFrame until the first pass that gets a frame, after which it
            // becomes false.
            boolean sawInputEOS = true;

            long lastFrameTime = 0;
            while (running.get() && !decoder.isEnd()) {

                if (!decoder.decodeFrame(sawInputEOS)) {
                    // 没有新的画面,稍等后再试.
                    long pts = decoder.getPtsUs();
                    // Even with no new picture the decoder's pts is recorded, so lastPtsUs keeps
                    // advancing.
                    if (pts >= 0) {
                        lastPtsUs = pts; // 设置当前的pts
                    }
                    MediaUtils.sleepMillis(5);
                    continue;
                }
                GlViewport.set(segmentWidth, segmentHeight);
                // If drawing cannot be prepared the loop stops; returning here still runs the
                // finally block, which wakes waiters.
                if (!LayerShader.prepareDraw(0, 0, 0, 0, 6)) {
                    running.set(false);
                    return;
                }

                long pts = decoder.getPtsUs();
                if (pts >= 0) {
                    lastPtsUs = pts; // 设置当前的pts
                }

                // 每40ms保存一帧.
                if ((lastPtsUs >= lastFrameTime + 40000) || (lastPtsUs == 0) || decoder.isEnd()) {
                    // A frame is kept when pts is 40 ms past the last kept one, at pts 0, or at
                    // the end: after keeping 0, a frame at 33333 is skipped and one at 66666 is
                    // kept, moving the threshold to 106666.
                    lastFrameTime = lastPtsUs;

                    decoder.preDraw();
                    decoder.updateTexture();
                    decoder.postDraw();

                    // Progress is pts over the range length, e.g. pts 2500000 over 10000000 gives
                    // 25.
                    int percent = (int) (lastPtsUs * 100 / durationUs);
                    if (listener != null) {
                        listener.onPercent(percent);
                    }

                    GlViewport.set(segmentWidth, segmentHeight);
                    GlViewport.apply();
                    GlesHelper.clearColor(0, 0, 0, 0);
                    GlesHelper.enableVertexAttrib(GLES30.GL_COLOR_BUFFER_BIT);
                    decoder.draw();// 绘制预览图

                    LayerShader.endDraw();

                    // Reader, buffer, temp file path and writer are created on the first kept
                    // frame, so outputPath stays null if no frame is kept.
                    if (pixelReader == null) {
                        pixelReader = new FrameReader(segmentWidth, segmentHeight);
                        pixelBuffer = new byte[pixelReader.getRowBytes() * segmentHeight];
                        outputPath = FileUtils2.newTempPath();
                        fileWriter = new RawFileWriter(outputPath);
                    }

                    // 读取画面并写入文件.
                    if (pixelReader.readPixels(pixelBuffer)) {
                        // Adding the entry and writing its bytes under one lock keeps the list and
                        // the file in step for readFrameAt, which reads under the same lock.
                        synchronized (framesLock) {
                            frames.add(new FrameInfo(this, lastPtsUs, frameCount++));
                            fileWriter.write(pixelBuffer);
                        }
                    }
                }
                sawInputEOS = false;

            } // end while.

            // After the loop the framebuffer still holds the last drawn picture, which is stored
            // once more with the final pts.
            if (pixelReader != null) {
                if (pixelReader.readPixels(pixelBuffer)) {
                    synchronized (framesLock) {
                        frames.add(new FrameInfo(this, lastPtsUs, frameCount++));
                        fileWriter.write(pixelBuffer);
                    }
                }
            }
            decoder.getPtsUs();
            LayerShader.release();

            decoder.release();
            
            if(fileWriter!=null){
            	fileWriter.close();
            	fileWriter=null;
            }

            if (renderer != null) {
                renderer.release();
                renderer = null;
            }
            // Listeners hear of success only after the writer is closed, and signalDone runs last.
            completed.set(true);
            running.set(false);

            if (listener != null) {
                listener.onSuccess(null, true);
            }
            signalDone();

        } catch (Exception ex) {
            LSOLog.e("convert frame run is error!!!", ex);
            ex.printStackTrace();

            LayerShader.release();

            MediaUtils.sleepMillis(20);
        } finally {
            // Runs on both paths, so waiters are woken and the renderer freed even after an
            // exception.
            if (renderer != null) {
                renderer.release();
                renderer = null;
            }
            MediaUtils.setEnabled(false);
            running.set(false);
            signalDone();
        }
    }
}
