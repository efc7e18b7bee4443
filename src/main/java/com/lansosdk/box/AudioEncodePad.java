/*
 * Encodes a timeline of audio into a temporary file on a worker thread. setTimeline creates a
 * SilentAudioInput as the head, and each addSegment hangs a new AudioFileInput on the previous
 * segment, so the inputs form a chain. AudioEncodePadTask attaches AudioEncodeInput to the chain's
 * tail and opens the encoder at 2 channels, 44100 Hz and 128000 bps. It then pulls samples until
 * the timeline runs out or release clears running. encodeLoop does the same work on the calling
 * thread.
 */
package com.lansosdk.box;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AudioEncodePad extends LSOObject {
    SilentAudioInput timeline;
    AudioLayerBase currentSegment = null;
    Thread worker = null;
    AtomicBoolean running = new AtomicBoolean(false);
    protected final Object lock = new Object();
    protected volatile boolean finished = false;

    ArrayList<AudioFileInput> segments = new ArrayList<AudioFileInput>();
    BoxEncoder encoder = null;

    String outputPath = null;
    IAudioLayerInput input = null;

    public AudioEncodePad() {
        encoder = new BoxEncoder();

        outputPath = FileUtils2.createTempAudioPath();
        input = new AudioEncodeInput(this);
    }
    /**
     * Polls every 100 ms until the worker sets finished, ignoring interrupts.
     */
    private boolean awaitFinished() {
        synchronized (lock) {
            while (!finished) {
                try {
                    lock.wait(100);
                } catch (InterruptedException e) {
                }
            }
        }
        return finished;
    }
    /**
     * setTimeline must come first, because the new input is attached to currentSegment. A missing
     * source file yields null and changes nothing.
     */
    public final AudioFileInput addSegment(String sourceInput, long inputTime, long startUs) {
        if (!FileUtils2.fileExist(sourceInput)) {
            return null;
        }
        AudioFileInput inputFilter = new AudioFileInput(sourceInput, inputTime);
        inputFilter.setOffset(startUs);
        segments.add(inputFilter);
        currentSegment.addInput(inputFilter);
        currentSegment = inputFilter;
        return inputFilter;
    }

    public final void setTimeline(long timelineUs) {
        timeline = new SilentAudioInput(timelineUs);
        currentSegment = timeline;
    }

    public final boolean startEncoding() {
        // A second call after the worker starts but before it sets running returns false, since
        // worker is already set by then.
        if (running.get()) {
            return true;
        }

        if (worker == null) {
            worker = new Thread(new AudioEncodePadTask(this));
            worker.start();
            return true;
        } else {
            return false;
        }
    }
    public final boolean  encodeLoop() {
        running.set(true);
        currentSegment.addInput(input);
        encoder.open(outputPath,2,44100,128000);

        while (running.get() && timeline.nextSamples()) {
        }
        for (AudioLayerBase layer : segments) {
            layer.reset();
        }
        segments.clear();
        if (encoder != null) {
            encoder.close();
            encoder = null;
        }
        running.set(false);
        return true;
    }

    public final String getOutputPath()
    {
        return outputPath;
    }

    public final String waitFinished()
    {
        if (worker != null || running.get()) {
            awaitFinished();
        }

        return outputPath;
    }

    @Override
    public final void release() {
        if (running.get()) {
            LSOLog.d("pcm  to wav thread  force release....");
        }
        // Only clears the flag; the worker sees it between samples, stops and deletes the output.
        running.set(false);

    }

}
