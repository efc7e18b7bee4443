/*
 * Emits one zero-filled 4096-byte buffer per nextSamples call until its timestamp passes
 * durationUs plus 30000 µs.
 */
package com.lansosdk.box;

/**
 * @exclude
 */
public final class SilentAudioInput extends AudioLayerBase {
    private long durationUs;
    private byte[] buffer = new byte[4096];
    protected SilentAudioInput(long durationUs) {
        this.durationUs = durationUs;
    }

    @Override
    public final void reset() {
        super.reset();
    }

    /**
     * @return
     */
    public final boolean nextSamples() {
        // sampleCount goes up before the check. n = 1 gives 23219 µs; with durationUs 1000000,
        // calls with n = 0..44 deliver, and n = 45 (1044897 µs) returns false.
        long timeUs = (long) ((double) (this.sampleCount++) * 1024.0D * 1000000.0D / 44100.0D);
        if (timeUs < this.durationUs + 30000L) {
            this.deliverSamples(this.buffer, timeUs);
            return true;
        } else {
            return false;
        }
    }
}
