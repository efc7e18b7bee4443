/*
 * Drives one background thread that owns an EGL context and composites a layer stack onto a
 * preview SurfaceTexture: a background video layer, one layer per precomposition, a second video
 * layer, queued overlay layers and an optional logo bitmap. The same thread can re-render the
 * timeline offscreen into a video encoder, mix template and added audio, and merge them into an
 * export file. Public methods called from other threads mostly set atomic flags, pending fields or
 * audio settings, which the render loops poll. The expected order is addAeModule and setSurface,
 * then setup, which starts the thread and waits for GL setup. Then prepareAsync lets the thread
 * build layers, start enters playback, and startExport is accepted only while runState is 607.
 * cancel or release ask the thread to tear down; the static rendering flag stops a second
 * instance's run() while one is active.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES30;
import android.view.Surface;

import com.lansosdk.aex.LSOAexImage;
import com.lansosdk.aex.LSOAexText;
import com.lansosdk.aex.engine.ImageRenderer;
import com.lansosdk.aex.engine.ImageRequestManager;
import com.lansosdk.aex.engine.layer.PreCompLayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("unused")
public class LSOAexSegmentPlayerRender extends LSOAexPlayerFeedback implements Runnable {
    // ==================== 单例 ====================

    private static AtomicBoolean rendering = new AtomicBoolean(false);
    /**
     * Holds the thread that cancel() starts with SegmentRenderCancelTask; updateDrawPadSize joins
     * it for up to one second and then drops it.
     */
    static Thread renderThread = null;

    // ==================== GL ====================

    private int compWidth;
    /**
     * Composition and surface sizes. runRenderLoop passes the composition size through
     * MediaUtils.normalizeWidth1936 once at thread start, and the surface size sets the preview
     * viewport.
     */
    private int compHeight;
    private int surfaceWidth;
    private int surfaceHeight;

    private Context context;
    /**
     * Set by addAeModule; prepareLayers and getCurrentImageInfo read its fields, so a module must
     * be added before the thread builds layers.
     */
    private LSOAexSegmentModule segmentModule = null;

    // ==================== 图层 ====================

    private VideoLayer5 primaryLayer;
    private SubtitleLayer secondaryLayer;
    private BitmapLayer5 logoLayer = null;
    private LayerManager2 overlayManager;
    /**
     * Filled in prepareLayers with one CompositionLayer per precomposition layer of the module,
     * and cleared during teardown.
     */
    private List<CompositionLayer> layers = new ArrayList<>();
    /**
     * Taken from the module content in addAeModule; updateImages refreshes each entry and teardown
     * releases each one.
     */
    private ArrayList<ImageRenderer> imageRenderers = null;

    // ==================== 水印 ====================

    private Bitmap logoBitmap = null;
    /**
     * logoPosition and logoPoint may both be stored; when the logo layer is built, a non-null
     * position is applied and the point is ignored.
     */
    private LSOLayerPosition logoPosition = null;
    private LSOPoint logoPoint = null;

    // ==================== 时间 ====================

    private PlaybackClock clock;
    /**
     * The default is 40000 µs, i.e. 25 fps. addAeModule replaces it with 1e6 / composition frame
     * rate, e.g. 30 fps gives 33333. Playback renders only after the clock moves more than one
     * interval past currentTimeUs.
     */
    private long frameIntervalUs = 1000000L / 25;
    /**
     * The timeline position in microseconds. It is written by the render thread, by seekToTimeUs
     * and by rewindToStart, and reset to 0 when either loop exits.
     */
    long currentTimeUs = 0;

    public AtomicBoolean seeking = new AtomicBoolean(false);
    /**
     * -1 means no pending seek; a value of 0 or more is applied once by the playback loop or by
     * resume(), then set back to -1.
     */
    private long seekTargetUs = -1;
    /**
     * Makes notifyPlayProgress fire once per distinct render time, so repeated frames at the same
     * time, e.g. while paused, report progress only once.
     */
    private long lastRenderTimeUs = -1L;

    // ==================== 状态机 ====================

    final Object lock = new Object();

    private AtomicBoolean paused = new AtomicBoolean(false);
    /**
     * Lifecycle value. It starts at 601, and setup() sets 602 before starting the thread. GL setup
     * sets 605, prepareAsync moves 605 to 606, and start moves 606 to 607. The outer render loop
     * sets 606 after each play or export pass, and teardown restores 601.
     */
    private AtomicInteger runState = new AtomicInteger(601);
    /**
     * Checked by every loop on the render thread; setting it ends playback, export and the outer
     * loop, and teardown clears it again.
     */
    private AtomicBoolean cancelRequested = new AtomicBoolean(false);
    /**
     * Completion signal for waitForRelease, set under lock at the end of runRenderLoop's teardown.
     */
    volatile boolean setupDone = false;
    /**
     * Signal for waitForReady, set under lock after GL setup and again in run's finally block, so
     * setup() also returns when the thread fails or refuses to run.
     */
    private volatile boolean threadReady = false;
    /**
     * Set only by startExport while runState is 607. The playback loop breaks on it, the outer
     * loop then runs the export, and runExportLoop clears it when done.
     */
    private AtomicBoolean exporting = new AtomicBoolean(false);
    /**
     * A window surface is created at thread start only while this is true; setSurface sets it and
     * cancelSurface clears it.
     */
    private AtomicBoolean surfaceReady = new AtomicBoolean(false);
    /**
     * Read when playback reaches the end: true rewinds to 0, false reports completion and pauses.
     */
    private AtomicBoolean looping = new AtomicBoolean(false);
    /**
     * While true, the playback loop sleeps in 10 ms steps without rendering, but still applies
     * overlay changes and exits on cancel or export.
     */
    private AtomicBoolean activityPaused = new AtomicBoolean(false);

    // ==================== Surface 切换 ====================

    private SurfaceTexture pendingTexture;
    private int pendingWidth;
    private int pendingHeight;
    private int pendingSurfaceWidth;
    private int pendingSurfaceHeight;
    /**
     * switchCompSurface writes the pending fields before setting this flag. The playback loop
     * applies them only when the flag is set, the texture is non-null and the pending surface size
     * is positive, and then clears both flags.
     */
    private AtomicBoolean switchPending = new AtomicBoolean(false);
    private AtomicBoolean compSurfaceChanged = new AtomicBoolean(false);

    /**
     * Created once on the render thread and shared by the preview window surface and the export
     * encoder; it is released last during teardown.
     */
    private EglCore2 eglCore;
    private EglWindowSurface2 eglWindow;
    private SurfaceTexture surfaceTexture;

    // ==================== Audio ====================

    private float addAudioVolume = 1.0F;
    /**
     * The user-added audio clip; setAudioPath and cancel release it and set it to null, and export
     * mixes its clip file at addAudioVolume.
     */
    AudioClip addAudioPlayer;
    private String audioPath;
    Thread audioThread = null;
    /**
     * Trim range chosen by setAudioPath, in microseconds of the source, for the conversion task.
     */
    long audioStartUs;
    long audioEndUs;
    private boolean audioConverting = false;

    private int exportIndex = 0;

    float playbackSpeed = 1.0F;
    private float moduleAudioVolume = 1.0F;
    private AudioClip moduleAudioPlayer = null;
    /**
     * A new mixer is created for each export; audio segments are added and encoding started before
     * the first video frame is encoded.
     */
    private AudioEncodePad audioMixer;

    // ==================== Export ====================

    private String encodedVideoPath;
    /**
     * 0 means use the composition size; runExportLoop fills it in and normalizes it.
     */
    private int renderWidth = 0;
    private int renderHeight = 0;
    /**
     * 0 is treated as 25 fps, both for the encoder and for stepping export timestamps.
     */
    private int frameRate = 25;
    /**
     * 0 makes the export derive a bitrate from the pixel count; the derived value is then kept for
     * later exports.
     */
    private int bitrate = 0;

    /**
     * Collects the prepared template-audio file path on each export.
     */
    private List<String> audioFilePaths = new ArrayList<>();

    // ==================== Image ====================

    private LSOAexImage currentImage = null;
    private LSOAexImage firstImage = null;
    private int imageIndex = 0;
    private List<LSOAexImage> images = null;
    private List<LSOAexText> texts = null;
    /**
     * Raised by seeks, rewinds and end of playback, and cleared by resume().
     */
    private boolean needsRedraw = false;

    /**
     * Taken from the module in addAeModule; it bounds seeks, the export timeline and the audio
     * ranges.
     */
    private long durationUs;

    // ==================== 构造函数 ====================

    public LSOAexSegmentPlayerRender(Context context) {
        // The clock and overlay manager exist from construction, so pause, resume and overlay
        // calls work before a module or thread exists.
        this.context = context;
        this.clock = new PlaybackClock();
        this.overlayManager = new LayerManager2(false);
    }

    // ==================== 渲染逻辑 ====================

    private void renderFrame(long timeUs) {
        // Two passes over the same stack: first each layer gets its time and onDraw, then the
        // window surface is bound and each layer's onRenderFrame composites it. The back-to-front
        // order is primary, precomposition layers, secondary, overlays, logo. If prepareFrame
        // fails, 1204 is reported and cancelRequested ends the loops.
        if (!LayerShader.prepareFrame(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha, 6)) {
            notifyCompressProgress(1204);
            cancelRequested.set(true);
            return;
        }

        // Time callbacks are withheld while seeking or paused, but play progress below still fires
        // once for each new time.
        if (!seeking.get() && !paused.get()) {
            notifyTimeChanged(timeUs);
        }

        if (lastRenderTimeUs != timeUs) {
            lastRenderTimeUs = timeUs;
            notifyPlayProgress(timeUs);
        }

        if (primaryLayer != null) {
            primaryLayer.updateTime(timeUs);
            primaryLayer.onDraw();
        }

        // Every precomposition layer receives the time, but only active ones draw; the render pass
        // below uses the same isActive test.
        for (BaseLayer layer : layers) {
            layer.updateTime(timeUs);
            if (layer.isActive()) {
                layer.onDraw();
            }
        }

        if (secondaryLayer != null) {
            secondaryLayer.updateTime(timeUs);
            secondaryLayer.onDraw();
        }

        overlayManager.updateLayers(timeUs);
        overlayManager.startLayers();

        if (logoLayer != null) {
            logoLayer.updateTime(timeUs);
            logoLayer.onDraw();
        }

        eglWindow.makeCurrent();
        GlViewport.set(surfaceWidth, surfaceHeight);
        GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
        GlesHelper.enableVertexAttrib(GLES30.GL_COLOR_BUFFER_BIT);

        if (primaryLayer != null) {
            primaryLayer.onRenderFrame();
        }

        for (BaseLayer l : layers) {
            if (l.isActive()) {
                l.onRenderFrame();
            }
        }

        if (secondaryLayer != null) {
            secondaryLayer.onRenderFrame();
        }

        overlayManager.finishLayers();

        if (logoLayer != null) {
            logoLayer.onRenderFrame();
        }

        LayerShader.finishFrame();
        // The presentation time is in nanoseconds, e.g. a frame at 40000 µs is stamped 40,000,000
        // ns.
        eglWindow.setPresentationTime(timeUs * 1000);
        eglWindow.swapBuffers();
    }

    // ==================== 线程准备 ====================

    private void runRenderLoop() throws Exception {
        // The thread body. It builds the EGL core and window, signals setup() through the lock,
        // and idles until prepareAsync moves runState off 605. Then it builds layers, alternates
        // playback and export passes until cancelled, and finally tears down layers and EGL and
        // signals waitForRelease.
        MediaUtils.logRunning(getClass().getName());

        eglCore = new EglCore2(1);
        // If surface creation fails, the core is released and the exception reaches run(), which
        // reports 1200 and runs its cleanup.
        if (surfaceTexture != null && surfaceReady.get()) {
            eglWindow = new EglWindowSurface2(eglCore, new Surface(surfaceTexture), false);

            if (!eglWindow.isCreated()) {
                if (eglCore != null) {
                    eglCore.release();
                    eglCore = null;
                }
                LSOLog.e(getClass().getName() + " build window surface error.");
                throw new Exception(getClass().getName() + " build window surface error.");
            }
        }
        eglWindow.makeCurrent();
        // The composition size is normalized once here; later switches through switchCompSurface
        // assign pending sizes without this step.
        compWidth = MediaUtils.normalizeWidth1936(compWidth);
        compHeight = MediaUtils.normalizeWidth1936(compHeight);

        GlViewport.set(surfaceWidth, surfaceHeight);
        GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
        GlesHelper.enableVertexAttrib(GLES30.GL_COLOR_BUFFER_BIT);

        LayerShader.init();

        // GL is ready. Setting 605 before notifying makes setup() see 605 and return true.
        runState.set(605);

        synchronized (lock) {
            threadReady = true;
            lock.notify();
        }

        // Keeps clearing the preview every 10 ms until prepareAsync sets 606 or the render is
        // cancelled.
        while (runState.get() == 605 && !cancelRequested.get()) {
            eglWindow.makeCurrent();
            GlViewport.set(surfaceWidth, surfaceHeight);
            GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
            GlesHelper.enableVertexAttrib(GLES30.GL_COLOR_BUFFER_BIT);
            MediaUtils.sleepMillis(10);
        }

        // Layers are built here, on the thread that owns the GL context, after prepareAsync
        // releases the idle loop.
        prepareLayers();

        // The logo layer exists only if addLogoBitmap ran before this point; otherwise
        // runExportLoop builds it on first export.
        if (logoBitmap != null) {
            logoLayer = new BitmapLayer5(logoBitmap);
            logoLayer.setSize(compWidth, compHeight, durationUs);
            logoLayer.setBufferSize(surfaceWidth, surfaceHeight);
            logoLayer.initRender();
            if (logoPosition != null) {
                logoLayer.setPosition(logoPosition);
            } else if (logoPoint != null) {
                logoLayer.setPositionXY(logoPoint.x, logoPoint.y);
            }
        }

        // Each pass plays while runState is 607; playback returns on cancel or export, then a
        // pending export runs. runState drops to 606 and the player pauses, so a later start()
        // moves 606 to 607 and playback resumes with resume() inside runPlaybackLoop.
        while (!cancelRequested.get()) {
            if (runState.get() == 607) {
                runPlaybackLoop();
            }

            // Overlay adds and removals queued from other threads are applied here even when no
            // playback pass runs.
            overlayManager.applyChangesNoReset(eglCore);

            if (exporting.get() && !cancelRequested.get()) {
                runExportLoop();
            }

            runState.set(606);

            if (!paused.get()) {
                this.pause();
            } else {
                MediaUtils.sleepMillis(20);
            }
        }

        // Teardown resets layers, releases image renderers and clears overlays before the window
        // surface and EGL core are released.
        if (primaryLayer != null) {
            primaryLayer.onReset();
        }

        if (layers != null) {
            for (BaseLayer layer : layers) {
                layer.onReset();
            }
        }
        layers.clear();

        for (ImageRenderer imageRenderer : imageRenderers) {
            imageRenderer.release();
        }

        if (secondaryLayer != null) {
            secondaryLayer.onReset();
        }

        overlayManager.clearAllLayers();

        if (eglWindow != null) {
            eglWindow.release();
            eglWindow = null;
        }

        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }

        // Restoring 601 and clearing the flags lets setup() start a fresh thread; setupDone then
        // wakes waitForRelease.
        runState.set(601);
        cancelRequested.set(false);
        paused.set(false);
        seeking.set(false);

        MediaUtils.logAlreadyCompleted(getClass().getName());

        synchronized (lock) {
            setupDone = true;
            lock.notify();
        }
    }

    // 准备模板图层与模板音频
    private void prepareLayers() throws Exception {
        // Sizes and initializes the primary and secondary layers, dispatches image requests with
        // PrepareCallback, and builds one CompositionLayer per precomposition. It then chooses the
        // template audio, creates its player, stops the primary layer's feeder, and reports
        // prepare success to the listener stored by prepareAsync.
        if (primaryLayer != null) {
            primaryLayer.setSize(compWidth, compHeight, durationUs);
            primaryLayer.setBufferSize(surfaceWidth, surfaceHeight);
            primaryLayer.initRender();
            primaryLayer.setScaleType(LSOScaleType.FILL_COMPOSITION);
        }

        if (secondaryLayer != null) {
            secondaryLayer.setCompSize(compWidth, compHeight, durationUs);
            secondaryLayer.setSurfaceSize(surfaceWidth, surfaceHeight);
            secondaryLayer.prepare();
            secondaryLayer.setScaleType(LSOScaleType.FILL_COMPOSITION);
        }

        List<PreCompLayer> preCompLayers = segmentModule.composition.content.getPreCompLayers();
        // Image requests are dispatched before the precomposition layers are built and prepared.
        ImageRequestManager.getInstance().dispatchRequests(new PrepareCallback(this));
        if (preCompLayers != null && preCompLayers.size() > 0) {
            for (int i = 0; i < preCompLayers.size(); i++) {
                PreCompLayer preCompLayer = preCompLayers.get(i);
                CompositionLayer layer = new CompositionLayer(preCompLayer.composition);
                layer.setCompSize(compWidth, compHeight, durationUs);
                layer.setSurfaceSize(surfaceWidth, surfaceHeight);
                layer.prepare();
                preCompLayer.composition.prepare();
                layers.add(layer);
            }
        }

        // Audio source priority: the background video's own track, extracted by AudioEditor, if it
        // has audio; otherwise the mv video's audio. A non-null module audioPath replaces either
        // choice.
        if (segmentModule.backgroundVideo != null && segmentModule.backgroundVideo.hasAudio()) {
            audioPath = new AudioEditor().executeGetAudioTrack(segmentModule.backgroundVideo.filePath);
        } else if (segmentModule.mvVideo != null) {
            audioPath = segmentModule.mvVideo.getAudioPath();
        }
        if (segmentModule.audioPath != null) {
            audioPath = segmentModule.audioPath;
        }

        // The template audio player is created only when MediaInfo2 prepares and reports audio; it
        // spans 0 to durationUs at moduleAudioVolume.
        if (audioPath != null) {
            MediaInfo2 info = new MediaInfo2(audioPath);
            if (info.prepare() && info.hasAudio()) {
                moduleAudioPlayer = new AudioClip(info, moduleAudioVolume, 0L, durationUs);
            }
        }

        if (primaryLayer != null) {
            primaryLayer.stopFeeder();
        }
        notifyPrepareSuccess();
    }

    // ==================== 播放循环 ====================

    private boolean runPlaybackLoop() throws Exception {
        // Each iteration applies overlay changes, idles while the activity is paused, and creates
        // or switches the window surface. It then refreshes images, handles the end or renders on
        // the clock, and applies a pending seek. It returns on cancel or export with currentTimeUs
        // reset to 0.
        totalDuration = durationUs;
        // resume() returns early unless paused; when paused it sets runState to 607, applies any
        // seek target and restarts the audio at currentTimeUs.
        this.resume();

        if (surfaceReady.get() && eglWindow == null) {
            eglWindow.makeCurrent();
        }
        GlViewport.set(surfaceWidth, surfaceHeight);
        GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
        GlesHelper.enableVertexAttrib(GLES30.GL_COLOR_BUFFER_BIT);

        // 启动时钟
        clock.start();
        clock.setPaused(false);

        // Makes the completion callbacks fire once per arrival at the end; any non-ended iteration
        // re-arms it.
        boolean endNotified = false;

        while (true) {
            if (cancelRequested.get() || exporting.get())
                break;
            overlayManager.applyChangesNoReset(eglCore);

            // Activity 暂停处理
            if (activityPaused.get()) {
                MediaUtils.sleepMillis(10);
                continue;
            }

            // 创建/重建 eglWindow
            if (eglWindow == null && surfaceTexture != null) {
                // A null window with a texture present is rebuilt on the existing core; failure
                // releases the core and throws.
                eglWindow = new EglWindowSurface2(eglCore, new Surface(surfaceTexture), false);
                if (!eglWindow.isCreated()) {
                    if (eglCore != null) {
                        eglCore.release();
                        eglCore = null;
                    }
                    LSOLog.e(getClass().getName() + " build window surface error.");
                    throw new Exception(getClass().getName() + " build window surface error.");
                }
            }

            // Surface 切换
            if (switchPending.get() && pendingTexture != null
                    && pendingSurfaceHeight > 0 && pendingSurfaceWidth > 0) {
                // Surface 变化时重建 eglWindow
                if (pendingTexture != surfaceTexture) {
                    // A different texture replaces the window surface on the same EGL core; with
                    // the same texture only the new sizes below are taken.
                    surfaceTexture = pendingTexture;
                    // 释放旧 eglWindow
                    if (eglWindow != null) {
                        eglWindow.release();
                        eglWindow = null;
                    }
                    eglWindow = new EglWindowSurface2(eglCore, new Surface(pendingTexture), false);
                    if (!eglWindow.isCreated()) {
                        if (eglCore != null) {
                            eglCore.release();
                            eglCore = null;
                        }
                        LSOLog.e(getClass().getName() + " build window surface error.");
                        throw new Exception(getClass().getName() + " build window surface error.");
                    }
                }

                // 更新尺寸
                compWidth = pendingWidth;
                compHeight = pendingHeight;
                surfaceWidth = pendingSurfaceWidth;
                surfaceHeight = pendingSurfaceHeight;

                // 在新 surface 上清屏
                eglWindow.makeCurrent();
                GlViewport.set(surfaceWidth, surfaceHeight);
                GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
                GlesHelper.enableVertexAttrib(GLES30.GL_COLOR_BUFFER_BIT);

                // 清除切换标志
                switchPending.set(false);
                // Both flags are cleared only after the sizes are applied, so switchCompSurface,
                // which rejects calls while a switch is pending, accepts the next request only
                // then.
                compSurfaceChanged.set(false);
            }

            // 图片请求
            updateImages();

            // 播放结束检测
            if (clock != null && clock.ended.get()) {
                // At the end, looping rewinds to 0. Otherwise the first pass reports durationUs,
                // completion and pauses, and later passes sleep 40 ms until a seek or rewind moves
                // the clock.
                if (looping.get()) {
                    rewindToStart();
                } else if (!endNotified) {
                    // 显示结束帧
                    notifyTimeChanged(durationUs);
                    notifyPlayProgress(durationUs);
                    notifyPlayCompleted();
                    this.pause();
                    needsRedraw = true;
                    endNotified = true;
                } else {
                    MediaUtils.sleepMillis(40);
                }
            } else {
                // 正常播放
                boolean needRender = true;
                // While paused, currentTimeUs follows the clock and a frame is still rendered
                // every pass, so seeks show up on screen. While playing, a frame is rendered when
                // the clock is 0 or beyond one interval, e.g. current 80000 with interval 40000
                // renders at clock 120001 but not at 100000.
                if (clock != null) {
                    long masterTime = clock.getCurrentTimeUs();
                    if (paused.get()) {
                        currentTimeUs = masterTime;
                        MediaUtils.sleepMillis(10);
                    } else if (masterTime == 0 || masterTime > currentTimeUs + frameIntervalUs) {
                        currentTimeUs = clock.getCurrentTimeUs();
                    } else {
                        needRender = false;
                    }
                } else {
                    needRender = false;
                }

                if (needRender) {
                    renderFrame(currentTimeUs);
                } else {
                    MediaUtils.sleepMillis(15);
                }

                endNotified = false;
            }

            // seek
            if (seeking.get() || paused.get())
                MediaUtils.sleepMillis(6);
            // Applies a pending seek target once, then clears it and the seeking flag, so time
            // callbacks resume on the next frame.
            if (seeking.get() && seekTargetUs >= 0) {
                currentTimeUs = seekTargetUs;
                seekTargetUs = -1;
                seeking.set(false);
            }
        }
        currentTimeUs = 0;
        return true;
    }

    /**
     * When dispatchRequests with SeekCallback returns true, every image renderer is refreshed and
     * prepare success is reported again.
     */
    private void updateImages() {
        if (ImageRequestManager.getInstance().dispatchRequests(new SeekCallback(this))) {
            for (int i = 0; i < imageRenderers.size(); i++) {
                imageRenderers.get(i).refresh();
            }
            notifyPrepareSuccess();
        }
    }

    // ==================== 导出循环 ====================

    private boolean runExportLoop() throws Exception {
        // Export runs on the render thread with the same EGL core and layers. It builds the logo
        // if needed, sizes layers to the export size and starts the audio mixer, then renders
        // frames into the encoder. Finally it either deletes the outputs on cancel or merges audio
        // and video.
        if (logoBitmap != null && logoLayer == null) {
            logoLayer = new BitmapLayer5(logoBitmap);
            logoLayer.setSize(compWidth, compHeight, durationUs);
            logoLayer.setBufferSize(surfaceWidth, surfaceHeight);
            logoLayer.initRender();
            if (logoPosition != null) {
                logoLayer.setPosition(logoPosition);
            } else if (logoPoint != null) {
                logoLayer.setPositionXY(logoPoint.x, logoPoint.y);
            }
        }

        // With no explicit export size, the composition size is used; both cases are then
        // normalized.
        if (renderWidth == 0 || renderHeight == 0) {
            renderWidth = compWidth;
            renderHeight = compHeight;
        }

        renderWidth = MediaUtils.normalizeWidth1936(renderWidth);
        renderHeight = MediaUtils.normalizeWidth1936(renderHeight);

        // Each layer gets render() and the export renderer size before the encoder is set up.
        if (primaryLayer != null) {
            primaryLayer.render();

            primaryLayer.setRendererSize(renderWidth, renderHeight);
        }

        for (BaseLayer layer : layers) {
            layer.render();
            layer.setRendererSize(renderWidth, renderHeight);
        }
        overlayManager.resizeLayers(false, renderWidth, renderHeight);

        if (secondaryLayer != null) {
            secondaryLayer.render();

            secondaryLayer.setRendererSize(renderWidth, renderHeight);
        }

        audioMixer = new AudioEncodePad();
        audioMixer.setTimeline(durationUs);

        new AudioEditor();

        // 模板音频
        if (audioPath != null && moduleAudioVolume > 0f) {
            // The template audio is added only with a non-null path and volume above 0, starting
            // at offset 0 and covering durationUs.
            AudioEditor audioEditor = new AudioEditor();
            String path = audioEditor.prepareAudioFile(audioPath);

            AudioFileInput segment = audioMixer.addSegment(path, durationUs, 0);
            if (segment != null) {
                segment.setVolume(moduleAudioVolume);
            }
            audioFilePaths.add(path);
        }

        // 添加音频播放器
        if (addAudioPlayer != null && addAudioVolume > 0f) {
            // The added clip joins the mix at offset 0 only when a player exists and
            // addAudioVolume is above 0.
            String clipPath = addAudioPlayer.getClipPath();
            AudioFileInput segment = audioMixer.addSegment(clipPath,
                    addAudioPlayer.getDurationUs(), 0);
            if (segment != null) {
                segment.setVolume(addAudioVolume);
            }
        }
        audioMixer.startEncoding();
        // ========= 视频编码 =========
        VideoEncoder encoder = new VideoEncoder();
        encoder.init();
        encodedVideoPath = FileUtils2.createTempVideoPath();
        // For example, a 1280x720 export with no bitrate set asks getSmallBufferSize for 921600
        // pixels, and the result is stored in the field.
        int needFrameRate = this.frameRate == 0 ? 25 : this.frameRate;
        if (this.bitrate == 0) {
            this.bitrate = MediaUtils.getSmallBufferSize(renderWidth * renderHeight);
        }

        encoder.setup(eglCore, renderWidth, renderHeight, this.bitrate,
                needFrameRate, encodedVideoPath);

        encoder.start();
        GlViewport.set(renderWidth, renderHeight);
        GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
        GlesHelper.enableVertexAttrib(GLES30.GL_COLOR_BUFFER_BIT);

        LayerShader.init();

        // Export always starts from time 0, whatever the preview position was.
        currentTimeUs = 0;

        encoder.makeCurrent();

        // The first frame skips the drain check; later, a drainEncoder result of -2 is reported as
        // 1200 without stopping the loop.
        boolean firstFrame = true;
        long generatedCount = 0;

        // The loop ends on cancel, when exporting is cleared, or once the next timestamp passes
        // durationUs.
        while (exporting.get() && !cancelRequested.get()) {
            if (currentTimeUs > durationUs)
                break;

            // Each export frame time is reported through the seek-completed callback, which serves
            // as export progress.
            notifySeekCompleted(currentTimeUs);

            if (primaryLayer != null) {
                primaryLayer.updateTime(currentTimeUs);
            }
            if (secondaryLayer != null) {
                secondaryLayer.updateTime(currentTimeUs);
            }
            for (BaseLayer layer : layers) {
                layer.updateTime(currentTimeUs);
            }
            if (logoLayer != null) {
                logoLayer.updateTime(currentTimeUs);
            }
            overlayManager.updateLayers(currentTimeUs);

            if (primaryLayer != null) {
                primaryLayer.onDraw();
            }
            for (BaseLayer layer : layers) {
                if (layer.isActive()) {
                    layer.onDraw();
                }
            }
            if (secondaryLayer != null) {
                secondaryLayer.onDraw();
            }
            overlayManager.startLayers();
            if (logoLayer != null) {
                logoLayer.onDraw();
            }

            // Unlike the preview, the frame is prepared after the onDraw pass; a failure reports
            // 1204, cancels, and leaves the loop so the outputs are deleted below.
            if (!LayerShader.prepareFrame(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha, 6)) {
                notifyCompressProgress(1204);
                cancelRequested.set(true);
                break;
            }

            // Export frames are cleared to transparent black, not to the background color used in
            // preview.
            GlesHelper.clearColor(0.0f, 0.0f, 0.0f, 0);
            GlViewport.set(renderWidth, renderHeight);
            GlesHelper.enableVertexAttrib(GLES30.GL_COLOR_BUFFER_BIT);

            if (primaryLayer != null) {
                primaryLayer.onRenderFrame();
            }
            for (BaseLayer l : layers) {
                if (l.isActive()) {
                    l.onRenderFrame();
                }
            }
            if (secondaryLayer != null) {
                secondaryLayer.onRenderFrame();
            }

            overlayManager.finishLayers();
            if (logoLayer != null) {
                logoLayer.onRenderFrame();
            }

            LayerShader.finishFrame();
            if (currentTimeUs > durationUs)
                currentTimeUs = durationUs;

            encoder.encodeFrame(currentTimeUs);

            if (!firstFrame && encoder.drainEncoder() == -2) {
                notifyCompressProgress(1200);
            }
            firstFrame = false;
            ++generatedCount;

            // Timestamps come from the frame count, so rounding does not accumulate. At 25 fps
            // with a duration of 1,000,000 µs, frames 0 to 25 are encoded, 26 in all, with the
            // last at exactly 1,000,000.
            long frameRate = this.frameRate == 0 ? 25L : this.frameRate;
            currentTimeUs = 1000000L * generatedCount / frameRate;
        }

        encoder.stop();
        LayerShader.release();
        encoder.release();
        exporting.set(false);

        // On cancel, both the video file and the mixed audio file are deleted. Otherwise a
        // successful merge reports the merged file and deletes the video-only file; a missing
        // audio file or a failed merge reports the video-only file.
        if (cancelRequested.get()) {
            FileUtils2.deleteFile(encodedVideoPath);
            FileUtils2.deleteFile(audioMixer.waitFinished());
        } else {
            String mixedPath = audioMixer.waitFinished();
            String dst = FileUtils2.createOutputPath();
            if (FileUtils2.fileExists(mixedPath)) {
                boolean ret = DrawPadAllRunnable2.mergeAudioVideo(encodedVideoPath, mixedPath, dst);
                if (ret) {
                    FileUtils2.deleteFile(encodedVideoPath);
                    notifyExportCompleted(dst);
                } else {
                    notifyExportCompleted(encodedVideoPath);
                }
            } else {
                notifyExportCompleted(encodedVideoPath);
            }
        }
        currentTimeUs = 0;
        return true;
    }

    // ==================== 时间 ====================

    private void rewindToStart() {
        // Used for looping. Layers are resumed, runState becomes 607, and the clock, seek target,
        // current time and both audio players go back to 0.
        if (clock == null)
            return;

        for (BaseLayer layer : layers) {
            layer.resume();
        }

        runState.set(607);
        clock.seekTo(0);
        seeking.set(true);
        seekTargetUs = 0;
        currentTimeUs = 0;
        needsRedraw = true;

        // 音频seek
        if (addAudioPlayer != null) {
            addAudioPlayer.seek(0);
        }
        if (moduleAudioPlayer != null) {
            moduleAudioPlayer.seek(0);
        }
    }

    /**
     * Waits in 200 ms slices until threadReady is true; interrupts are swallowed, so it keeps
     * waiting.
     */
    private void waitForReady() {
        synchronized (lock) {
            while (!threadReady) {
                try {
                    lock.wait(200);
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    /**
     * 等待渲染线程退出
     */
    void waitForRelease() {
        // setupDone is cleared before waiting so an old signal is not taken. The method returns
        // once runRenderLoop's teardown sets it, then clears it again for the next use.
        setupDone = false;
        synchronized (lock) {
            while (!setupDone) {
                try {
                    lock.wait(200);
                } catch (InterruptedException ignored) {
                }
            }
        }
        setupDone = false;
    }

    // ==================== 公共 API ====================

    /**
     * 加载AE模板模块
     */
    public void addAeModule(LSOAexSegmentModule module) throws Exception {
        // Requires a module with a composition. It pushes the duration into the clock and overlay
        // manager, creates the primary layer when there is a background video and the secondary
        // layer when there is an mv video. Image data and the frame interval are taken only when
        // the content has image renderers.
        if (module == null || module.composition == null) {
            throw new Exception("addAeModule error. module json is null");
        }

        segmentModule = module;
        durationUs = module.getDurationUs();
        totalDuration = durationUs;

        clock.setDuration(durationUs);
        overlayManager.seekLayers(durationUs);

        if (module.backgroundVideo != null) {
            primaryLayer = new VideoLayer5(module.videoPlayer);
        }

        if (module.composition.content.getImageRenderers() != null) {
            images = module.getAexImages();
            // The first image is read directly from the list, so a module that has image renderers
            // is expected to list at least one image.
            firstImage = module.getAexImages().get(0);
            imageRenderers = module.composition.content.getImageRenderers();
            frameIntervalUs = (long) (1000000F / module.composition.getFrameRate());
        }

        if (module.mvVideo != null) {
            secondaryLayer = new SubtitleLayer(module.mvVideo);
        }
    }

    /**
     * 添加位图图层
     */
    public LSOLayer addBitmapLayer(LSOAsset asset, long startTimeUs) {
        // The layer is sized with the current composition and surface sizes and queued to the
        // overlay manager, which adds it on the render thread. Non-bitmap assets return null.
        if (asset == null || !asset.isBitmap()) {
            LSOLog.w("addBitmapLayer error byteBuffer is null");
            return null;
        }

        AexBitmapLayer layer = new AexBitmapLayer(
                asset.bitmapSource, 2, context);
        layer.setCompAndSurfaceSize(compWidth, compHeight, surfaceWidth, surfaceHeight);
        layer.setStartTimeUs(startTimeUs);

        overlayManager.queueLayerAdd(layer);
        layer.setDurationUs(durationUs);
        layer.prepare();
        return layer;
    }

    /**
     * 添加GIF图层
     */
    public LSOLayer addGifLayer(LSOAsset asset, long startTimeUs) {
        // Same flow as addBitmapLayer for GIF assets; a null or non-GIF asset returns null without
        // logging.
        if (asset == null || !asset.isGif()) {
            return null;
        }

        AexGifLayer layer = new AexGifLayer(asset.gifSource, context);
        layer.setCompAndSurfaceSize(compWidth, compHeight, surfaceWidth, surfaceHeight);
        layer.setStartTimeUs(startTimeUs);

        overlayManager.queueLayerAdd(layer);
        layer.setDurationUs(durationUs);
        layer.prepare();
        return layer;
    }

    /**
     * Null or recycled bitmaps are ignored. The bitmap only takes effect when the logo layer is
     * built at thread start or at the first export.
     */
    public void addLogoBitmap(Bitmap bitmap, int x, int y) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        this.logoBitmap = bitmap;
        this.logoPoint = new LSOPoint(x, y);
    }

    /**
     * Stores a preset position, which takes precedence over any point stored by the other
     * overload.
     */
    public void addLogoBitmap(Bitmap bitmap, LSOLayerPosition position) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        this.logoBitmap = bitmap;
        this.logoPosition = position;
    }

    /**
     * Audio players are released at once on the caller's thread. If runState is below 602, no
     * thread was started and nothing else happens. Otherwise cancel is requested and
     * SegmentRenderCancelTask runs on a new thread kept in renderThread.
     */
    public void cancel() {
        if (addAudioPlayer != null) {
            addAudioPlayer.release();
            addAudioPlayer = null;
        }

        if (moduleAudioPlayer != null) {
            moduleAudioPlayer.release();
            moduleAudioPlayer = null;
        }

        if (runState.get() < 602) {
            return;
        }
        cancelRequested.set(true);

        renderThread = new Thread(new SegmentRenderCancelTask(this));
        renderThread.start();
    }

    /**
     * Surface 销毁时调用。
     */
    public void cancelSurface() {
        // Only clears the flag; it is consulted when the window surface is created at thread
        // start.
        surfaceReady.set(false);
    }

    @Override
    public void finalize() {
        // Runs release() when the object is finalized.
        release();
    }

    /**
     * 获取当前添加的音频音量
     */
    public float getAddAudioVolume() {
        // Returns 0 when no added audio player exists, even if a volume was stored.
        if (addAudioPlayer != null) {
            return addAudioVolume;
        } else {
            return 0f;
        }
    }

    /**
     * 获取当前时间点对应的图片信息
     */
    public LSOAexImage getCurrentImageInfo() {
        // The current time is converted to seconds, and the first image whose start to
        // start+duration range contains it, both ends inclusive, is returned. With images at 0–2 s
        // and 2–4 s, a time of 2.0 s returns the first one.
        long nowUs = getCurrentTimeUs();

        List<LSOAexImage> imageInfos = segmentModule.getAexImages();
        float time = MediaUtils.microsToRoundedSeconds(nowUs);

        for (int i = 0; i < imageInfos.size(); i++) {
            LSOAexImage image = imageInfos.get(i);
            if (time >= image.startTimeS && time <= image.startTimeS + image.durationS) {
                return image;
            }
        }
        LSOLog.e(" getCurrentImageInfo  error. return null");
        return null;
    }

    public long getCurrentTimeUs() {
        return currentTimeUs;
    }

    public long getDurationUs() {
        return durationUs;
    }

    /**
     * 获取模块音频音量
     */
    public float getModuleAudioVolume() {
        return moduleAudioVolume;
    }

    /**
     * 检查是否正在播放
     */
    public boolean isPlaying() {
        // True only when runState is 607 or higher and the paused flag is clear.
        return runState.get() >= 607 && !paused.get();
    }

    /**
     * 检查渲染线程是否运行中
     */
    public boolean isRunning() {
        // True once runState passes 602, which setup() sets before the thread starts.
        return runState.get() > 602;
    }

    /**
     * Activity 暂停时调用。
     */
    public void onActivityPaused(boolean paused) {
        // Resuming the activity clears the flag and re-enables callbacks but does not restart
        // playback; start() or resume() must follow.
        activityPaused.set(paused);
        enabled.set(!paused);
        if (paused)
            pause();
    }

    /**
     * Marks the player paused, cancels the audio clips, calls onStart on the primary, secondary
     * and precomposition layers, and pauses the overlay manager and the clock. The playback loop
     * keeps running and renders at the clock time.
     */
    public void pause() {
        paused.set(true);

        if (moduleAudioPlayer != null) {
            moduleAudioPlayer.cancelClip();
        }

        // 暂停所有图层
        if (primaryLayer != null) {
            primaryLayer.onStart();
        }
        if (secondaryLayer != null) {
            secondaryLayer.onStart();
        }
        for (BaseLayer layer : layers) {
            layer.onStart();
        }

        if (addAudioPlayer != null) {
            addAudioPlayer.cancelClip();
        }
        if (moduleAudioPlayer != null) {
            moduleAudioPlayer.cancelClip();
        }

        overlayManager.setPlaying(true);
        clock.setPaused(true);
    }

    /**
     * 预准备播放
     */
    public void prepareAsync(final OnPrepareListener listener) {
        // Valid only from 605, which it moves to 606 to release the thread's idle loop. The
        // listener is stored and answered later by prepareLayers. From 607 it answers true at
        // once; from other states, without a surface or while exporting, it fails.
        if (listener == null) {
            return;
        }

        if (surfaceTexture == null) {
            notifyError(1206);
            return;
        }

        if (exporting.get()) {
            listener.onSuccess(false);
            LSOLog.e("prepareAsync error.  exporting.  code is 20013");
            return;
        }

        if (runState.get() == 605) {
            runState.set(606);
            this.setPrepareListener(listener);
            notifyAddPathProgress(10);
        } else if (runState.get() == 607) {
            listener.onSuccess(true);
        } else {
            LSOLog.e("prepareAsync play error.  code is 20013");
            listener.onSuccess(false);
        }
    }

    @Override
    public void release() {
        // Disables callbacks, cancels the render, and clears the static flag so another instance's
        // run() may start.
        enabled.set(false);
        cancel();
        rendering.set(false);
    }

    /**
     * 异步清除所有Overlay图层
     */
    public void removeAllOverlayLayersAsync() {
        // Delegates to the overlay manager, which applies the change on the render thread.
        if (overlayManager != null) {
            overlayManager.requestRefresh();
        }
    }

    /**
     * Removal is queued to the overlay manager and applied on the render thread.
     */
    public void removeLayerAsync(LSOLayer layer) {
        if (overlayManager != null) {
            overlayManager.removeLayer(layer);
        }
    }

    /**
     * 恢复播放
     */
    public void resume() {
        // A no-op while exporting or when not paused. It applies a pending seek target, resumes
        // layers, calls onStop on them, clears the seek and pause flags, restarts the clock, and
        // seeks both audio players to currentTimeUs.
        if (exporting.get() || !paused.get()) {
            return;
        }

        for (BaseLayer layer : layers) {
            layer.resume();
        }

        runState.set(607);
        if (seeking.get() && seekTargetUs >= 0) {
            currentTimeUs = seekTargetUs;
            seekTargetUs = -1;
        }

        if (primaryLayer != null) {
            primaryLayer.onStop();
        }
        if (secondaryLayer != null) {
            secondaryLayer.onStop();
        }

        for (BaseLayer layer : layers) {
            layer.onStop();
        }

        seeking.set(false);
        paused.set(false);
        overlayManager.setPlaying(false);
        clock.setPaused(false);

        // 音频 seek（从当前播放位置继续）
        if (addAudioPlayer != null) {
            addAudioPlayer.seek(currentTimeUs);
        }
        if (moduleAudioPlayer != null) {
            moduleAudioPlayer.seek(currentTimeUs);
        }

        needsRedraw = false;
    }

    // ==================== Runnable ====================

    @Override
    public void run() {
        // started is true only if this instance claimed the static flag. The finally block always
        // clears overlays, releases EGL and sets threadReady so setup() wakes. The shader, image
        // request manager and flag are released only when this instance started.
        boolean started = false;
        try {
            // 单例检查
            if (rendering.get()) {
                for (int i = 0; i < 10; i++) {
                    LSOLog.e(getClass().getName() + " has running. setup this render error.");
                }
                return;
            }
            rendering.set(true);
            started = true;
            runRenderLoop();
        } catch (Exception e) {
            LSOLog.e("AEX Render run is error!!!", e);
            notifyCompressProgress(1200);
            e.printStackTrace();
        } finally {
            if (started) {
                LayerShader.release();
            }
            overlayManager.clearAllLayers();

            if (eglWindow != null) {
                eglWindow.release();
                eglWindow = null;
            }
            if (eglCore != null) {
                eglCore.release();
                eglCore = null;
            }
            if (started) {
                ImageRequestManager.getInstance().release();
                rendering.set(false);
            }
            synchronized (lock) {
                threadReady = true;
                lock.notify();
            }
        }
    }

    /**
     * 跳转到指定时间
     */
    public void seekToTimeUs(long timeUs) {
        // Pauses first, then clamps the target to 0..durationUs, e.g. 7,000,000 with a 5,000,000
        // duration becomes 5,000,000. Setting 607 lets the outer loop enter playback, which
        // renders the paused frame and applies the target.
        this.pause();
        if (clock == null)
            return;

        if (timeUs < 0) {
            timeUs = 0;
        }
        if (timeUs > durationUs) {
            timeUs = durationUs;
        }
        for (BaseLayer layer : layers) {
            layer.resume();
        }

        runState.set(607);
        clock.seekTo(timeUs);
        seeking.set(true);
        seekTargetUs = timeUs;
        currentTimeUs = timeUs;
        needsRedraw = true;
    }

    /**
     * 设置添加的音频音量
     */
    public void setAddAudioVolume(float volume) {
        // Volumes from 0 to 5 inclusive are accepted; values outside that range are ignored.
        if (volume >= 0 && volume <= 5) {
            addAudioVolume = volume;
            if (addAudioPlayer != null) {
                addAudioPlayer.setVolume(volume);
            }
        }
    }

    /**
     * 设置添加的音频路径
     */
    public void setAudioPath(String videoPath, float volume,
                             long startTimeUs, long endTimeUs, OnAddPathListener listener) {

        // The current player is paused and dropped first, even when the call is then refused or
        // has no listener.
        this.pause();
        if (addAudioPlayer != null) {
            addAudioPlayer.release();
            addAudioPlayer = null;
        }
        // A conversion already in progress is reported as failure to the listener, and no second
        // conversion is started.
        if (audioThread != null && audioThread.isAlive() && listener != null) {
            LSOLog.e("setAudioPath error.   is converting ");
            listener.onSuccess(null, false);
            return;
        }
        if (listener == null) {
            return;
        }

        LSOLog.d("setAudioPath start:" + startTimeUs + " end:" + endTimeUs);
        MediaInfo2 info = new MediaInfo2(videoPath);
        if (info.prepare() && info.hasAudio()) {
            this.setAddPathListener(listener);
            notifyCompressStarted();
            // An invalid range (end not after start, or a negative start) uses 0..durationUs.
            // Otherwise the length is capped at durationUs, e.g. a 10 s duration with start 2 s
            // and end 15 s gives end 12 s.
            if (endTimeUs <= startTimeUs || startTimeUs < 0) {
                audioStartUs = 0;
                audioEndUs = durationUs;
            } else {
                audioStartUs = startTimeUs;
                audioEndUs = endTimeUs;
                if (endTimeUs - startTimeUs > durationUs) {
                    audioEndUs = startTimeUs + durationUs;
                }
            }
            // The conversion runs on audioThread with SegmentPlayerStartTask; a later call while
            // it is alive fails at once.
            audioThread = new Thread(new SegmentPlayerStartTask(this, info, volume));
            audioThread.start();
        } else {
            LSOLog.e("setAudioPath error.  input path is :" + info);
            listener.onSuccess(null, false);
        }
    }

    /**
     * 设置循环播放模式。
     */
    public void setLooping(boolean loop) {
        // Read only when playback reaches the end.
        looping.set(loop);
    }

    /**
     * 设置模块音频音量
     */
    public void setModuleAudioVolume(float volume) {
        // Volumes from 0 to 10 inclusive are accepted; values outside that range are ignored.
        if (volume >= 0 && volume <= 10) {
            this.moduleAudioVolume = volume;
            if (moduleAudioPlayer != null) {
                moduleAudioPlayer.setVolume(volume);
            }
        }
    }

    /**
     * 设置预览 Surface。
     */
    public void setSurface(SurfaceTexture surfaceTexture, int surfaceWidth, int surfaceHeight) {
        // Only stores the values; a window already created is not rebuilt. A surface change during
        // playback goes through switchCompSurface.
        this.surfaceTexture = surfaceTexture;
        surfaceReady.set(true);
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
    }

    /**
     * 初始化渲染线程。
     */
    public boolean setup() {
        // Only from 601: it sets 602, starts the thread and blocks until threadReady, returning
        // true only if GL setup reached 605. In any later state it returns true without starting
        // anything.
        if (runState.get() == 601) {
            runState.set(602);
            new Thread(this).start();

            waitForReady();
            return runState.get() == 605;
        }
        return runState.get() > 601;
    }

    // ==================== 导出/播放控制 ====================

    /**
     * 开始预览播放
     */
    public void start() {
        // From 606 it moves to 607 and rewinds both audio players to 0. If not playing it calls
        // resume(); while already playing it only logs.
        if (surfaceTexture == null) {
            notifyError(1206);
            return;
        }

        if (exporting.get()) {
            LSOLog.e("startPreview error.  exporting.  code is 20013");
            return;
        }

        if (runState.get() == 606) {
            runState.set(607);
            notifyStateChanged(LSOStateType.PLAYING);
            // 确保音频从头开始
            if (moduleAudioPlayer != null) {
                moduleAudioPlayer.seek(0);
            }
            if (addAudioPlayer != null) {
                addAudioPlayer.seek(0);
            }
        } else if (!isPlaying()) {
            this.resume();
        } else {
            LSOLog.e("startPreview play error.  code is 20013");
        }
    }

    /**
     * 开始导出。
     */
    public void startExport() {
        // Audio clips stop and layers resume. exporting is set only in state 607, so the playback
        // loop breaks and the outer loop runs the export.
        if (exporting.get())
            return;
        if (addAudioPlayer != null)
            addAudioPlayer.cancelClip();
        if (moduleAudioPlayer != null)
            moduleAudioPlayer.cancelClip();

        for (BaseLayer layer : layers) {
            layer.resume();
        }

        if (runState.get() == 607) {
            exporting.set(true);
        } else {
            LSOLog.e("play error.  code is 20014");
        }
    }

    /**
     * 切换合成分辨率和 Surface。
     */
    public void switchCompSurface(int compWidth, int compHeight, SurfaceTexture surfaceTexture,
                                  int surfaceWidth, int surfaceHeight) {

        // Rejected while a switch is pending, with a null texture, outside state 607, or with any
        // non-positive size; the rejection is logged only in state 607.
        if (switchPending.get() || surfaceTexture == null || runState.get() != 607 ||
                compWidth <= 0 || compHeight <= 0 || surfaceWidth <= 0 || surfaceHeight <= 0)
        {
            if (runState.get() == 607) {
                LSOLog.e(" switchCompSurface error. comp size :" + compWidth + " x " + compHeight +
                        " surface:" + surfaceWidth + " x " + surfaceHeight);
            }
            return;
        }

        // A request equal to the current sizes and texture changes nothing.
        if (compWidth == this.compWidth && compHeight == this.compHeight &&
                surfaceWidth == this.surfaceWidth && surfaceHeight == this.surfaceHeight &&
                surfaceTexture == this.surfaceTexture)
        {
            LSOLog.d("all value is same  switchCompSurface method not work ");
            return;
        }

        // 保存到待切换字段
        this.pendingTexture = surfaceTexture;
        this.pendingWidth = compWidth;
        this.pendingHeight = compHeight;
        this.pendingSurfaceWidth = surfaceWidth;
        this.pendingSurfaceHeight = surfaceHeight;

        // The pending values are applied at the next playback iteration on the render thread.
        compSurfaceChanged.set(true);
        switchPending.set(true);

        LSOLog.d("switchCompSurface work . newSurface != this.surface is: " +
                (surfaceTexture != this.surfaceTexture));
    }

    /**
     * 更新 DrawPad 尺寸。
     */
    public void updateDrawPadSize(int width, int height) {
        // Waits up to one second for the cancel thread and drops it before storing the new
        // composition size, which the next thread start normalizes.
        if (renderThread != null) {
            try {
                renderThread.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            renderThread = null;
        }

        this.compWidth = width;
        this.compHeight = height;
    }

}
