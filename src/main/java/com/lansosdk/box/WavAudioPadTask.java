/*
 * Worker body for WavAudioPad: it connects lastLayer to the writer input, starts all layers and
 * pulls frames from the main layer until it ends or running is cleared. It then stops the layers,
 * closes the writer and clears running.
 */
package com.lansosdk.box;

final class WavAudioPadTask implements Runnable {

    private WavAudioPad wavPad = null;

    WavAudioPadTask(WavAudioPad wavPad) {
        this.wavPad = wavPad;
    }

    @Override
    public final void run() {
        if (wavPad.input != null) {
            wavPad.lastLayer.setOutput(wavPad.input);
        }

        for (AudioLayer layer : wavPad.layers) {
            layer.start();
        }

        while (wavPad.running.get() && wavPad.currentLayer.processFrame()) {

        }

        for (AudioLayer layer : wavPad.layers) {
            layer.stop();
        }
        wavPad.layers.clear();

        if (wavPad.currentLayer != null) {
            wavPad.currentLayer.stop();
            wavPad.currentLayer = null;
        }

        if (wavPad.wavWriter != null) {
            wavPad.wavWriter.close();
            wavPad.wavWriter.close();
            wavPad.wavWriter = null;
        }
        wavPad.running.set(false);

        // Clearing worker lets a later saveWav skip the join.
        wavPad.worker = null;
    }
}
