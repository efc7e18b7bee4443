/*
 * Runs a dedicated GL thread that draws a landscape camera preview, composited with background,
 * above-background and foreground layer groups, onto a display surface. While recording, it draws
 * the same composition into a VideoRecorder. The caller thread calls start(). start() waits for
 * any earlier render thread to finish, starts run(), and blocks until run() signals that setup
 * worked or failed. Most public methods only set atomic flags or pending fields (recordActive,
 * switchPending, takePictureRequested, activityPaused), which the loop in run() picks up on its
 * next frame. Recorded segments build up in recordFiles, and their total length is kept in
 * recordDurationUs. When a segment ends, its recorder is handed to separate task threads.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.view.Surface;
import android.view.ViewGroup;

import com.lansosdk.LanSongFilter.LanSongFilter;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 横屏相机的预览和录制线程.
 */
public class LSOCameraLandScapeRunnable extends LSOCameraRunnableCallback implements Runnable {

    /**
     * Monitor shared by waitForSignal and notifySignal, so start() can block until run() has
     * finished GL and camera setup or has failed.
     */
    private final Object waitLock = new Object();
    /**
     * Static, so it is shared by every instance. It is false while any run() is executing and set
     * back to true as run()'s very last step. start() polls it so that a new render thread is not
     * started while an earlier one is still tearing down.
     */
    private static AtomicBoolean released = new AtomicBoolean(true);
    private volatile boolean signaled = false;
    /**
     * Created in run(), replaced by applySurfaceSwitch when the output texture changes, and
     * released in run()'s finally block.
     */
    private EglCore eglCore;
    private EglWindowSurface windowSurface;
    /**
     * Must be set through setDisplaySurface before start(), because run() wraps it in a Surface to
     * build the first window surface.
     */
    private SurfaceTexture displayTexture;// 用于显示在屏幕上的surface.

    private boolean frontCamera = false;

    /**
     * Becomes true only after the camera layer opened with the requested facing. cancel() clears
     * it, and the render loop exits at its next check.
     */
    private AtomicBoolean running = new AtomicBoolean(false); // runnable是否正在运行
    /**
     * While true, the render loop pauses the camera preview and skips all drawing, polling every
     * 10 ms.
     */
    private AtomicBoolean activityPaused = new AtomicBoolean(false);

    private Context context;
    /**
     * Value returned by start(). It stays false if the window surface could not be created.
     */
    private boolean surfaceReady = false;

    private CameraPreviewLayer cameraLayer;

    /**
     * Holds cameraLayer once it opens. Each frame iterates it to update time, prepare the frame
     * and render.
     */
    private List<LSOCamLayer> cameraLayers;

    /**
     * Composition size, used as the recording size and as the canvas size of every layer.
     * setSurface can replace it at runtime.
     */
    private int compWidth;
    private int compHeight;

    /**
     * Size of the on-screen surface. It sets the GL viewport and is passed to layers alongside the
     * composition size.
     */
    private int displayWidth;
    private int displayHeight;

    /**
     * Every audio layer added since the last removal. createAudioMixer mixes all of them, not only
     * audioLayer.
     */
    List<LSOCamAudioLayer> audioLayers;
    private LSOCamAudioLayer audioLayer; // 添加的音频layer.
    /**
     * Finished segments in recording order. deleteLastRecord removes from the end, and
     * concatRecordFiles joins them.
     */
    List<LSORecordFile> recordFiles;

    Object recordLock = new Object();
    long recordDurationUs = 0;// 录制的时间长度,单位为微秒.
    /**
     * Only setRecordDurationUs changes it, and only to a positive value. The render loop stops
     * recording when the total reaches it.
     */
    private long maxRecordDurationUs = Long.MAX_VALUE;// 允许录制的最长时间

    private AtomicBoolean needsRebind = new AtomicBoolean(false);

    /**
     * Values staged by setSurface on the caller thread and applied by applySurfaceSwitch on the GL
     * thread.
     */
    private SurfaceTexture pendingTexture;
    private int pendingWidth;
    private int pendingHeight;
    private int pendingDisplayWidth;
    private int pendingDisplayHeight;
    /**
     * While true, further setSurface calls are rejected until the GL thread has applied the staged
     * values.
     */
    private AtomicBoolean switchPending = new AtomicBoolean(false);


    private CamLayerManager foregroundGroup;// 显示在最前面的layer.1级.
    private CamLayerManager backgroundGroup;// 显示在最底层的layer. 2级
    private CamLayerManager aboveBackgroundGroup;// 显示在背景layer之上的layer. 3级别.

    private ViewLayer viewLayer;// 绑定到LSOCamRelativeLayout的layer.

    /**
     * Layer created by addGreenFileAsync. A non-null value means an add is in progress. The render
     * loop reports success once the foreground group has a ready layer, then clears it.
     */
    LSOCamLayer mainLayer;

    /**
     * Used only for videos above the pixel limit, or when the caller passes isImage.
     */
    VideoFrameExtractor frameExtractor = null;
    /**
     * Counts accepted green files. Because the check is greater than 5, six files are accepted
     * before further ones are refused.
     */
    private int greenFileCount = 0;

    private AtomicBoolean recordActive = new AtomicBoolean(false);
    /**
     * Recorder for the segment in progress. startRecord creates a new one for each segment, and
     * the render loop hands it to a segment thread once recordActive goes false.
     */
    private VideoRecorder currentRecorder = null;

    /**
     * Gates rendering in the loop. changeCamera clears it while the camera is switched.
     */
    private AtomicBoolean cameraReady = new AtomicBoolean(false);

    /**
     * Read only when startRecord builds a recorder, so a change takes effect from the next
     * segment.
     */
    private boolean micMuted = false;

    /**
     * Set by stopRecordAsync before it pauses recording, and cleared by stopSegment.
     */
    boolean stopAfterPause = false;
    Thread stopThread = null;
    Thread segmentThread = null;
    /**
     * Recorder handed to the segment task. It is assigned just before segmentThread starts.
     */
    VideoRecorder finishingRecorder;

    /**
     * When true, the view layer's record frame is drawn into both the preview and the recording.
     */
    private AtomicBoolean relativeLayoutBound = new AtomicBoolean(false);

    /**
     * At most one of the foreground video layer and the foreground bitmap layer is held at a time.
     * Setting either one removes the other.
     */
    private MvCamLayer foregroundVideoLayer = null;
    private BitmapCamLayer foregroundBitmapLayer = null;
    /**
     * Background video waiting to become ready. The render loop prepares it and then moves it into
     * backgroundLayer.
     */
    private VideoLayer3 backgroundVideoLayer = null;
    private LSOCamLayer backgroundLayer = null;
    private float backgroundVolume = 1.0f;


    /**
     * Length of the current segment as returned by the recorder. elapsedUs plus recordDurationUs
     * is the total length reported as progress.
     */
    long elapsedUs = 0;
    /**
     * -1 until the first getFrameElapsedUs call, which then fixes the base time.
     */
    private long baseTimeUs = -1;

    /**
     * Off-screen buffer for takePictureAsync. It is kept across frames while a picture is still
     * pending and released once one is delivered.
     */
    private FrameBuffer snapshotBuffer = null;
    private BufferTarget pictureTarget = null;
    private AtomicBoolean takePictureRequested = new AtomicBoolean(false);

    /**
     * Only stores the composition size and creates the empty lists and layer groups. All GL and
     * camera objects are built later in run() on the render thread.
     */
    public LSOCameraLandScapeRunnable(final Context context,
                                      final int compWidth, final int compHeight)
    {

        this.context = context;

        this.compWidth = compWidth;
        this.compHeight = compHeight;

        audioLayers = new ArrayList<>();
        recordFiles = new ArrayList<>();

        cameraLayers = new ArrayList<>();

        foregroundGroup = new CamLayerManager();
        backgroundGroup = new CamLayerManager();
        aboveBackgroundGroup = new CamLayerManager();

    }

    public boolean isRunning() {
        return this.running.get();
    }

    /**
     * Works only after run() has created the camera layer. Before that it just logs an error.
     */
    public void setGreenMatting() {
        if (cameraLayer != null) {
            cameraLayer.setGreenMatting();
        } else {
            LSOLog.e("setGreenMatting error. camera  layer is null");
        }
    }

    public void setMicMute(boolean mute) {
        micMuted = mute;
    }

    /**
     * Refused while a recorder exists. After deleting the newest segment's file, it rebuilds
     * recordDurationUs by summing the remaining segments. For example, with 3 s, 2 s and 4 s
     * segments, deleting the 4 s one leaves 5,000,000 µs. It returns false when there is nothing
     * to delete.
     */
    public boolean deleteLastRecord() {
        if (recordActive.get() || currentRecorder != null) {
            LSOLog.e("deleteLastRecord error. is recording...");
            return false;
        }
        if (recordFiles.size() > 0) {
            FileUtils2.deleteFile(recordFiles.get(recordFiles.size() - 1).path);
            recordFiles.remove(recordFiles.size() - 1);
            recordDurationUs = 0;
            if (recordFiles.size() > 0) {
                for (LSORecordFile recordFile : recordFiles)
                    recordDurationUs += recordFile.durationUs;
            }
            elapsedUs = 0;
            LSOLog.d("delete last record .segment size" + recordFiles.size() + " duration is : " + recordDurationUs);
            return true;
        }
        return false;
    }

    /**
     * Ignored while an earlier request is still pending. The render loop fulfils the request on a
     * later frame by calling the listener with the pixels.
     */
    public void takePictureAsync(OnTakePictureListener listener) {
        if (!takePictureRequested.get()) {
            setOnTakePictureListener(listener);
            takePictureRequested.set(true);
        }
    }

    /**
     * Searches only the foreground and above-background groups. Background layers must be removed
     * through removeBackGroundLayer.
     */
    public void removeLayer(LSOCamLayer layer) {
        if (!running.get()) return;
        if (foregroundGroup.containsLayer(layer)) {
            foregroundGroup.removeLayer(layer);
        } else if (aboveBackgroundGroup.containsLayer(layer)) {
            aboveBackgroundGroup.removeLayer(layer);
        }
    }

    /**
     * Returns null if the thread is not running, the asset is not a bitmap, or building the layer
     * throws. The layer fills the composition and is drawn in the foreground group above the
     * camera.
     */
    public LSOCamLayer addBitmapLayer(Bitmap bitmap) {
        if (running.get()) {
            try {
                LSOAsset asset = new LSOAsset(bitmap);
                if (asset.isBitmap()) {
                    BitmapCamLayer layer = new BitmapCamLayer(asset.bitmapSource);
                    layer.setCanvasSize(compWidth, compHeight, displayWidth, displayHeight);
                    layer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
                    layer.setMaxDuration(maxRecordDurationUs);
                    foregroundGroup.addLayer(layer);
                    layer.attach(context);
                    layer.start();
                    return layer;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same as addBitmapLayer, but the layer goes into the above-background group. That group is
     * drawn after the background and before the camera.
     */
    public LSOCamLayer addBitmapLayerAboveBackGround(Bitmap bitmap) {
        if (running.get()) {
            try {
                LSOAsset asset = new LSOAsset(bitmap);
                if (asset.isBitmap()) {
                    BitmapCamLayer layer = new BitmapCamLayer(asset.bitmapSource);
                    layer.setCanvasSize(compWidth, compHeight, displayWidth, displayHeight);
                    layer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
                    layer.setMaxDuration(maxRecordDurationUs);
                    aboveBackgroundGroup.addLayer(layer);
                    layer.attach(context);
                    layer.start();

                    return layer;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Both sides must be between 1 and 1919, so for example 1920x1080 is rejected. Unlike the
     * bitmap adders, it does not check that the render thread is running.
     */
    public LSOCamLayer addSurfaceLayer(int width, int height) {

        if (width > 0 && height > 0 && width < 1920 && height < 1920) {
            SurfaceLayer layer = new SurfaceLayer(width, height, null);
            layer.attach(context);
            layer.setCanvasSize(compWidth, compHeight, displayWidth, displayHeight);
            layer.setScaleType(LSOScaleType.ORIGINAL);

            foregroundGroup.addLayer(layer);
            layer.start();
            return layer;
        } else {
            LSOLog.e("addSurfaceLayer error. width height is " + width + " x " + height);
            return null;
        }

    }


    /**
     * 当前帧的时间.
     *
     * @return
     */
    private long getFrameElapsedUs() {

        long timeUs = MediaUtils.currentTimeMillis() * 1000;
        // 以第一次调用的时间作为每一帧的基准时间.
        if (baseTimeUs == -1)
            baseTimeUs = timeUs;

        return timeUs - baseTimeUs;
    }


    /**
     * gles线程: 初始化完成后通知主线程退出等待, 然后循环绘制和录制.
     */
    @Override
    public void run() {
        released.set(false);

        try {

            eglCore = new EglCore(1);
            windowSurface = new EglWindowSurface(eglCore, new Surface(displayTexture));

            // If the window surface cannot be built, EGL is released and start() is signalled at
            // once, so it returns false without waiting out its timeout.
            surfaceReady = windowSurface.create();
            if (!surfaceReady) {

                if (eglCore != null) {
                    eglCore.release();
                    eglCore = null;
                }
                notifySignal();
            } else {

                windowSurface.makeCurrent();

                GlViewport.setViewport(displayWidth, displayHeight);
                GlViewport.apply();
                GlesHelper.clearColor(0.0f, 0.0f, 0.0f, 0);

                // The camera layer is created on this thread, and its canvas is the composition
                // size drawn into the display-sized viewport.
                cameraLayer = new CameraPreviewLayer(context, frontCamera, this.compWidth,
                        compHeight);
                cameraLayer.attach(context);
                CameraPreviewLayer.initFrameRate();
                // 设置相机绘制到的Size
                cameraLayer.setCanvasSize(this.compWidth, compHeight, displayWidth, displayHeight);
                cameraLayer.init();

                cameraLayer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);

                // A camera whose facing differs from the requested one is treated as a failed
                // camera open, and the thread ends through the catch and finally blocks.
                if (cameraLayer.isFrontCamera() != frontCamera) {
                    throw new Exception("camera open error.");
                }

                cameraLayers.add(cameraLayer);

                surfaceReady = true;
                // running is set before the signal, so start() returns after this thread is
                // already marked running.
                running.set(true);

                viewLayer = new ViewLayer(displayWidth, displayHeight);
                viewLayer.init();

                // start() unblocks here, so LayerShader and group setup below may still be in
                // progress when it returns.
                notifySignal();

                // 完成之前所有的GLES资源初始化，再最后开启shader.
                LayerShader.init();

                LSOLog.d(getClass().getName() + " gles context setup. then start init Layer... comp size : " + this.compWidth + " x " + compHeight);

                // Only the background and foreground groups get the maximum duration here. The
                // above-background group does not.
                backgroundGroup.setMaxDuration(this.maxRecordDurationUs);
                foregroundGroup.setMaxDuration(this.maxRecordDurationUs);

                cameraReady.set(true);
                // 循环进行更新数据.
                while (this.running.get() == true) {

                    final long currentFrameStartMs = MediaUtils.currentTimeMillis();

                    if (activityPaused.get()) {
                        if (cameraLayer != null) cameraLayer.pausePreview();
                        MediaUtils.sleepMillis(10);
                        continue;

                    } else {
                        // A failed resume is reported through notifyCameraError, but the loop
                        // keeps running and retries on the next frame.
                        if (cameraLayer != null && cameraLayer.isPaused()) {
                            if (!cameraLayer.resumePreview()) {
                                notifyCameraError();
                                LSOLog.e("camera resume error. ");
                            } else {
                                LSOLog.d("camera has been resumed...");
                            }
                        }
                    }
                    if (cameraLayer != null && cameraLayer.isPreviewing() && cameraReady.get()) {

                        // Any staged surface change is applied before drawing, so this frame
                        // already uses the new surface and sizes.
                        applySurfaceSwitch();
                        renderFrame();

                        if (recordActive.get()) {
                            if (currentRecorder != null) {
                                // Switches drawing to the recorder's surface, then repeats the
                                // preview's composite order: background, above-background, camera,
                                // foreground, view layer.
                                currentRecorder.startRecording(this.eglCore);
                                backgroundGroup.finishDraw();
                                aboveBackgroundGroup.finishDraw();
                                for (LSOCamLayer layer : cameraLayers) {
                                    if (layer.isActive()) {
                                        layer.render();
                                    }
                                }
                                foregroundGroup.finishDraw();

                                if (viewLayer != null && relativeLayoutBound.get()) {
                                    viewLayer.drawRecordFrame();
                                }

                                // stepFrame gives the segment length so far. For example, with a
                                // 15 s maximum and 10 s already recorded, recordActive is cleared
                                // once elapsedUs reaches 5,000,000. On the next frame the recorder
                                // is handed off.
                                elapsedUs = currentRecorder.stepFrame();
                                if ((elapsedUs + recordDurationUs) >= maxRecordDurationUs) {
                                    recordActive.set(false);
                                }
                                notifyRecordProgress(elapsedUs, (elapsedUs + recordDurationUs));
                            }
                            // Called on every recording frame, even when no recorder exists.
                            backgroundGroup.endRecordFrame();
                            foregroundGroup.endRecordFrame();
                            aboveBackgroundGroup.endRecordFrame();

                        } else {
                            // The handoff happens only when no segment thread is held. Otherwise
                            // currentRecorder is kept and the handoff is retried on later frames.
                            if (currentRecorder != null) {
                                final VideoRecorder completedRecorder = currentRecorder;
                                if (segmentThread == null) {
                                    finishingRecorder = completedRecorder;
                                    segmentThread = new Thread(new CameraLandScapeSegmentTask(this));
                                    segmentThread.start();
                                    currentRecorder = null;
                                }
                            }
                        }
                    }

                    // The background video is prepared lazily here on the GL thread. Once it is
                    // ready, beginBackground starts a fresh background, the video is added with
                    // the stored volume, and it becomes backgroundLayer.
                    if (backgroundVideoLayer != null) {
                        if (!backgroundVideoLayer.isPrepared()) {
                            backgroundVideoLayer.setCanvasSize(compWidth, compHeight, displayWidth, displayHeight);
                            backgroundVideoLayer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
                            backgroundVideoLayer.setMaxDuration(maxRecordDurationUs);
                            backgroundVideoLayer.prepare();
                        }
                        if (backgroundVideoLayer.isReady()) {
                            backgroundGroup.beginBackground();
                            backgroundGroup.addBackgroundLayer(backgroundVideoLayer);
                            if (backgroundVideoLayer.getPlayer() != null) {
                                backgroundVideoLayer.setAudioVolume(backgroundVolume);
                            }
                            backgroundLayer = backgroundVideoLayer;
                            backgroundVideoLayer = null;
                        }
                    } else {
                        backgroundGroup.tick();
                    }

                    if (foregroundGroup.hasPendingAdd()) {
                        notifyRemoveCompleted();
                    }

                    // Completes addGreenFileAsync: once the foreground group reports a ready
                    // layer, the listener hears success and a new add is allowed.
                    if (foregroundGroup.hasReadyLayer() && mainLayer != null) {
                        notifyAddPathSuccess(mainLayer);
                        mainLayer = null;
                    }

                    aboveBackgroundGroup.tick();


                    // 按约30fps控制每帧的间隔.

                    final long currentFrameSpeedMs = MediaUtils.currentTimeMillis() - currentFrameStartMs;
                    // Targets about 30 ms per frame. For example, a 12 ms frame gives an interval
                    // of 18 and a sleep of 13 ms. A frame of 20 ms or more gives an interval of 10
                    // or less, so there is no sleep.
                    final long intervalMs = 30L - currentFrameSpeedMs;

                    if (intervalMs > 10L) {
                        MediaUtils.sleepMillis((int) intervalMs - 5);
                    }
                }

            }

        } catch (final Exception e) {

            // Wakes start() if it is still waiting, then reports error 1200. The finally block
            // tears everything down.
            notifySignal();
            e.printStackTrace();
            notifyError(1200);
            LSOLog.e("camera runnable is error!!!", e);

        } finally {
            // File deletion and layer release run on the executor, while GL objects are released
            // here. The shader is released before the EGL context it was created in.
            deleteRecordFilesAsync();
            releaseLayersAsync();

            LayerShader.release();
            running.set(false);
            backgroundGroup.clear();
            aboveBackgroundGroup.clear();
            foregroundGroup.clear();
            if (cameraLayer != null) {
                cameraLayer.release();
            }
            if (viewLayer != null) {
                viewLayer.release();
                viewLayer = null;
            }
            if (snapshotBuffer != null) {
                snapshotBuffer.release();
                snapshotBuffer = null;
            }
            if (windowSurface != null) {
                windowSurface.release();
                windowSurface = null;
            }
            if (eglCore != null) {
                eglCore.release();
                eglCore = null;
            }
            displayTexture = null;
            cameraLayer = null;

            notifySignal();
        }
        LSOLog.d(getClass().getName() + " released... ");

        // Last step, so a later start() cannot begin a new thread until all teardown above has
        // completed.
        released.set(true);
    }


    /**
     * Refused while recording or once any segment exists. The layer starts paused at its start
     * time in the composition, and startRecord resumes it. Only the most recently added layer is
     * remembered for removeAudio.
     */
    public LSOCamAudioLayer addAudio(String path, boolean loop) {
        if (isRecording()) {
            LSOLog.e("add audio layer error. is recording...");
            return null;
        }

        if (!recordFiles.isEmpty()) {
            LSOLog.e("not support add audio after record video...");
            return null;
        }

        MediaInfo2 info = new MediaInfo2(path);
        if (info.prepare() && info.hasAudio()) {

            audioLayer = new LSOCamAudioLayer(info);
            audioLayer.setStartTimeOfComp(recordDurationUs);
            audioLayer.pause();// 先设置为暂停状态，等待开始时start.
            audioLayer.setMuted(false);
            audioLayer.setPlayheadUs(Long.MAX_VALUE);
            audioLayers.add(audioLayer);
            audioLayer.setLooping(loop);

            return audioLayer;
        } else {
            LSOLog.e("addAudioLayer error.path is :" + path);
            return null;
        }
    }

    /**
     * Only one add may run at a time. If the thread is not running, it returns without calling the
     * listener. Images become an ImageLayer directly. Videos must pass the count and 120 s length
     * limits and then take one of two paths depending on size.
     */
    public void addGreenFileAsync(String path, boolean isImage, OnAddPathListener listener) {
        if (mainLayer != null) {
            LSOLog.e("addGreenFileAsync error. is setting...");
            listener.onSuccess(null, false);
            return;
        }

        if (!running.get()) {
            return;
        }

        if (MediaUtils.isImagePath(path)) {

            ImageSource source = new ImageSource(path);

            if (source.loadInfo()) {
                mainLayer = new ImageLayer(source);
            }
            // If the image failed to load, mainLayer is still null, and setupMainLayer reports
            // failure to the listener.
            setupMainLayer(listener, true);

        } else {
            MediaInfo2 info = new MediaInfo2(path);
            if (info.prepare() && info.hasVideo()) {

                if (greenFileCount > 5 || info.getDurationUs() > 120000000L) {
                    // 限制绿幕文件的数量和视频时长(2分钟).
                    listener.onSuccess(null, false);
                    return;
                }

                // 2088960 equals 1920x1088. A 1920x1080 video (2,073,600 pixels) is played
                // directly, while 2560x1440 goes through the frame extractor, as does any file
                // passed with isImage.
                if ((info.getWidth() * info.getHeight() > 2088960) || isImage) {

                    greenFileCount++;

                    setAddPathListener(listener);

                    frameExtractor = new VideoFrameExtractor(context, info);
                    frameExtractor.setOnProgressListener(new CameraLandScapeProgressListener(this));
                    frameExtractor.setOnCompletedListener(new CameraLandScapeCompleteListener(this, listener));
                    frameExtractor.start();
                } else {
                    greenFileCount++;
                    mainLayer = new ExternalVideoLayer(context, info);

                    setupMainLayer(listener, true);
                }

            } else {
                listener.onSuccess(null, false);
            }
        }
    }

    /**
     * Only clears the flag. The render loop exits at its next check, and run()'s finally block
     * releases resources.
     */
    public void cancel() {
        this.running.set(false);
    }
    public void cancelGreenMatting() {

        if (cameraLayer != null)
            cameraLayer.cancelGreenMatting();
    }
    public void setFrontCamera(boolean isFront) {
        frontCamera = isFront;
    }


    /**
     * Skipped while recording. Rendering is gated by cameraReady, and all groups are paused around
     * the switch so they do not advance meanwhile.
     */
    public void changeCamera() {
        if(cameraLayer !=null && !this.isRecording() && CameraLayer.isSupportFrontCamera()){

            cameraReady.set(false);

            backgroundGroup.setPaused(true);
            foregroundGroup.setPaused(true);
            aboveBackgroundGroup.setPaused(true);

            cameraLayer.switchCamera();

            cameraReady.set(true);

            foregroundGroup.setPaused(false);
            backgroundGroup.setPaused(false);
            aboveBackgroundGroup.setPaused(false);
        }
    }
    public void changeFlash() {
        if(cameraLayer !=null){
            cameraLayer.changeFlash();
        }
    }

    /**
     * Blocks the caller for at most 3000 ms. It returns on notifySignal or on timeout, and either
     * way start() then reads surfaceReady.
     */
    final void waitForSignal() {
        // 主线程等待gles线程完成初始化.
        this.signaled = false;
        synchronized (this.waitLock) {
            try {
                this.waitLock.wait(3000);
            } catch (final InterruptedException e) {
                LSOLog.e("Camera Runnable wait out.", e);
            }
        }
    }

    final void notifySignal() {
        synchronized (this.waitLock) {
            this.signaled = true;
            this.waitLock.notify();
        }
    }

    /**
     * The render loop reacts on its next frame by pausing or resuming the camera preview. Layer
     * groups are paused immediately.
     */
    public void onActivityPaused(boolean mPause) {
        activityPaused.set(mPause);
        backgroundGroup.setPaused(mPause);
        foregroundGroup.setPaused(mPause);
        aboveBackgroundGroup.setPaused(mPause);
    }

    /**
     * Ignored once a stop task exists. Clearing recordActive makes the render loop hand the
     * current recorder to a segment thread on its next frame. Audio layers are paused at their
     * current position.
     */
    public void pauseRecord() {
        if (stopThread != null)
            return;

        recordActive.set(false);
        for (LSOCamAudioLayer audioLayer : audioLayers) {
            audioLayer.pause();
        }

    }

    @Override
    public void release() {
        cancel();
    }

    /**
     * Removes only the layer returned by the most recent addAudio. It does nothing while
     * recording.
     */
    public void removeAudio() {
        if (isRecording()) {
            return;
        }
        if (audioLayer != null && audioLayers.contains(audioLayer)) {
            audioLayer.release();
            audioLayers.remove(audioLayer);
            audioLayer = null;
        }
    }

    /**
     * Clearing is requested here and applied by the group itself. This does not touch
     * backgroundLayer or a pending background video.
     */
    public void removeBackGroundLayer() {
        if (backgroundGroup != null) {
            backgroundGroup.requestClear();
        }
    }

    public void removeForeGroundLayer() {
        if (foregroundGroup != null) {
            foregroundGroup.requestClear();
            foregroundVideoLayer = null;
        }
    }


    /**
     * Runs on the shared executor so that run()'s teardown does not block on file I/O.
     */
    private void deleteRecordFilesAsync() {
        if (this.recordFiles != null) {
            AsyncExecutor.getExecutor().execute(new CameraLandScapeDeleteFilesTask(this));
        }
    }

    private void releaseLayersAsync() {
        if (this.audioLayers != null) {
            AsyncExecutor.getExecutor().execute(new CameraLandScapeReleaseLayersTask(this));
        }
    }

    /**
     * 合并录制的片段. 只有一段时直接使用该文件或拷贝到新路径, 多段时跳过过小的文件再拼接.
     */
    String concatRecordFiles(boolean useOriginalFile) {
        // With a single segment, useOriginalFile returns that segment's own path. Otherwise the
        // file is copied to a fresh path.
        String outPath = FileUtils2.createFilePath();
        if (recordFiles.size() == 1) {
            LSORecordFile file = recordFiles.get(0);
            if (useOriginalFile) {
                outPath = file.path;
            } else {
                MediaUtils.copyFile(file.path, outPath);
            }
        } else {
            VideoConcatTool concatTool = new VideoConcatTool();
            List<String> paths = new ArrayList<>();
            for (LSORecordFile file : recordFiles) {
                String path = file.path;
                // Missing files and files of 10240 bytes or less are left out. For example, an 8
                // KB segment is skipped. With no segments at all, this branch runs with an empty
                // list.
                if ((!FileUtils2.fileExists(path) ? 0L : new File(path).length()) > 10240L) {
                    paths.add(file.path);
                }
            }
            concatTool.executeConcatMP4(paths, outPath);
        }
        return outPath;
    }

    /**
     * Waits until the render loop has handed the last recorder to a segment thread and that thread
     * has saved the segment, or the loop has ended.
     */
    void stopSegment() {
        // Busy-waits in 5 ms steps. It returns early if the render loop has stopped.
        while (running.get() && (currentRecorder != null || segmentThread != null)) {
            MediaUtils.sleepMillis(5);
        }
        stopAfterPause = false;
    }

    void setupMainLayerNoMatting(OnAddPathListener listener) {
        setupMainLayer(listener, false);
    }

    /**
     * 用添加的音频layer创建混音; 没有音频时返回null.
     */
    CamAudioMixer createAudioMixer() {
        if (audioLayers != null && audioLayers.size() > 0) {
            // Every live audio layer is muted so that only the mixer supplies audio from here on.
            // Each track is placed at its layer's start time and cut to the layer's displayed
            // length within a composition of recordDurationUs.
            CamAudioMixer mixer = new CamAudioMixer();
            mixer.setCompDurationUs(recordDurationUs);
            for (LSOCamAudioLayer layer : audioLayers) {
                layer.setMuted(true);
                CamAudioTrack track = mixer.addTrack(layer.getSourcePath(), layer.getOriginalDurationUs(), layer.getStartTimeOfComp());
                if (track != null) {
                    track.setCutRange(0L, layer.getDisplayDurationUs());
                    track.setVolume(layer.getAudioVolume());
                    track.setLooping(layer.isLooping());
                }
            }
            mixer.prepare();
            return mixer;
        }
        return null;
    }


    /**
     * Replaces any current background layer. If the path is not a bitmap, the background is left
     * empty. Ignored when the thread is not running.
     */
    public void setBackGroundBitmapPath(String imagePath) {
        if (running.get()) {
            if (backgroundLayer != null) {
                backgroundGroup.removeLayer(backgroundLayer);
                backgroundLayer = null;
            }
            try {
                LSOAsset asset = new LSOAsset(imagePath);
                if (asset.isBitmap()) {
                    backgroundLayer = new BitmapCamLayer(asset.bitmapSource);
                    backgroundLayer.setCanvasSize(compWidth, compHeight, displayWidth, displayHeight);
                    backgroundLayer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
                    backgroundLayer.setMaxDuration(maxRecordDurationUs);
                    backgroundGroup.addLayer(backgroundLayer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setBackGroundVideoPath(String videoPath, float vol) {
        if (running.get()) {
            MediaInfo2 info = new MediaInfo2(videoPath);
            String ext = MediaUtils.getFileExtension(videoPath);
            // Accepts only .mp4 or .mov files that contain video. The layer is stored as pending,
            // and the render loop prepares it and moves it into the background group.
            if (info.prepare() && info.hasVideo() && ("mp4".equalsIgnoreCase(ext) || "mov".equalsIgnoreCase(ext))) {
                backgroundVideoLayer = new VideoLayer3(info, null, vol);
                backgroundVideoLayer.attach(context);
                // A negative volume keeps the previous backgroundVolume, although the raw value is
                // still passed to the layer constructor.
                if (vol >= 0) {
                    backgroundVolume = vol;
                }
            }
        }
    }

    /**
     * Must be called before start(), because run() reads these fields to build the first window
     * surface.
     */
    public void setDisplaySurface(SurfaceTexture texture, int width, int height) {
        displayTexture = texture;
        displayWidth = width;
        displayHeight = height;
        switchPending.set(false);
    }

    public void setRelativeLayout(LSOCamRelativeLayout layout, boolean bindLayer) {
        if (layout != null) {
            ViewLayer target = null;
            if (bindLayer) {
                relativeLayoutBound.set(true);
                target = viewLayer;

            } else {
                relativeLayoutBound.set(false);
            }
            // With bindLayer false, null is bound and the view layer is no longer drawn. In both
            // cases the layout is resized to the display size if it differs.
            layout.bindViewLayer(target);
            // 绑定后我们通过LayoutParams把宽高调整成一致
            layout.invalidate();
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            if (params.height != displayHeight || params.width != displayWidth) {
                params.height = displayHeight;
                params.width = displayWidth;
                layout.setLayoutParams(params);
            }
        }
    }

    public void setSurface(final int compWidth, final int compHeight, final SurfaceTexture surface,
                           final int displayWidth, final int displayHeight) {

        // Rejected while an earlier switch is pending, when not running, or for a null surface or
        // non-positive sizes. The change is applied on the GL thread by applySurfaceSwitch.
        if (switchPending.get() || !running.get() || surface == null
                || compWidth <= 0 || compHeight <= 0
                || displayWidth <= 0 || displayHeight <= 0) {
            LSOLog.d(" switchCompSurface method not work  is Running is:" + running.get());
            return;
        } else if (compWidth == this.compWidth && compHeight == this.compHeight
                && displayWidth == this.displayWidth && displayHeight == this.displayHeight && surface == displayTexture) {
            LSOLog.d("all value is same  switchCompSurface method not work ");
            return;
        }

        this.pendingTexture = surface;
        this.pendingWidth = compWidth;
        this.pendingHeight = compHeight;
        this.pendingDisplayWidth = displayWidth;
        this.pendingDisplayHeight = displayHeight;
        this.needsRebind.set(true);
        this.switchPending.set(true);

        LSOLog.d("switchCompSurface work . newSurface != this.surface is: " + (this.pendingTexture != displayTexture));

    }

    public void setZoom(int zoom) {
        if (cameraLayer != null) {
            cameraLayer.setZoom(zoom);
        }
    }

    /**
     * Waits for any earlier render thread to finish: an optional 30 ms sleep, then up to about 100
     * one-millisecond polls. If it is still not released, or this instance is already running, no
     * thread is started and the current surfaceReady is returned.
     */
    public boolean start() {

        if (!released.get()) {
            LSOLog.e(getClass().getName() + "start. but  is not released.");
            MediaUtils.sleepMillis(30);
        }

        if (!released.get()) {
            LSOLog.e(getClass().getName() + " is not released.");
        }

        int maxWaitCount = 0;
        while (!released.get()) {
            MediaUtils.sleepMillis(1);
            maxWaitCount++;

            if (maxWaitCount >= 100) {
                break;
            }
        }
        if (released.get()) {
            if (this.running.get() == false) {
                final Thread viewThread = new Thread(this);
                viewThread.start();
                waitForSignal();
            }
        }

        return surfaceReady;

    }

    public void startRecord() {
        // Refused while recording or once the recorded total has reached the maximum.
        if (recordActive.get() || recordDurationUs >= maxRecordDurationUs) {
            LSOLog.d("startRecord error. recording is :" + recordActive.get() + " bigger then max:" + (recordDurationUs >= maxRecordDurationUs));
            return;
        }

        // Waits up to 2 s for an earlier stop task before starting a new segment, then drops the
        // reference.
        if (stopThread != null) {
            try {
                stopThread.join(2000);
                stopThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (recordFiles.isEmpty()) {
            recordDurationUs = 0;
            elapsedUs = 0;
        }

        // Each audio layer resumes at the current total time (recordDurationUs plus elapsedUs), so
        // music continues from where the previous segment ended.
        for (LSOCamAudioLayer audioLayer : audioLayers) {
            audioLayer.setMuted(false);
            audioLayer.resume();
            audioLayer.renderAudio(recordDurationUs + elapsedUs);
        }
        // A new recorder is built for each segment. The render loop starts drawing into it once
        // recordActive is true.
        currentRecorder = new VideoRecorder(compWidth, compHeight, micMuted);
        recordActive.set(true);
    }

    /**
     * A second call while a stop task exists does nothing. If recording, it marks stopAfterPause
     * and pauses first, so the render loop hands off the last segment before the stop task runs.
     */
    public void stopRecordAsync() {

        if (stopThread != null)
            return;

        if (recordActive.get() || currentRecorder != null) {
            stopAfterPause = true;
            pauseRecord();
        }

        if (stopThread == null) {
            stopThread = new Thread(new CameraLandScapeStopTask(this));
            stopThread.start();
        }
    }

    public void doFocus(int x, int y) {
        if (cameraLayer != null) {
            cameraLayer.doFocus(x, y);
        }
    }

    public boolean isRecording() {
        // True only while both the flag and a recorder are present. It becomes false as soon as
        // pauseRecord clears the flag, even before the recorder is handed off.
        return recordActive.get() && currentRecorder != null;
    }

    public long getRecordDurationUs() {
        return recordDurationUs;
    }

    public List<LSORecordFile> getRecordFiles() {
        if (recordActive.get() || currentRecorder != null) {
            LSOLog.e("getRecordFiles error. is recording...");
            return null;
        }
        // Returns a new list holding the same segment objects, so the caller can change the list
        // without affecting recordFiles.
        List<LSORecordFile> files = new ArrayList<>();
        files.addAll(recordFiles);
        return files;
    }

    public LSOCamLayer getCameraLayer() {
        return cameraLayer;
    }

    /**
     * Prefers a background video that is still being prepared, then one that has already been
     * moved into backgroundLayer.
     */
    public MediaPlayer getMediaPlayer() {
        if (backgroundVideoLayer != null) {
            return backgroundVideoLayer.getPlayer();
        }
        if (backgroundLayer != null && backgroundLayer instanceof VideoLayer3) {
            return ((VideoLayer3) backgroundLayer).getPlayer();
        }
        return null;
    }

    public LSOCamLayer getBackGroundLayer() {
        return backgroundLayer != null ? backgroundLayer : backgroundVideoLayer;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        this.running.set(false);
    }

    /**
     * Removes whichever foreground video or bitmap is set. A null or non-bitmap asset just leaves
     * the foreground empty.
     */
    public void setForeGroundBitmap(LSOAsset bitmapAsset) {
        if (!running.get()) return;

        if (foregroundBitmapLayer != null) {
            foregroundGroup.removeLayer(foregroundBitmapLayer);
            foregroundBitmapLayer = null;
        }
        if (foregroundVideoLayer != null) {
            foregroundGroup.removeLayer(foregroundVideoLayer);
            foregroundVideoLayer = null;
        }

        if (bitmapAsset != null && bitmapAsset.isBitmap()) {
            try {
                foregroundBitmapLayer = new BitmapCamLayer(bitmapAsset.bitmapSource);
                foregroundBitmapLayer.setCanvasSize(compWidth, compHeight, displayWidth, displayHeight);
                foregroundBitmapLayer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
                foregroundBitmapLayer.setMaxDuration(maxRecordDurationUs);
                foregroundGroup.addLayer(foregroundBitmapLayer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The asset is built before the running check, so a failure to load it is logged through the
     * catch even when the thread is stopped.
     */
    public void setForeGroundVideoPath(String rgbAPath, String maskPath) {
        try {
            LSOMvAsset2 asset = new LSOMvAsset2(rgbAPath, maskPath);
            if (running.get()) {
                if (foregroundVideoLayer != null) {
                    // A repeat call with the same colour-video path keeps the existing layer.
                    if (foregroundVideoLayer.assetName.equals(rgbAPath)) {
                        LSOLog.d("setForeGroundVideoPath error. same path.");
                        return;
                    }

                    foregroundGroup.removeLayer(foregroundVideoLayer);
                    foregroundVideoLayer = null;
                }
                if (foregroundBitmapLayer != null) {
                    foregroundGroup.removeLayer(foregroundBitmapLayer);
                    foregroundBitmapLayer = null;
                }

                foregroundVideoLayer = new MvCamLayer(asset);
                foregroundVideoLayer.setCanvasSize(compWidth, compHeight, displayWidth, displayHeight);
                foregroundVideoLayer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
                foregroundVideoLayer.setMaxDuration(maxRecordDurationUs);
                foregroundGroup.addLayer(foregroundVideoLayer);
            } else {
                LSOLog.e("setForeGroundVideoPath error!" + asset.describe() + " size:" + asset.assetWidth + " x " + asset.assetHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LSOLog.e("setForeGroundVideoPath error!", e);
        }
    }

    public void setRecordDurationUs(long durationUs) {
        if (durationUs > 0) {
            this.maxRecordDurationUs = durationUs;
        }
    }

    public void setBeautyLevel(float level) {
        if (cameraLayer != null) {
            cameraLayer.setBeautyLevel(level);
        }
    }

    public boolean isGreenMatting() {
        return cameraLayer != null && cameraLayer.isGreenMatting();
    }

    /**
     * Returns 1 when no camera layer exists yet.
     */
    public int getZoom() {

        if (cameraLayer != null) {
            return cameraLayer.getZoom();
        } else {
            return 1;
        }
    }

    /**
     * Hit-test order: foreground layers, then the camera (inclusive bounds, and only if active and
     * touch-enabled), then above-background layers. Background layers are never returned.
     */
    public ILayerInterface getTouchPointLayer(float x, float y) {

        LSOCamLayer layer = foregroundGroup.getLayerAt(x, y);
        if (layer != null) {
            return layer;
        }

        if (cameraLayer != null) {
            LSORect rectInView = cameraLayer.getCurrentRectInView();
            if (x >= rectInView.x && x <= rectInView.x + rectInView.width
                    && y >= rectInView.y && y <= rectInView.y + rectInView.height) {
                if (cameraLayer.isActive() && cameraLayer.getTouchEnable()) {
                    return cameraLayer;
                }
            }
        }

        layer = aboveBackgroundGroup.getLayerAt(x, y);
        if (layer != null) {
            return layer;
        }

        layer = foregroundGroup.getLayerAt(x, y);
        if (layer != null) {
            return layer;
        }
        return null;
    }

    public void setFilter(LanSongFilter filter) {

        if (cameraLayer != null) {
            cameraLayer.setFilter(filter);
        }
    }

    /**
     * Writes a static default on RecordingCameraLayer, so the setting is not tied to this
     * instance.
     */
    public void setPreviewSize(LSOCameraSizeType sizeType) {
        RecordingCameraLayer.defaultSizeType = sizeType;
    }

    /**
     * Sources larger than the composition area get VIDEO_SCALE_TYPE. For example, with a 1280x720
     * composition (921,600 pixels), a 1920x1080 source is scaled, while 640x480 keeps ORIGINAL.
     * The layer loops and has no duration limit, and a green level of 80 is applied only for green
     * adds.
     */
    private void setupMainLayer(OnAddPathListener listener, boolean isGreen) {
        if (mainLayer != null) {
            setAddPathListener(listener);
            this.mainLayer.setCanvasSize(this.compWidth, compHeight, displayWidth, displayHeight);
            if ((this.mainLayer.sourceWidth * this.mainLayer.sourceHeight) > compWidth * compHeight) {
                this.mainLayer.setScaleType(LSOScaleType.VIDEO_SCALE_TYPE);
            } else {
                this.mainLayer.setScaleType(LSOScaleType.ORIGINAL);
            }
            this.mainLayer.attach(context);
            this.mainLayer.setMaxDuration(Long.MAX_VALUE);
            if (isGreen) {
                this.mainLayer.setGreenMattingLevel(80);
            }
            this.mainLayer.setLooping(true);
            this.foregroundGroup.addLayer(this.mainLayer);
        } else {
            if (listener != null)
                listener.onSuccess(null, false);
        }

    }

    /**
     * Runs on the GL thread. A new window surface is built only when the texture itself changed.
     * If building it fails, EGL is released and the exception ends run() through its catch block.
     */
    private void applySurfaceSwitch() throws Exception {
        if (switchPending.get() && pendingTexture != null
                && pendingDisplayHeight > 0 && pendingDisplayWidth > 0) {

            if (pendingTexture != displayTexture) {
                if (windowSurface != null) {
                    windowSurface.release();
                    windowSurface = null;
                }
                windowSurface = new EglWindowSurface(eglCore, new Surface(pendingTexture));
                if (!windowSurface.create()) {
                    if (eglCore != null) {
                        eglCore.release();
                        eglCore = null;
                    }
                    LSOLog.e(getClass().getName() + " build window surface error.");
                    throw new Exception("LSOCameraRender build window surface error.");
                }
                displayTexture = pendingTexture;
            }
            compWidth = pendingWidth;
            compHeight = pendingHeight;
            displayWidth = pendingDisplayWidth;
            displayHeight = pendingDisplayHeight;

            windowSurface.makeCurrent();
            GlViewport.setViewport(displayWidth, displayHeight);
            GlesHelper.clearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GlesHelper.enableVertexAttrib(GLES20.GL_COLOR_BUFFER_BIT);
            // 按新的尺寸更新前景layer的画布.
            synchronized (foregroundGroup) {
                for (LSOCamLayer layer : foregroundGroup.getLayers()) {
                    layer.setCanvasSize(compWidth, compHeight, displayWidth, displayHeight);
                }
            }
            switchPending.set(false);
            needsRebind.set(false);
        }
    }

    /**
     * Draws in two phases. First every group and camera layer is advanced in time and drawn or
     * prepared. Then, inside one LayerShader pass on the window, they are composited in the order
     * background, above-background, camera, foreground, view layer.
     */
    private void renderFrame() {
        if (windowSurface == null) {
            return;
        }

        windowSurface.makeCurrent();
        for (LSOCamLayer layer : cameraLayers) {
            layer.updateTime(getFrameElapsedUs());
        }
        backgroundGroup.updateTime(getFrameElapsedUs());
        backgroundGroup.draw();

        aboveBackgroundGroup.updateTime(getFrameElapsedUs());
        aboveBackgroundGroup.draw();
        for (LSOCamLayer layer : cameraLayers) {
            if (layer.isActive()) {
                layer.prepareFrame();
            }
        }

        if (viewLayer != null) {
            viewLayer.drawFrame();
        }
        foregroundGroup.updateTime(getFrameElapsedUs());
        foregroundGroup.draw();

        GlViewport.setViewport(displayWidth, displayHeight);
        GlViewport.apply();
        GlesHelper.clearColor(0.0f, 0.0f, 0.0f, 0);

        // If the pass cannot begin, error 1204 is reported and running is cleared, so the render
        // loop exits and tears down.
        if (!LayerShader.beginPass(0.0f, 0.0f, 0.0f, 0.0f, 1)) {
            notifyError(1204);
            cancel();
            running.set(false);

            return;
        }

        backgroundGroup.finishDraw();
        aboveBackgroundGroup.finishDraw();
        for (LSOCamLayer layer : cameraLayers) {
            if (layer.isActive()) {
                layer.render();
            }
        }

        foregroundGroup.finishDraw();

        if (viewLayer != null && relativeLayoutBound.get()) {
            viewLayer.drawRecordFrame();
        }
        LayerShader.endPass();

        windowSurface.setPresentationTime(getFrameElapsedUs());
        windowSurface.swapBuffers();

        // Takes a picture by redrawing the full composition into an off-screen buffer at padded
        // composition size. The listener receives the padded width and height. If no pixels are
        // read back, the request stays pending and the buffer is kept for the next frame.
        if (takePictureRequested.get()) {
            int padWidth = MediaUtils.roundToNearest16(compWidth);
            int padHeight = MediaUtils.roundToNearest16(compHeight);
            if (snapshotBuffer == null) {
                snapshotBuffer = new FrameBuffer(padWidth, padHeight, compWidth, compHeight);
            }
            snapshotBuffer.begin();

            LayerShader.beginPass(0.0f, 0.0f, 0.0f, 0.0f, 7);
            backgroundGroup.drawSnapshot();
            aboveBackgroundGroup.drawSnapshot();
            for (LSOCamLayer layer : cameraLayers) {
                layer.prepareSnapshot();
                layer.render();
                layer.restoreAfterSnapshot();
            }
            foregroundGroup.drawSnapshot();
            LayerShader.endPass();

            if (pictureTarget == null) {
                pictureTarget = new BufferTarget(padWidth, padHeight);
                LSOLog.d("take picture out  size is :" + padWidth + " x " + padHeight);
            }
            pictureTarget.readPixels();
            ByteBuffer buffer = pictureTarget.readPixels();
            if (buffer != null) {
                notifyTakePicture(padWidth, padHeight, buffer);
                pictureTarget = null;
                takePictureRequested.set(false);
            }
            snapshotBuffer.end();

            if (!takePictureRequested.get()) {
                snapshotBuffer.release();
                snapshotBuffer = null;
            }
        }
    }

    /**
     * Returns true as soon as any camera reports front facing. If querying the cameras throws, it
     * returns false.
     */
    public static boolean isSupportFrontCamera() {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();

            int count = Camera.getNumberOfCameras();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
