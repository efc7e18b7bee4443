package com.lansosdk.videoeditor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lansosdk.aex.LSOAexImage;
import com.lansosdk.aex.LSOAexText;
import com.lansosdk.box.LSOAexModule;
import com.lansosdk.box.OnAexImageSelectedListener;
import com.lansosdk.box.OnAexTextSelectedListener;
import com.lansosdk.box.OnCompressListener;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnLSOAexImageChangedListener;
import com.lansosdk.box.OnLanSongSDKCompressListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKExportCompletedListener;
import com.lansosdk.box.OnLanSongSDKExportProgressListener;
import com.lansosdk.box.OnLanSongSDKPlayCompletedListener;
import com.lansosdk.box.OnLanSongSDKTimeChangedListener;
import com.lansosdk.box.OnPrepareListener;
import com.lansosdk.box.OnResumeListener;

import java.util.List;

/**
 * Stand-in for the engine's AE template player View: keeps the module, time, looping and
 * listeners; seeks to image/text slots; renders nothing. Preparing, playing and exporting are
 * refused without a licence, reported through the error listener.
 */
public class LSOAexPlayer extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LSOAexModule module;
    private boolean created, running, playing, looping;
    private long currentTimeUs;
    private OnLanSongSDKErrorListener errorListener;
    private OnLanSongSDKTimeChangedListener timeChangedListener;
    private OnLanSongSDKPlayCompletedListener playCompletedListener;
    private OnLanSongSDKExportProgressListener exportProgressListener;
    private OnLanSongSDKExportCompletedListener exportCompletedListener;
    private OnLanSongSDKCompressListener sdkCompressListener;
    private OnCompressListener compressListener;
    private OnLSOAexImageChangedListener imageChangedListener;
    private OnAexImageSelectedListener imageSelectedListener;
    private OnAexTextSelectedListener textSelectedListener;

    public LSOAexPlayer(Context context) {
        super(context);
    }

    public LSOAexPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreateAsync(LSOAexModule module, final OnCreateListener listener) {
        this.module = module;
        handler.post(new Runnable() {
            public void run() {
                created = true;
                if (listener != null) {
                    listener.onCreate();
                }
            }
        });
    }

    public void onResumeAsync(final OnResumeListener listener) {
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onResume();
                }
            }
        });
    }

    public boolean isLayoutValid() {
        return created;
    }

    public void addAeModule(LSOAexModule module) {
        this.module = module;
    }

    public LSOAexModule getAeModule() {
        return module;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    public long getDurationUs() {
        return module == null ? 0 : module.getDurationUs();
    }

    public long getCurrentTimeUs() {
        return currentTimeUs;
    }

    private boolean refused() {
        if (LanSoEditor.isLicensed()) {
            return false;
        }
        handler.post(new Runnable() {
            public void run() {
                if (errorListener != null) {
                    errorListener.onLanSongSDKError(LanSoEditor.ERROR_LICENCE);
                }
            }
        });
        return true;
    }

    public void prepareAsync(final OnPrepareListener listener) {
        if (refused()) {
            return;
        }
        running = true;
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onSuccess(true);
                }
            }
        });
    }

    /**
     * In this stub start only sets the flags. No timer moves currentTimeUs, and the time-changed
     * and play-completed listeners are never called. A real player's play head runs on once it has
     * started.
     */
    public void start() {
        if (!refused()) {
            running = true;
            playing = true;
        }
    }

    public void resume() {
        start();
    }

    public void pause() {
        playing = false;
    }

    /**
     * In this stub export only stops playback. No file is written, and the export progress and
     * export completed listeners are never called, unlike the engine, whose export reports its
     * progress and its end through them.
     */
    public void startExport() {
        if (!refused()) {
            playing = false;
        }
    }

    public void seekToTimeUs(long timeUs) {
        long d = getDurationUs();
        currentTimeUs = Math.max(0, d > 0 ? Math.min(timeUs, d) : timeUs);
        if (timeChangedListener != null) {
            timeChangedListener.onLanSongSDKTimeChanged(currentTimeUs, d > 0 ? (int) (currentTimeUs * 100 / d) : 0);
        }
    }

    /** Seeks to the middle of the slot's time span and pauses. */
    public void seekToAexImage(LSOAexImage image) {
        List<LSOAexImage> list = module == null ? null : module.getAexImageList();
        if (list != null && list.contains(image)) {
            pause();
            seekToTimeUs((long) ((image.startTimeS + image.durationS / 2f) * 1000000L));
        }
    }

    public void seekToAexText(LSOAexText text) {
        List<LSOAexText> list = module == null ? null : module.getAexTextList();
        if (list != null && list.contains(text)) {
            pause();
            seekToTimeUs((long) ((text.startTimeS + text.durationS / 2f) * 1000000L));
        }
    }

    public void onDestroy() {
        running = false;
        playing = false;
        created = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void setOnLanSongSDKErrorListener(OnLanSongSDKErrorListener l) {
        errorListener = l;
    }

    public void setOnLanSongSDKTimeChangedListener(OnLanSongSDKTimeChangedListener l) {
        timeChangedListener = l;
    }

    public void setOnLanSongSDKPlayCompletedListener(OnLanSongSDKPlayCompletedListener l) {
        playCompletedListener = l;
    }

    public void setOnLanSongSDKExportProgressListener(OnLanSongSDKExportProgressListener l) {
        exportProgressListener = l;
    }

    public void setOnLanSongSDKExportCompletedListener(OnLanSongSDKExportCompletedListener l) {
        exportCompletedListener = l;
    }

    public void setOnLanSongSDKCompressListener(OnLanSongSDKCompressListener l) {
        sdkCompressListener = l;
    }

    public void setOnCompressListener(OnCompressListener l) {
        compressListener = l;
    }

    public void setOnAexImageChangedListener(OnLSOAexImageChangedListener l) {
        imageChangedListener = l;
    }

    public void setOnAexImageSelectedListener(OnAexImageSelectedListener l) {
        imageSelectedListener = l;
    }

    public void setOnAexTextSelectedListener(OnAexTextSelectedListener l) {
        textSelectedListener = l;
    }
}
