/*
 * Mixes PCM bytes read from a file into an incoming sample stream and passes the result to the
 * receivers registered on AudioLayerBase. Each samplesInput call first shifts the stream time by
 * offsetUs. SampleCursor then maps it through its trim range to a file time. The next 4096 bytes
 * are read at bytePosition and mixed with the incoming buffer at the base volume. Before the
 * offset, outside the trim range, or on a short read, the incoming buffer is passed on unmixed.
 */
package com.lansosdk.box;

/**
 * @exclude
 */
public final class AudioFileInput extends AudioLayerBase implements IAudioLayerInput {
    private long offsetUs = 0;
    private String path;
    private byte[] readBuffer = new byte[4096];
    private byte[] mixBuffer = new byte[4096];
    private byte[] currentInput = null;
    private SampleCursor cursor;
    private int bytePosition = 0;
    private boolean started = false;
    private long totalUs;
    /**
     * -1 means no seek is waiting; a value of 0 or more is a source time still to be turned into a
     * byte position on the next in-range call.
     */
    private long pendingSeekUs = -1;
    private long trimDuration;

    protected AudioFileInput(String path, long totalUs) {
        this.path = path;
        this.cursor = new SampleCursor(totalUs);
        this.totalUs = totalUs;
    }

    @Override
    public final void reset() {
        super.reset();
    }

    /**
     * 设置layer的偏移
     *
     * @param offsetUs 要偏移的微秒数
     */
    public final void setOffset(long offsetUs) {
        this.offsetUs = offsetUs;
    }

    /**
     * 设置trim的选区
     *
     * @param startUs 开始时间，微秒
     * @param endUs   结束时间，微秒
     */
    public final void setTrim(long startUs, long endUs) {
        // The range is clamped to 0..totalUs before the cursor sees it, e.g. setTrim(-2000000,
        // 12000000) on a 10000000 µs file passes 0..10000000.
        if (endUs > this.totalUs) {
            endUs = this.totalUs;
        }
        if (startUs < 0L) {
            startUs = 0L;
        }
        this.cursor.setTrimRange(startUs, endUs);
        this.trimDuration = this.cursor.getEndUs() - this.cursor.getStartUs();
    }

    /**
     * 设置是否静音
     *
     * @param muted true表示静音 false否则
     */
    @Override
    public final void setMuted(boolean muted) {
        this.cursor.setMuted(muted);
    }

    /**
     * @param input
     * @param presentationTimeUs
     */
    @Override
    public final void samplesInput(byte[] input, long presentationTimeUs) {
        boolean readOk = false;
        this.currentInput = input;
        byte[] readbuf = this.readBuffer;
        if (presentationTimeUs > this.offsetUs) {
            long sofsetTimeUs = presentationTimeUs - this.offsetUs;
            long resultTimeUs = this.cursor.getSourceTimeUs(sofsetTimeUs);

            //表示在剪切区域内.
            if (resultTimeUs >= 0L) {
                if (this.cursor.seekPending.get()) {
                    this.cursor.seekPending.set(false);
                    this.pendingSeekUs = resultTimeUs;
                } else if (!this.started) {
                    this.pendingSeekUs = resultTimeUs;
                }
                //跳转时,调整字节位置
                if (this.pendingSeekUs >= 0L) {
                    //跳转时间,单位秒
                    float seekSeconds = (float) this.pendingSeekUs / 1000000.0F;
                    // 音频播放位置,对应字节位置:  每秒字节数*时长
                    this.bytePosition = MediaUtils.roundToNearest16((int) (seekSeconds * 176400.0F));
                    this.pendingSeekUs = -1L;
                }

                this.started = true;

                int readFileSize = MediaUtils.readFileData(this.path, readbuf, this.bytePosition);
                if (readFileSize != -1) {
                    // A partial read, e.g. at the end of the file, is logged and counts as a
                    // failure. bytePosition only advances on a full 4096-byte read.
                    if (readFileSize == readbuf.length) {
                        this.bytePosition += readbuf.length;
                        readOk = true;
                    } else {
                        LSOLog.e("continueNextOneSample, read file error. ");
                    }
                }
            }

            if (readOk) {
                // setVolume writes under the same lock, so the level cannot change in the middle
                // of a mix.
                synchronized (this.volumeLock) {
                    LanSongAudio.sampleLS3(this.readBuffer, input, this.volume, this.mixBuffer);
                }
                // mixBuffer is reused, so receivers get the same array on every call.
                this.deliverSamples(this.mixBuffer, presentationTimeUs);
            } else {
                this.deliverSamples(this.currentInput, presentationTimeUs);
            }
        } else {
            this.deliverSamples(input, presentationTimeUs);
        }
    }
}
