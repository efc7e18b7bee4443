package com.lansosdk.videoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lansosdk.box.LSOAsset;
import com.lansosdk.box.LSOAudioLayer;
import com.lansosdk.box.LSOExportType;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.LSORatioType;
import com.lansosdk.box.MediaInfo2;
import com.lansosdk.box.OnAddAssetProgressListener;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnLanSongSDKBeforeRenderFrameListener;
import com.lansosdk.box.OnLanSongSDKDurationChangedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKExportCompletedListener;
import com.lansosdk.box.OnLanSongSDKExportProgressListener;
import com.lansosdk.box.OnLanSongSDKLayerTouchEventListener;
import com.lansosdk.box.OnLanSongSDKPlayProgressListener;
import com.lansosdk.box.OnLanSongSDKUserSelectedLayerListener;
import com.lansosdk.box.OnResumeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the engine's multi-track editor View: keeps the composition size, the concat
 * (sequence) layers one after another, overlay and audio layers, the play head and listeners;
 * renders nothing. Playing and exporting are refused without a licence, through the error listener.
 */
public class LSOEditPlayer extends FrameLayout {
    private static final long BITMAP_DURATION_US = 3000000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LSOLayer> concatLayers = new ArrayList<LSOLayer>();
    private final List<LSOLayer> overlayLayers = new ArrayList<LSOLayer>();
    private final List<LSOAudioLayer> audioLayers = new ArrayList<LSOAudioLayer>();
    private int compWidth, compHeight, originalWidth, originalHeight, frameRate = 25;
    private long currentTimeUs, durationUs;
    private boolean playing, running, disableTouch;
    private LSOExportType exportType;
    private OnLanSongSDKErrorListener errorListener;
    private OnLanSongSDKDurationChangedListener durationListener;
    private OnLanSongSDKBeforeRenderFrameListener beforeRenderListener;
    private OnLanSongSDKPlayProgressListener playProgressListener;
    private OnLanSongSDKExportProgressListener exportProgressListener;
    private OnLanSongSDKExportCompletedListener exportCompletedListener;
    private OnLanSongSDKLayerTouchEventListener layerTouchListener;
    private OnLanSongSDKUserSelectedLayerListener selectedListener;

    public LSOEditPlayer(Context context) {
        super(context);
    }

    public LSOEditPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreateAsync(List<LSOAsset> assets, final OnCreateListener listener) {
        concatLayers.clear();
        for (LSOAsset asset : assets) {
            concatLayers.add(layerOf(asset, true));
        }
        if (!assets.isEmpty()) {
            originalWidth = compWidth = assets.get(0).getWidth();
            originalHeight = compHeight = assets.get(0).getHeight();
        }
        post(listener);
    }

    /** Changes the composition's aspect to the ratio, keeping its longer side. */
    public void onCreateAsync(LSORatioType ratio, final OnCreateListener listener) {
        float r = ratioOf(ratio);
        int longSide = Math.max(originalWidth, originalHeight);
        if (r <= 0) {
            compWidth = originalWidth;
            compHeight = originalHeight;
        } else if (r >= 1) {
            compWidth = even(longSide);
            compHeight = even(longSide / r);
        } else {
            compHeight = even(longSide);
            compWidth = even(longSide * r);
        }
        post(listener);
    }

    private void post(final OnCreateListener listener) {
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onCreate();
                }
            }
        });
    }

    static float ratioOf(LSORatioType ratio) {
        String[] p = ratio == null ? new String[0] : ratio.name().replace("RATIO_", "").split("_");
        if (p.length != 2 || !p[0].matches("\\d+") || !p[1].matches("\\d+")) {
            return 0;
        }
        float a = Float.parseFloat(p[0]), b = Float.parseFloat(p[1]);
        if (b == 1 && a > 100) {
            a /= 100f;
        }
        return a / b;
    }

    private static int even(float v) {
        return ((int) v) / 2 * 2;
    }

    private EditLayer layerOf(LSOAsset asset, boolean concat) {
        int type = asset.isVideo() ? (concat ? EditLayer.CONCAT_VIDEO : EditLayer.VIDEO) : (concat ? EditLayer.CONCAT_BITMAP : EditLayer.BITMAP);
        long d = asset.isBitmap() ? BITMAP_DURATION_US : asset.getDurationUs();
        return new EditLayer(type, getContext(), asset.getWidth(), asset.getHeight(), d);
    }

    /**
     * Lays the concat layers one after another, tells each the length of the one after it (0 for
     * the last), which a transition needs, and updates the duration; its report is posted, so
     * it follows a hand-over posted before it.
     */
    private void relayout() {
        long t = 0;
        for (int i = 0; i < concatLayers.size(); i++) {
            EditLayer l = (EditLayer) concatLayers.get(i);
            l.moveTo(t);
            l.followedBy(i + 1 < concatLayers.size() ? concatLayers.get(i + 1).getDisplayDurationUs() : 0);
            t += l.getDisplayDurationUs();
        }
        long old = durationUs;
        durationUs = t;
        if (old != t) {
            final long d = t;
            handler.post(new Runnable() {
                public void run() {
                    if (durationListener != null) {
                        durationListener.onDurationChanged(d);
                    }
                }
            });
        }
    }

    private void completed(final OnAddAssetProgressListener l, final List<LSOLayer> layers) {
        handler.post(new Runnable() {
            public void run() {
                if (l != null) {
                    l.onAddAssetProgress(layers.size(), layers.size(), 100);
                    l.onAddAssetCompleted(layers, true);
                }
            }
        });
    }

    public void prepareConcatAssets(OnAddAssetProgressListener l) {
        completed(l, new ArrayList<LSOLayer>(concatLayers));
        relayout();
    }

    public void insertConcatAssetWithTime(List<LSOAsset> assets, long timeUs, OnAddAssetProgressListener l) {
        int index = 0;
        for (LSOLayer c : concatLayers) {
            if (c.getStartTimeOfComp() + c.getDisplayDurationUs() / 2 > timeUs) {
                break;
            }
            index++;
        }
        List<LSOLayer> added = new ArrayList<LSOLayer>();
        for (LSOAsset a : assets) {
            added.add(layerOf(a, true));
        }
        concatLayers.addAll(index, added);
        completed(l, added);
        relayout();
    }

    public void replaceConcatLayerAsync(LSOAsset asset, LSOLayer old, OnAddAssetProgressListener l) {
        int index = concatLayers.indexOf(old);
        if (index < 0) {
            completed(l, new ArrayList<LSOLayer>());
            return;
        }
        LSOLayer layer = layerOf(asset, true);
        concatLayers.set(index, layer);
        completed(l, Collections.singletonList(layer));
        relayout();
    }

    public void addAssetAsync(LSOAsset asset, long startUs, OnAddAssetProgressListener l) {
        completed(l, Collections.<LSOLayer>singletonList(addOverlay(layerOf(asset, false), startUs)));
    }

    public void addVideoEffectAsync(LSOAsset asset, long startUs, boolean loop, OnAddAssetProgressListener l) {
        EditLayer layer = new EditLayer(EditLayer.VIDEO_EFFECT, getContext(), asset.getWidth(), asset.getHeight(), asset.getDurationUs());
        layer.setLooping(loop);
        completed(l, Collections.<LSOLayer>singletonList(addOverlay(layer, startUs)));
    }

    private LSOLayer addOverlay(EditLayer layer, long startUs) {
        layer.setStartTimeOfComp(startUs);
        overlayLayers.add(layer);
        return layer;
    }

    public LSOLayer addBitmapLayer(Bitmap bitmap, long startUs) {
        if (bitmap == null) {
            return null;
        }
        return addOverlay(new EditLayer(EditLayer.BITMAP, getContext(), bitmap.getWidth(), bitmap.getHeight(), BITMAP_DURATION_US), startUs);
    }

    public LSOLayer addBitmapLayer(String path, long startUs) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        if (o.outWidth <= 0 || o.outHeight <= 0) {
            return null;
        }
        return addOverlay(new EditLayer(EditLayer.BITMAP, getContext(), o.outWidth, o.outHeight, BITMAP_DURATION_US), startUs);
    }

    public LSOLayer addGifLayer(LSOAsset asset, long startUs) {
        return addOverlay(layerOf(asset, false), startUs);
    }

    public LSOAudioLayer addAudioLayer(String path, long startUs) {
        MediaInfo probe = new MediaInfo(path);
        if (!probe.prepare() || !probe.isHaveAudio()) {
            return null;
        }
        MediaInfo2 info = new MediaInfo2(path);
        info.prepare();
        LSOAudioLayer layer = new LSOAudioLayer(info);
        layer.setStartTimeOfComp(startUs);
        audioLayers.add(layer);
        return layer;
    }

    public LSOLayer setBackGroundBitmapPath(String path) {
        LSOLayer layer = addBitmapLayer(path, 0);
        if (layer != null) {
            layer.setDisplayDurationUs(durationUs);
        }
        return layer;
    }

    public void removeLayerAsync(LSOLayer layer) {
        if (concatLayers.remove(layer)) {
            relayout();
        } else {
            overlayLayers.remove(layer);
        }
    }

    public void removeAudioLayerAsync(LSOAudioLayer layer) {
        audioLayers.remove(layer);
    }

    public List<LSOLayer> getAllConcatLayers() {
        return new ArrayList<LSOLayer>(concatLayers);
    }

    public List<LSOLayer> getAllOverlayLayers() {
        return new ArrayList<LSOLayer>(overlayLayers);
    }

    public List<LSOAudioLayer> getAllAudioLayers() {
        return new ArrayList<LSOAudioLayer>(audioLayers);
    }

    public void changeVideoSizeAndFramerate(int width, int height, int fps) {
        compWidth = width;
        compHeight = height;
        if (fps > 0) {
            frameRate = fps;
        }
    }

    public int getCompWidth() {
        return compWidth;
    }

    public int getCompHeight() {
        return compHeight;
    }

    public int getFrameRate() {
        return frameRate;
    }

    /** Width of the area the composition fills inside this view, keeping its aspect. */
    public int getViewWidth() {
        if (compWidth <= 0 || compHeight <= 0 || getHeight() == 0) {
            return getWidth();
        }
        return Math.min(getWidth(), getHeight() * compWidth / compHeight);
    }

    public int getViewHeight() {
        if (compWidth <= 0 || compHeight <= 0 || getWidth() == 0) {
            return getHeight();
        }
        return Math.min(getHeight(), getWidth() * compHeight / compWidth);
    }

    public long getCurrentTimeUs() {
        return currentTimeUs;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isRunning() {
        return running;
    }

    public void setDisableTouchEvent(boolean disable) {
        disableTouch = disable;
    }

    public void seekToTimeUs(long timeUs) {
        currentTimeUs = Math.max(0, Math.min(timeUs, durationUs));
        if (beforeRenderListener != null) {
            beforeRenderListener.onBeforeRenderFrame(currentTimeUs);
        }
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

    public void startPreview(boolean pauseAfterFirstFrame) {
        if (!refused()) {
            running = true;
            playing = !pauseAfterFirstFrame;
        }
    }

    /**
     * In this stub start only sets the flags. The play head stays where seekToTimeUs left it, and
     * the play-progress listener is never called. A real player moves its time forward once
     * started.
     */
    public void start() {
        if (!refused()) {
            running = true;
            playing = true;
        }
    }

    public void pause() {
        playing = false;
    }

    public void onPause() {
        playing = false;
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

    public void startExport() {
        startExport(null);
    }

    /**
     * In this stub export only records the type and stops playback. No file is written, and the
     * export progress and export completed listeners are never called, whereas the engine's export
     * reports its progress and completion through them.
     */
    public void startExport(LSOExportType type) {
        exportType = type;
        if (!refused()) {
            playing = false;
        }
    }

    public LSOExportType getExportType() {
        return exportType;
    }

    public void cancel() {
        playing = false;
        running = false;
    }

    public void onDestroy() {
        cancel();
        handler.removeCallbacksAndMessages(null);
    }

    public void setOnErrorListener(OnLanSongSDKErrorListener l) {
        errorListener = l;
    }

    public void setOnDurationChangedListener(OnLanSongSDKDurationChangedListener l) {
        durationListener = l;
    }

    public void setOnBeforeRenderFrameListener(OnLanSongSDKBeforeRenderFrameListener l) {
        beforeRenderListener = l;
    }

    public void setOnLanSongSDKPlayProgressListener(OnLanSongSDKPlayProgressListener l) {
        playProgressListener = l;
    }

    public void setOnExportProgressListener(OnLanSongSDKExportProgressListener l) {
        exportProgressListener = l;
    }

    public void setOnExportCompletedListener(OnLanSongSDKExportCompletedListener l) {
        exportCompletedListener = l;
    }

    public void setOnLayerTouchEventListener(OnLanSongSDKLayerTouchEventListener l) {
        layerTouchListener = l;
    }

    public void setOnUserSelectedLayerListener(OnLanSongSDKUserSelectedLayerListener l) {
        selectedListener = l;
    }
}
