/*
 * Worker body for AudioEncodePad: it attaches the pad's input to the last segment and encodes
 * until the timeline gives no more samples or running is cleared. It then resets and clears the
 * segments and closes the encoder.
 */
package com.lansosdk.box;

final class AudioEncodePadTask implements Runnable {

    private AudioEncodePad encodePad = null;


    AudioEncodePadTask(AudioEncodePad encodePad) {
        this.encodePad = encodePad;
    }

    @Override
    public final void run() {
        encodePad.running.set(true);
        encodePad.currentSegment.addInput(encodePad.input);

        encodePad.encoder.open(encodePad.outputPath,2,44100,128000);

        while (encodePad.running.get() && encodePad.timeline.nextSamples()) {
        }

        for (AudioLayerBase layer :  encodePad.segments) {
            layer.reset();
        }
        encodePad.segments.clear();



        if (encodePad.encoder != null) {
            encodePad.encoder.close();
            encodePad.encoder = null;
        }

        // 被强制释放时删除输出文件
        if (!encodePad.running.get() ) {
            FileUtils2.deleteFile(encodePad.outputPath);
            encodePad.outputPath =null;
        }

        encodePad.running.set(false);

        // Clearing worker, then setting finished under the lock with notify, wakes a caller
        // blocked in waitFinished.
        encodePad.worker = null;
        synchronized (encodePad.lock) {
            encodePad.finished = true;
            encodePad.lock.notify();
        }
    }
}
