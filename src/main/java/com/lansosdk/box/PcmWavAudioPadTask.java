/*
 * Worker body for PcmWavAudioPad: it points the chain's tail at the pad's input, starts every
 * layer and opens the encoder at 2 channels, 44100 Hz and 128000 bps. It then calls processFrame
 * on the main layer until it returns false or running is cleared, and stops the layers and closes
 * the encoder.
 */
package com.lansosdk.box;

final class PcmWavAudioPadTask implements Runnable {

    private PcmWavAudioPad pcmWavPad = null;

    PcmWavAudioPadTask(PcmWavAudioPad pcmWavPad) {
        this.pcmWavPad = pcmWavPad;
    }

    @Override
    public final void run() {
        pcmWavPad.running.set(true);
        if (pcmWavPad.input != null) {
            // The tail is the last segment when there is one, otherwise the main layer itself.
            if (pcmWavPad.lastSegment != null) {
                pcmWavPad.lastSegment.setOutput(pcmWavPad.input);
            } else if (pcmWavPad.currentLayer != null) {
                pcmWavPad.currentLayer.setOutput(pcmWavPad.input);
            }
        }

        for (AudioLayer layer : pcmWavPad.layers) {
            layer.start();
        }

        pcmWavPad.encoder.open(pcmWavPad.outputPath,2,44100,128000);
        while (pcmWavPad.running.get() && pcmWavPad.currentLayer.processFrame()) {
        }

        for (AudioLayer layer : pcmWavPad.layers) {
            layer.stop();
        }
        pcmWavPad.layers.clear();

        if (pcmWavPad.currentLayer != null) {
            pcmWavPad.currentLayer.stop();
            pcmWavPad.currentLayer = null;
        }

        if (pcmWavPad.encoder != null) {
            pcmWavPad.encoder.close();
            pcmWavPad.encoder = null;
        }

        // 被强制释放时删除输出文件
        if (!pcmWavPad.running.get() ) {
            FileUtils2.deleteFile(pcmWavPad.outputPath);
            pcmWavPad.outputPath =null;
        }

        pcmWavPad.running.set(false);

        pcmWavPad.worker = null;
        // Clearing worker before finished is signalled lets a later getOutputPath return without
        // waiting.
        synchronized (pcmWavPad.lock) {
            pcmWavPad.finished = true;
            pcmWavPad.lock.notify();
        }
        pcmWavPad.finished = true;
    }
}
