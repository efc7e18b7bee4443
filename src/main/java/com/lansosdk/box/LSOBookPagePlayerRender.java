/*
 * Plays and exports a book-page style slideshow of bitmaps on a background GL thread. setup()
 * starts run(), which creates the EGL context and then loops, turning any pending bitmap list into
 * page layers that overlap in time. When startPreview() moves the state on, run() alternates
 * between a preview loop, which draws frames to the window surface at times taken from a
 * PlaybackClock, and an export loop, which renders every frame into a VideoEncoder and then merges
 * mixed audio into the result. Public methods called from other threads hand work to the GL thread
 * through atomic flags and pending fields (seek, surface switch, bitmap list, export request),
 * which the loops pick up on their next pass. Touch events select, drag, pinch-scale and rotate
 * layers.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.MotionEvent;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * run() is the body of the GL thread that setup() starts. Every GL call in this class is made from
 * that thread.
 */
public class LSOBookPagePlayerRender extends LSOEditPlayerFeedback implements Runnable{

    private Context context;
    private LayerManager2 layerManager;
    private AudioLayerManager audioManager;

    private int compWidth;
    private int compHeight;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Total timeline length in microseconds. buildLayers sets it to the sum of the page durations
     * minus one overlap per page boundary.
     */
    private long compDurationUs;

    /**
     * Source size, used only by startExport(LSOExportType) as the size to fit into a preset.
     */
    private int inputWidth;
    private int inputHeight;

    private EglCore2 eglCore;
    private EglWindowSurface2 renderSurface;
    /**
     * Window target for preview. run() or the preview loop wraps it in an EglWindowSurface2 when
     * renderSurface is still null.
     */
    private SurfaceTexture previewTexture;

    // ── Lifecycle flags ───────────────────────────────────────────────────────
    // stateLock is shared by waitForSetup()/notifySetupDone() and
    // waitForPause()/notifyPaused().
    private final Object stateLock = new Object();
    /**
     * Set true only by notifyPaused. waitForPause clears it before and after waiting, so an
     * earlier acknowledgement never counts.
     */
    private volatile boolean pauseAcked = false;

    private AtomicBoolean paused = new AtomicBoolean(false);
    /**
     * Lifecycle value. It is 601 after construction or shutdown, setup() sets 602, run() sets 603
     * once GL is ready, and startPreview() sets 604. isRunning/isPlaying test for values above
     * 603, and startExport and switchCompSurface require 604.
     */
    private AtomicInteger playState = new AtomicInteger(601);
    /**
     * Set by cancel() and by a shader init failure, and checked by every loop in run(). run()
     * clears it again on a normal exit so that setup() can start a new thread.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);

    /**
     * While playing, the preview loop renders a new frame only once the clock has moved more than
     * this 40 ms past the last rendered position. That limits preview to about 25 frames per
     * second.
     */
    private long timeToleranceUs = 40 * 1000L;
    /**
     * Used for export frame timestamps and encoder setup. A value of 0 falls back to 25.
     */
    private int frameRate=25;
    /**
     * A value of 0 means runExportLoop derives a bitrate from the export area and stores it here,
     * so later exports reuse that value.
     */
    private int exportBitRate=0;

    /**
     * When true, the preview loop pauses right after its first frame. run() sets it after every
     * preview/export pass, so returning to preview shows one still frame.
     */
    private boolean pauseAfterFrame;

    // ── Surface switching ─────────────────────────────────────────────────────
    private AtomicBoolean surfaceSwitchPending = new AtomicBoolean(false);
    /**
     * While true, the preview loop skips finishLayers. Both flags are cleared together once the
     * pending surface and sizes are applied.
     */
    private AtomicBoolean layerRefreshPending  = new AtomicBoolean(false);

    /**
     * The pending* fields are written by switchCompSurface on the caller's thread and copied into
     * the live fields by the preview loop.
     */
    private SurfaceTexture pendingSurfaceTexture;
    private int pendingCompWidth;
    private int pendingCompHeight;
    private int pendingSurfaceWidth;
    private int pendingSurfaceHeight;
    /**
     * Static, so one reference is shared across all instances. updateCompositionSize joins it for
     * up to one second before changing the size.
     */
    static Thread cancelThread;

    // ── Layer / audio ─────────────────────────────────────────────────────────
    private List<BitmapOverlayLayer> compLayers = new ArrayList<>();

    // ── Touch state ───────────────────────────────────────────────────────────
    private float touchOffsetX = 0f;
    private float touchOffsetY = 0f;

    private final int touchModeNone  = 0;
    private final int touchModeDrag  = 1;
    private final int touchModePinch = 2;
    private float pinchStartDistance; // spread() at gesture start
    private float startRotation;      // angle at gesture start
    private float startScaleWidth, startScaleHeight, startLayerY;
    private float initialScale    = 0f;
    private float currentScale    = 1.0f;
    private int   touchMode       = touchModeNone;
    /**
     * Holds one (pointer 0, pointer 1) position pair for each pinch move. The rotation step
     * compares the two most recent pairs.
     */
    private List<PointF> pointerHistory = new ArrayList<>();
    private LSOLayer selectedLayer;
    /**
     * Used only by setTouchDown, to decide whether a tap deselects an earlier layer or selects a
     * new one.
     */
    private LSOLayer previousSelectedLayer = null;
    private boolean touchDisabled   = false;
    /**
     * Set when a second finger goes down, so that the first pair comparison after it adds no
     * rotation.
     */
    private boolean skipNextRotation;

    /**
     * Handed from setListAsync to buildLayers under pendingListLock. Null or empty means no list
     * is waiting to be built.
     */
    private List<Bitmap> pendingLayerBitmaps = null;
    private Object       pendingListLock     = new Object();
    private CamAudioLayerManager exitTask    = null;

    // ── Export ────────────────────────────────────────────────────────────────
    private Object exportLock = new Object();

    /**
     * Set by setBackPageColor. buildLayers applies the color to the frameHolder of each page it
     * creates afterwards.
     */
    private boolean hasBackPageColor;
    private float backPageRed,backPageGreen,backPageBlue;


    /**
     * When 1, reaching the clock's end turns into a seek to seekTargetUs and the value becomes 2.
     * When 2, the next rendered frame reports progress and the value is reset to 0.
     */
    private AtomicInteger seekPhase    = new AtomicInteger(0);
    private AtomicLong    seekTargetUs = new AtomicLong(-1L);
    /**
     * When 0 or more, the preview loop seeks back to seekTargetUs once positionUs passes this
     * value, then resets it to -1.
     */
    private AtomicLong    loopEndUs    = new AtomicLong(-1L);

    /**
     * Duration given to each BitmapOverlayLayer created in buildLayers.
     */
    private long maxLayerDurationUs   = 5_000_000L;
    /**
     * Length of time that each pair of consecutive pages overlaps, used both for timeline layout
     * and for each page's trim.
     */
    private long transitionOverlapUs  = 1_500_000L;

    /**
     * Render time chosen for the current frame. Preview takes it from the clock or a seek, and
     * export steps it by frame index.
     */
    private long positionUs;

    private AudioEncodePad exportAudioMixer;
    private AtomicBoolean  exporting = new AtomicBoolean(false);
    private int exportWidth=0;
    private int exportHeight=0;
    /**
     * Lets sendBeforeRenderFrame and notifyTimeChanged fire only when the render time changes, not
     * on repeated paused redraws.
     */
    private long lastRenderedUs  = -1L;

    /**
     * While set, the preview loop still applies queued changes but draws nothing.
     */
    private AtomicBoolean activityPaused=new AtomicBoolean(false);
    private String encodedVideoPath;

    // Pending seek position, picked up by the preview loop.
    private long pendingSeekUs = -1L;
    /**
     * When true, pendingSeekUs holds a valid target. It is consumed either by the preview loop or
     * by startPreview when resuming.
     */
    private AtomicBoolean seekPending = new AtomicBoolean(false);

    private PlaybackClock playbackClock;


    /**
     * Creates the clock, layer manager and audio manager up front, so the public setters can be
     * used before setup().
     */
    public LSOBookPagePlayerRender(Context context) {
        this.context = context;

        playbackClock = new PlaybackClock();
        layerManager = new LayerManager2(false);
        audioManager  = new AudioLayerManager();

        // This acquire is balanced by the release() call in release().
        ResourcePool.getInstance().acquire();
    }

    /**
     * Length of a vector from the origin. It gives the lengths of the finger-to-finger vectors in
     * the rotation step.
     */
    private static double spread(PointF p){
        return Math.sqrt(p.x * p.x + p.y * p.y);
    }

    /**
     * Euclidean distance between two points.
     */
    private static double spread(PointF p1, PointF p2){
        return Math.sqrt(  (p1.x - p2.x)*(p1.x - p2.x) + (p1.y - p2.y)*(p1.y - p2.y) );
    }

    /**
     * Distance between the first two pointers, so the event must hold at least two pointers.
     */
    private static float spread(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private LSOLayer findLayerAt(float x, float y) {
        return layerManager.findLayerAt(x, y);
    }

    /**
     * Called on the GL thread from run()'s setup loop. It consumes the pending bitmap list under
     * the same lock that setListAsync uses and rebuilds every page layer.
     */
    private void buildLayers() throws Exception{
        synchronized (pendingListLock) {
            if (pendingLayerBitmaps != null && pendingLayerBitmaps.size() >0 ) {
                // Provisional value (three seconds per picture). It is overwritten by
                // recomputeCompDurationUs below, before anything reads it.
                compDurationUs = pendingLayerBitmaps.size()*3*1000*1000;
                // A new list replaces the pages of an earlier one.
                for (BitmapOverlayLayer old : compLayers) layerManager.removeLayer(old);
                compLayers.clear();
                /*
                 * 创建Layer, 每张照片一个layer。
                 */
                for (int i = 0; i < pendingLayerBitmaps.size(); i++) {
                    Bitmap bmp = pendingLayerBitmaps.get(i);
                    // Only the last page is created untrimmed.
                    boolean trim= i != pendingLayerBitmaps.size() - 1;
                    BitmapOverlayLayer layer = new BitmapOverlayLayer(bmp, maxLayerDurationUs,trim,context);//除最后1张外都进行裁剪操作。
                    // Pages take the comp and surface sizes current at build time, so
                    // updateCompositionSize and setSurface should run before the list is built.
                    layer.setViewSize(compWidth, compHeight, surfaceWidth, surfaceHeight);
                    layer.initRender();
                    compLayers.add(layer);

                    if(hasBackPageColor && layer.frameHolder !=null){
                        layer.frameHolder.setColor(backPageRed,backPageGreen, backPageBlue);
                    }
                }
                //要重新计算下总时长
                compDurationUs = recomputeCompDurationUs(compLayers);

                //设置调整，开始和结束时间。
                for (BitmapOverlayLayer layer : compLayers) {
                    // Each page's end time is set to the end of the whole timeline.
                    layer.setEndTimeUs(compDurationUs);
                    long transitionUs = transitionOverlapUs;
                    //在每一页的结束时, 加入转场的处理(有些是重合在一起的)进行转场处理。
                    layer.frameHolder.setTrim(layer.getOriginalDurationUs()-transitionUs,transitionUs);
                }

                // Pages are queued from the last to the first. The layer manager adds them on the
                // GL thread through applyChangesNoReset.
                for (int i = compLayers.size()-1; i >=0; i--)
                    layerManager.queueLayerAdd(compLayers.get(i));

                // Clearing and nulling the list marks it as consumed, so later passes of run()'s
                // setup loop skip rebuilding.
                pendingLayerBitmaps.clear();
                pendingLayerBitmaps = null;

                // Gives the superclass duration and the clock the same value. getDurationUs reads
                // it from the clock.
                setDurationUs(compDurationUs);
                if(playbackClock!=null){
                    playbackClock.setDuration(compDurationUs);
                }
                // Reports to the listener passed to setListAsync.
                notifyAddAssetCompleted(null);
            }
        }
    }

    /**
     * Returns only when cancelled or when an export is requested. Each pass applies queued layer
     * and audio changes, handles surface creation or switching, chooses a render time and draws
     * one frame if needed.
     */
    private boolean runPreviewLoop() throws Exception{
        layerManager.resizeLayers(false, compWidth, compHeight);
        audioManager.setLayersMuted(false);
        playbackClock.reset();

        LSOLog.d(getClass().getName()+" run preview mode...");
        for (BitmapOverlayLayer layer : compLayers) {
            layer.ensureBasicFilters();
        }

        if(renderSurface!=null) renderSurface.makeCurrent();
        GlViewport.setViewport(surfaceWidth, surfaceHeight);
        GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);

        GlesHelper.enableVertexAttrib(GLES20.GL_COLOR_BUFFER_BIT);

        // Ensures that the completion callbacks and the pause fire once per arrival at the end,
        // until the clock leaves the ended state.
        boolean reachedEnd = false;
        // The first pass renders at the current positionUs straight away, without waiting for the
        // clock to advance.
        boolean firstLoop  = true;

        while (!this.cancelled.get() && !exporting.get()){

            // Changes queued from other threads (layer adds, removals, audio) are applied on this
            // thread before any drawing.
            layerManager.applyChangesNoReset(eglCore);
            audioManager.applyPending();

            if(activityPaused.get()){
                MediaUtils.sleepMillis(5);
                continue;
            }

            // Builds the window surface here when setSurface was called after run() had already
            // started.
            if (renderSurface==null && previewTexture!=null) {
                renderSurface = new EglWindowSurface2(eglCore, new Surface(previewTexture), false);
                if (!renderSurface.isReady()) {
                    if (eglCore != null) { eglCore.release(); eglCore = null; }
                    LSOLog.e(getClass().getName() + " build window surface error.");
                    throw new Exception(getClass().getName() + " build window surface error.");
                }
            }

            // The switch is applied only when a pending texture and positive surface sizes are
            // present. Otherwise the flags stay set and it is retried on the next pass.
            if (surfaceSwitchPending.get()) {
                if (pendingSurfaceTexture != null && pendingSurfaceHeight > 0 && pendingSurfaceWidth > 0) {
                    // When the texture is unchanged, the existing window surface is kept and only
                    // the sizes change.
                    if (pendingSurfaceTexture != previewTexture) {
                        if (renderSurface != null) { renderSurface.release(); renderSurface = null; }
                        previewTexture = pendingSurfaceTexture;
                        renderSurface  = new EglWindowSurface2(eglCore, new Surface(pendingSurfaceTexture), false);
                        if (!renderSurface.isReady()) {
                            if (eglCore != null) { eglCore.release(); eglCore = null; }
                            LSOLog.e(getClass().getName() + " build window surface error.");
                            throw new Exception(getClass().getName() + " build window surface error.");
                        }
                    }
                    // apply the pending sizes together with the surface swap
                    compWidth     = pendingCompWidth;

                    compHeight    = pendingCompHeight;
                    surfaceWidth  = pendingSurfaceWidth;
                    surfaceHeight = pendingSurfaceHeight;

                    renderSurface.makeCurrent();
                    GlViewport.setViewport(surfaceWidth, surfaceHeight);
                    GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
                    GlesHelper.enableVertexAttrib(GLES20.GL_COLOR_BUFFER_BIT);
                    // Holds the layer manager's lock while iterating its layers to push the new
                    // comp and surface sizes.
                    synchronized (layerManager) {
                        for (LSOLayer layer : layerManager.getLayers())
                            layer.setTransformSize(compWidth, compHeight, surfaceWidth, surfaceHeight);
                    }
                    // Both flags are cleared only after the sizes are applied, so finishLayers
                    // resumes with the new dimensions.
                    surfaceSwitchPending.set(false);
                    layerRefreshPending.set(false);
                }
            }

            // ── Determine what position to render ────────────────────────
            boolean shouldRender = false;
            long renderTimeUs    = 0;

            // The clock has reached the end of the timeline.
            if(playbackClock!=null && playbackClock.ended.get()){
                // A seekPhase of 1 turns the end into a seek to seekTargetUs instead of a
                // completion.
                if (seekPhase.get() == 1) {
                    pause();
                    seekToTimeUs(seekTargetUs.get());
                    seekPhase.set(2);
                } else if (!reachedEnd) {
                    loopEndUs.set(-1L);
                    notifyPlayProgress(getDurationUs());
                    notifyTimeChanged(getDurationUs());
                    notifyPlayCompleted();
                    pause();
                    LSOLog.d("play completed...");
                    reachedEnd = true;
                } else {
                    // Already reported, so the loop idles until a seek or restart clears the
                    // clock's ended state.
                    MediaUtils.sleepMillis(6);
                }
            } else {
                // Cleared so that a later arrival at the end reports completion again.
                reachedEnd = false;

                if (!firstLoop) {
                    if(playbackClock!=null){
                        long timeUs = playbackClock.getCurrentTimeUs();
                        // While paused, the loop redraws at the clock's time on every pass.
                        if (this.paused.get()) {
                            positionUs = timeUs;
                            shouldRender = true;
                        } else if (seekPending.get() && pendingSeekUs >= 0) {
                            positionUs = pendingSeekUs;
                            pendingSeekUs = -1L;
                            seekPending.set(false);
                            shouldRender = true;
                        } else if (timeUs == 0 || timeUs > positionUs + timeToleranceUs) {
                            positionUs = playbackClock.getCurrentTimeUs();
                            shouldRender = true;
                        }
                    }

                    // No frame this pass. The loop sleeps 2 ms, or 8 ms in total while seeking or
                    // paused, then starts over.
                    if (!shouldRender) {
                        MediaUtils.sleepMillis(2);
                        if (seekPending.get() || paused.get())
                            MediaUtils.sleepMillis(6);
                        continue;
                    }
                }

                renderTimeUs = positionUs;

                // Progress is reported only while playing. After a phase-2 seek it is reported
                // once more and the phase returns to 0.
                if (!seekPending.get() && !paused.get()) notifyPlayProgress(renderTimeUs);
                if (seekPhase.get() == 2) { notifyPlayProgress(renderTimeUs); seekPhase.set(0); }
                if (lastRenderedUs!=renderTimeUs){
                    sendBeforeRenderFrame(renderTimeUs);
                    notifyTimeChanged(renderTimeUs);
                }

                lastRenderedUs =renderTimeUs;

                // If shader init fails, the loop reports error 1204 and sets cancelled, which ends
                // this loop and run().
                if(!LayerShader.init(backgroundRed ,backgroundGreen,backgroundBlue ,backgroundAlpha,6)){
                    notifyError(1204);
                    cancelled.set(true);
                }else{
                    // Layers are updated to the render time and audio is seeked to it before the
                    // layers are started and drawn.
                    layerManager.updateLayers(renderTimeUs);
                    audioManager.seekAll(renderTimeUs);
                    layerManager.startLayers();

                    renderSurface.makeCurrent();
                    GlViewport.setViewport(surfaceWidth, surfaceHeight);
                    GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
                    GlesHelper.enableVertexAttrib(GLES20.GL_COLOR_BUFFER_BIT);

                    // Layer drawing is skipped while a surface switch is pending.
                    if (!layerRefreshPending.get())
                        layerManager.finishLayers();

                    LayerShader.end();
                    // Presentation time is given in nanoseconds.
                    renderSurface.setPresentationTime(renderTimeUs* 1000L); // us → ns
                    renderSurface.swapBuffers();
                    synchronized (exportLock) {
                    }
                }

                // With pauseAfterFrame, playback stops after the first frame, so only one still
                // frame is shown.
                if (firstLoop && pauseAfterFrame) pause();
                // Loop-region handling: once positionUs passes loopEndUs, the loop seeks back to
                // seekTargetUs and disarms the region.
                if (loopEndUs.get() >= 0 && positionUs > loopEndUs.get()) {
                    seekToTimeUs(seekTargetUs.get());
                    seekPhase.set(2);
                    loopEndUs.set(-1L);
                }

                firstLoop = false;
            }

            // Throttles the loop while seeking or paused.
            if (seekPending.get() || paused.get())
                MediaUtils.sleepMillis(6);
        }

        LSOLog.d(getClass().getName()+" exit preview mode...");
        return true;
    }

    /**
     * Runs on the GL thread when exporting is set. It renders frames from 0 to compDurationUs, one
     * per 1/frameRate seconds, into a VideoEncoder that writes to a temporary file, then merges
     * the mixed audio. It returns false only when shader init fails.
     */
    private boolean runExportLoop()throws Exception{
        LSOLog.d(getClass().getName()+" run export mode ....");

        // An export size that was never set falls back to the comp size.
        if(exportWidth==0 || exportHeight==0){
            exportWidth   = compWidth;
            exportHeight  = compHeight;
        }

        for (BitmapOverlayLayer layer : compLayers) {
            layer.ensureBasicFilters();
        }

        GlManager.getInstance().init();

        exportHeight = MediaUtils.normalizeWidth1936(exportHeight);
        exportWidth  = MediaUtils.normalizeWidth1936(exportWidth);

        layerManager.deselectAll();
        // Layers are resized to the export size and the preview audio is muted. Export audio comes
        // from the mixer set up below instead.
        layerManager.resizeLayers(true, exportWidth, exportHeight);
        audioManager.setLayersMuted(true);

        // The mixer's timeline matches the video length.
        exportAudioMixer = new AudioEncodePad();
        exportAudioMixer.setTimeline(compDurationUs);
        applyAudioLayers();
        // 启动混音编码
        exportAudioMixer.startEncoding();

        VideoEncoder encoder = new VideoEncoder();
        encoder.prepare();

        // This temporary file is deleted on failure or cancel, and also after a successful merge
        // with audio.
        encodedVideoPath = FileUtils2.createTempPath();

        // 帧率/码率默认值安全检查
        int safeframeRate = this.frameRate;
        // The 25 fps fallback also applies when positionUs is computed inside the loop, so encoder
        // setup and timestamps agree.
        if(safeframeRate==0){
            safeframeRate = 25;
        }

        // Derives the bitrate from the pixel count when none was set, and keeps it in the field
        // for later exports.
        if(exportBitRate==0){
            exportBitRate = MediaUtils.getSmallBufferSize(exportWidth*exportHeight);
        }

        encoder.configure(eglCore, exportWidth, exportHeight, exportBitRate, safeframeRate,encodedVideoPath);
        encoder.start();

        GlViewport.setViewport(exportWidth,exportHeight);
        GlesHelper.clearColor(backgroundRed,backgroundGreen, backgroundBlue,backgroundAlpha);
        GlesHelper.enableVertexAttrib(GLES20.GL_COLOR_BUFFER_BIT);

        LayerShader.begin();
        positionUs=0;
        encoder.begin();

        int frameIndex=0;
        boolean firstFrame = true; // the encoder status is not checked on the first frame

        // The condition includes the frame at exactly compDurationUs. At 25 fps over 12 s, that is
        // frames at 0, 40 ms, … 12 s, 301 frames in all.
        while(exporting.get() && !this.cancelled.get() && positionUs<= compDurationUs){
            if(LayerShader.init(backgroundRed ,backgroundGreen,backgroundBlue ,backgroundAlpha,6)){
                notifyExportProgress(positionUs);
                sendBeforeRenderFrame(positionUs);

                layerManager.updateLayers(positionUs);
                // The per-layer pass stops early if the export is cancelled midway.
                for (LSOLayer layer : layerManager.getLayers()) {
                    if (cancelled.get() || !exporting.get()) break;
                    if (layer.updateDisplayState()) layer.prepareTransform();
                }

                GlViewport.setViewport(exportWidth,exportHeight);
                GlesHelper.clearColor(backgroundRed,backgroundGreen, backgroundBlue,backgroundAlpha);
                GlesHelper.enableVertexAttrib(GLES20.GL_COLOR_BUFFER_BIT);
                layerManager.finishLayers();
                LayerShader.end();

                // Keeps the last timestamp within the timeline.
                if(positionUs> compDurationUs) positionUs= compDurationUs;
                encoder.encodeFrame(positionUs);

                // Status -2 reports error 1200 but does not stop the loop.
                if (!firstFrame && encoder.getStatus() == -2L) {
                    notifyError(1200);
                }
                firstFrame = false;

                frameIndex++;
                // The time is computed from the frame index rather than summed, so no rounding
                // error builds up. For example, frame 3 at 30 fps is 3 × 1,000,000 / 30 = 100,000
                // µs.
                positionUs = frameIndex * 1000_000L / (frameRate==0 ?25 :frameRate);
            }else{
                notifyError(1204);
                LayerShader.release();
                encoder.release();
                exportAudioMixer.release();
                FileUtils2.deleteFile(encodedVideoPath);
                exporting.set(false);
                return false;
            }
        }

        // End of stream is signalled only when the export ran to completion without being
        // cancelled.
        if (!cancelled.get() && exporting.get()) encoder.signalEndOfStream();
        LayerShader.release();

        encoder.release();

        // 合并音频和视频
        if (!cancelled.get() && exporting.get()) {
            final String videoPath = encodedVideoPath;

            String audioPath = exportAudioMixer.getOutputPath();
            String mergePath = FileUtils2.createOutputPath();
            if (FileUtils2.fileExists(audioPath) && DrawPadAllRunnable2.mergeAudio(videoPath, audioPath, mergePath)) {
                FileUtils2.deleteFile(videoPath);
                notifyExportCompleted(mergePath);
            } else {
                notifyExportCompleted(videoPath);
            }

        } else {
            // On cancel, the partial video is deleted, the mixer is released and no completion is
            // reported.
            FileUtils2.deleteFile(encodedVideoPath);
            exportAudioMixer.release();
        }

        // Clearing the flag lets run()'s outer loop fall back to preview.
        exporting.set(false);

        LSOLog.d(getClass().getName()+" exit export mode ....");
        return true;
    }
    /**
     * Feeds the mixer in two steps: first audio from the visual layers through the layer manager,
     * then each added audio layer as a segment at its comp start time, trimmed to its display
     * duration with its volume.
     */
    private void applyAudioLayers() {
        layerManager.applyAudioTracks(exportAudioMixer);
        List<LSOAudioLayer> audioTracks = audioManager.layers;
        for (LSOAudioLayer track : audioTracks) {
            AudioFileInput segment = exportAudioMixer.addSegment(
                    track.getSourcePath(), track.getOriginalDurationUs(), track.getStartTimeOfComp());
            // addSegment may return null, and such a track is skipped.
            if (segment != null) {
                segment.setTrim(0, track.getDisplayDurationUs());
                segment.setVolume(track.getAudioVolume());
                segment.setMuted(false);
            }
        }
    }

    // waitForSetup: blocks the caller until the GL thread has finished its init.
    // Called by setup() while the GL thread is doing GL init.
    private void waitForSetup() {
        synchronized (stateLock) {
            // Loops until run() moves the state off 602, either to 603 on success or back to 601
            // from the catch block. The 200 ms timed wait keeps the loop polling in case
            // notifySetupDone() ran before this thread reached wait().
            while (playState.get() == 602) {
                try { stateLock.wait(200); }
                catch (InterruptedException ignored) {}
            }
        }
    }

    // notifySetupDone: called by the GL thread at the end of GL init.
    // Wakes the caller sitting in waitForSetup().
    private void notifySetupDone() {
        // notify wakes a single waiter on stateLock, which waitForPause also uses. Both waits are
        // timed, so a wake-up that reaches the other waiter costs at most one timeout.
        synchronized (stateLock) {
            stateLock.notify();
        }
    }

    // waitForPause: waits a short, bounded time for the GL thread to signal pauseAcked.
    final void waitForPause() {
        // Cleared first so that an acknowledgement from an earlier shutdown does not end this
        // wait.
        pauseAcked = false;
        synchronized (stateLock) {
            int attempts = 0;
            // Waits at most 5 × 20 ms, about 100 ms, and then returns whether or not an
            // acknowledgement arrived.
            while (!pauseAcked && attempts < 5) {
                try {
                    stateLock.wait(20);
                    attempts++;
                }
                catch (InterruptedException ignored) {}
            }
        }
        pauseAcked = false;
    }

    // notifyPaused: called by the GL thread once it has shut down.
    // Wakes any thread blocked in waitForPause().
    private void notifyPaused() {
        // Called only at the end of a normal shutdown in run().
        synchronized (stateLock) {
            pauseAcked = true;
            stateLock.notify();
        }
    }

    /**
     * Pauses playback, then probes the file. It returns null when the file cannot be prepared or
     * has no audio. Otherwise the layer starts at timeUs, paused, and is applied on the GL thread
     * through applyPending.
     */
    public synchronized LSOAudioLayer addAudio(String path, long timeUs) {
        this.pause();
        LSOAudioLayer layer=null;
        MediaInfo2 sourceInfo = new MediaInfo2(path);
        if(sourceInfo.prepare() && sourceInfo.hasAudio()){
            layer = new LSOAudioLayer(sourceInfo);
            layer.setStartTimeOfComp(timeUs);
            layer.pause();
            layer.setStopped(false);
            layer.setPlaybackOffset(compDurationUs);
            audioManager.addLayer(layer);
        }else{
            LSOLog.e("addAudioLayer error.path is :"+path);
        }

        return layer;
    }

    /**
     * Returns null unless the asset is a bitmap. The layer is queued, so it appears on the GL
     * thread's next applyChangesNoReset, and it ends with the timeline.
     */
    public LSOLayer addBitmapLayer(LSOAsset asset, long timeUs) {
        if(asset!=null && asset.isBitmap()){
            BitmapLayer2 layer = new BitmapLayer2(asset.bitmapSource,3, context);
            layer.setViewSize(compWidth, compHeight, surfaceWidth, surfaceHeight);
            layer.shiftStartTime(timeUs);
            layerManager.queueLayerAdd(layer);
            layer.setEndTimeUs(compDurationUs);
            layer.prepare();
            return layer;
        }else{
            LSOLog.w("addBitmapLayer error byteBuffer is null");
            return null;
        }
    }

    /**
     * Acts only once setup() has moved the state to 602 or higher. The flag ends the loops in
     * run(), and BookPageRenderCancelTask runs on a new thread stored in the static cancelThread.
     */
    public void cancel() {
        if (playState.get() >= 602) {
            cancelled.set(true);
            cancelThread = new Thread(new BookPageRenderCancelTask(this));
            cancelThread.start();
        }
    }

    /**
     * The export loop stops at its next check, deletes its temporary file and returns to preview
     * without reporting completion.
     */
    public void cancelExport(){
        exporting.set(false);
    }

    /**
     * Returns the render time last chosen by the preview or export loop.
     */
    public long getCurrentTimeUs(){
        return positionUs;
    }

    /**
     * Prefers the clock's duration, which buildLayers sets equal to compDurationUs.
     */
    public long getDurationUs(){
        if(playbackClock!=null){
            return playbackClock.getDurationUs();
        }else{
            return compDurationUs;
        }
    }

    public LSOLayer getTouchPointLayer(float x, float y ){
        return layerManager.findLayerAt(x,y);
    }

    public boolean isExporting(){
        return  exporting.get();
    }
    /**
     * Playing means startPreview has moved the state past 603 and playback is not paused.
     */
    public boolean isPlaying() {
        return playState.get() > 603 && ! this.paused.get();
    }

    public boolean isRunning() {
        return playState.get() > 603;
    }

    /**
     * pauseAcked is set only by notifyPaused at the end of run(). While the GL thread keeps
     * running, this call returns after the bounded wait of about 100 ms.
     */
    public void onActivityPaused(boolean paused){
        activityPaused.set(paused);
        this.waitForPause();
    }

    /**
     * Returns false for second-finger and move events while touch is disabled, and true otherwise.
     */
    public boolean onTextureViewTouchEvent(MotionEvent event){
        switch (event.getAction() & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                // One finger puts the gesture in drag mode. setTouchDown decides the selection.
                touchMode = touchModeDrag;
                this.setTouchDown(event.getX(),event.getY());
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger does nothing while touch is disabled.
                if(touchDisabled) return false;

                // The second finger switches to pinch mode and records the distance and angle
                // between the fingers as the baseline.
                touchMode = touchModePinch;
                setTouchPointerDown(event);				                //设置选中layer.
                skipNextRotation = true;                                //设置状态

                pinchStartDistance = spread(event);                     // 两指距离基准
                final double dx = event.getX(0) - event.getX(1);
                final double dy = event.getY(0) - event.getY(1);
                startRotation = (float) Math.toDegrees(Math.atan2(dy, dx)); // 两指角度基准

                if(selectedLayer==null){	                            //点到背景时,如果有之前的选中,则取消
                    setTouchDown(event.getX(),event.getY());
                }

                if(selectedLayer!=null){
                    startScaleWidth  = selectedLayer.o;                 // 缩放起始量
                    startScaleHeight = selectedLayer.p;
                    startLayerY      = selectedLayer.q;
                }else{
                    LSOLog.e("MotionEvent.ACTION_POINTER_DOWN error: touch layer is null ");
                }
                break;

            // Lifting any finger ends the gesture. Lifting one of two fingers therefore stops the
            // pinch, and later moves do nothing until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                touchMode = touchModeNone;
                notifyLayerTouchUp();//停止选中

                if(selectedLayer!=null) selectedLayer.setTouching(false);
                break;

            case MotionEvent.ACTION_MOVE:

                if(touchDisabled) return false;

                // The finger-to-center offset from touch down is kept, so the layer moves with the
                // finger instead of jumping its center under it.
                if (touchMode == touchModeDrag && selectedLayer!=null) {
                    float x = event.getX() - touchOffsetX;
                    float y = event.getY() - touchOffsetY;

                    selectedLayer.setCenterPositionInView(x,y);
                    notifyLayerTouchMove(selectedLayer, selectedLayer.getPositionX(), selectedLayer.getPositionY());

                } else if (touchMode ==touchModePinch) {
                    // scale = 当前 spread / 起始 spread
                    currentScale = spread(event)/pinchStartDistance;

                    if(selectedLayer!=null){
                        selectedLayer.setScaledValue(startScaleWidth*currentScale,startScaleHeight*currentScale);
                        notifyLayerTouchScale(selectedLayer,selectedLayer.getScaleWidth(),selectedLayer.getScaleHeight());
                    }

                    if(selectedLayer!=null && event.getPointerCount()>1) {
                        // ── 旋转角计算 ────────────────────────────────────────────────────
                        // 计算旋转(2点模式)
                        //每2个手指是一组。
                        pointerHistory.add(new PointF(event.getX(0), event.getY(0)));
                        pointerHistory.add(new PointF(event.getX(1), event.getY(1)));
                        // Rotation needs the previous pair and the newest pair, which are the last
                        // four entries.
                        int hlen=pointerHistory.size();
                        if(hlen>=4){    //需要两组以上
                            // Entries hlen-4 and hlen-3 are fingers 0 and 1 of the previous pair,
                            // and hlen-2 and hlen-1 are fingers 0 and 1 of the newest pair.
                            PointF beginPoint1 = pointerHistory.get(hlen - 4);
                            PointF endPoint1 = pointerHistory.get(hlen - 3);
                            PointF beginPoint2 = pointerHistory.get(hlen - 2);
                            PointF endPoint2 = pointerHistory.get(hlen - 1);

                            // Despite the names, oldSpread is how far finger 0 moved between the
                            // pairs and newSpread is how far finger 1 moved.
                            double oldSpread = spread(beginPoint1,beginPoint2);
                            double newSpread = spread(endPoint1,endPoint2);

                            // When the combined movement is under 5 px, the newest pair is
                            // dropped, so small motions are later measured against the older pair.
                            if(oldSpread+newSpread<5){//移动太小,丢弃最新的一组点.
                                pointerHistory.remove(hlen - 1);
                                pointerHistory.remove(hlen - 2);
                            }else{
                                // diff1 and diff2 are the finger-0-to-finger-1 vectors of the
                                // previous and newest pairs. The angle between them is the
                                // rotation.
                                PointF diff1= new PointF(endPoint1.x - beginPoint1.x, endPoint1.y - beginPoint1.y);
                                PointF diff2= new PointF(endPoint2.x - beginPoint2.x, endPoint2.y - beginPoint2.y);
                                double dn1 = spread(diff1);
                                double dn2 = spread(diff2);
                                double cosRatio = (diff1.x * diff2.x + diff1.y * diff2.y) /
                                        (dn1 * dn2); // 三角函数公式cos=(x1*x2 + y1*y2)/(r1*r2)
                                // Rounding can push the ratio slightly above 1, where Math.acos
                                // returns NaN.
                                if (cosRatio > 1 ){
                                    cosRatio = 1;
                                }
                                double angle = Math.acos(cosRatio);
                                // Converts radians to degrees.
                                angle = angle * 180 / 3.14;

                                diff1.x /= dn1;
                                diff1.y /= dn1;
                                diff2.x /= dn2;
                                diff2.y /= dn2;

                                // norm2 is perpendicular to the newest vector. The sign of its dot
                                // product with the previous vector gives the direction of
                                // rotation.
                                PointF norm2 =new PointF(diff2.y, -diff2.x);
                                if (!(diff1.x * norm2.x + diff1.y * norm2.y > 0))
                                    angle = -angle;
                                if(skipNextRotation){//POINTER_DOWN 之后的第一组不计算旋转
                                    skipNextRotation = false;
                                } else {
                                    // Rotation accumulates on the layer across moves.
                                    if(selectedLayer!=null) selectedLayer.touchRotateAngle+=angle;
                                }
                            }
                        }
                        // ── 应用旋转 ──────────────────────────────────────────────────
                        if(selectedLayer!=null) {
                            // The accumulated angle is applied and reported on every pinch move
                            // with two pointers, even when no new angle was added.
                            selectedLayer.setRotation(selectedLayer.touchRotateAngle);
                            notifyLayerTouchRotate(selectedLayer, selectedLayer.touchRotateAngle);
                        }
                    }
                }
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Pauses the clock, layers and audio and reports PAUSE. Public setters call it, and so does
     * the GL thread itself at the end, at loop points and after export.
     */
    public void pause() {
        this.paused.set(true);
        playbackClock.setPaused(true);
        layerManager.setPlaying(true);
        audioManager.setPaused(true);
        this.notifyStateChanged(LSOStateType.PAUSE);
    }

    /**
     * Lays pages out on the timeline. The total is the sum of display durations minus one overlap
     * per boundary, and each page starts one overlap before the previous page ends. With three 5 s
     * pages, the starts are 0, 3.5 s and 7 s, and the total is 12 s.
     */
    public long recomputeCompDurationUs(List<BitmapOverlayLayer> layers) {
        synchronized (this) {
            long total = 0;
            long totalTransition = 0;
            for (int i = 0; i < layers.size(); i++) {
                total += layers.get(i).displayDurationUs;
                if (i < layers.size() - 1) totalTransition += transitionOverlapUs;
            }
            total -= totalTransition;

            long timeCursor = 0;
            long transCursor = 0;
            for (LSOLayer layer : layers) {
                layer.setStartTimeOfComp(timeCursor - transCursor);
                timeCursor += layer.displayDurationUs;
                transCursor += transitionOverlapUs;
            }

            // The first page's thumbnail duration is its full display duration. Each later page
            // subtracts the previous page's transitionDurationUs.
            long prevT = 0;
            if (!layers.isEmpty()) {
                LSOLayer layer0 = layers.get(0);
                layer0.thumbnailDurationUs = layer0.displayDurationUs;
                prevT = layer0.transitionDurationUs;
            }
            for (int i = 1; i < layers.size(); i++) {
                LSOLayer layer = layers.get(i);
                layer.thumbnailDurationUs = layer.displayDurationUs - prevT;
                prevT = layer.transitionDurationUs;
            }

            return total;
        }
    }

    @Override
    public void release() {
        cancel();
        ResourcePool.getInstance().release();
    }




    public void removeALLAudioLayer() {
        if(this.audioManager!=null){
            this.audioManager.requestClear();
        }
    }

    //异步移除音频track
    public void removeAudioLayerAsync(LSOAudioLayer layer) {
        // Null layers are ignored.
        if (layer!=null){
            audioManager.removeLayer(layer);
        }
    }

    @Override
    public void run() {
        // run() has three phases: GL setup, a build loop lasting until startPreview, and
        // preview/export alternation until cancel. Shutdown then releases everything and resets
        // the state.
        try {
            loopEndUs.set(-1L);
            MediaUtils.logRunning(getClass().getName());
            eglCore = new EglCore2(1);

            // The window surface is built here only if setSurface was already called. Otherwise
            // the preview loop builds it later.
            if(previewTexture!=null){
                renderSurface = new EglWindowSurface2(eglCore, new Surface(previewTexture), false);
                if (!renderSurface.isReady()) {
                    if (eglCore != null) { eglCore.release(); eglCore = null; }
                    LSOLog.e(getClass().getName() + " build window surface error.");
                    throw new Exception(getClass().getName() + " build window surface error.");
                }
            }
            if(renderSurface!=null) renderSurface.makeCurrent();
            GlViewport.setViewport(surfaceWidth,surfaceHeight);
            GlesHelper.clearColor(backgroundRed,backgroundGreen, backgroundBlue,backgroundAlpha);
            GlesHelper.enableVertexAttrib(GLES20.GL_COLOR_BUFFER_BIT);

            LayerShader.begin();
            // Moving to 603 and notifying ends waitForSetup, so setup() returns true.
            playState.set(603);
            notifySetupDone();

            // Runs until startPreview sets 604 or cancel. Every 10 ms it applies pending changes
            // and builds any pending bitmap list, the only place where buildLayers runs.
            while (playState.get() == 603 && !cancelled.get()) {

                layerManager.applyChangesNoReset(eglCore);
                audioManager.applyPending();

                buildLayers();; //构建layers.
                if(renderSurface!=null) renderSurface.makeCurrent();
                GlViewport.setViewport(surfaceWidth,surfaceHeight);
                GlesHelper.clearColor(backgroundRed,backgroundGreen, backgroundBlue,backgroundAlpha);
                GlesHelper.enableVertexAttrib(GLES20.GL_COLOR_BUFFER_BIT);

                MediaUtils.sleepMillis(10);
            }


            MediaUtils.sleepMillis(5);
            //再应用一次待处理的layer和音频变更.
            if(!this.cancelled.get() ){
                layerManager.applyChangesNoReset(eglCore);
                audioManager.applyPending();
            }
            // After each export the renderer pauses and sets pauseAfterFrame, so the preview
            // resumes showing one still frame.
            while (!this.cancelled.get()) {
                runPreviewLoop();
                if (exporting.get())
                    runExportLoop();
                pause();
                pauseAfterFrame = true;
            }

            // Shutdown order: window surface, layers, audio, EGL context, then the mask cache.
            if(renderSurface!=null){
                renderSurface.release();
                renderSurface=null;
            }

            layerManager.clearAllLayers();            //释放layer
            audioManager.releaseAll();
            if(eglCore!=null){
                eglCore.release();
                eglCore=null;
            }
            MaskCache.getInstance().clear();;

            // The state and flags are reset so that setup() can start a new thread. notifyPaused
            // then wakes any waitForPause caller.
            playState.set(601);
            this.cancelled.set(false);
            this.paused.set(false);
            this.seekPending.set(false);
            playState.set(601);
            MediaUtils.logAlreadyCompleted(getClass().getName());
            notifyPaused();
        } catch (Exception e) {
            LSOLog.e(getClass().getName() + " run is error!!!", e);
            LayerShader.release();

            layerManager.clearAllLayers();            //释放layer
            audioManager.releaseAll();

            if (renderSurface != null) { renderSurface.release(); renderSurface = null; }
            if (eglCore != null) { eglCore.release(); eglCore = null; }
            notifyError(1200);

            playState.set(601);
            MediaUtils.sleepMillis(10);
        }
    }

    /**
     * Pauses playback, then clamps the pending target to the range 0..compDurationUs, so -5
     * becomes 0. The clock is given the unclamped timeUs.
     */
    public void seekToTimeUs(long timeUs){
        if (playbackClock != null) {
            this.pause();
            pendingSeekUs = timeUs;
            if(pendingSeekUs<=0){
                pendingSeekUs=0;
            }
            if(pendingSeekUs > compDurationUs ) pendingSeekUs = compDurationUs;

            // Layers are re-initialised before the clock moves, so the next drawn frame starts
            // from fresh layer state.
            layerManager.initLayers();
            playbackClock.seekTo(timeUs);

            // The flag is set after pendingSeekUs is written. The preview loop reads the flag
            // first, so it sees the new target.
            seekPending.set(true);
        }
    }

    @Override
    public void setBackGroundColor(float r, float g, float b, float a) {
        super.setBackGroundColor(r,g,b,a);
    }

    //FEATURE: BOOK PAGE RENDER
    //设置这本书的书页颜色(背面的颜色);
    public void setBackPageColor(float r, float g, float b) {
        // Only pages built after this call receive the color, because buildLayers reads these
        // fields.
        backPageRed=r;
        backPageGreen=g;
        backPageBlue=b;
        hasBackPageColor=true;
    }

    public void setDisableTouchEvent(boolean disable){
        touchDisabled= disable;
        // Also writes the shared static MediaUtils.initialized.
        MediaUtils.initialized=disable;
    }

    public void setExportBitRate (int bitrate){
        // The value must exceed 300 × 1024 = 307,200. Smaller values are logged and ignored,
        // keeping the earlier or automatic value.
        if(bitrate >300*1024){
            exportBitRate = bitrate;
        }else{
            LSOLog.e("setExportBitRate error. value must >300*1024 :"+bitrate);
        }
    }

    public void setFrameRate (int frame){
        // Accepts 20 to 60 inclusive. Anything else is logged and leaves the current rate
        // unchanged.
        if(frame <20 || frame >60){
            LSOLog.e("setFrameRate error. value must >=20 and <=60; input is :"+frame);
        }else{
            frameRate = frame;
        }
    }
    public void setInputSize(int width, int height) {
        inputWidth=width;
        inputHeight=height;
    }

    public void setLayerIndex(LSOLayer layer, int zOrder){
        // Null layers and negative z-orders are ignored.
        if(layer!=null && zOrder >=0){
            if(layerManager!=null)
                layerManager.moveLayerTo(layer,zOrder);
        }
    }

    /**
     * 设置一个照片列表(图片方式)
     */
    public void setListAsync(List<Bitmap> list,OnAddAssetProgressListener listener) {
        // Pauses playback and copies the list under the lock. It is built only while run() is
        // still in its setup loop, because buildLayers is called only from there.
        this.pause();
        this.setOnAddVideoProgressListener(listener);
        synchronized (pendingListLock) {
            pendingLayerBitmaps = new ArrayList<>();
            pendingLayerBitmaps.addAll(list);
        }
    }
    public void setLooping(boolean looping) {
        if(playbackClock!=null){
            playbackClock.setLooping(looping);
        }
    }

    /**
     * Every layer is deselected, then the given one, if not null, is marked selected.
     */
    public void setSelectLayer(LSOLayer layer){
        layerManager.deselectAll();
        selectedLayer=layer;
        if(selectedLayer!=null){
            selectedLayer.setSelected(true);
        }
    }

    /**
     * Despite the parameter names, these set the surface size. The comp size comes from
     * updateCompositionSize.
     */
    public void setSurface(SurfaceTexture surface, int compWidth, int compHeight) {
        previewTexture = surface;
        surfaceWidth   = compWidth;
        surfaceHeight  = compHeight;
    }

    /**
     * BOOKPAGE EDIT:点击某个layer.
     *
     * 逻辑:
     * 当前选中某个,再点击到其他的,只取消之前的选中,并发起消息通知.
     *
     */
    public void setTouchDown(float x, float y) {
        //记录当前引用
        previousSelectedLayer= selectedLayer;
        if(previousSelectedLayer!=null && !previousSelectedLayer.isSelected()){//如果之前有,但没有选中状态,则清空之前引用.
            previousSelectedLayer=null;
        }
        // Hit test at the tap point against the current layers.
        selectedLayer = findLayerAt(x,y);

        // Every layer is deselected first, and the branches below mark the layer that should stay
        // selected.
        layerManager.deselectAll();
        if(selectedLayer!=null){
            if(previousSelectedLayer!=null && previousSelectedLayer!=selectedLayer){//之前选中的是另一个layer,则取消它.
                previousSelectedLayer.setSelected(false);
                notifyUserSelectedLayer(previousSelectedLayer,false);
                previousSelectedLayer=null;
                // This tap only deselects, so nothing is dragged until the next tap selects.
                selectedLayer=null;
            }else{//选中当前layer.
                notifyUserSelectedLayer(selectedLayer,true);
                selectedLayer.setSelected(true);
                LSOPoint touchPoint = selectedLayer.getCenterPositionInView();
                // The offset keeps the drag relative to the tap. A tap at (300,400) on a center at
                // (250,380) stores (50,20), so a finger moved to (320,430) places the center at
                // (270,410).
                touchOffsetX = x - touchPoint.x;
                touchOffsetY = y - touchPoint.y;
                selectedLayer.setTouching(true);
                notifyLayerTouchDown(selectedLayer);
            }
        }else{
            if(previousSelectedLayer!=null){//点击没有点到,但之前有选中的,则需取消掉.
                previousSelectedLayer.setSelected(false);
                notifyUserSelectedLayer(previousSelectedLayer,false);
                previousSelectedLayer=null;
            }
        }
    }

    /**
     * Uses pointer 0's position, since getX()/getY() without an index read the first pointer.
     * Selection here sends no notifications.
     */
    public void setTouchPointerDown(MotionEvent event){
        float x = event.getX();
        float y = event.getY();
        this.selectedLayer = findLayerAt(x,y);
        layerManager.deselectAll();

        if(selectedLayer!=null){
            selectedLayer.setSelected(true);
            LSOPoint touchPoint = selectedLayer.getCenterPositionInView();
            touchOffsetX = x - touchPoint.x;
            touchOffsetY = y - touchPoint.y;
        }
    }

    //--------------------------------------------playpad-------------------------

    public boolean setup() {
        // Only from 601 does it start a new GL thread and block until run() leaves 602. It returns
        // true only if setup reached 603.
        if (playState.get() == 601) {
            playState.set(602);
            // Drive the GL loop on a background thread
            new Thread(this).start();
            waitForSetup();
            return playState.get() == 603;
        } else {
            // When called again, it reports true if a setup is in progress or already done.
            return playState.get() > 601;
        }
    }

    /**
     * Ignored while exporting and unless the state is 604. Non-positive sizes fall back to the
     * comp size. Setting the flag makes the preview loop exit, and run() then calls runExportLoop.
     */
    public void startExport(int width,int height){
        if(exporting.get()) return;
        this.pause();

        if(playState.get()== 604) {

            SizeF size = new SizeF(width, height);

            if (size.width > 0 && size.height > 0) {
                exportWidth  = (int) size.width;
                exportHeight = (int) size.height;
            } else {
                exportWidth  = compWidth;
                exportHeight = compHeight;
            }

            exporting.set(true);
        }else{
            LSOLog.e("startExport  error.  code is 20014");
        }
    }

    /**
     * Fits the input size to the chosen preset. An unmatched type keeps the input size, and a zero
     * input size falls back to the comp size. It shares the same state-604 requirement and export
     * hand-off as the other overload.
     */
    public void startExport(LSOExportType exportType){

        if(exporting.get()) return;
        this.pause();

        if(playState.get()== 604){

            SizeF size = new SizeF(inputWidth,inputHeight);

            if(exportType== LSOExportType.TYPE_360P){
                size = MediaUtils.fitTo360x480(size);
            }else if(exportType== LSOExportType.TYPE_480P){
                size = MediaUtils.fitTo480x848(size);
            }else if(exportType== LSOExportType.TYPE_540P){
                size = MediaUtils.fitTo544x960(size);
            }else if(exportType== LSOExportType.TYPE_720P){
                size = MediaUtils.fitTo720p(size);
            }else if(exportType== LSOExportType.TYPE_1080P){
                size = MediaUtils.fitTo1088x1920(size);
            }else if(exportType== LSOExportType.TYPE_4K){
                size = MediaUtils.fitTo2160p(size);
            }

            if(size.width >0 && size.height>0){
                exportWidth  = (int)size.width;
                exportHeight = (int)size.height;
            }else{
                exportWidth   = compWidth;
                exportHeight  = compHeight;
            }
            exporting.set(true);
        }else{
            LSOLog.e("play error.  code is 20014");
        }
    }

    /**
     * Needs a preview texture, otherwise it reports error 1206. From 603 it moves to 604, which
     * ends run()'s build loop and starts preview.
     */
    public void startPreview(boolean pauseAfterFrame) {
        if(this.previewTexture==null){
            this.dispatchError(1206);
            return;
        }

        this.pauseAfterFrame=pauseAfterFrame;
        if(isExporting()){
            LSOLog.e("startPreview error.  exporting.  code is 20013");
            return;
        }

        for (BitmapOverlayLayer layer : compLayers) {
            layer.ensureBasicFilters();
        }

        if(playState.get()== 603){
            playState.set(604);
            notifyStateChanged(LSOStateType.PLAYING);
        }else if (!isPlaying()) {
            // Resuming from pause first consumes a pending seek into positionUs, then clears the
            // seek and pause flags and restarts the clock, layers and audio.
            if(playbackClock!=null && paused.get()){

                if(seekPending.get()){
                    if(pendingSeekUs>=0){
                        positionUs = pendingSeekUs;
                        pendingSeekUs = -1;
                    }
                }
                seekPending.set(false);
                paused.set(false);
                playbackClock.setPaused(false);
                layerManager.setPlaying(false);
                audioManager.setPaused(false);
                layerManager.deselectAll();
                notifyStateChanged(LSOStateType.PLAYING);
            }
        }else{
            LSOLog.w("call start preview . nothing to do . is playing is true");
        }
    }

    public void switchCompSurface(int compWidth,int compHeight,SurfaceTexture newSurface, int newSurfaceWidth, int newSurfaceHeight) {

        // Requests are ignored while another switch is pending, when the new surface is null, when
        // the state is not 604, or when any size is not positive. Only the last case while playing
        // is logged.
        if(surfaceSwitchPending.get() || newSurface==null || playState.get() !=604  || compWidth <=0 || compHeight<=0 || newSurfaceWidth<=0 || newSurfaceHeight <=0){
            if(playState.get()==604)
                LSOLog.e(" XXX switchCompSurface error. comp size :"+compWidth +" x "+compHeight+ " surface:"+newSurfaceWidth+" x "+newSurfaceHeight);
            return;
        }

        if(compWidth==this.compWidth && compHeight==this.compHeight
                && newSurfaceWidth==this.surfaceWidth && newSurfaceHeight==this.surfaceHeight&& newSurface==this.previewTexture){
            LSOLog.d("all value is same  switchCompSurface method not work ");
            return;
        }

        // The pending values are written before the flags, and surfaceSwitchPending is set last,
        // so the preview loop reads a complete set once it sees the flag.
        pendingSurfaceTexture = newSurface;
        pendingCompWidth      = compWidth;
        pendingCompHeight     = compHeight;
        pendingSurfaceWidth   = newSurfaceWidth;
        pendingSurfaceHeight  = newSurfaceHeight;
        layerRefreshPending.set(true);
        surfaceSwitchPending.set(true);


        LSOLog.d("switchCompSurface work . newSurface == this.surface is: "+ (newSurface==this.previewTexture));
    }

    public void updateCompositionSize(int width, int height) {
        // Waits up to one second for an earlier cancel thread to finish before changing the size,
        // then clears the static reference.
        if(cancelThread!=null){
            try {
                cancelThread.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            cancelThread=null;
        }
        // Pages built afterwards use this size. For a live surface change, switchCompSurface
        // passes the sizes through the preview loop instead.
        compWidth  = width;
        compHeight = height;
    }
}
