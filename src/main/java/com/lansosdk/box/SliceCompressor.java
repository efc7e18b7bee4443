/*
 * Re-encodes the range [startUs, endUs] of a video into a temporary file at an aligned output
 * size, then serves frames from that file by timestamp. compressSlice runs on a caller-supplied
 * EGL context: it opens a SliceWriter, decodes with HwDecoder, draws each frame through
 * LayerShader, and records the last pts reached in lastDecodePtsUs. isNearFrame, synchronized on
 * the instance, lazily opens a native reader on outputPath, seeks to the clamped time and reads
 * forward to land near it. release clears running and frees the native handle and temp file under
 * the same monitor.
 */
package com.lansosdk.box;

import android.opengl.GLES30;

import com.lansosdk.LanSongAe.decode.FrameReader;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SliceCompressor extends BaseCompressor {
    private AtomicBoolean running = new AtomicBoolean(false);
    /**
     * 当前Seek到的pts,us,帧的时间戳基于绝对时间,如startTime=40s,当前时间50s,这里的时间戳是50s;
     * 根据这个时间点，可以计算出真正要显示的绝对时间点pts
     */
    private long decodedPtsUs = -1;
    /**
     * Upper clamp for isNearFrame; it starts at endUs and is replaced once compressSlice finishes.
     */
    private long lastDecodePtsUs = 0;
    /**
     * The default of 40,000 us matches 25 fps; it is replaced by the source's interval when the
     * source frame rate is positive.
     */
    private long frameIntervalUs = 40000;
    private long endUs = Long.MAX_VALUE;
    private LogBuilder logBuilder = new LogBuilder(" ");
    private long nativeHandle = 0;
    private volatile boolean finished = false;
    private final Object lock = new Object();
    private boolean hasOutput = false;
    private long startUs;
    private HwDecoder decoder;
    private MediaInfo2 source;
    private String outputPath;
    private long lastWrittenUs;
    private int outWidth;
    private int outHeight;

    public SliceCompressor(MediaInfo2 info, long startUs, long endUs) {
        this.source = info;
        if (info.vFrameRate > 0) {
            frameIntervalUs = info.getFrameIntervalUs();
        }
        this.startUs = startUs;
        this.endUs = endUs;

        SizeF computeSize;
        // Sources with special aspect ratios keep their own size; all others go through
        // computeAlignedSize.
        if (MediaUtils.isSpecialAspectRatio(info.getWidth(), info.getHeight())) {
            computeSize = new SizeF(info.getWidth(), info.getHeight());
        } else {
            computeSize = MediaUtils.computeAlignedSize(info.getWidth(), info.getHeight());
        }
        outWidth = (int) computeSize.width;
        outHeight = (int) computeSize.height;

        lastDecodePtsUs = endUs;
        setDurationUs(endUs - startUs);
    }

    public final int getWidth() {
        return outWidth;
    }

    public final void compressSlice(EglCore2 eglCore) throws Exception {
        // completed is inherited; once it is set, further calls return immediately.
        if (completed.get()) {
            return;
        }
        SliceWriter writer = new SliceWriter();
        writer.init();
        outputPath = FileUtils2.createTempPath();
        writer.open(eglCore, outWidth, outHeight, outputPath);
        writer.start();
        writer.stop();
        decoder = new HwDecoder(source, startUs);
        decoder.configure(outWidth, outHeight, outWidth, outHeight);
        decoder.start();
        // 关键：GL渲染目标尺寸 = 解码器目标尺寸 = outW/outH
        decoder.setScaledValue(outWidth, outHeight);
        running.set(true);

        GlViewport.setSize(outWidth, outHeight);
        GlViewport.apply();
        GlesHelper.clearColor(0f, 0f, 0f, 0);
        GlesHelper.enableVertexAttrib(GLES30.GL_COLOR_BUFFER_BIT);

        LayerShader.begin();

        boolean firstFrame = true;
        hasOutput = false;

        // The loop ends at end of stream, when running is cleared (writer status -2, a failed
        // draw, or release), or once encodeFrame reports output.
        while (!decoder.isEndOfStream() && running.get() && !hasOutput) {
            decoder.isEndOfStream();
            if (writer.pollStatus() == -2) {
                running.set(false);
            }
            decodedPtsUs = decoder.getPtsUs();

            // With a non-zero start, frames are decoded and skipped until the decoder reports a pts.
            if (decodedPtsUs == -1 && startUs > 0) {
                decoder.decodeFrame(firstFrame);
                continue;
            }
            if (decoder.decodeFrame(firstFrame)) {
                // The time is relative to the slice start: a pts of 41,000,000 with a start of
                // 40,000,000 gives 1,000,000.
                long videoTimeUs = decodedPtsUs - startUs;
                if (logBuilder.shouldEmit(decodedPtsUs)) {
                    // lastWrittenUs is reset to -1 before each emitted frame, so the later check
                    // passes for any non-negative time.
                    lastWrittenUs = -1;
                    decoder.renderAt(videoTimeUs);

                    if (!LayerShader.drawFrame(0, 0, 0, 0, 2)) {
                        running.set(false);
                    } else {
                        decoder.setScaledValue(outWidth, outHeight);
                        decoder.drawFrame();

                        GlViewport.setSize(outWidth, outHeight);
                        GlViewport.apply();
                        GlesHelper.clearColor(0f, 0f, 0f, 0);
                        GlesHelper.enableVertexAttrib(GLES30.GL_COLOR_BUFFER_BIT);
                        decoder.present();

                        LayerShader.endFrame();

                        writer.markFrame(videoTimeUs);
                        // Frames before the slice start, which have a negative relative time, are
                        // not encoded.
                        if (videoTimeUs > lastWrittenUs && videoTimeUs >= 0) {
                            hasOutput = encodeFrame(videoTimeUs);
                            lastWrittenUs = videoTimeUs;
                        }
                    }
                }
                firstFrame = false;
            }

            // The loop stops after a pts beyond endUs is seen; that frame has already been through
            // the draw path.
            if (decodedPtsUs > endUs) {
                break;
            }
        }
        if (decoder.isEndOfStream() && !hasOutput) {
            decodedPtsUs = decoder.getPtsUs();
        }
        LayerShader.end();

        // 记录实际编码末尾的时间戳
        long encodedPts = writer.getLastPtsUs();
        // The writer's last pts is preferred, then the decoder pts, then the full source duration.
        // For example, a writer pts of 0 and a decoder pts of 12,000,000 give 12,000,000.
        lastDecodePtsUs = encodedPts > 0 ? encodedPts : decodedPtsUs;
        // 兜底：如果得到的时间戳不大于0，使用原始素材全时长
        if (lastDecodePtsUs <= 0) {
            lastDecodePtsUs = source.getDurationUs();
        }

        decoder.release();
        writer.close();
        // completed is set only when no encodeFrame call reported output; otherwise the temp file
        // is deleted.
        if (hasOutput == false) {
            completed.set(true);
        } else {
            FileUtils2.deleteFile(outputPath);
        }
        running.set(false);

        LSOLog.d("compress slice hw lastDecodePtsUs:" + lastDecodePtsUs);
    }

    /**
     * 这里进行了线程同步。
     */
    public final boolean isNearFrame(byte[] buffer, long ptsUs) {
        synchronized (this) {
            // Requests are clamped into [0, lastDecodePtsUs]: with a limit of 10,000,000, a
            // request of 12,000,000 reads at 10,000,000, and a negative request reads at 0.
            if (ptsUs >= lastDecodePtsUs) { //如果大于最大的时间戳,则用最大的。
                ptsUs = lastDecodePtsUs;
            }
            if (ptsUs < 0) {
                ptsUs = 0;
            }
            // Returns false until compression has completed, and after release has cleared
            // outputPath.
            if (completed.get() == false || outputPath == null) {
                return false;
            }
            if (nativeHandle == 0) {
                nativeHandle = LayerShader.fox1(outputPath);
            }

            //此处因为先seek,如果seek到最后一帧，可能是整个的end帧.达不到一个帧间距.................
            long pts = FrameReader.readFrame(nativeHandle, ptsUs, buffer);

            int skipped = 0;
            // Reads forward while fox4 returns false, for at most 15 frames, and stops early once
            // a frame lies within one interval of the target.
            while (!LayerShader.fox4(nativeHandle) && skipped < 15) {

                pts = FrameReader.readFrame(nativeHandle, -1, buffer);
                skipped++;
                if (pts >= 0 && MediaUtils.absLong(pts - ptsUs) < frameIntervalUs) {
                    // Found a pts close enough to target — use buffer now
                    break;
                }
            }
            // A frame is accepted within 2.3 intervals of the target; at 40,000 us that is 92,000
            // us.
            return MediaUtils.absLong(pts - ptsUs) < (float) frameIntervalUs * 2.3f;
        }
    }


    public final int getHeight() {
        return outHeight;
    }


    @Override
    public final void release() {
        running.set(false);
        // The same monitor as isNearFrame, so the handle is not freed in the middle of a read.
        synchronized (this) {
            if (nativeHandle != 0) {
                LayerShader.fox3(nativeHandle);
                nativeHandle = 0;
            }
            if (outputPath != null) {
                AsyncExecutor.getInstance().deleteFile(outputPath);
                outputPath = null;
            }
        }
    }
}
