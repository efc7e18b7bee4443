/*
 * Supplies one time range [startUs, endUs] of a media file as a GL texture per frame, together
 * with its audio. prepareAudio starts a PathExtractTask thread that fills outputPath with a PCM
 * segment and prepares the frame provider meanwhile. It then joins that thread for up to 5 s and
 * builds an AudioPlayer on the path. renderFrame reads a YUV frame for the requested time, uploads
 * it through a lazily made TextureRenderer, and keeps the audio in step. release frees both
 * sources and deletes the PCM file in the background.
 */
package com.lansosdk.box;

public final class MediaSource2 {
    /**
     * Written by the extraction thread and read by prepareAudio after the join.
     */
    String outputPath;
    Thread prepareThread;

    private Object lock = new Object();
    private volatile boolean opened = false;
    private TextureRenderer renderer = null;
    private byte[] yuvBuffer = null;
    private int textureId = -1;
    private long lastFrameUs = -1;
    private boolean paused;
    private boolean muted = false;
    private AudioPlayer audioTrack;
    private int rotationDegrees;

    MediaInfo2 source;
    long startUs;
    long endUs;
    private FrameProvider frameSource;

    public MediaSource2(MediaInfo2 source, long startUs, long endUs) {
        this.source = source;
        this.startUs = startUs;
        this.endUs = endUs;
        this.frameSource = new FrameProvider(source, startUs, endUs);
    }

    public final int renderFrame(long videoTime) {
        if (!muted) {
            // audioTrack is null-checked here, like the check below.
            if (lastFrameUs >= 0 && videoTime != lastFrameUs
                    && audioTrack != null && (!audioTrack.isEnded())
                    && !paused) {
                audioTrack.seekTo(videoTime);
                audioTrack.play();
            }
            // A repeated time, such as a held frame, flushes the audio so nothing keeps playing
            // while the picture stands still.
            if (videoTime == lastFrameUs && lastFrameUs >= 0 && audioTrack != null) {
                audioTrack.flush();
            }
        }
        lastFrameUs = videoTime;
        if (renderer == null) {
            // The output size equals the source size. The buffer is sized for 4:2:0 YUV: 1280x720
            // gives 921,600 luma plus 460,800 chroma bytes, 1,382,400 in all. The chroma part is
            // pre-filled before the first read.
            int sourceWidth = frameSource.getWidth();
            int sourceHeight = frameSource.getHeight();
            int width = sourceWidth;
            int height = sourceHeight;
            renderer = new TextureRenderer(width, height, sourceWidth, sourceHeight);
            yuvBuffer = MediaUtils.allocByteArray(sourceWidth * sourceHeight * 3 / 2);
            MediaUtils.fillChromaNeutral(yuvBuffer, sourceWidth, sourceHeight);

            rotationDegrees = frameSource.getRotation();
        }
        frameSource.readFrame(yuvBuffer, videoTime);
        // The rotation is passed as 360 minus the source rotation: 90 becomes 270, and 0 becomes
        // 360.
        renderer.encode(yuvBuffer, 360 - rotationDegrees, false, true);

        renderer.update();
        textureId = renderer.getTextureId();
        return textureId;
    }

    public final String getPath() {
        return outputPath;
    }

    public final void setVolume(float value) {
        if (audioTrack != null) {
            audioTrack.setVolume(value);
        }
    }

    public final void prepareAudio(EglCore2 ec, float volume) {
        try {
            prepareThread = new Thread(new PathExtractTask(this));
            prepareThread.start();

            frameSource.prepare(ec);

            // The task may clear prepareThread itself. The join waits at most 5000 ms, after which
            // the AudioPlayer is built with whatever outputPath holds at that moment.
            if (prepareThread != null) {
                try {
                    prepareThread.join(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                prepareThread = null;
            }
            // 创建AudioPlayer
            audioTrack = new AudioPlayer(outputPath, endUs - startUs);
            audioTrack.setVolume(volume);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setFrameListener(IntFrameCallback callback) {
        if (frameSource != null) {
            frameSource.setFrameListener(callback);
        }
    }

    public final void setMuted(boolean b) {
        muted = b;
        if (audioTrack != null) {
            audioTrack.flush();
        }
    }

    public final void flushAudio() {
        if (audioTrack != null) {
            audioTrack.flush();
        }
    }

    public final void setPaused(boolean pause) {
        paused = pause;

        if (audioTrack != null) {
            // Pausing flushes queued audio. Resuming plays nothing by itself; the next renderFrame
            // with a changed time seeks and plays again.
            if (pause) {
                audioTrack.flush();
            }
        }
    }

    public final void release() {
        if (frameSource != null) {
            frameSource.release();
            frameSource = null;
        }
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
        if (outputPath != null) {
            // The file deletion is queued on the shared executor rather than done inline.
            AsyncExecutor.getInstance().deleteFile(outputPath);
            outputPath = null;
        }
    }
}
