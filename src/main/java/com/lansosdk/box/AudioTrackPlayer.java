/*
 * Plays a raw 16-bit PCM file at 44100 Hz stereo through an AudioTrack in streaming mode, on a
 * thread it starts itself. The thread reads the file in 4096-byte chunks from a byte position held
 * in an atomic, which seek rewrites from other threads. It writes each chunk, or a volume-scaled
 * or silent copy, to the track. start leaves the player paused, so resume must be called before
 * anything is heard. release only clears running; the thread then stops and releases the track.
 */
package com.lansosdk.box;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用AudioTrack播放PCM文件的播放器;
 */
public final class AudioTrackPlayer extends LSOObject implements Runnable {

    private AudioTrack audioTrack;
    private String sourcePath;
    private AtomicBoolean running = new AtomicBoolean(false);
    private int sampleRate = 44100;
    private long durationUs;
    private int channels = 2;
    private AtomicBoolean paused = new AtomicBoolean(true);
    private AtomicInteger position = new AtomicInteger(0);
    private byte[] frameBuffer = null;
    private byte[] volumeBuffer = null;
    private byte[] silentBuffer = null;
    private Object volumeLock = new Object();
    private float volume = 1f;
    private AtomicBoolean muted = new AtomicBoolean(false);
    private AtomicBoolean looping = new AtomicBoolean(false);

    /**
     * If the file is missing, the buffers stay null and the thread pauses itself on its first read
     * attempt.
     */
    public AudioTrackPlayer(String videoPath, long duration) {
        boolean found = FileUtils2.fileExist(videoPath);
        if (!found) {
            LSOLog.e("sample videoPath is not exist. audio out..." + videoPath);
            return;
        }

        sampleRate = 44100;
        channels = 2;

        sourcePath = videoPath;
        durationUs = duration;
        frameBuffer = new byte[4096];
        volumeBuffer = new byte[4096];
        silentBuffer = new byte[4096];
    }

    /**
     * Chooses what to write. It returns silentBuffer, which nothing writes to, when muted or at
     * volume 0, and the raw chunk for a negative volume or exactly 1. Otherwise it returns a copy
     * scaled by LanSongAudio.audio1 into volumeBuffer. The lock keeps volume steady during the
     * choice.
     */
    private byte[] pickBuffer() {
        synchronized (volumeLock) {
            if (muted.get() || volume == 0) {
                return silentBuffer;
            }

            if (volume < 0 || volume == 1f) {
                return frameBuffer;
            }

            LanSongAudio.audio1(2, frameBuffer, volume, volumeBuffer);

            return volumeBuffer;
        }
    }

    public final void start() {
        if (!running.get()) {
            paused.set(true);
            running.set(true);
            Thread thread = new Thread(this);
            thread.start();
        }
    }
    /**
     * Converts microseconds to a byte offset at 176400 bytes per second, since * binds tighter
     * than << and (44100 * 2) << 1 = 176400. For example, 1,500,000 us gives 264600, which is then
     * passed through MediaUtils.roundDownTo4.
     */
    private  int bytesForUs(long t) {
        // 采样率 * 声道数 * 2字节(16bit)
        float bits = (float) ((sampleRate * channels << 1) * (t / 1000000.0f));
        return MediaUtils.roundDownTo4((int) bits);
    }

    public final void setVolume(float v) {
        synchronized (volumeLock) {
            volume = v;
        }
    }

    public final void seek(long us) {
        position.set(bytesForUs(us));
    }

    public final void pause() {
        paused.set(true);
        if (audioTrack != null) {
            audioTrack.pause();
        }
    }

    public final void resume() {
        if (paused.get()) {
            paused.set(false);
            if (audioTrack != null) {
                audioTrack.play();
            }
        }
    }

    public final boolean isPlaying() {
        return !paused.get();
    }

    @Override
    public final void release() {
        running.set(false);
    }

    @Override
    public final void run() {
        int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        if (channels == 2) {
            channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        }
        // getMinBufferSize replaces the sample rate placed here; the track uses that minimum size.
        int bufferSize = sampleRate;
        bufferSize = AudioTrack.getMinBufferSize(bufferSize, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSize,
                AudioTrack.MODE_STREAM);

        if (!paused.get()) {
            audioTrack.play();
        }
        while (running.get()) {
            if (!paused.get()) {
                try {
                    byte[] buf = frameBuffer;
                    boolean hasNext = false;
                    if (buf != null) {
                        int p = position.get();
                        // Keeps the read on a 4-byte boundary, one stereo 16-bit frame; for
                        // example, 10 becomes 8.
                        if (p % 4 != 0) {
                            p = (p / 4) * 4;
                            LSOLog.w("get slice frame is not multi 4. convert to 4 multi.");
                        }
                        int n = MediaUtils.readFileData(sourcePath, buf, p);
                        // Only a full 4096-byte read counts as progress. On a short read at end of
                        // file, the player either rewinds to byte 0 when looping is set, or pauses
                        // with position left after the last full chunk.
                        if (n == buf.length) {
                            hasNext = true;
                            position.set(p + n);
                        } else {
                            if (looping.get()) {
                                hasNext = true;
                                position.set(bytesForUs(0));
                                MediaUtils.readFileData(sourcePath, buf, position.get());
                            }
                        }
                    }
                    if (hasNext) {
                        byte[] out = pickBuffer();
                        audioTrack.write(out, 0, out.length);
                    } else {
                        paused.set(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }

            } else {
                // While paused, the thread polls every 5 ms instead of blocking.
                MediaUtils.sleepMillis(5);
            }
        }

        // Reached when release clears running or when a read or write throws.
        audioTrack.stop();
        audioTrack.release();
        audioTrack = null;
    }
}
