/*
 * Mixes one main AudioPathLayer with AudioAssetLayers chained after it and writes the raw mix
 * through RawFileWriter to a .wav path on a worker thread. Each layer links to the next with
 * setNextLayer. WavAudioPadTask points lastLayer's output at WavPadAudioInput and then drives
 * frames from the main layer. saveWav waits for the worker and then writes, at the start of the
 * file, a WAV header sized from the file's length. release during a run cancels and deletes the
 * output, and release before any start deletes the path.
 */
package com.lansosdk.box;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 音频混合/WAV文件的输出.
 * <p>
 * 输出: 单音频 .wav格式的文件; 提供文件路径<br>
 */
public final class WavAudioPad extends LSOObject {

    protected AudioPathLayer currentLayer;
    /**
     * Tail of the chain that WavAudioPadTask connects to the writer input.
     */
    AudioLayer lastLayer = null;
    private AudioSink sink = null;
    volatile Thread worker = null;
    AtomicBoolean running = new AtomicBoolean(false);
    private boolean hasLayer = false;
    private boolean cancelled = false;
    /**
     * Set by startMixing; release deletes the file only while this is still false.
     */
    private boolean started = false;

    ArrayList<AudioLayer> layers = new ArrayList<AudioLayer>();

    private String wavPath = null;
    RawFileWriter wavWriter = null;
    IAudioLayerInput input = null;

    public WavAudioPad() {
        wavPath = FileUtils2.createFilePath("wav");
        wavWriter = new RawFileWriter(wavPath);
        input = new WavPadAudioInput(this);
    }

    /**
     * 增加一段空白音频, 静音的声音层；
     *
     * @param duration 你想要输出时长.单位秒.
     */
    public final AudioLayer addDurationLayer(float duration) {
        if (currentLayer != null) {
            if (layers.contains(currentLayer)) {
                layers.remove(currentLayer);
            }
            currentLayer.stop();
            hasLayer = false;
            currentLayer = null;
        }

        // Seconds become microseconds: 2.5 becomes 2,500,000.
        AudioPathLayer layer = new AudioPathLayer((long) (duration * 1000 * 1000));
        if (layer.prepare()) {
            currentLayer = layer;
            // A main layer also becomes lastLayer, so asset layers added before it are no longer
            // the tail; add them afterwards to chain them behind it.
            lastLayer = layer;
            layers.add(currentLayer);
            hasLayer = true;
            return currentLayer;
        } else {
            currentLayer = null;
            return null;
        }
    }

    /**
     * 增加一个常用的音频层.
     *
     * @param fileName 音频文件完整路径
     */
    public final AudioLayer addPathLayer(String fileName) {
        if (currentLayer != null) {
            if (layers.contains(currentLayer)) {
                layers.remove(currentLayer);
            }
            currentLayer.stop();
            currentLayer = null;
        }

        AudioPathLayer layer = new AudioPathLayer(fileName);
        if (layer.prepare()) {
            currentLayer = layer;
            lastLayer = layer;
            layers.add(currentLayer);
            return currentLayer;
        } else {
            currentLayer = null;
            LSOLog.e("audio process error. code is A8001");
            return null;
        }
    }

    /**
     * 增加一个音频资源层, 接在上一层的后面.
     */
    public final AudioAssetLayer addAssetLayer(LSOAudioAsset audioAsset) {
        // A null asset or a failed prepare returns null and leaves the chain untouched.
        if (audioAsset == null) {
            return null;
        }
        AudioAssetLayer layer = new AudioAssetLayer(audioAsset.getAudioPath());
        if (layer.prepare()) {
            if (lastLayer != null) {
                lastLayer.setNextLayer(layer);
            }
            lastLayer = layer;
            layers.add(lastLayer);
            return layer;
        } else {
            return null;
        }
    }

    /**
     * 增加一个常用的音频层,简单来说就是在pad末尾,在追加可以选择开始时间和时长的音频文件.
     *
     * @param filePath 本层的音频文件
     * @param beginUs  本层音频的开始时间.和pad的时间同步. 单位us.
     * @param cutBegin 本层音频裁剪的开始时间.单位us.
     * @param cutDur   本层音频裁剪的时长.从cutbegin开始,裁剪的时长,单位us;
     * @return
     */
    public final AudioAssetLayer addTrimmedLayer(String filePath, long beginUs, long cutBegin,
                                           long cutDur) {
        if (filePath == null) {
            return null;
        }
        AudioAssetLayer layer = new AudioAssetLayer(filePath);
        if (layer.prepare()) {
            // Times are in microseconds: cutBegin 1,000,000 with cutDur 2,000,000 keeps the file
            // from 1 s to 3 s, placed at beginUs on the pad's time.
            layer.setCutRange(cutBegin, cutDur);
            layer.setStartTimeUs(beginUs);

            if (lastLayer != null) {
                lastLayer.setNextLayer(layer);
            }
            lastLayer = layer;
            layers.add(lastLayer);
            return layer;
        } else {
            LSOLog.e("addAudioLayer error"+filePath);
            return null;
        }
    }

    protected final boolean hasCurrentLayer() {
        return currentLayer!=null;
    }
    /**
     * 增加第二个音频层,在前面音频的后面,接着编辑;
     */
    public final AudioAssetLayer addSecondaryLayer(String filePath) {
        if (filePath == null) {
            return null;
        }
        AudioAssetLayer layer = new AudioAssetLayer(filePath);
        if (layer.prepare()) {
            if (lastLayer != null) {
                lastLayer.setNextLayer(layer);
            }
            lastLayer = layer;
            layers.add(lastLayer);
            return layer;
        } else {
            return null;
        }
    }

    /**
     * 开始输出混合音频.
     * <p>
     * 本函数直接放到后台线程执行.
     * <p>
     * 返回: 混音中或开启正常则返回true, 没有设置主音频层则返回false.
     */
    public final boolean startMixing() {
        // running is set here before the thread starts, so calls during start-up return true. A
        // call while a worker already exists also returns true without starting another.
        if (running.get()) {
            return true;
        }
        started = true;

        if (currentLayer != null && input != null  ) {
            if (worker == null) {
                running.set(true);
                worker = new Thread(new WavAudioPadTask(this));
                worker.start();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 等待WAV结束(最多10秒),写入WAV头,并获取路径; 取消后返回null.
     *
     * @return
     */
    public final String saveWav() {
        // Waits at most 10 s. If the worker has already finished and cleared itself, there is
        // nothing to join.
        Thread w = worker;
        if (w != null) {
            try {
                w.join(10000);
            } catch (InterruptedException e) {

                e.printStackTrace();
            }
        }

        if (cancelled) {
            FileUtils2.deleteFile(wavPath);
            return null;
        } else {
            // A missing file still has its path returned, without a header.
            if (!FileUtils2.fileExist(wavPath)) {
                return wavPath;
            } else {
                // The header is sized from the whole file's length cast to int and is written at
                // offset 0, over the file's first bytes.
                byte[] header = AudioResampler.createWavHeader((int) new File(wavPath).length());
                try {
                    RandomAccessFile ch = new RandomAccessFile(wavPath, "rw");
                    ch.seek(0);
                    ch.write(header);
                    ch.close();
                } catch (IOException e) {
                    // A failed write is logged, and the path is still returned.
                    e.printStackTrace();  LSOLog.e("AudioPadSaveWav::convert to audio wav file is error.");
                }
                return wavPath;
            }
        }
    }

    @Override
    public final void release() {

        // During a run, clearing running stops the worker. saveWav then waits for it and, because
        // cancelled is set, deletes the file.
        if (running.get()) {
            running.set(false);
            cancelled = true;
            saveWav();
        }
        if (!started) {
            FileUtils2.deleteFile(wavPath);
        }

    }

}
