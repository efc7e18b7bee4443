/*
 * Decodes a GIF on a background thread, writes each frame's pixels to its own temporary file and
 * records the path with its presentation time in frames. start launches the decoder and blocks
 * until it signals ready after the first batch. readFrame then polls findFramePath until a file
 * for the requested time exists and copies its bytes into the caller's buffer. frameLock guards
 * frames and lastPtsUs between the decoder and readers, while readyLock and ready carry the start
 * and stop handshakes. stop ends decoding, and a cleanup task on AsyncExecutor deletes the stored
 * files.
 */
package com.lansosdk.box;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class GifFrameCache implements Runnable
{
    private String gifPath;
    private int width;
    private int height;
    
    /**
     * Entries are appended in strictly increasing ptsUs order, because the decoder keeps a frame
     * only if its time is above lastPtsUs.
     */
    List<FrameEntry> frames;
    Object frameLock;
    private AtomicBoolean decoding;
    private AtomicBoolean finished;
    private final Object readyLock;
    private volatile boolean ready;
    private int[] pixels;
    /**
     * Stays -1 until the first frame is stored, then holds the time of the newest stored frame.
     */
    private long lastPtsUs;
    
    /**
     * Maximum distance in microseconds at which a stored frame counts as matching a requested
     * time.
     */
    private long toleranceUs;
    
    public GifFrameCache(final String gifPath, final int width, final int height,final long toleranceUs) {
        this.frames = new ArrayList<FrameEntry>();
        this.frameLock = new Object();
        this.decoding = new AtomicBoolean(false);
        this.finished = new AtomicBoolean(false);
        this.readyLock = new Object();
        this.ready = false;
        this.lastPtsUs = -1L;
        this.width = width;
        this.height = height;
        this.gifPath = gifPath;
        this.toleranceUs = toleranceUs;
    }
    
    private String findFramePath(final long targetPtsUs) {
        synchronized (this.frameLock) {
            if (this.frames != null) {
                // Fast path when the decoder is already past the target: the first entry that is
                // later than the target, or closer than toleranceUs, wins. With toleranceUs 20000
                // and frames at 0, 100000 and 200000, a target of 90000 returns the frame at
                // 100000.
                if (this.lastPtsUs > targetPtsUs) {
                    int i=0;
                    while(i<frames.size()) {
                    	FrameEntry entry = this.frames.get(i);
                        if (entry.ptsUs > targetPtsUs || MediaUtils.absLong(entry.ptsUs - targetPtsUs) < this.toleranceUs) {
                            return entry.path;
                        }
                        i++;
                    }
                }
            }
        }
        while (!this.finished.get()) {
            // While the decoder runs, this waits in 10 ms steps until the decoder has passed the
            // target, then scans again with an inclusive tolerance.
            while (!this.finished.get() && this.decoding.get()) {
                if (this.lastPtsUs < targetPtsUs) {
                    MediaUtils.sleepMillis(10);
                }
                else {
                    synchronized (this.frameLock) {
                        if (this.frames != null) {
                            for (int i = 0; i < this.frames.size(); ++i) {
                                final FrameEntry entry = this.frames.get(i);
                                if (entry != null) {
                                    if (entry.ptsUs > targetPtsUs || MediaUtils.absLong(entry.ptsUs - targetPtsUs) <= this.toleranceUs) {
                                        return entry.path;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Decoding stopped without finishing, for example after stop, so there is no frame to
            // wait for and null is returned.
            if (this.finished.get()) {
                return this.findNearestFramePath(targetPtsUs);
            }
            LSOLog.e("get frame error . error code G12845 lastPtsUs:" + this.lastPtsUs + " + " + targetPtsUs + this.finished.get());
            return null;
        }
        return this.findNearestFramePath(targetPtsUs);
    }
    
    private String findNearestFramePath(final long targetPtsUs) {
        // Only a frame within toleranceUs matches. A target past the last stored time falls back
        // to the last frame, and any other case yields null.
        for (int i = 0; i < this.frames.size(); ++i) {
            final FrameEntry entry = this.frames.get(i);
            if (MediaUtils.absLong(entry.ptsUs - targetPtsUs) <= this.toleranceUs) {
                return entry.path;
            }
        }
        if (targetPtsUs > this.lastPtsUs) {
            return this.frames.get(this.frames.size() - 1).path;
        }
        return null;
    }
    
    public final long getLastPtsUs() {
        return this.lastPtsUs;
    }
    
    public final boolean readFrame(final byte[] buffer, long ptsUs) {
        // Times past the newest frame are clamped, so a request beyond the decoded range reads the
        // newest frame available at that moment.
        if (ptsUs > this.lastPtsUs) {
            ptsUs = this.lastPtsUs;
        }
        String filePath;
        while (true) {
            filePath = this.findFramePath(ptsUs);
            // Keeps polling every 13 ms until a path is found, or until decoding has finished with
            // the target at or past the end.
            if (filePath != null || (this.finished.get() && this.frames != null && ptsUs >= this.lastPtsUs)) {
                break;
            }
            MediaUtils.sleepMillis(13);
        }
        if (filePath != null) {
            try {
                final InputStream inputStream = new BufferedInputStream(new FileInputStream(filePath));
                inputStream.read(buffer);
                FileUtils2.closeQuietly(inputStream);
                return true;
            }
            catch (Exception stream) {
                stream.printStackTrace();
            }
        }
        return false;
    }
    
    public final boolean isFinished() {
        return this.finished.get();
    }
    
    public final void start() {
        // A second start while decoding is ignored. finished and ready are reset before the thread
        // starts, so awaitReady cannot return on a stale signal.
        if (!this.decoding.get()) {
            this.decoding.set(true);
            this.finished.set(false);
            synchronized (this.readyLock) {
                this.ready = false;
            }
            new Thread(this).start();
            this.awaitReady();
        }
    }
    
    public final void stop() {
        synchronized (this.readyLock) {
            this.ready = false;
        }
        // Clearing decoding makes the decoder loop exit, and awaitReady then waits for its final
        // ready signal; the decoder schedules the file cleanup itself. With no decoder running,
        // the files are released here.
        if (this.decoding.get()) {
            this.decoding.set(false);
            this.awaitReady();
        }
        else {
            this.releaseFrames();
        }
    }
    
    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        this.releaseFrames();
    }
    
    @Override
    public final void run() {
        try {
            this.decodeFrames();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // A failed decode still marks the cache finished and wakes any thread waiting in start
            // or stop, so they do not block forever.
            this.finished.set(true);
            this.decoding.set(false);
            synchronized (this.readyLock) {
                this.ready = true;
                this.readyLock.notify();
            }
        }
    }
    
    private void decodeFrames() throws Exception {
        final long init = GifDecoder.decoderInit(this.gifPath);
        // One pixel buffer of width times height ints is reused for every frame before it is
        // written out.
        this.pixels = new int[this.width * this.height];
        // The first five frames are decoded before ready is signalled, which bounds how long
        // start waits.
        this.decoding.set(true);
        for (int i = 0; i < 5; ++i) {
            final long frame = GifDecoder.decoderFrame(init, -1L, this.pixels);
            // Negative times, and times not after lastPtsUs, are not stored.
            if (frame >= 0L && frame > this.lastPtsUs) {
                final String createTmpFile = FileUtils2.createTempFilePath();
                com.lansosdk.LanSongAe.utils.PixelFileWriter.write(createTmpFile, this.pixels);
                synchronized (this.frameLock) {
                    if (this.frames != null) {
                        this.frames.add(new FrameEntry(createTmpFile, frame));
                    }
                    this.lastPtsUs = frame;
                }
            }
            if (GifDecoder.decoderIsEnd(init)) {
                break;
            }
        }
        synchronized (this.readyLock) {
            this.ready = true;
            this.readyLock.notify();
        }
        while (!GifDecoder.decoderIsEnd(init) && this.decoding.get()) {
            final long frame = GifDecoder.decoderFrame(init, -1L, this.pixels);
            if (frame >= 0L && frame > this.lastPtsUs) {
                final String createTmpFile = FileUtils2.createTempFilePath();
                com.lansosdk.LanSongAe.utils.PixelFileWriter.write(createTmpFile, this.pixels);
                synchronized (this.frameLock) {
                    if (this.frames != null) {
                        this.frames.add(new FrameEntry(createTmpFile, frame));
                    }
                    this.lastPtsUs = frame;
                    continue;
                }
            }
            if (frame < 0L) {
                LSOLog.e("gif file decoder error decode finish.");
                break;
            }
        }
        /**
         * 直接使用1/25秒
         */
        if(this.lastPtsUs ==0) {
        	this.lastPtsUs = 40*1000;
        }
        LSOLog.d("before gif is finish . last pts us:" + this.lastPtsUs);
        
        GifDecoder.decoderRelease(init);
        this.finished.set(true);
        // If stop cleared decoding during the decode, the frame files are scheduled for deletion
        // here.
        if (!this.decoding.get()) {
            synchronized (this.frameLock) {
                if (this.frames != null) {
                    AsyncExecutor.getInstance().execute(new FrameCleanupTask(this));
                }
            }
        }
        this.decoding.set(false);
        synchronized (this.readyLock) {
            this.ready = true;
            this.readyLock.notify();
        }
    }
    
    private void releaseFrames() {
        if (this.frames != null) {
            AsyncExecutor.getInstance().execute(new LockedFrameCleanupTask(this));
        }
    }
    
    /**
     * ready is cleared by the caller before the decoder thread can signal and is set only by the
     * decoder thread; the wait repeats until ready is set.
     */
    private boolean awaitReady() {
        synchronized (this.readyLock) {
            try {
                while (!this.ready) {
                    this.readyLock.wait();
                }
            }
            catch (InterruptedException ex) {}
        }
        return this.ready;
    }
}
