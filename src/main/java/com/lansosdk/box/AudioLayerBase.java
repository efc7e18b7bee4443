/*
 * Base for audio sources that push PCM buffers to a list of IAudioLayerInput receivers. Subclasses
 * produce a buffer, read volume under volumeLock, and call deliverSamples. deliverSamples hands
 * the same buffer and time to each receiver in the order they were added.
 */
package com.lansosdk.box;

import java.util.ArrayList;
import java.util.List;

/**
 * @exclude
 */
public abstract class AudioLayerBase {
    private Object inputsLock;
    private List<IAudioLayerInput> inputs;
    protected float volume;
    private boolean muted;
    protected Object volumeLock;
    /**
     * Block counter from which SilentAudioInput derives its timestamps; reset sets it back to 0.
     */
    int sampleCount;
    private byte[] silenceBuffer;
    private boolean paused;

    public AudioLayerBase() {
        this.silenceBuffer = new byte[4096];
        this.volume = 1.0F;
        this.paused = false;
        this.volumeLock = new Object();
        this.sampleCount = 0;
        this.inputsLock = new Object();
        this.muted = false;
        this.inputs = new ArrayList<IAudioLayerInput>();

        this.sampleCount = 0;
        for (int i = 0; i < this.silenceBuffer.length; i++) {
            this.silenceBuffer[i] = 0;
        }
    }

    /**
     * 重置
     */
    protected void reset() {
        this.sampleCount = 0;
    }

    /**
     * @param vol
     */
    public final void setVolume(float vol) {
        // Negative values and the current value are ignored, so the lock is taken only for a real
        // change.
        if (vol != this.volume && vol >= 0) {
            synchronized (this.volumeLock) {
                this.volume = vol;
            }
        }
    }

    /**
     * @param input
     */
    protected final synchronized void addInput(IAudioLayerInput input) {
        synchronized (this.inputsLock) {
            this.inputs.add(input);
        }
    }

    /**
     * 设置是否静音
     *
     * @param muted true表示静音
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * @param samples
     * @param presentationTimeUs
     */
    protected final synchronized void deliverSamples(byte[] samples, long presentationTimeUs) {
        synchronized (this.inputsLock) {
            // Receivers run while both this object's monitor and inputsLock are held, so addInput
            // from another thread waits until delivery ends.
            for (IAudioLayerInput inputEntry:this.inputs){
                inputEntry.samplesInput(samples, presentationTimeUs);
            }
        }
    }
}
