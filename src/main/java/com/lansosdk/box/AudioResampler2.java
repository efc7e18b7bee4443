/*
 * Keeps a native handle taken from LayerShader.st1 and passes byte buffers to LayerShader.st2 at a
 * fixed 44100 rate. The handle is freed through st3 either by release() or at finalization.
 */
package com.lansosdk.box;

public final class AudioResampler2 {
    private long nativeHandle;
    private int sampleRate;

    public AudioResampler2() {
        this.nativeHandle = 0L;
        this.sampleRate = 0;
        this.nativeHandle = LayerShader.st1();
        this.sampleRate = 44100;
    }

    public final int resample(byte[] input, int length, float quality) {
        // With no handle, such as after release(), this returns 0. Otherwise it passes quality and
        // also its reciprocal, so 2.0 sends 0.5 as well.
        return this.nativeHandle != 0 ? LayerShader.st2(this.nativeHandle, input, quality, 1.0F / quality, length, 2, 2, this.sampleRate) : 0;
    }

    public final void release() {
        // Setting the handle to zero after freeing it means a later finalize() or second release()
        // skips st3.
        if (this.nativeHandle != 0) {
            LayerShader.st3(this.nativeHandle);
            this.nativeHandle = 0L;
        }

    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        if (this.nativeHandle != 0) {
            LayerShader.st3(this.nativeHandle);
            this.nativeHandle = 0L;
        }

    }
}
