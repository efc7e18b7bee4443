// Replacement for the Baidu TTS SDK's synthesizer (com.baidu.tts.client.SpeechSynthesizer), an
// online service with credentials: this one speaks locally through Debian's espeak-ng (Mandarin
// voice) and ffmpeg, and hands the audio as raw PCM (s16le, 16 kHz, mono) to the listener, one
// utterance after another on a worker thread. The speaker, volume, speed and pitch parameters
// (0..15, 5 the default) map onto espeak-ng's variant, amplitude, rate and pitch.
package com.baidu.tts.client;

import android.content.Context;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "spk";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";

    public static final int ERROR_NOT_INITIALIZED = -1;
    public static final int ERROR_ENGINE = -2;

    private static final String TAG = "SpeechSynthesizer";
    private static final String ESPEAK = "/usr/bin/espeak-ng";
    private static final String FFMPEG = "/usr/bin/ffmpeg";

    private static SpeechSynthesizer instance;

    private final Map<String, String> params = new ConcurrentHashMap<>();
    private final Set<Process> running = ConcurrentHashMap.newKeySet();
    private ExecutorService worker;
    private volatile SpeechSynthesizerListener listener;
    private volatile boolean initialized;
    private Context context;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** No credentials are needed to speak locally. */
    public int setAppId(String appId) {
        // Ignores the ID and always returns 0, unlike the real SDK, which needs these credentials
        // to authorize online synthesis.
        return 0;
    }

    /**
     * Both keys are dropped and 0 returned; the real SDK uses them with the app ID to authorize
     * online requests.
     */
    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public synchronized int initTts(TtsMode mode) {
        if (!new File(ESPEAK).canExecute() || !new File(FFMPEG).canExecute()) {
            initialized = false;
            return ERROR_ENGINE;
        }
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
        initialized = true;
        return 0;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    /** Queues the text; the listener hears onSynthesizeStart, the data, then onSynthesizeFinish or onError. */
    public synchronized int synthesize(final String text, final String utteranceId) {
        if (!initialized || worker == null) {
            return ERROR_NOT_INITIALIZED;
        }
        final SpeechSynthesizerListener target = listener;
        final String[] espeak = espeakCommand();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                speak(text, utteranceId, espeak, target);
            }
        });
        return 0;
    }

    /** Stops the utterance being spoken and drops the queued ones. */
    public synchronized int stop() {
        if (worker != null) {
            worker.shutdownNow();
            worker = initialized ? Executors.newSingleThreadExecutor() : null;
        }
        for (Process p : running) {
            p.destroy();
        }
        return 0;
    }

    public synchronized void release() {
        initialized = false;
        stop();
        listener = null;
        synchronized (SpeechSynthesizer.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private String[] espeakCommand() {
        int speaker = param(PARAM_SPEAKER, 0);
        int volume = param(PARAM_VOLUME, 5);
        int speed = param(PARAM_SPEED, 5);
        int pitch = param(PARAM_PITCH, 5);
        return new String[]{ESPEAK, "-v", "cmn+" + (speaker % 2 == 0 ? "f3" : "m3"),
                "-a", String.valueOf(Math.min(200, volume * 20)),
                "-s", String.valueOf(80 + speed * 19),
                "-p", String.valueOf(Math.min(99, pitch * 10)),
                "--stdin", "--stdout"};
    }

    private int param(String key, int fallback) {
        try {
            return Math.max(0, Math.min(15, Integer.parseInt(params.get(key))));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private void speak(String text, String utteranceId, String[] espeak, SpeechSynthesizerListener target) {
        if (target == null) {
            return;
        }
        LoggerProxy.d(TAG, "synthesize " + utteranceId + ": " + Arrays.toString(espeak));
        target.onSynthesizeStart(utteranceId);
        Process voice = null;
        Process convert = null;
        try {
            voice = new ProcessBuilder(espeak).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            running.add(voice);
            convert = new ProcessBuilder(FFMPEG, "-v", "error", "-nostdin", "-f", "wav", "-i", "pipe:0",
                    "-f", "s16le", "-acodec", "pcm_s16le", "-ar", "16000", "-ac", "1", "pipe:1")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            running.add(convert);
            final Process from = voice;
            final Process to = convert;
            Thread pump = new Thread(new Runnable() {
                @Override
                public void run() {
                    try (InputStream wav = from.getInputStream(); OutputStream out = to.getOutputStream()) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = wav.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    } catch (IOException ignored) {
                        // the converter reports a broken stream through its exit code
                    }
                }
            }, "tts-pump");
            pump.start();
            try (OutputStream in = voice.getOutputStream()) {
                in.write(text.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream pcm = convert.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = pcm.read(buffer)) > 0) {
                    target.onSynthesizeDataArrived(utteranceId, Arrays.copyOf(buffer, n));
                }
            }
            pump.join();
            int voiceCode = voice.waitFor();
            int convertCode = convert.waitFor();
            if (voiceCode != 0 || convertCode != 0) {
                target.onError(utteranceId, new SpeechError(ERROR_ENGINE,
                        "espeak-ng exited with " + voiceCode + ", ffmpeg with " + convertCode));
                return;
            }
            target.onSynthesizeFinish(utteranceId);
        } catch (IOException e) {
            target.onError(utteranceId, new SpeechError(ERROR_ENGINE, String.valueOf(e.getMessage())));
        } catch (InterruptedException e) {
            target.onError(utteranceId, new SpeechError(ERROR_ENGINE, "stopped"));
        } finally {
            if (voice != null) {
                running.remove(voice);
                voice.destroy();
            }
            if (convert != null) {
                running.remove(convert);
                convert.destroy();
            }
        }
    }
}
