/*
 * Runs a body-segmentation video composition on its own render thread. prepare() reads the source
 * video and builds the clock and two layer managers, setup() starts run(), and run() creates the
 * EGL context, window surface and VideoSegmentLayer. run() then alternates between a preview loop
 * and an export loop until cancel() is called. Callers on other threads steer the render thread
 * through atomic flags (stateFlag, cancelled, exporting, paused, switchPending) and a
 * pending-asset list guarded by assetLock, which each loop pass polls. stateFlag moves from 601 to
 * 602 in setup, to 603 once GL is ready, to 604 in startPreview, and back to 601 when run() exits.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES30;
import android.os.Handler;
import android.view.Surface;

import com.lansosdk.LanSongFilter.LanSongFilter;
import com.lansosdk.LanSongFilter.LanSongGaussianBlurFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The backgroundRed/Green/Blue/Alpha fields and the notify/dispatch callbacks used below are not
 * declared here, so they come from LSOEditPlayerFeedback; the class is also the Runnable that
 * setup() starts on a new thread.
 */
public class LSOSegmentPlayerRunnable extends LSOEditPlayerFeedback implements Runnable {

    private Context context;

    /////////////////////////////////////////////////////////////
    private EglCore2 eglCore;
    /**
     * Wraps previewSurfaceTexture. run() creates it, updatePreviewSurface replaces it on a surface
     * switch, the preview loop rebuilds it if it is null, and run()'s finally block releases it.
     */
    private EglWindowSurface2 previewWindowSurface;

    /**
     * The view size passed to glViewport in preview; setSurface sets it before start, and a
     * surface switch sets it afterwards.
     */
    private int surfaceWidth;
    private int surfaceHeight;

    private SurfaceTexture previewSurfaceTexture;
    /**
     * Written by switchCompSurface on the caller thread and read by updatePreviewSurface on the
     * render thread.
     */
    private SurfaceTexture pendingSurfaceTexture;

    /**
     * Created in prepare(), so it is null before that; setCutDuration dereferences it without a
     * null check.
     */
    private PlaybackClock playbackTimer;
    /**
     * Composition time in microseconds of the last frame drawn in preview or encoded in export;
     * getCurrentTimeUs returns it.
     */
    private long positionUs;

    /**
     * The cut range is reset to the whole file by prepare() and passed to the VideoSegmentLayer
     * constructor in run(); after that, setCutDuration changes it through setCutDurationUs.
     */
    private long cutStartUs;
    private long cutEndUs;

    /**
     * Starts at 601. setup, run, startPreview and run's finally block are the only writers.
     */
    private AtomicInteger stateFlag = new AtomicInteger(601);

    private MediaInfo2 mediaReader;
    private String filePath;

    /**
     * Holds the VideoSegmentLayer, the GIF and bitmap overlays, and video assets loaded while no
     * background replacement is pending.
     */
    private LayerManager2 backGroundLayers;

    /**
     * Holds the background asset loaded through setBackGroundPath; each new background clears this
     * manager first.
     */
    private LayerManager2 segmentLayers;

    /**
     * When true, getTouchPointLayer also searches segmentLayers if nothing in backGroundLayers is
     * hit.
     */
    private boolean backGroundTouchEnabled;

    /**
     * Null until run() builds it after GL setup, which is why the public methods that touch it
     * check for null.
     */
    private VideoSegmentLayer segmentLayer;
    private LSOBodySegmentMode segmentMode;

    /**
     * The base size that startExport fits to the chosen resolution; if it is never set, both
     * values stay 0.
     */
    private int inputWidth;
    private int inputHeight;

    private int videoWidth;
    private int videoHeight;

    /**
     * Set from the file in prepare(); setCutDuration shrinks it to the cut length. Playback,
     * layers and the export timeline all use it.
     */
    private long compDurationUs;
    /***
     * 是否要停止
     */
    private AtomicBoolean cancelled=new AtomicBoolean(false);
    /**
     * Records the last value passed to setBackGroundBlurPercent, even when no background layer
     * exists.
     */
    private int backGroundBlurPercent = 0;

    /**
     * Collects audio from both managers and the optional replacement track during export, then
     * produces the PCM file that is muxed with the video.
     */
    private AudioEncodePad exportComposer;
    /**
     * The layer most recently loaded by setBackGroundPath; the blur and filter setters act on it.
     */
    private LSOLayer backGroundLayer;
    /**
     * The blur filter and the custom filter exclude each other: each setter removes the other one
     * from backGroundLayer.
     */
    private LanSongGaussianBlurFilter backGroundBlurFilter;
    private LanSongFilter currentBackGroundFilter;

    /**
     * The replacement audio track set by setAudioPath; runExportLoop trims it to [audioStartUs,
     * audioEndUs] and places it at composition time 0.
     */
    private String audioPath;
    private float audioVolume = 1.0F;
    private long audioStartUs;
    private long audioEndUs;


    /**
     * A single monitor shared by waitForRunning, waitForFrame and the notify calls in run().
     */
    private final Object frameLock = new Object();
    /**
     * Only run() sets this to true, just before the thread leaves its main loop.
     */
    private volatile boolean frameReady = false;
    /**
     * Set by pausePlayback; within this class it is reset to false only when run() exits.
     */
    private AtomicBoolean paused=new AtomicBoolean(false);

    /**
     * The minimum clock advance between preview frames. With positionUs at 1,000,000 µs, a clock
     * reading of 1,030,000 draws nothing, while 1,050,000 draws a frame.
     */
    private long frameTimeoutUs = 40000L;
    /**
     * Only stores the arguments; prepare(), setSurface and setup() must follow in that order.
     */
    public LSOSegmentPlayerRunnable(Context context, String videoPath) {
        super();
        this.context = context;
        this.filePath = videoPath;
    }


    /**
     * While true, the preview loop skips rendering and sleeps 5 ms per pass.
     */
    private AtomicBoolean pausedByActivity=new AtomicBoolean(false);

    /**
     * After setting the flag, the call blocks for at most about 100 ms in waitForFrame, so the
     * render thread can reach a pass that sees the flag.
     */
    public void onActivityPaused(boolean isPause) {
        this.pausedByActivity.set(isPause);
        this.waitForFrame();
    }

    /**
     * Call this before startExport; startExport fits this size, not the video size, to the chosen
     * resolution.
     */
    public void setInputSize(int w,int h){
        inputWidth=w;
        inputHeight=h;
    }
    /**
     * 等待运行
     */
    private void waitForRunning() {
        synchronized (frameLock) {
            // Loops while the state is 602, so setup() blocks until run() reaches 603 or its
            // finally block sets 601. The
            // 200 ms timed wait is what lets it re-check after a notify that came too early.
            while (stateFlag.get() == 602) {
                try {
                    frameLock.wait(200);
                } catch (InterruptedException ie) {
                }
            }
        }
    }

    /**
     * 等待刷新帧
     */
    final void waitForFrame() {
        // The flag is cleared before locking, so a leftover true cannot end the wait at once. The
        // loop stops after five 20 ms waits, about 100 ms; an interrupt skips n++ and so does not
        // count toward the five.
        frameReady = false;
        synchronized (frameLock) {
            int n=0;
            while (!frameReady && n < 5) {
                try {
                    frameLock.wait(20);
                    n++;
                } catch (final InterruptedException e) {
                }
            }
        }
        frameReady = false;
    }

    /**
     * Becomes the encoder frame rate. Values outside 20..60 are logged and ignored, and the
     * previous value is kept.
     */
    private int frameRate = 25;
    public void setFrameRate(int v){
        if(v >=20 && v<=60){
            frameRate=v;
        }else{
            LSOLog.e( "setFrameRate error. value must >=20 and <=60; input is :"+v);
        }
    }
    /**
     * A value of 0 means runExportLoop derives the rate from the export pixel count and stores it,
     * so later exports reuse it. The setter accepts only values above 307200 (300 × 1024).
     */
    private int exportBitRate = 0;
    public void setExportBitRate(int v){
        if(v > 307200){
            exportBitRate=v;
        }else{
            LSOLog.e( "setExportBitRate error. value must >300*1024 :"+v);
        }
    }



    /**
     * Only from 601 does this start the render thread and block until run() leaves 602. It returns
     * true only if 603 was reached; a failure in run() puts the state back to 601 and the call
     * returns false. If the player was already started, no thread is created and the result is
     * just whether the state is above 601.
     */
    public boolean setup() {
        if (stateFlag.get() == 601) {
            stateFlag.set(602);

            new Thread(this).start();
            waitForRunning();

            return (stateFlag.get() == 603);
        }
        return stateFlag.get() > 601;
    }



    /**
     * Must run before setup(), because run() reads mediaReader, compDurationUs, both layer managers
     * and the rounded video size set here.
     */
    public boolean prepare() {
        // When the file fails to prepare, this returns false and leaves the clock and both layer
        // managers null, so setup() must not be called.
        mediaReader = new MediaInfo2(filePath);
        if (mediaReader.prepare()) {
            compDurationUs = mediaReader.getDurationUs();
            setDurationUs(compDurationUs);
            playbackTimer = new PlaybackClock();
            playbackTimer.setDuration(compDurationUs);

            segmentLayers=new LayerManager2(true);
            backGroundLayers=new LayerManager2(false);

            // The composition size starts from the file's dimensions after
            // MediaUtils.roundToNearest16; a surface switch can later overwrite it.
            videoWidth = MediaUtils.roundToNearest16(mediaReader.getWidth());
            videoHeight = MediaUtils.roundToNearest16(mediaReader.getHeight());

            // Balanced by the ResourcePool release in release().
            ResourcePool.getInstance().acquire();//把图片对象池填充一下!;

            cutStartUs =0;
            cutEndUs =mediaReader.getDurationUs();
            return true;
        }
        return false;
    }

    /**
     * 当surface或View的大小改变时, 切换预览的surface和尺寸.
     * 新的值在渲染线程中生效.
     */
    private AtomicBoolean switchPending=new AtomicBoolean(false);
    /**
     * Set together with switchPending. While it is true, the preview loop draws without calling
     * finishLayers, so no layer content appears until updatePreviewSurface has resized the layers
     * and cleared it.
     */
    private AtomicBoolean redrawPending=new AtomicBoolean(false);
    private int pendingLayoutWidth;
    private int pendingLayoutHeight;
    private int pendingViewWidth;
    private int pendingViewHeight;
    /**
     * Accepted only in state 604 with no switch already outstanding and with positive sizes; bad
     * arguments are logged only in state 604, and a call that changes nothing is ignored. The
     * pending fields are written before the flags, and switchPending is set last, so the render
     * thread, which checks switchPending first, reads the new values.
     */
    public void switchCompSurface( int compW,  int compH, SurfaceTexture surface, int width, int height) {
        if (switchPending.get() || surface == null || stateFlag.get() != 604
                || compW <= 0 || compH <= 0 || width <= 0 || height <= 0) {
            if (stateFlag.get() == 604) {
                LSOLog.e( " XXX switchCompSurface error. comp size :" + compW + " x " + compH + " surface:" + width + " x " + height);
            }
            return;
        }
        // compW and compH are compared with the current composition size, which the switch will
        // replace.
        if ((compW == videoWidth && compH == videoHeight) && (width == surfaceWidth && height == surfaceHeight) && surface == previewSurfaceTexture) {
            LSOLog.d("all value is same  switchCompSurface method not work ");
            return;
        }

        pendingSurfaceTexture = surface;

        pendingLayoutWidth = compW;
        pendingLayoutHeight = compH;
        pendingViewWidth = width;
        pendingViewHeight = height;

        redrawPending.set(true);

        switchPending.set(true);

        LSOLog.d("switchCompSurface work . newSurface == this.surface is: " + (surface == previewSurfaceTexture));

    }

    /**
     * 在渲染线程中应用switchCompSurface设置的新surface和尺寸.
     */
    private void updatePreviewSurface() throws Exception {
        // Runs on the render thread on every preview pass. Passing the same texture with new sizes
        // only resizes; a different texture releases the old EGL surface and builds a new one. If
        // building fails, eglCore is released and the exception ends run().
        if (switchPending.get()) {
            SurfaceTexture texture = pendingSurfaceTexture;
            if (texture != null && pendingViewHeight > 0 && pendingViewWidth > 0) {
                if (texture != previewSurfaceTexture) {
                    if (previewWindowSurface != null) {
                        previewWindowSurface.release();
                        previewWindowSurface = null;
                    }
                    previewSurfaceTexture = pendingSurfaceTexture;
                    previewWindowSurface = new EglWindowSurface2(eglCore, new Surface(pendingSurfaceTexture), false);
                    if (!previewWindowSurface.isValid()) {
                        if (this.eglCore != null) {
                            this.eglCore.release();
                            this.eglCore = null;
                        }
                        LSOLog.e( this.getClass().getName() + " build window surface error.");
                        throw new Exception(this.getClass().getName() + " build window surface error.");
                    }
                }
                // Overwriting videoWidth/Height here also changes the size that runExportLoop
                // falls back to when no export size was set.
                videoWidth = pendingLayoutWidth;
                videoHeight = pendingLayoutHeight;
                surfaceWidth = pendingViewWidth;
                surfaceHeight = pendingViewHeight;

                previewWindowSurface.makeCurrent();
                GlViewport.apply(this.surfaceWidth, this.surfaceHeight);
                GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
                GlesHelper.enableVertexAttrib(GLES30.GL_COLOR_BUFFER_BIT);

                // Each manager is locked while its layer list is walked, so every layer is resized
                // to the new composition and surface sizes.
                synchronized (segmentLayers) {
                    for (LSOLayer layer : segmentLayers.getLayers()) {
                        layer.resizeCompAndSurface(videoWidth, videoHeight, surfaceWidth, surfaceHeight);
                    }
                }
                synchronized (backGroundLayers) {
                    for (LSOLayer layer : backGroundLayers.getLayers()) {
                        layer.resizeCompAndSurface(videoWidth, videoHeight, surfaceWidth, surfaceHeight);
                    }
                }
                // Both flags are cleared only after a successful switch, and only then does
                // switchCompSurface accept the next request.
                switchPending.set(false);
                redrawPending.set(false);
            }
        }
    }


    /**
     * Called on every pass of the waiting loop in run() and of the preview loop, and does nothing
     * unless setBackGroundPath has set backGroundLoading. The whole method holds assetLock, so a
     * concurrent setBackGroundPath waits until the list has been consumed. Video decoders are
     * opened here on the render thread.
     */
    private void loadPendingAssets() throws Exception {
        synchronized (assetLock) {
            List<LSOLayer> newLayers=new ArrayList<>();
            if (backGroundLoading .get()) {
                int videoAllCount = 0;

                if (pendingAssets != null && pendingAssets.size() > 0) {
                    videoAllCount = pendingAssets.size();
                } else {
                    return;
                }

                for (int i = 0; i < videoAllCount; i++) {
                    LSOAsset asset = pendingAssets.get(i);

                    if (asset.isVideo() ) {
                        MediaSource mediaSource=asset.videoSource.getAsset();
                        mediaSource.prepare();
                        VideoLayer2 videoLayer = new VideoLayer2(mediaSource, context);
                        videoLayer.setCompAndSurfaceSize(this.videoWidth, this.videoHeight, this.surfaceWidth, this.surfaceHeight);
                        videoLayer.initialize();
                        videoLayer.prepareDecoder();
                        // A pending background replacement empties segmentLayers and loops the
                        // video over the whole composition with crop-fill; otherwise the video is
                        // added to backGroundLayers as an overlay starting at time zero.
                        if(backGroundPending.get()) {
                            segmentLayers.clearLayers();
                            segmentLayers.addLayer(videoLayer);

                            videoLayer.setLooping(true);
                            videoLayer.setDisplayDurationUs(compDurationUs);
                            videoLayer.setCompDurationUs(compDurationUs);
                            videoLayer.setStartTimeOfComp(0);
                            videoLayer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
                        }else {
                            backGroundLayers.addLayer(videoLayer);
                            videoLayer.setStartTimeUs(0);
                            videoLayer.setCompDurationUs(compDurationUs);
                        }
                        newLayers.add(videoLayer);
                        // The new layer becomes the filter target. The old filter references are
                        // dropped without removeFilter because the old layer was cleared out of
                        // segmentLayers.
                        if(backGroundPending.get()){
                            this.backGroundBlurFilter=null;
                            this.currentBackGroundFilter=null;
                            this.backGroundLayer=videoLayer;
                        }

                    } else if(asset.bitmapSource!=null){
                        // Unlike the video branch, a bitmap asset always replaces the contents of
                        // segmentLayers, whatever backGroundPending holds.
                        BitmapLayer2 bitmapLayer=new BitmapLayer2(asset.bitmapSource,3, context);
                        bitmapLayer.setCompAndSurfaceSize(this.videoWidth, this.videoHeight, this.surfaceWidth, this.surfaceHeight);
                        bitmapLayer.initialize();

                        // Progress is reported only for bitmap assets, as 100 for item i + 1 of
                        // the total.
                        notifyAddAssetProgress(100, i + 1, videoAllCount);

                        segmentLayers.clearLayers();
                        segmentLayers.addLayer(bitmapLayer);
                        bitmapLayer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
                        if(backGroundPending.get()){
                            backGroundBlurFilter=null;
                            currentBackGroundFilter=null;
                            backGroundLayer=bitmapLayer;
                        }
                        newLayers.add(bitmapLayer);
                    }
                }
                // The list is cleared and the flags are reset before the completion callback,
                // which receives every layer built in this pass and runs on the render thread.
                if(pendingAssets!=null){
                    pendingAssets.clear();
                    pendingAssets=null;
                }
                backGroundPending.set(false);
                backGroundLoading.set(false);
                notifyAddAssetCompleted(newLayers);
            }
        }
    }


    /**
     * Delegates directly to TextureCapture.initFromAsset; it needs no player instance.
     */
    public static  void initSDKFromAsset(Context context,String sdAssetDir,String assetKey){
        TextureCapture.initFromAsset(context,sdAssetDir,assetKey);
    }

    /***
     * 预览是否完成.
     */
    private boolean runPreviewLoop() throws Exception {
        // Each entry, including the return from an export, rewinds the segment layer, resizes both
        // managers to the composition size and restarts the clock. The method always returns true;
        // exceptions propagate to run().
        segmentLayer.resetPosition();
        backGroundLayers.resizeLayers(false, this.videoWidth, this.videoHeight);
        segmentLayers.resizeLayers(false, this.videoWidth, this.videoHeight);

        playbackTimer.reset();
        playbackTimer.setDuration(compDurationUs);

        LSOLog.d(this.getClass().getName() + " run preview model...");

        previewWindowSurface.makeCurrent();
        GlViewport.apply(this.surfaceWidth, this.surfaceHeight);
        GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
        GlesHelper.enableVertexAttrib(GLES30.GL_COLOR_BUFFER_BIT);

        // Each pass applies queued layer changes and pending assets first, so layers added from
        // other threads are live before the frame decision.
        while (!cancelled.get()  && !exporting.get()) {
            segmentLayers.applyChanges(eglCore);//应用变化
            backGroundLayers.applyChangesNoReset(eglCore);
            loadPendingAssets();
            boolean needUpdate = false;
            int sleepMs = 6;
            // While the activity is paused, surface work and rendering are skipped entirely.
            if (pausedByActivity.get()) {
                needUpdate = false;
                sleepMs = 5;
            } else {
                if(previewWindowSurface==null &&previewSurfaceTexture!=null){
                    previewWindowSurface= new EglWindowSurface2(eglCore, new Surface(previewSurfaceTexture), false);
                    if (!previewWindowSurface.isValid()) {
                        if (this.eglCore != null) {
                            this.eglCore.release();
                            this.eglCore = null;
                        }
                        LSOLog.e( this.getClass().getName() + " build window surface error.");
                        throw new Exception(this.getClass().getName() + " build window surface error.");
                    }
                }

                updatePreviewSurface();

                // When not paused, a frame is drawn only if the clock reads 0 or has moved more
                // than frameTimeoutUs past positionUs; when paused, a frame is drawn on every pass
                // at the clock's current time.
                if (playbackTimer != null) {
                    long currentTimeUs = playbackTimer.getCurrentTimeUs();
                    if (!paused.get()) {
                        if (currentTimeUs != 0 && currentTimeUs <= (positionUs + frameTimeoutUs)) {
                            needUpdate = false;
                        } else {
                            needUpdate = true;
                            positionUs = playbackTimer.getCurrentTimeUs();
                        }
                    } else {
                        needUpdate = true;
                        positionUs = currentTimeUs;
                    }
                }
            }
            if (needUpdate) {
                // The frame time is captured once, so the update, draw and presentation stamp all
                // use the same value.
                final long DELTA = positionUs;

                // A failed shader bind reports error 1204 and sets cancelled, which ends both this
                // loop and run().
                if (!LayerShader.bind(backgroundRed, backgroundRed, backgroundRed, backgroundAlpha, 7)) {
                    notifyError(1204);
                    cancelled.set(true);
                } else {
                    // The order is update to the frame time, start, bind the window surface, then
                    // finish to draw; finishLayers is skipped while a surface switch is pending.
                    segmentLayers.updateLayers(DELTA);
                    backGroundLayers.updateLayers(DELTA);

                    segmentLayers.startLayers();
                    backGroundLayers.startLayers();

                    previewWindowSurface.makeCurrent();
                    GlViewport.apply(this.surfaceWidth, this.surfaceHeight);
                    GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
                    GlesHelper.enableVertexAttrib(GLES30.GL_COLOR_BUFFER_BIT);

                    if(!redrawPending.get()) {
                        segmentLayers.finishLayers();
                        backGroundLayers.finishLayers();
                    }
                    LayerShader.unbind();
                    // EGL presentation time is in nanoseconds, so 40,000 µs becomes 40,000,000 ns.
                    previewWindowSurface.setPresentationTime(DELTA * 1000);
                    previewWindowSurface.swapBuffers();
                }
                pausePlayback();
            } else {
                // No frame is due: 6 ms normally, or 5 ms while the activity is paused.
                MediaUtils.sleepMillis(sleepMs);
            }
        }
        LSOLog.d(this.getClass().getName() + " exit preview mode...");
        return true;
    }

    /**
     * startExport sets it, and cancelExport or the end of runExportLoop clears it; the preview
     * loop exits as soon as it is true.
     */
    private AtomicBoolean exporting=new  AtomicBoolean(false);
    /**
     * startExport fills these; when they are still 0, the composition size is used.
     */
    private int exportWidth;
    private int exportHeight;

    /**
     * Encodes the composition frame by frame to a temporary video file. If audio was collected, it
     * is then muxed with that audio into a new output file. The result is reported through
     * notifyExportCompleted.
     */
    private boolean runExportLoop() throws Exception {

        LSOLog.d(this.getClass().getName() + " run export mode ....");

        if (this.exportWidth == 0 || this.exportHeight == 0) {
            this.exportWidth = this.videoWidth;
            this.exportHeight = this.videoHeight;
        }

        GlManager.getInstance().shareContext();//运行后,所有线程拥有我们的share,也就是上下文的EglCore对象

        // Both dimensions go through MediaUtils.normalizeWidth1936 before the encoder is set up.
        this.exportHeight = MediaUtils.normalizeWidth1936(this.exportHeight);
        this.exportWidth = MediaUtils.normalizeWidth1936(this.exportWidth);

        // Both managers are deselected and resized in export mode to the export size before any
        // frame is drawn.
        backGroundLayers.deselectAll();
        segmentLayers.deselectAll();

        backGroundLayers.resizeLayers(true, this.exportWidth, this.exportHeight);
        segmentLayers.resizeLayers(true, this.exportWidth, this.exportHeight);

        // Rewinding makes the export start at the segment's first frame, whatever the preview
        // position was.
        segmentLayer.resetPosition();

        // The encoder surface is built on the same EGL core that the preview uses.
        EglCore2 exportEGL = this.eglCore;

        exportComposer = new AudioEncodePad();
        // The timeline length must be set before any track is added.
        exportComposer.setTimeline(compDurationUs);//先设置整个时间轴

        backGroundLayers.applyAudioTracks(exportComposer);//先返回
        segmentLayers.applyAudioTracks(exportComposer);//后返回的.

        // Microseconds become seconds for extraction. For a start of 2,000,000 and an end of
        // 7,500,000, trimStart is 2.0, the length is 5.5 s, and the clip is added at time 0
        // lasting 5,500,000 µs.
        if(this.audioPath!=null){
            AudioEditor audioEditor=new AudioEditor();
            float trimStart= (float)audioStartUs/1000000;
            float trimEnd=  (float)audioEndUs/ 1000000;
            String pcmPath=audioEditor.extractPcmSegment(this.audioPath,trimStart, trimEnd-trimStart);
            AudioFileInput clip=exportComposer.addSegment(pcmPath,(audioEndUs-audioStartUs),0);
            if(clip!=null){
                clip.setVolume(audioVolume);
            }
        }
        // Audio encoding starts before the video loop, so both run at the same time and
        // waitFinished later collects the PCM result.
        exportComposer.startEncoding();


        VideoEncoder videoTask = new VideoEncoder();
        videoTask.init();

        encodedVideoPath=FileUtils2.newVideoPath();

        int fps=(frameRate==0)? 25 : frameRate;
        // For example, a 720 × 1280 export passes 921,600 pixels to getSmallBufferSize.
        if(exportBitRate ==0){
            exportBitRate=MediaUtils.getSmallBufferSize(exportWidth*exportHeight);
        }
        videoTask.setup(exportEGL, exportWidth, exportHeight, exportBitRate, fps, encodedVideoPath);
        // From here on, GL drawing goes to the encoder's input surface instead of the preview
        // window.
        videoTask.makeCurrent();


        GlViewport.apply(exportWidth, exportHeight);
        GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
        GlesHelper.enableVertexAttrib(GLES30.GL_COLOR_BUFFER_BIT);
        LayerShader.setup();


        positionUs = 0;
        videoTask.start();

        // The segment layer drives the export clock: a non-negative return becomes positionUs, and
        // a negative one keeps the current value.
        long startTime = this.segmentLayer.ensureBasicFilters();
        if(startTime >= 0){
            positionUs= startTime;
        }

        // Export ends when cancelExport or cancel is called, the segment layer finishes, or the
        // position passes the composition duration.
        while (exporting.get() && !cancelled.get() &&
                !segmentLayer.isFinished()  &&
                    positionUs <= compDurationUs) {

            long gt=this.segmentLayer.ensureBasicFilters();
            if(gt >=0){
                positionUs=gt;
            }

            /*****
             *  判断该视频是否有新的变化了
             */
            if (!segmentLayer.prepareFrame(false)) {
                continue;
            }
            final long DELTA = positionUs;

            // A failed shader bind reports 1204 and clears exporting, so the partial file is
            // deleted below.
            if (!LayerShader.bind(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha, 6)) {
                notifyError(1204);
                exporting.set(false);
                break;
            }
            GlesHelper.clearColor(backgroundRed, backgroundRed, backgroundRed, backgroundAlpha);
            // Progress and the before-render callback fire with the frame time before any layer is
            // drawn.
            notifyExportProgress(DELTA);

            sendBeforeRenderFrame(DELTA);

            segmentLayers.updateLayers(DELTA);
            backGroundLayers.updateLayers(DELTA);


            List<LSOLayer> tempLayers;
            tempLayers=segmentLayers.getLayers();
            // Layers whose display state changed get their transform prepared; the walk stops
            // partway if export is cancelled.
            for(LSOLayer l: tempLayers){
                if(cancelled.get() || !exporting.get() ){
                    break;
                }
                boolean needProcess = l.updateDisplayState();
                if (needProcess) {
                    l.prepareTransform();
                }
            }

            tempLayers=backGroundLayers.getLayers();
            for(LSOLayer l: tempLayers){
                if(cancelled.get() || !exporting.get() ){
                    break;
                }
                boolean needProcess = l.updateDisplayState();
                if (needProcess) {
                    l.prepareTransform();
                }
            }

            GlViewport.apply(exportWidth, exportHeight);
            GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
            GlesHelper.enableVertexAttrib(GLES30.GL_COLOR_BUFFER_BIT);

            segmentLayers.finishLayers();
            backGroundLayers.finishLayers();

            LayerShader.unbind();

            // The timestamp is clamped to the duration. With a 10,000,000 µs composition, a
            // position of 10,020,000 is encoded at 10,000,000.
            if (positionUs > compDurationUs) {
                positionUs = compDurationUs;
            }
            videoTask.encodeFrame(positionUs);
            long result = videoTask.drainEncoder();
            // A drain result of -2 reports error 1200, but the loop still continues.
            if (result == -2L) {
                notifyError(1200);
            }
        }
        // The encoder is finished only on a normal end; cancelled exports skip straight to
        // release.
        if (!cancelled.get() && exporting.get()) {
            videoTask.finish();
        }
        LayerShader.release();
        videoTask.release();

        // A cancelled or failed export deletes the temporary video, releases the audio composer
        // and gives no completion callback.
        if (cancelled.get() || exporting.get()==false) {
            FileUtils2.deleteFile(encodedVideoPath);
            this.exportComposer.release();
        } else {

            // Blocks until the audio file is ready. If it is missing or the merge fails, the
            // video-only temporary file is reported instead.
            String pcmPath = this.exportComposer.waitFinished();
            String dstPath=FileUtils2.newOutputPath();
            if (FileUtils2.fileExist(pcmPath) &&
                    DrawPadAllRunnable2.mergeAudioVideo(encodedVideoPath, pcmPath, dstPath)) {

                FileUtils2.deleteFile(encodedVideoPath);
                notifyExportCompleted(dstPath);//返回最后正常, 已经合成好的状态.
            } else {
                notifyExportCompleted(encodedVideoPath);
            }
        }
        // Clearing the flag sends run() back to runPreviewLoop unless cancel() was also called.
        exporting.set(false);
        LSOLog.d(this.getClass().getName() + " exit export mode ....");
        return true;
    }

    private String encodedVideoPath;


    /**
     * cancel() acts only if setup() has run, while the ResourcePool release always happens,
     * balancing the acquire in prepare().
     */
    @Override
    public void release() {
        cancel();
        ResourcePool.getInstance().release();
    }

    /**
     * Called from caller threads and after every preview frame; it sets both the paused flag and
     * the clock's paused state.
     */
    private void pausePlayback() {
        paused.set(true);
        playbackTimer.setPaused(true);

        segmentLayers.setPlaying(true);
        backGroundLayers.setPlaying(true);
    }

    /**
     * Requires a surface (otherwise error 1206) and no export in progress. Moving from 603 to 604
     * is what lets run() leave its waiting loop and enter preview.
     */
    public void startPreview() {
        if(previewSurfaceTexture == null){
            dispatchError(1206);
            return ;
        }
        if (exporting.get()==true) {
            LSOLog.e("startPreview error.  exporting.  code is 20013");
            return;
        }
        if (stateFlag.get() == 603) {
            stateFlag.set(604);
        } else {
            LSOLog.w("call start preview . nothing to do . is playing is true");
        }
    }

    /**
     * Works only while previewing (state 604) and not already exporting. An unlisted type keeps
     * the input size; a non-positive fitted size falls back to the composition size. Setting
     * exporting makes the preview loop return, and run() then calls runExportLoop.
     */
    public void startExport(LSOExportType resolution) {
        if (exporting.get()==true)
            return;

        if (stateFlag.get() != 604) {
            LSOLog.e("play error.  code is 20014");
            return;
        }

        SizeF targetResolution = new SizeF(inputWidth, inputHeight);
        if (resolution == LSOExportType.TYPE_480P) {
            targetResolution = MediaUtils.fitTo480x848(targetResolution);
        } else if (resolution == LSOExportType.TYPE_540P) {
            targetResolution = MediaUtils.fitTo544x960(targetResolution);
        } else if (resolution == LSOExportType.TYPE_720P) {
            targetResolution = MediaUtils.fitTo720p(targetResolution);
        } else if (resolution == LSOExportType.TYPE_1080P) {
            targetResolution = MediaUtils.fitTo1088x1920(targetResolution);
        } else if (resolution == LSOExportType.TYPE_4K) {
            targetResolution = MediaUtils.fitTo2160p(targetResolution);
        }

        if (targetResolution.width > 0 && targetResolution.height > 0) {
            this.exportWidth = (int) targetResolution.width;
            this.exportHeight = (int) targetResolution.height;
        } else {
            this.exportWidth = videoWidth;
            this.exportHeight = videoHeight;
        }
        exporting.set(true);
    }

    /**
     * Only clears the flag; the export loop sees it on its next check and discards the temporary
     * file.
     */
    public void cancelExport() {
        if (exporting.get()) {
            exporting.set(false);
        }
    }

    /**
     * 取消预览, 不是暂停. 需要重新prepare()包括释放相关资源
     */
    public void cancel() {
        // Setting cancelled stops both render loops; run()'s finally block resets it to false, so
        // the player can be prepared and set up again.
        if (stateFlag.get() >= 602) {
            cancelled.set(true);
            (cancelThread = new Thread(new SegmentPlayerCancelRunnable(this))).start();
        }
    }

    /**
     * True only in state 604 while the paused flag is false.
     */
    public boolean isPlaying() {
        return stateFlag.get() > 603 && paused.get() == false;
    }
    public boolean isExporting(){
        return exporting.get();
    }
    public boolean isRunning() {
        return stateFlag.get() > 603;
    }

    /**
     * Written by the render thread; callers read the latest value without locking.
     */
    public long getCurrentTimeUs() {
        return positionUs;
    }

    public long getDurationUs() {
        return compDurationUs;
    }

    public int getWidth() {
        return videoWidth;
    }

    public int getHeight() {
        return videoHeight;
    }

    /**
     * Must be called before setup(). If the texture is still null when run() starts, makeCurrent
     * fails, run() ends through its finally block, and setup() returns false. After preview
     * starts, use switchCompSurface instead.
     */
    public void setSurface( SurfaceTexture surface, int width, int height) {
        this.previewSurfaceTexture = surface;
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    /**
     * The layer is removed from the segment layer's children and from both managers, whichever of
     * them holds it.
     */
    public synchronized void removeLayerAsync(LSOLayer layer) {
        if (segmentLayer != null) {
            segmentLayer.removeChildLayer(layer);
        }
        if (backGroundLayers != null) {
            backGroundLayers.removeLayer(layer);
        }
        if (segmentLayers != null) {
            segmentLayers.removeLayer(layer);
        }
    }



    /**
     * Calls markRefresh on segmentLayers; it does not remove any layer.
     */
    public void clearBackGround(){
        if(this.segmentLayers!=null){
            this.segmentLayers.markRefresh();
        }
    }


    /**
     * Returns null until run() has created the segment layer.
     */
    public LSOLayer copySegmentLayer(){
        if(segmentLayer !=null){
            return segmentLayer.addChildLayer();
        }
        return null;
    }

    public LSOBodySegmentMode getSegmentModeWhenExport(){
        return segmentMode;
    }

    /**
     * Ignored during export. FAST selects TextureCapture's fast mode; any other value, null
     * included, selects complex mode.
     */
    public void setSegmentModeWhenExport(LSOBodySegmentMode mode){
        if(exporting.get()!=true){
            this.segmentMode=mode;
            if(mode==LSOBodySegmentMode.FAST){
                TextureCapture.useFastMode();
            }else{
                TextureCapture.useComplexMode();
            }
        }
    }
    /**
     * Needs 0 ≤ st < et. The composition duration becomes et − st, so st = 1,000,000 and et =
     * 4,000,000 give 3,000,000 µs, pushed to the feedback base, the clock and the segment layer if
     * it exists.
     */
    public void setCutDuration(long st,long et){
        if(et>st &&st>=0){
            if(this.cutEndUs >compDurationUs){
                cutEndUs =compDurationUs;
            }

            cutStartUs =st;
            cutEndUs =et;
            compDurationUs=cutEndUs -cutStartUs;
            setDurationUs(compDurationUs);
            playbackTimer.setDuration(compDurationUs);

            if(segmentLayer!=null) {
                segmentLayer.setCutDurationUs(st, et);
            }
        }else{
            LSOLog.e("set cut duration error. segment player is running...");
        }
    }


    /***
     * 设置图层是否循环, 注意, 这个是设置segment视频播放循环的,不是图层自己循环;
     */
    public void setLooping(boolean isLoop) {
        if (playbackTimer != null) {
            playbackTimer.setLooping(isLoop);
        }
    }

    /**
     * The file must open, have an audio track and a range with 0 ≤ startUs < endUs. On success the
     * segment layer's own audio is muted, but only if the layer already exists.
     */
    public boolean setAudioPath(String path, float volume, long startUs, long endUs) {
        MediaInfo2 audioInfo = new MediaInfo2(path);
        if (audioInfo.prepare() && audioInfo.hasAudio() && endUs > startUs && startUs >= 0) {
            this.audioPath = path;
            this.audioVolume = volume;
            this.audioStartUs = startUs;
            this.audioEndUs = endUs;
            // When the requested length exceeds the file's duration, the end is replaced by the
            // file's audio duration.
            if (endUs - startUs > audioInfo.getDurationUs()) {
                this.audioEndUs = audioInfo.getAudioDurationUs();
            }
            setSegmentVolume(0.0f);
            return true;
        }
        LSOLog.e("addAudioLayer error.path is :" + path);
        return false;
    }

    public void setSegmentVolume(float volume) {
        if (segmentLayer != null) {
            segmentLayer.setAudioVolume(volume);
        }
    }

    /**
     * The thread builds GL, reports 603, waits for startPreview, then alternates between preview
     * and export until cancelled. All exits pass through the finally block.
     */
    @Override
    public void run() {
        try {
            MediaUtils.logRunning(this.getClass().getName());

            // The EGL context is created on this thread, so all later GL calls must also run here.
            eglCore = new EglCore2(1);


            if (previewSurfaceTexture != null) {
                previewWindowSurface = new EglWindowSurface2(eglCore, new Surface(previewSurfaceTexture), false);

                if (!previewWindowSurface.isValid()) {
                    if (this.eglCore != null) {
                        this.eglCore.release();
                        this.eglCore = null;
                    }
                    LSOLog.e( this.getClass().getName() + " build window surface error.");
                    throw new Exception(this.getClass().getName() + " build window surface error.");
                }
            }


            previewWindowSurface.makeCurrent();
            GlViewport.apply(this.surfaceWidth, this.surfaceHeight);//这里必须使用Surface的大小,如果Surface的大小比视频的大小小,则显示的会是一个视频的一部分。
            GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
            GlesHelper.enableVertexAttrib(GLES30.GL_COLOR_BUFFER_BIT);
            LayerShader.setup();

            // This is the value that releases setup()'s wait; the segment layer is built just
            // after.
            stateFlag.set(603);//准备完成了。

            segmentLayer = new VideoSegmentLayer(this.mediaReader,context,this.cutStartUs,this.cutEndUs);
            segmentLayer.setCompAndSurfaceSize(this.videoWidth, this.videoHeight, this.surfaceWidth, this.surfaceHeight);
            segmentLayer.setStartTimeUs(0);
            segmentLayer.setCompDurationUs(compDurationUs);
            segmentLayer.initialize();

            // The segment layer goes into backGroundLayers, so touch lookups search it first.
            backGroundLayers.addLayer(segmentLayer);

            // Wakes setup() at once instead of leaving it to finish its 200 ms timed wait.
            synchronized (frameLock) {
                frameLock.notify();
            }
            // The waiting loop before startPreview keeps applying layer changes and loading assets
            // every 10 ms but draws nothing.
            while ((stateFlag.get() == 603) && !cancelled.get()) {
                segmentLayers.applyChanges(eglCore);//应用变化
                backGroundLayers.applyChangesNoReset(eglCore);//应用变化
                loadPendingAssets();

                previewWindowSurface.makeCurrent();
                GlViewport.apply(this.surfaceWidth, this.surfaceHeight);
                GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
                GlesHelper.enableVertexAttrib(GLES30.GL_COLOR_BUFFER_BIT);
                MediaUtils.sleepMillis(10);
            }

            MediaUtils.sleepMillis(5);

            if (!cancelled.get()) {
                segmentLayers.applyChanges(eglCore);//应用变化
                backGroundLayers.applyChangesNoReset(eglCore);//应用变化
            }
            // The alternation ends only on cancel: after each export the preview loop is entered
            // again.
            while (!(cancelled.get())) {
                runPreviewLoop();
                if (exporting.get()) {//导出模式;
                    runExportLoop();

                    // A cancelExport during export clears only exporting, so the loop returns to
                    // preview rather than ending the thread.
                }
                pausePlayback();
            }

            MediaUtils.logAlreadyCompleted(this.getClass().getName());

            // This releases any waitForFrame caller before the thread ends.
            synchronized (frameLock) {
                frameReady = true;
                frameLock.notify();
            }

        } catch (Exception e) {
            LSOLog.e( this.getClass().getName() + " run is error!!!", e);
        } finally {

            // Every exit, even a normal cancel, resets the flags, clears both managers, releases
            // GL and reports error code 1200.
            stateFlag.set(601);
            cancelled.set(false);
            paused.set(false);

            LayerShader.release();
            backGroundLayers.clearAllLayers();
            segmentLayers.clearAllLayers();

            if (previewWindowSurface != null) {
                previewWindowSurface.release();
                previewWindowSurface = null;
            }

            if (eglCore != null) {
                eglCore.release();
                eglCore = null;
            }

            notifyError(1200);

            stateFlag.set(601);
            MediaUtils.sleepMillis(10);
        }

    }


    /**
     * At most one generator per instance; later calls get onCompleted(false).
     */
    ThumbnailGenerator thumbnailTask = null;
    /**
     * Static, so it holds the cancel thread most recently started by any instance.
     */
    static Thread cancelThread = null;

    /**
     * Needs mediaReader from prepare(); a null listener returns without starting anything.
     */
    public void getThumbnailAsync(Handler handler, OnLanSongSDKThumbnailBitmapListener listener) {
        if (listener == null) {
            return;
        }
        if (thumbnailTask == null) {
            thumbnailTask = new ThumbnailGenerator(handler,mediaReader);
            thumbnailTask.setThumbnailListener(new SegmentThumbnailListener(this, listener));
            thumbnailTask.start();
        } else {
            listener.onCompleted(false);
        }
    }


    /**
     * backGroundLayers is searched first; segmentLayers is searched only when touch is enabled and
     * nothing was hit there.
     */
    public LSOLayer getTouchPointLayer(float touchX, float touchY) {
        LSOLayer lay = this.backGroundLayers.findLayerAt(touchX, touchY);
        if (backGroundTouchEnabled && lay == null) {
            return this.segmentLayers.findLayerAt(touchX, touchY);
        }
        return lay;
    }

    public LSOLayer getSegmentLayer(){
        return this.segmentLayer;
    }

    public int getBackGroundBlurPercent(){
        return this.backGroundBlurPercent;
    }

    public LanSongFilter getBackGroundFilter(){
        return this.currentBackGroundFilter;
    }

    /**
     * Removes the blur filter and any earlier custom filter before adding the new one; null only
     * removes them. Without a background layer, the call just logs an error.
     */
    public void setBackGroundFilter(LanSongFilter filter){
        if (this.backGroundLayer != null) {

            if(this.backGroundBlurFilter!=null){
                this.backGroundLayer.removeFilter(this.backGroundBlurFilter);
                this.backGroundBlurFilter=null;
            }
            if(this.currentBackGroundFilter !=null){
                this.backGroundLayer.removeFilter(this.currentBackGroundFilter);
                this.currentBackGroundFilter =null;
            }
            if(filter!=null){
                this.backGroundLayer.addFilter(filter);
            }
            this.currentBackGroundFilter=filter;
        }else{
            LSOLog.e("setBackGroundBlurPercent error. back ground  is null. please add backGround first...");
        }
    }

    /**
     * 设置背景图的模糊等级
     */
    public void setBackGroundBlurPercent(int percent){
        if(this.backGroundLayer !=null) {
            if(this.currentBackGroundFilter !=null){
                this.backGroundLayer.removeFilter(this.currentBackGroundFilter);
                this.currentBackGroundFilter =null;
            }

            if(percent==0){//如果要取消模糊
                if(this.backGroundBlurFilter!=null){
                    this.backGroundLayer.removeFilter(this.backGroundBlurFilter);
                    this.backGroundBlurFilter=null;
                }
            }else {
                if (this.backGroundBlurFilter == null) {
                    this.backGroundBlurFilter = new LanSongGaussianBlurFilter();
                    this.backGroundLayer.setFilter(this.backGroundBlurFilter);
                }
                this.backGroundBlurFilter.setBlurFactor(percent);
            }
        }else{
            LSOLog.e("setBackGroundBlurPercent error. back ground  is null. please add backGround first...");
        }
        this.backGroundBlurPercent=percent;
    }

    public LSOLayer getBackGroundLayer(){
        return this.backGroundLayer;
    }

    /***
     * 设置是否响应背景图层的touch事件.
     */
    public void setBackGroundTouchEnable(boolean isTouch){
        this.backGroundTouchEnabled=isTouch;
    }
    //------------------------------asset section---------------------------------//
    private AtomicBoolean backGroundLoading=new AtomicBoolean(false); //是否正在处理队列中的对象

    private List<LSOAsset> pendingAssets=null; // 队列, 需要做同步处理
    private Object assetLock=new Object();   // 锁对象, 用在对队列的处理

    /**
     * Rejected while an earlier load is still pending. Otherwise it pauses playback, marks
     * segmentLayers for refresh and queues a single asset, which the render thread loads in
     * loadPendingAssets. A failing LSOAsset constructor reports onAddAssetCompleted(null, false).
     */
    public void setBackGroundPath(String path,OnAddAssetProgressListener listener){
        try{
            LSOAsset asset=new LSOAsset(path);
            if(backGroundLoading.get()){
                LSOLog.e("setBackGroundPath error. loading busy...");
                if(listener!=null){
                    listener.onAddAssetCompleted(null,false);
                }
                return;
            }

            this.pausePlayback();//暂停播放;
            this.clearBackGround();

            this.setOnAddVideoProgressListener(listener);
            //添加到队列中去.
            synchronized (assetLock){
                pendingAssets = new ArrayList<>();
                pendingAssets.add(asset);
                this.backGroundPending.set(true);
                this.backGroundLoading.set(true);
            }
        }catch(Exception e){
            e.printStackTrace();
            LSOLog.e("setBackGroundPath error. path error:"+path);
            if(listener!=null){
                listener.onAddAssetCompleted(null,false);
            }
        }

    }

    /**
     * Tells loadPendingAssets that a video asset replaces the background instead of being added as
     * an overlay; it is cleared there and by addBitmapLayer.
     */
    private AtomicBoolean backGroundPending=new AtomicBoolean(false);

    /**
     * The layer is queued on backGroundLayers and goes live on the render thread's next
     * applyChanges, but is returned at once. A null or non-GIF asset returns null.
     */
    public LSOLayer  addGifLayer(LSOAsset asset, long startTimeUs){
        if(asset!=null && asset.isGif()){
            this.pausePlayback();// 先暂停播放
            GifLayer layer = new GifLayer(asset.gifSource, context);
            layer.setCompAndSurfaceSize(this.videoWidth, this.videoHeight, this.surfaceWidth, this.surfaceHeight);
            layer.setStartTimeUs(startTimeUs);
            this.backGroundLayers.queueLayerAdd(layer);
            layer.setCompDurationUs(compDurationUs);
            layer.requestRedraw();

            return layer;
        }
        return null;
    }
    /***
     * 向当前图层中添加一个bitmapLayer.<br/>
     * @param asset  LSOAsset对象.必须是Bitmap
     * @param startTimeUs 开始时间
     * @return 返回当前图层对象
     */
    public LSOLayer addBitmapLayer(LSOAsset asset, long startTimeUs){
        if(asset!=null && asset.isBitmap()){
            this.pausePlayback();//先暂停.
            BitmapLayer2 layer=new BitmapLayer2(asset.bitmapSource, 3, context);
            layer.setCompAndSurfaceSize(this.videoWidth, this.videoHeight, this.surfaceWidth, this.surfaceHeight);


            layer.setStartTimeUs(startTimeUs);
            this.backGroundLayers.queueLayerAdd(layer);
            layer.setCompDurationUs(compDurationUs);
            layer.requestRedraw();
            // Clearing the flag here means a background video still queued by setBackGroundPath
            // would be loaded into backGroundLayers instead of replacing segmentLayers.
            this.backGroundPending.set(false);

            return layer;
        }else{
            LSOLog.w("addBitmapLayer error byteBuffer is null");
        }
        return null;
    }

}
