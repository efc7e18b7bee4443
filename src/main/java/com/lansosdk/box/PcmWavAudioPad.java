/*
 * Mixes one main AudioPathLayer with a chain of AudioAssetLayer segments and encodes the result
 * into a temporary file on a worker thread. Layers are linked through setNextLayer in this order:
 * the main layer, then the first segment through to the last. PcmWavAudioPadTask points the tail's
 * output at PcmWavPadAudioInput and then pulls frames from the main layer. The layers list records
 * what the task starts and stops. getOutputPath blocks until the worker signals finished, and
 * release turns the run into a cancelled result.
 */
package com.lansosdk.box;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 音频混合后编码输出到文件, 提供文件路径.
 */
public final class PcmWavAudioPad extends LSOObject {
    /**
     * The single main layer that drives processing; adding another main layer stops and replaces
     * it.
     */
    protected AudioPathLayer currentLayer;

    AudioAssetLayer lastSegment = null;
    /**
     * Head and tail of the segment chain; keeping the head lets each new main layer relink to it.
     */
    private AudioAssetLayer firstSegment = null;

    Thread worker = null;
    AtomicBoolean running = new AtomicBoolean(false);
    private boolean hasLayer = false;
    private boolean cancelled = false;

    private float volume = 1.0f;

    protected final Object lock = new Object();
    protected volatile boolean finished = false;

    ArrayList<AudioLayer> layers = new ArrayList<AudioLayer>();
    BoxEncoder encoder = null;

    String outputPath = null;
    IAudioLayerInput input = null;

    EncodeProgressListener listener;

    public PcmWavAudioPad() {
        encoder = new BoxEncoder();

        outputPath = FileUtils2.createTempAudioPath();

        input = new PcmWavPadAudioInput(this);
    }

    /**
     * Links the new segment behind the tail or, for the first segment, behind the main layer if
     * one exists. Each add*Layer method also links to firstSegment, so segments and the main layer
     * may be added in either order.
     */
    private void appendSegment(AudioAssetLayer layer) {
        if (lastSegment != null) {
            lastSegment.setNextLayer(layer);
        } else {
            if (currentLayer != null) {
                currentLayer.setNextLayer(layer);
            }

            if (firstSegment == null) {
                firstSegment = layer;
            }
        }
        lastSegment = layer;
        layers.add(lastSegment);
    }

    /**
     * Polls every second until finished is set, ignoring interrupts, so it only ever returns true.
     */
    private boolean waitFinished() {
        synchronized (lock) {
            while (!finished) {
                try {
                    lock.wait(1000);
                } catch (InterruptedException e) {
                }
            }
        }

        return finished;
    }

    /**
     * 增加一段空白音频, 静音的声音层；
     *
     * @param durationUs 你想要输出时长.单位us.
     */
    public final AudioPathLayer addDurationLayer(long durationUs) {
        // The replaced main layer is stopped and dropped from layers before the new one is built.
        // If prepare then fails, no main layer is left and startEncoding will return false.
        if (currentLayer != null) {
            if (layers.contains(currentLayer)) {
                layers.remove(currentLayer);
            }
            currentLayer.stop();
            hasLayer = false;
            currentLayer = null;
        }

        // durationUs is in microseconds, so 3,000,000 gives a three-second silent layer.
        AudioPathLayer layer = new AudioPathLayer(durationUs);
        if (layer.prepare()) {
            currentLayer = layer;
            layers.add(currentLayer);
            if (firstSegment != null) {
                currentLayer.setNextLayer(firstSegment);
            }
            hasLayer = true;
            return layer;
        } else {
            currentLayer = null;
            return null;
        }
    }

    /**
     * 增加一个常用的音频层.
     *
     * @param filePath 音频文件完整路径
     */
    public final AudioPathLayer addPathLayer(String filePath) {
        if (currentLayer != null) {
            if (layers.contains(currentLayer)) {
                layers.remove(currentLayer);
            }
            currentLayer.stop();
            currentLayer = null;
        }

        AudioPathLayer layer = new AudioPathLayer(filePath);
        if (layer.prepare()) {
            currentLayer = layer;
            if (firstSegment != null) {
                currentLayer.setNextLayer(firstSegment);
            }
            layers.add(currentLayer);
            return currentLayer;
        } else {
            currentLayer = null;
            LSOLog.e("audio process error. code is A8001");
            return null;
        }
    }

    /**
     * 增加一个可裁剪的主音频层.
     *
     * @param filePath 本层的音频文件
     * @param cutBegin 本层音频裁剪的开始时间.单位us.
     * @param cutDur   本层音频裁剪的时长.从cutbegin开始,裁剪的时长,单位us;
     * @return
     */
    public final AudioPathLayer addTrimmedLayer(String filePath, long cutBegin, long cutDur) {
        if (currentLayer != null) {
            if (layers.contains(currentLayer)) {
                layers.remove(currentLayer);
            }
            currentLayer.stop();
            currentLayer = null;
        }

        AudioPathLayer layer = new AudioPathLayer(filePath);
        if (layer.prepare()) {
            // cutBegin and cutDur are in microseconds; for example, 1,000,000 and 2,000,000 keep
            // the file from 1 s to 3 s.
            layer.setCutRange(cutBegin, cutDur);
            currentLayer = layer;

            if (firstSegment != null) {
                currentLayer.setNextLayer(firstSegment);
            }

            layers.add(currentLayer);
            return currentLayer;
        } else {
            currentLayer = null;
            LSOLog.e("audio process error. code is A8001");
            return null;
        }
    }

    /**
     * Places a segment at startUs on the pad's time, trimmed to trimDurUs starting at trimBeginUs.
     * A null path or failed prepare returns null and leaves the chain as it was.
     */
    public final AudioAssetLayer addSegment(String filePath, long startUs, long trimBeginUs,
                                      long trimDurUs) {
        if (filePath == null) {
            return null;
        }

        AudioAssetLayer segClip = new AudioAssetLayer(filePath);
        if (segClip.prepare()) {
            segClip.setStartTimeUs(startUs);
            segClip.setCutRange(trimBeginUs, trimDurUs);

            appendSegment(segClip);
            return segClip;
        } else {
            LSOLog.e("addAudioLayer error"+filePath);
            return null;
        }
    }

    protected final void setListener(EncodeProgressListener listener) {
        this.listener = listener;
    }

    /**
     * 开始输出混合音频.
     * <p>
     * 本函数直接放到后台线程执行.
     * <p>
     * 返回: 编码中或开启正常则返回true, 没有主音频层或已有线程则返回false.
     */
    public final boolean startEncoding() {
        if (running.get()) {
            return true;
        }

        // running is set only inside the task. A call made after the worker starts but before it
        // runs therefore finds worker set and returns false.
        if (currentLayer != null && worker == null) {
            worker = new Thread(new PcmWavAudioPadTask(this));
            worker.start();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 增加第二个音频层,在前面音频的后面,接着编辑;
     */
    public final AudioAssetLayer addSecondaryLayer(String filePath) {
        if (filePath == null) {
            return null;
        }
        AudioAssetLayer segClip = new AudioAssetLayer(filePath);
        if (segClip.prepare()) {
            appendSegment(segClip);
            return segClip;
        } else {
            return null;
        }
    }

    /**
     * 等待编码结束,并获取路径; 取消后返回null.
     *
     * @return
     */
    public final String getOutputPath() {
        // Blocks only while a worker exists or a run is active; otherwise it returns at once.
        if (worker != null || running.get()) {
            waitFinished();
        }

        if (cancelled) {
            FileUtils2.deleteFile(outputPath);
            return null;
        } else {
            return outputPath;
        }
    }

    @Override
    public final void release() {
        // Acts only during a run: it marks the run cancelled and clears running, which ends the
        // task's loop.
        if (running.get()) {
            cancelled = true;
            running.set(false);
            LSOLog.d("pcm  to wav thread  force release....");
        }

    }

}
