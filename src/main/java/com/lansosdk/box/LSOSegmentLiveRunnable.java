/*
 * Runs a dedicated GL render thread that composites a live camera layer with background, overlay
 * and foreground layer groups onto a display SurfaceTexture. Most public methods, called from
 * other threads, only store fields or raise AtomicBoolean flags: surface switch, camera size
 * change, texture listener change, picture request and pause. The loop in run() picks these up on
 * its next pass. start() spawns the thread and blocks on frameLock until run() reports that EGL
 * setup succeeded or failed. setDisplaySurface must come first, because run() wraps that surface.
 * Each pass applies a staged surface switch, draws the groups back to front, presents, and then
 * installs pending background or foreground layers; a finally block releases everything and raises
 * the static released flag that start() polls.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.ViewGroup;

import com.lansosdk.LanSongFilter.LanSongFilter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runnable that hosts the GL context on its own {@link Thread} and renders the
 * camera layer together with the background, overlay and foreground layers.
 * It runs as long as the running flag is set, then releases all resources;
 * the context is no longer valid once {@link #run()} returns.
 */
public class LSOSegmentLiveRunnable extends LSOCameraRunnableCallback implements Runnable {

    /**
     * Monitor that start() waits on until run() calls notifyFrameReady; frameReady is the flag
     * written under it.
     */
    private final Object frameLock = new Object();
    private Context context;

    /**
     * Set by onActivityPaused; while true, each loop pass pauses the camera and sleeps 10 ms
     * instead of rendering or handling pending work.
     */
    private AtomicBoolean activityPaused;

    private EglCore eglContext;

    /**
     * Foreground layer handed to startLayer; once the foreground group reports it added, the loop
     * reports success for it once and then clears it.
     */
    LSOCamLayer mainLayer;

    private EglWindowSurface eglSurface;
    private volatile boolean frameReady = false;

    /**
     * Layers drawn between the overlay and foreground groups; the shown code only ever puts the
     * camera layer here, and replaces it on a camera size change.
     */
    private List<LSOCamLayer> layerList;

    private CameraLayer2 cameraLayer;

    private AtomicBoolean running;
    /**
     * Result of creating the window surface in run(); start() returns it.
     */
    private boolean initialized;
    /**
     * Composition size; drawFrame replaces it with the staged newSurfaceWidth and
     * newSurfaceHeight.
     */
    private int compWidth;
    private int compHeight;

    private SurfaceTexture displaySurface;
    /**
     * Staged by setSurface on a caller thread and copied into the live fields by drawFrame on the
     * render thread.
     */
    private SurfaceTexture newSurface;
    private int newSurfaceWidth;
    private int newSurfaceHeight;
    private int newDisplayWidth;
    private int newDisplayHeight;

    private int displayWidth;
    private int displayHeight;

    private AtomicBoolean surfaceChanged; // surface或显示宽/高改变的标志.
    private AtomicBoolean surfaceSwitchPending;

    public static boolean isSupportFrontCamera() {
        try {

            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int id = 0, n = Camera.getNumberOfCameras(); id < n; id++) {
                Camera.getCameraInfo(id, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Passed to each CameraLayer2 constructor, at setup and at a size-change rebuild; changeCamera
     * updates it after a live switch.
     */
    private boolean frontCamera = false;
    GreenMattingTask greenMattingTask = null;
    /**
     * Counts video green-matting additions: addGreenFileAsync increments it and removeLayer
     * decrements it for a VideoFileLayer. The check there is count <= 5 before the increment, so
     * up to six are accepted.
     */
    private int greenMattingCount = 0;
    private LayerGroup foreGroundLayers;
    private LayerGroup backGroundLayers;
    private LayerGroup overlayLayers;
    /**
     * Cleared by changeCamera during a switch; while it is true, the loop also renders on a 30 ms
     * timer when no camera frame has arrived.
     */
    private AtomicBoolean cameraReady = new AtomicBoolean(false);

    /**
     * Set by setRelativeLayout; renderFrame draws the view layer to the screen only while this is
     * true.
     */
    private AtomicBoolean viewLayerBound;
    private ViewLayer viewLayer;

    private VideoOverlayLayer foreGroundVideoLayer = null;
    private BitmapCamLayer foreGroundBitmapLayer = null;

    private LSOSegmentType segmentType;
    private LSOBodySegmentMode bodySegmentMode;

    /**
     * True while a background or foreground add is in progress; the setBackGround methods refuse
     * to run while it is set, and the loop clears it once the relevant group reports the layer
     * added.
     */
    private AtomicBoolean backgroundSetting;
    /**
     * Installed background. backgroundVideoLayer holds a pending video that the loop initialises
     * until it is ready, then moves it here.
     */
    private LSOCamLayer backgroundLayer = null;
    private BackgroundVideoLayer backgroundVideoLayer;

    /**
     * Applied to the background video player when the loop installs it; setBackGroundVideoPath
     * only overwrites it with a non-negative volume.
     */
    private float backgroundVolume = 1.0f;

    /**
     * Raised by setCameraSize; the loop rebuilds the camera layer and then clears it.
     */
    private AtomicBoolean cameraSizeChanging;
    private OnCameraSizeChangedListener cameraSizeListener = null;
    /**
     * Time of the last rendered frame, in ms, used by the loop's 30 ms timer. baseTimeUs starts at
     * -1, meaning the time base is not yet set.
     */
    private long startTimeMs = 0;
    private long baseTimeUs = -1;

    private OnLayerTextureOutListener textureOutListener;
    /**
     * Raised when the texture listener changes while a camera layer exists, so the texture rebuild
     * happens on the render thread.
     */
    private AtomicBoolean textureListenerChanged = new AtomicBoolean(false);

    /**
     * Both are created lazily on the render thread while a picture is pending, and dropped once it
     * has been delivered.
     */
    private SnapshotRenderer pictureRecorder = null;
    private PictureReader pictureReader = null;
    private AtomicBoolean takingPicture;

    /**
     * Static, so all instances share it; it is false while any run() is active, and start() waits
     * for it.
     */
    private static AtomicBoolean released = new AtomicBoolean(true);

    /**
     * w and h set the composition size; the display size stays 0 until setDisplaySurface. Segment
     * type and mode start as green matting and FAST.
     */
    public LSOSegmentLiveRunnable(Context ctx, int w, int h) {
        activityPaused = new AtomicBoolean(false);
        viewLayerBound = new AtomicBoolean(false);
        surfaceChanged = new AtomicBoolean(false);
        surfaceSwitchPending = new AtomicBoolean(false);
        cameraSizeChanging = new AtomicBoolean(false);
        backgroundSetting = new AtomicBoolean(false);
        running = new AtomicBoolean(false);
        takingPicture = new AtomicBoolean(false);
        context = ctx;
        compWidth = w;
        compHeight = h;
        layerList = new ArrayList<LSOCamLayer>();
        initialized = false;
        segmentType = LSOSegmentType.GREEN_MATTING;
        bodySegmentMode = LSOBodySegmentMode.FAST;

        foreGroundLayers = new LayerGroup();
        backGroundLayers = new LayerGroup();
        overlayLayers = new LayerGroup();

    }

    /**
     * Applies a surface switch staged by setSurface, but only when the flag is set and the staged
     * surface and display size are valid. A new EGL window surface is built only if the
     * SurfaceTexture itself changed; otherwise only sizes change. For example, setSurface(720,
     * 1280, st, 1080, 1920) leaves compWidth 720, compHeight 1280 and a 1080x1920 viewport. Only
     * foreground layers are re-sized here.
     */
    private void drawFrame() throws Exception {

        if (surfaceChanged.get() && newSurface != null && newDisplayHeight > 0 && newDisplayWidth > 0) {
            if (newSurface != this.displaySurface) {
                if (this.eglSurface != null) {
                    this.eglSurface.release();
                    this.eglSurface = null;
                }
                this.eglSurface = new EglWindowSurface(eglContext, new Surface(newSurface));
                // On failure the EGL context is released and the exception propagates to run(),
                // whose catch reports error 1200 and whose finally stops the thread.
                if (!this.eglSurface.create()) {
                    if (this.eglContext != null) {
                        this.eglContext.release();
                        this.eglContext = null;
                    }
                    LSOLog.e(getClass().getName() + " build window surface error.");
                    throw new Exception("LSOCameraRender build window surface error.");
                }
                this.displaySurface = newSurface;
            }

            this.compWidth = newSurfaceWidth;
            this.compHeight = newSurfaceHeight;
            this.displayWidth = newDisplayWidth;
            this.displayHeight = newDisplayHeight;

            // The new surface must be current before the viewport and clear calls below act on it.
            this.eglSurface.makeCurrent();
            GlViewport.setSize(displayWidth, displayHeight);

            // clean screen
            GlesHelper.clearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GlesHelper.enableVertexAttrib(16384);

            // Holds the foreground group's monitor while iterating its layer list.
            synchronized (foreGroundLayers) {
                for (LSOCamLayer layer : foreGroundLayers.getCamLayers()) {
                    layer.setRenderSize(compWidth, compHeight, displayWidth, displayHeight);
                }
            }

            // 用以通知操作已经完成
            surfaceChanged.set(false);
            // Clearing surfaceChanged reopens setSurface, which rejects new requests while a
            // switch is still pending.
            surfaceSwitchPending.set(false);

        }
    }

    /**
     * The caller must set mainLayer first; if it is null, the listener gets onSuccess(null, false)
     * at once. Otherwise the layer goes into the foreground group, and backgroundSetting is raised
     * until the loop sees it added. The loop then calls notifyAddPathSuccess.
     */
    void startLayer(OnAddPathListener l, boolean isFirst) {

        if (mainLayer != null) {
            this.setAddPathListener(l);
            mainLayer.setRenderSize(compWidth, compHeight, displayWidth, displayHeight);
            // Scale type is chosen by pixel area. A 1920x1080 source (2,073,600 pixels) into a
            // 720x1280 composition (921,600) gets VIDEO_SCALE_TYPE; a 640x360 source keeps
            // ORIGINAL.
            if (mainLayer.sourceHeight * mainLayer.sourceWidth > compWidth * compHeight) {
                mainLayer.setScaleType(LSOScaleType.VIDEO_SCALE_TYPE);
            } else {
                mainLayer.setScaleType(LSOScaleType.ORIGINAL);
            }

            mainLayer.prepare(context);
            mainLayer.setMaxDuration(Long.MAX_VALUE);
            // 如果是绿幕视频,则需要开启绿幕视频滤镜.
            if (isFirst) {
                mainLayer.setGreenMattingLevel(80);
            }
            mainLayer.setLooping(true);
            foreGroundLayers.add(mainLayer);

            backgroundSetting.set(true);
        } else {
            if (l != null) {
                l.onSuccess(null, false);
            }
        }

    }

    /**
     * Returns microseconds: the current ms time times 1000, minus a base. The first call stores
     * the base and returns 0. With a base taken at 1,000 ms (1,000,000 µs), a call at 1,033 ms
     * returns 33,000. The base is never reset, so a second run of the same instance keeps counting
     * from the first.
     */
    private long elapsedTimeMs() {
        // Local copy, so the -1 check and the subtraction see the same value.
        final long baseTimeUs = this.baseTimeUs;
        long result = MediaUtils.currentTimeMillis() * 1000;
        if (baseTimeUs == -1) {
            this.baseTimeUs = result;
            result = 0;
        } else {
            result -= baseTimeUs;
        }
        return result;
    }

    /**
     * Renders in two stages. First, each layer and group gets its time and renders its own
     * content. Then one screen pass flushes them back to front: background, overlay, the layerList
     * layers, foreground, then the bound view layer. After presenting, a pending picture request
     * is drawn again into an offscreen snapshot.
     */
    private void renderFrame() {

        if (eglSurface != null) {
            // 1, makeCurrent后, 才可以更新输入的纹理.
            eglSurface.makeCurrent();
            /**
             * 2,为所有的layer设置时间; 后面则依次执行每一层的绘制操作.
             */
            for (LSOCamLayer layer : layerList) {
                // Each layer and group reads the clock separately, so their times can differ by
                // the time spent between calls.
                layer.updateTime(elapsedTimeMs());
            }
            backGroundLayers.setStartTime(elapsedTimeMs());
            backGroundLayers.renderLayers();
            overlayLayers.setStartTime(elapsedTimeMs());
            overlayLayers.renderLayers();
            for (LSOCamLayer layer : layerList) {
                if (layer.isActive()) {
                    layer.render();
                }
            }
            // The view layer is drawn before the foreground group renders.
            if (viewLayer != null) {
                viewLayer.draw();
            }
            foreGroundLayers.setStartTime(elapsedTimeMs());
            foreGroundLayers.renderLayers();

            // Sets a display-sized viewport for the screen pass that follows.
            GlViewport.setSize(displayWidth, displayHeight);
            GlViewport.apply();

            GlesHelper.clearColor(0.0f, 0.0f, 0.0f, 0.0f);
            // If the screen pass cannot begin, error 1204 is reported and the loop stops; run()'s
            // finally then releases everything.
            if (!LayerShader.beginPass(0.0f, 0.0f, 0.0f, 0.0f, 1)) {
                notifyError(1204);
                cancel();
                running.set(false);
                return;
            }

            // This flush order sets the on-screen stacking: background lowest, foreground and view
            // layer on top.
            backGroundLayers.flush();
            overlayLayers.flush();

            for (LSOCamLayer layer : layerList) {
                if (layer.isActive()) {
                    layer.draw();
                }
            }

            foreGroundLayers.flush();

            if (viewLayer != null && viewLayerBound.get()) {
                viewLayer.drawToScreen();
            }

            LayerShader.flush();

            // The presentation time is in microseconds, from elapsedTimeMs.
            eglSurface.setPresentationTime(elapsedTimeMs());
            eglSurface.swapBuffers();

            // 最后等待截图
            if (takingPicture.get()) {
                // The snapshot size is the composition rounded to 16, but any area below 1920x1088
                // is replaced by 1088x1920. A 720x1280 composition (921,600 < 2,088,960) gives
                // 1088x1920; a 1440x2560 one keeps its own size.
                int tempWidth = compWidth;
                int tempHeight = compHeight;
                tempWidth = MediaUtils.roundToNearest16(tempWidth);
                tempHeight = MediaUtils.roundToNearest16(tempHeight);
                if (tempWidth * tempHeight < (1920 * 1088)) {
                    tempWidth = 1088;
                    tempHeight = 1920;
                }

                // The recorder is reused across frames while the request stays pending, and
                // released once it completes.
                if (pictureRecorder == null) {
                    pictureRecorder = new SnapshotRenderer(tempWidth, tempHeight, compWidth, compHeight);
                }

                pictureRecorder.begin();

                // Second pass, with mode 7, into the recorder's target. Groups use prepareFrame
                // instead of flush, and every layerList layer is drawn, whether or not it is
                // active.
                if (LayerShader.beginPass(0.0f, 0.0f, 0.0f, 0.0f, 7)) {

                    backGroundLayers.prepareFrame();
                    overlayLayers.prepareFrame();

                    for (LSOCamLayer layer : layerList) {
                        layer.prepareFrame();
                        layer.draw();
                        layer.finishFrame();
                    }

                    foreGroundLayers.prepareFrame();
                    LayerShader.flush();

                    if (pictureReader == null) {
                        pictureReader = new PictureReader(tempWidth, tempHeight);
                        LSOLog.d("take picture out  size is :" + tempWidth + " x " + tempHeight);
                    }

                    pictureReader.readPixels();

                    ByteBuffer tempBuffer = pictureReader.readPixels();
                    // A null buffer keeps takingPicture set, so the capture repeats on the next
                    // rendered frame with the same recorder and reader.
                    if (tempBuffer != null) {
                        notifyTakePicture(tempWidth, tempHeight, tempBuffer);
                        pictureReader = null;
                        takingPicture.set(false);
                    }

                    pictureRecorder.draw();

                    if (!takingPicture.get()) {
                        pictureRecorder.release();
                        pictureRecorder = null;
                    }
                }
            }

        }
    }

    /**
     * Wakes the thread blocked in start(). It is called after setup succeeds, after setup fails,
     * from the catch and from the finally, so any exit of run() releases the waiter.
     */
    private void notifyFrameReady() {
        synchronized (frameLock) {
            frameReady = true;
            frameLock.notify();
        }

    }

    /**
     * Owns the whole GL lifetime. It creates the EGL context and a window surface on
     * displaySurface, then builds the camera and view layers, wakes start(), and loops while
     * running is set. The finally releases every group, layer, recorder and EGL object on this
     * same thread.
     */
    @Override
    public void run() {

        // Marks a render thread as active, so start() on any instance waits until this one
        // finishes.
        released.set(false);

        try {
            eglContext = new EglCore(1);
            this.eglSurface = new EglWindowSurface(eglContext, new Surface(displaySurface));

            initialized = this.eglSurface.create();
            if (!initialized) {
                if (this.eglContext != null) {
                    this.eglContext.release();
                    this.eglContext = null;
                }
                // Wakes start() right away, so it returns false instead of waiting out its 3 s
                // timeout.
                notifyFrameReady();
            } else {

                this.eglSurface.makeCurrent();

                GlViewport.setSize(displayWidth, displayHeight);
                GlViewport.apply();

                GlesHelper.clearColor(0.0f, 0.0f, 0.0f, 0.0f);
                /**
                 * 第一步: 初始化相机层.
                 */
                cameraLayer = new CameraLayer2(context, compWidth, compHeight, frontCamera);
                cameraLayer.prepare(context);
                cameraLayer.setRenderSize(compWidth, compHeight, displayWidth, displayHeight);
                cameraLayer.init();
                cameraLayer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
                cameraLayer.setupTexture();
                // CameraLayer也启用外部回调的方法.
                cameraLayer.setOnLayerTextureOutListener(textureOutListener);

                layerList.add(cameraLayer);
                initialized = true;
                // The add, remove and set methods all check running, so they only take effect from
                // here on.
                running.set(true);

                // The view layer is sized to the display, not the composition.
                this.viewLayer = new ViewLayer(displayWidth, displayHeight);
                this.viewLayer.setup();

                // 接下来就要进入正常绘制状态了，通知wait的主线程继续它的操作
                notifyFrameReady();
                // start() can already have returned before LayerShader.init and the group setup
                // below run.
                LayerShader.init();
                LSOLog.d(getClass().getName() + " gles context setup. then start init Layer... comp size : " + compWidth + " x " + compHeight);

                backGroundLayers.setMaxDuration(Long.MAX_VALUE);
                foreGroundLayers.setMaxDuration(Long.MAX_VALUE);
                cameraReady.set(true);

                startTimeMs = MediaUtils.currentTimeMillis();
                while (running.get()) {
                    // nowUs holds milliseconds: the start time of this pass, used for pacing at
                    // the end.
                    long nowUs = MediaUtils.currentTimeMillis();
                    if (activityPaused.get()) {
                        if (cameraLayer != null) {
                            cameraLayer.pauseCamera();
                        }
                        MediaUtils.sleepMillis(10);
                    } else {
                        // Resuming happens on the first unpaused pass.
                        if (cameraLayer != null && cameraLayer.isCameraPaused()) {
                            cameraLayer.resumeCamera();
                            LSOLog.d("camera has been resumed...");
                        }
                        // getAndSet consumes the flag, so each listener change triggers a single
                        // texture rebuild, done here where the GL context is current.
                        if (textureListenerChanged.getAndSet(false) && cameraLayer != null) {
                            cameraLayer.setupTexture();
                            cameraLayer.setOnLayerTextureOutListener(textureOutListener);
                        }
                        // This is A || (B && C): render on a new camera frame, or when more than
                        // 30 ms have passed and the camera is ready. With no frame and 35 ms
                        // elapsed, it renders; during changeCamera only real frames trigger a
                        // render.
                        if ((cameraLayer != null && cameraLayer.isFrameAvailable())
                                || (MediaUtils.currentTimeMillis() - startTimeMs) > 30 && cameraReady.get()) {
                            startTimeMs = MediaUtils.currentTimeMillis();

                            // drawFrame runs first, so a staged surface switch is in effect for
                            // the frame rendered right after it.
                            drawFrame();
                            renderFrame();
                        }

                        // A pending background video is initialised once. When it and the shared
                        // ready flag are both set, it replaces the whole background group, gets
                        // the stored volume, becomes backgroundLayer and fires the completion
                        // listener.
                        if (backgroundVideoLayer != null) {
                            if (!backgroundVideoLayer.isInitialized()) {
                                backgroundVideoLayer.setRenderSize(compWidth, compHeight, displayWidth, displayHeight);
                                backgroundVideoLayer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
                                backgroundVideoLayer.setMaxDuration(Long.MAX_VALUE);
                                backgroundVideoLayer.initRender();
                            }
                            if (backgroundVideoLayer.isReady() && SharedFlags.ready.get()) {
                                backGroundLayers.clear();
                                backGroundLayers.add(backgroundVideoLayer);
                                if (backgroundVideoLayer.getPlayer() != null) {
                                    backgroundVideoLayer.setAudioVolume(backgroundVolume);
                                }
                                backgroundLayer = backgroundVideoLayer;
                                backgroundVideoLayer = null;
                                backgroundSetting.set(false);
                                notifySetCompleted();
                            }

                        } else {
                            // With no pending video, a bitmap background added by
                            // setBackGroundBitmapPath releases backgroundSetting once the group
                            // reports it added.
                            backGroundLayers.checkPrepared();

                            if (backGroundLayers.isLayerAdded()) {

                                backgroundSetting.set(false);
                            }
                        }
                        // Rebuilds the camera layer at the new size, carrying over the
                        // green-matting level. The listener receives previewHeight as its first
                        // argument and previewWidth as its second.
                        if (cameraSizeChanging.get()) {
                            boolean isgreenMatting = false;
                            int mgreenLevel = 0;
                            if (cameraLayer != null) {
                                isgreenMatting = cameraLayer.isGreenMatting();
                                mgreenLevel = cameraLayer.getGreenMattingLevel();
                            }
                            if (cameraLayer != null) {
                                cameraLayer.release();
                                cameraLayer = null;
                            }
                            // Clearing the list drops every layerList entry, not only the released
                            // camera layer.
                            layerList.clear();

                            cameraLayer = new CameraLayer2(context, compWidth, compHeight, frontCamera);
                            cameraLayer.setRenderSize(compWidth, compHeight, displayWidth, displayHeight);
                            cameraLayer.init();
                            cameraLayer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
                            if (isgreenMatting) {
                                cameraLayer.setGreenMattingLevel(mgreenLevel);
                            }
                            cameraLayer.setupTexture();

                            // CameraLayer也启用外部回调的方法.
                            cameraLayer.setOnLayerTextureOutListener(textureOutListener);

                            cameraLayer.setAfterDoGreenMatting(true);

                            layerList.add(cameraLayer);
                            cameraSizeChanging.set(false);
                            if (cameraSizeListener != null) {
                                cameraSizeListener.onCameraSize(cameraLayer.previewHeight, cameraLayer.previewWidth);
                            }
                        }

                        // When checkPrepared returns true, the listener registered by removeLayer
                        // is told the removal finished.
                        if (foreGroundLayers.checkPrepared()) {
                            notifyRemoveCompleted();
                        }

                        // mainLayer is reported once and then cleared, so later passes do not
                        // report it again.
                        if (foreGroundLayers.isLayerAdded()) {
                            if (this.mainLayer != null) {
                                notifyAddPathSuccess(this.mainLayer);
                                this.mainLayer = null;
                            }
                            backgroundSetting.set(false);
                        }

                        this.overlayLayers.update();

                        // 控制每帧的间隔.
                        long endTime = MediaUtils.currentTimeMillis();
                        // Aims for about 30 ms per pass, sleeping 5 ms less than what remains and
                        // only when more than 10 ms remain. A pass that took 8 ms sleeps 17 ms; a
                        // pass that took 25 ms does not sleep.
                        long diffTime = (30 - (endTime - nowUs));
                        if (diffTime > 10) {
                            MediaUtils.sleepMillis((int) diffTime - 5); // 稍微快一点.
                        }
                    }
                }
            }
        } catch (Exception e) {
            // 以防这里出错了,等待的线程一直等待.
            notifyFrameReady();
            e.printStackTrace();
            // Any exception thrown during setup or the loop, including a failed surface switch in
            // drawFrame, is reported as error 1200.
            notifyError(1200);
            LSOLog.e("camera runnable is error!!!", e);
        } finally {
            // Cleanup runs on every exit. running is cleared first so public methods stop acting,
            // and the texture listener hears onReleaseOnGPU before the EGL surface and context go.
            LayerShader.release();
            running.set(false);
            backGroundLayers.release();
            overlayLayers.release();
            foreGroundLayers.release();

            if (cameraLayer != null) {
                cameraLayer.release();
                cameraLayer = null;
            }
            if (viewLayer != null) {
                viewLayer.release();
                viewLayer = null;
            }
            if (pictureRecorder != null) {
                pictureRecorder.release();
                pictureRecorder = null;
            }

            if (this.textureOutListener != null) {
                this.textureOutListener.onReleaseOnGPU();
                this.textureOutListener = null;
            }

            if (this.eglSurface != null) {
                this.eglSurface.release();
                this.eglSurface = null;
            }
            if (this.eglContext != null) {
                this.eglContext.release();
                this.eglContext = null;
            }
            // A later start() needs setDisplaySurface again, because the surface reference is
            // dropped here.
            displaySurface = null;
            notifyFrameReady();
        }
        LSOLog.d(getClass().getName() + " released... ");
        // Set last, after all GL resources are freed, so a waiting start() sees a fully torn-down
        // thread.
        released.set(true);
    }

    /**
     * Because released is static, this waits for any instance's previous render thread: 30 ms,
     * then up to 100 one-ms polls. A new thread starts only if released is true and this instance
     * is not running. The call then blocks on frameLock until run() signals or 3 s pass. It
     * returns initialized, which keeps its earlier value if no thread was started.
     */
    public boolean start() {
        if (released.get() == false) {
            LSOLog.e(getClass().getName() + "start. but  is not released.");
            MediaUtils.sleepMillis(30);
        }
        if (released.get() == false) {
            LSOLog.e(getClass().getName() + " is not released.");
        }
        int tryCount = 0;
        while (tryCount < 100 && released.get() == false) {
            MediaUtils.sleepMillis(1);
            tryCount++;
        }

        if (released.get() && !running.get()) {
            new Thread(this).start();

            // Wait for the thread to finish its initialization before
            // returning.
            frameReady = false;
            synchronized (frameLock) {
                try {
                    // The timeout caps the wait if run() never signals.
                    frameLock.wait(3000);// 3秒等待,为了防止异常情况..
                } catch (InterruptedException e) {
                    LSOLog.e("Camera Runnable wait out.", e);
                }
            }
        }
        return initialized;
    }

    /**
     * Only clears the flag: the loop exits after its current pass and run()'s finally releases the
     * resources on the render thread.
     */
    public void cancel() {
        running.set(false);
    }

    @Override
    public void release() {
        this.cancel();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        running.set(false);
    }

    public void setZoom(int level) {
        if (cameraLayer != null) {
            cameraLayer.setZoom(level);
        }
    }

    /**
     * Returns 1 when no camera layer exists.
     */
    public int getZoom() {
        if (cameraLayer != null) {
            return cameraLayer.getZoom();
        }
        return 1;
    }

    public void doFocus(int x, int y) {
        if (cameraLayer != null) {
            cameraLayer.doFocus(x, y);
        }
    }

    ///////////////public method///////////////////////
    public MediaPlayer getMediaPlayer() {
        MediaPlayer player = null;
        if (this.backgroundVideoLayer != null) {
            player = backgroundVideoLayer.getPlayer();
        } else if (this.backgroundLayer != null && this.backgroundLayer instanceof BackgroundVideoLayer) {
            player = ((BackgroundVideoLayer) this.backgroundLayer).getPlayer();
        }
        return player;
    }

    /**
     * Ignored unless running. A foreground removal registers the listener, which the loop fires
     * when checkPrepared returns true; an overlay removal gets no callback. Layers that are in
     * neither group are left untouched.
     */
    public void removeLayer(LSOCamLayer l, OnRemoveCompletedListener listener) {
        if (running.get()) {
            if (this.foreGroundLayers.contains(l)) {
                if (greenMattingCount > 0 && l instanceof VideoFileLayer) {
                    greenMattingCount--;
                }

                setRemoveCompletedListener(listener);
                this.foreGroundLayers.remove(l);
            } else if (overlayLayers.contains(l)) {
                overlayLayers.remove(l);
            }
        }
    }

    /**
     * Image paths with a valid green-matting file become a GreenMattingLayer at once. Videos are
     * probed and accepted only while greenMattingCount <= 5 and the duration is <= 120 s. If over
     * 1920x1088 pixels or isFast, the video is processed by a GreenMattingTask; otherwise it
     * becomes a VideoFileLayer. When not running, or for an invalid image or unreadable video, no
     * callback fires.
     */
    public void addGreenFileAsync(String filePath, boolean isFast, OnAddPathListener l) {
        if (running.get()) {
            // Cleared so startLayer only sees a layer created by this call.
            this.mainLayer = null;
            if (MediaUtils.isImagePath(filePath)) {
                GreenMattingFile greenFile = new GreenMattingFile(filePath);
                if (greenFile.isValid()) {
                    this.mainLayer = new GreenMattingLayer(greenFile);
                    startLayer(l, true);
                }
            } else {
                MediaProbe tempprobe = new MediaProbe(filePath);
                if (tempprobe.prepare() && tempprobe.hasVideo()) {
                    if (greenMattingCount <= 5 && tempprobe.getDurationUs() <= 120 * 1000 * 1000) {
                        // A 3840x2160 video (8,294,400 > 2,088,960 pixels) goes through the task
                        // even when isFast is false.
                        if (tempprobe.getWidth() * tempprobe.getHeight() > 1920 * 1088 || isFast) {
                            greenMattingCount++;
                            this.setAddPathListener(l);
                            this.greenMattingTask = new GreenMattingTask(this.context, tempprobe);
                            greenMattingTask.setOnProgressListener((new SegmentLiveProgressListener(this)));
                            greenMattingTask.setOnCompletedListener((new SegmentLiveCompletionListener(this, l)));
                            greenMattingTask.start();
                        } else {
                            greenMattingCount++;
                            this.mainLayer = new VideoFileLayer(this.context, tempprobe);
                            startLayer(l, true);
                        }
                    } else {
                        // Exceeding the count or duration limit is reported as a failure through
                        // the listener.
                        l.onSuccess(null, false);
                        return;
                    }
                }

            }
        }
    }

    /**
     * Returns null when not running, when the asset is not a GIF, or when an exception is caught.
     * The scale type follows the same area rule as startLayer, and the layer loops and starts
     * immediately.
     */
    public LSOCamLayer addGifPath(String assetsPath) {
        if (running.get()) {
            try {
                LSOAsset asset = new LSOAsset(assetsPath);
                if (asset.isGif()) {
                    GifCamLayer layer = new GifCamLayer(asset.gifSource);
                    layer.setRenderSize(compWidth, compHeight, this.displayWidth, this.displayHeight);
                    if (layer.sourceHeight * layer.sourceWidth > compHeight * compWidth) {
                        layer.setScaleType(LSOScaleType.VIDEO_SCALE_TYPE);
                    } else {
                        layer.setScaleType(LSOScaleType.ORIGINAL);
                    }
                    layer.setMaxDuration(Long.MAX_VALUE);
                    layer.setLooping(true);

                    foreGroundLayers.add(layer);
                    layer.start();

                    return layer;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LSOLog.e("add gif path error. ", e);
            }
        }
        return null;
    }

    /**
     * The image fills the composition by cropping and is prepared before start. Returns null when
     * not running, when the asset is not a bitmap, or when an exception is caught.
     */
    public LSOCamLayer addBitmapLayer(String imagePath) {
        if (running.get()) {
            try {
                LSOAsset asset = new LSOAsset(imagePath);
                if (asset.isBitmap()) {
                    BitmapCamLayer layer = new BitmapCamLayer(asset.bitmapSource);
                    layer.setRenderSize(compWidth, compHeight, this.displayWidth, this.displayHeight);
                    layer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
                    layer.setMaxDuration(Long.MAX_VALUE);

                    foreGroundLayers.add(layer);
                    layer.prepare(context);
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
     * Same as the path variant, but builds the asset from an in-memory Bitmap.
     */
    public LSOCamLayer addBitmapLayer(Bitmap bitmap) {
        if (running.get()) {
            try {
                LSOAsset asset = new LSOAsset(bitmap);
                if (asset.isBitmap()) {
                    BitmapCamLayer layer = new BitmapCamLayer(asset.bitmapSource);
                    layer.setRenderSize(compWidth, compHeight, this.displayWidth, this.displayHeight);
                    layer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
                    layer.setMaxDuration(Long.MAX_VALUE);

                    foreGroundLayers.add(layer);
                    layer.prepare(context);
                    layer.start();

                    return layer;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void removeForeGroundLayer() {
        if (foreGroundLayers != null) {
            // Removes every foreground layer, including those added through addGifPath,
            // addBitmapLayer and addGreenFileAsync.
            foreGroundLayers.removeAll();
            this.foreGroundVideoLayer = null;
        }
    }

    ///////////////////////////////////////////////////// camera方法///////////////////////
    public void setFrontCamera(boolean mFront) {
        // Only read when a camera layer is next created, at setup or on a size change; a live
        // switch goes through changeCamera.
        this.frontCamera = mFront;
    }

    /**
     * The groups pause at once on the caller's thread; the camera itself is paused or resumed by
     * the loop.
     */
    public void onActivityPaused(boolean isPaused) {
        activityPaused.set(isPaused);
        backGroundLayers.setPaused(isPaused);
        foreGroundLayers.setPaused(isPaused);
        overlayLayers.setPaused(isPaused);
    }

    /**
     * 前后摄像头切换.
     */
    public void changeCamera() {

        if (cameraLayer != null) {
            if (CameraLayer.isSupportFrontCamera()) {
                cameraReady.set(false);
                backGroundLayers.setPaused(true);
                foreGroundLayers.setPaused(true);
                overlayLayers.setPaused(true);
                cameraLayer.switchCamera();
                this.frontCamera = cameraLayer.isFrontCamera();
                cameraReady.set(true);
                foreGroundLayers.setPaused(false);
                backGroundLayers.setPaused(false);
                overlayLayers.setPaused(false);
            }
        }
    }

    public void changeFlash() {
        if (cameraLayer != null) {
            cameraLayer.changeFlash();
        }
    }

    /**
     * @param onCameraLayerTextureOutListener
     */
    public void setOnCameraLayerTextureOutListener(OnLayerTextureOutListener onCameraLayerTextureOutListener) {
        // The stored listener is also attached to any camera layer created later, and receives
        // onReleaseOnGPU when run() exits.
        this.textureOutListener = onCameraLayerTextureOutListener;

        // An existing camera layer gets a fresh texture setup on the render thread before the new listener is attached.
        if (this.cameraLayer != null) {
            this.textureListenerChanged.set(true);
        }
    }

    /**
     * Ignored until run() has created the camera layer.
     */
    public void setBeautyLevel(float level) {
        if (cameraLayer != null) {
            cameraLayer.setBeautyLevel(level);
        }
    }

    /**
     * Ignored until run() has created the camera layer.
     */
    public void setFilter(LanSongFilter filter) {
        if (cameraLayer != null) {
            cameraLayer.setFilter(filter);
        }
    }

    ///////////////////////////////////////////////// surface setting ////////////////

    /**
     * camera preview
     *
     * @param surface
     * @param width
     * @param height
     */
    public void setDisplaySurface(SurfaceTexture surface, int width, int height) {
        // Sets the live surface and display size directly, with no EGL work, so it is meant for
        // before start(); it also drops any pending switch flag.
        this.displaySurface = surface;
        this.displayWidth = width;
        this.displayHeight = height;
        this.surfaceChanged.set(false);
    }

    /**
     * 设置布局, 并把其大小调整为显示宽高.
     *
     * @param layout
     * @param bindView 是否绑定视图层.
     */
    public void setRelativeLayout(LSOCamRelativeLayout layout, boolean bindView) {
        // The layout is bound to viewLayer, which is still null before run() creates it, and is
        // resized to the display size when they differ.
        if (layout != null) {
            ViewLayer bindLayer;
            if (bindView) {
                viewLayerBound.set(true);
                bindLayer = viewLayer;
            } else {
                viewLayerBound.set(false);
                bindLayer = null;
            }
            layout.bindViewLayer(bindLayer);
            layout.invalidate();
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            if (layoutParams.height != displayHeight || layoutParams.width != displayWidth) {
                layoutParams.height = displayHeight;
                layoutParams.width = displayWidth;
                layout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 切换输出surface对应宽高的 SurfaceTexture.
     *
     * @param compW      需要写入的SurfaceTexture对应宽度.
     * @param compH      需要写入的SurfaceTexture对应高度.
     * @param tempSurface 需要写入的SurfaceTexture对象.
     * @param dispWidth
     * @param dispHeight
     */
    public void setSurface(int compW, int compH, SurfaceTexture tempSurface, int dispWidth, int dispHeight) {
        String str = "";
        // A request is rejected while a switch is pending, when not running, for a null surface or
        // for any non-positive size. Identical values are logged and ignored; otherwise the values
        // are staged for drawFrame.
        if (surfaceChanged.get()==false && this.running.get() && tempSurface != null
                && compW > 0 && compH > 0 && dispWidth > 0 && dispHeight > 0) {
            if (compW == this.compWidth
                    && compH == this.compHeight
                    && dispWidth == this.displayWidth
                    && dispHeight == this.displayHeight
                    && tempSurface == this.displaySurface) {
                str = "all value is same  switchCompSurface method not work ";
            } else {

                this.newSurface = tempSurface;
                this.newSurfaceWidth = compW;
                this.newSurfaceHeight = compH;
                this.newDisplayWidth = dispWidth;
                this.newDisplayHeight = dispHeight;
                this.surfaceSwitchPending.set(true);
                this.surfaceChanged.set(true);
                str = "switchCompSurface work . newSurface != this.surface is: " + (this.newSurface != this.displaySurface);
            }
        } else {
            str = " switchCompSurface method not work  is Running is:" + this.running.get();

        }
        LSOLog.d(str);
    }

    ///////////////视频方面。

    public void setForeGroundVideoPath(String filePath, String assetsPath) {
        // Foreground video and foreground bitmap share a single slot: a different path replaces
        // either one, while the same path returns early. When not running, the asset is built only
        // to log the error.
        try {
            LSOMvAsset2 asset = new LSOMvAsset2(filePath, assetsPath);
            if (running.get()) {
                if (this.foreGroundVideoLayer != null) {
                    if (this.foreGroundVideoLayer.assetName.equals(filePath)) {
                        LSOLog.d("setForeGroundVideoPath error. same path.");
                        return;
                    } else {
                        foreGroundLayers.remove(this.foreGroundVideoLayer);
                        this.foreGroundVideoLayer = null;
                    }
                }
                if (this.foreGroundBitmapLayer != null) {
                    foreGroundLayers.remove(this.foreGroundBitmapLayer);
                    this.foreGroundBitmapLayer = null;
                }
                this.foreGroundVideoLayer = new VideoOverlayLayer(asset);
                this.foreGroundVideoLayer.setRenderSize(compWidth, compHeight, this.displayWidth, this.displayHeight);
                this.foreGroundVideoLayer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
                this.foreGroundVideoLayer.setMaxDuration(Long.MAX_VALUE);
                this.foreGroundLayers.add(this.foreGroundVideoLayer);
            } else {
                LSOLog.e("setForeGroundVideoPath error!" + asset.getPath() + " size:" + asset.width + " x " + asset.height);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LSOLog.e("setForeGroundVideoPath error!", e);
        }
    }

    /////////////////现场图片方面。
    public void setForeGroundBitmap(LSOAsset asset) {
        // The slot is emptied before the asset is checked, so passing null or a non-bitmap asset
        // just clears the foreground video or bitmap.
        if (running.get()) {
            if (this.foreGroundBitmapLayer != null) {
                this.foreGroundLayers.remove(this.foreGroundBitmapLayer);
                this.foreGroundBitmapLayer = null;
            }
            if (this.foreGroundVideoLayer != null) {
                this.foreGroundLayers.remove(this.foreGroundVideoLayer);
                foreGroundVideoLayer = null;
            }
            if (asset != null && asset.isBitmap()) {
                try {
                    this.foreGroundBitmapLayer = new BitmapCamLayer(asset.bitmapSource);
                    this.foreGroundBitmapLayer.setRenderSize(compWidth, compHeight, this.displayWidth, this.displayHeight);
                    this.foreGroundBitmapLayer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
                    this.foreGroundBitmapLayer.setMaxDuration(Long.MAX_VALUE);
                    this.foreGroundLayers.add(this.foreGroundBitmapLayer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    
    /**
     * ///////////////相机背景显示方面。
     *
     * @return
     */
    
    public LSOCamLayer getCameraLayer() {
        // Null before setup and after release; the size-change rebuild replaces the object.
        return cameraLayer;
    }

    /**
     * Hit order: foreground first, then the camera when the point is inside its view rect and it
     * is active and touch-enabled, then overlay layers.
     */
    public ILayerInterface getTouchPointLayer(float x, float y) {
        LSOCamLayer layer = foreGroundLayers.getTouchLayer(x, y);
        if (layer != null) {
            return layer;
        }
        CameraLayer2 camera = cameraLayer;
        if (camera != null) {
            LSORect rect = camera.getCurrentRectInView();
            if (x >= rect.x && x <= rect.x + rect.width
                    && y >= rect.y && y <= rect.y + rect.height && cameraLayer.isActive()
                    && cameraLayer.getTouchEnable()) {
                return cameraLayer;
            }
        }
        LSOCamLayer overlayLayer = overlayLayers.getTouchLayer(x, y);
        if (overlayLayer != null) {
            return overlayLayer;
        }
        return foreGroundLayers.getTouchLayer(x, y);
    }

    public LSOCamLayer getBackGroundLayer() {
        // Falls back to a pending background video while nothing is installed yet.
        return this.backgroundLayer != null ? this.backgroundLayer : this.backgroundVideoLayer;
    }

    public void removeBackGroundLayer() {
        if (backGroundLayers != null) {
            backGroundLayers.removeAll();
        }
    }

    /**
     * 设置背景图片.
     *
     * @param path
     */
    public void setBackGroundBitmapPath(String path) {
        // Refused while another background or foreground add is in progress, when not running, or
        // while a background video is pending.
        if (backgroundSetting.get()) {
            LSOLog.e("setBackGroundBitmapPath error. is setting...");
            return;
        }
        if (this.running.get()) {
            if (this.backgroundVideoLayer == null) {
                if (this.backgroundLayer != null) {
                    // The old background is removed before the new file is checked, so an invalid
                    // path leaves no background.
                    backGroundLayers.remove(this.backgroundLayer);
                    this.backgroundLayer = null;
                }
                GreenMattingFile greenFile = new GreenMattingFile(path);
                if (greenFile.isValid()) {
                    this.backgroundLayer = new GreenMattingLayer(greenFile);
                    this.backgroundLayer.setRenderSize(compWidth, compHeight, this.displayWidth, this.displayHeight);
                    this.backgroundLayer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
                    this.backgroundLayer.setMaxDuration(Long.MAX_VALUE);
                    this.backGroundLayers.add(backgroundLayer);
                    // Held until the loop sees the background group report the layer added.
                    this.backgroundSetting.set(true);
                } else {
                    LSOLog.e("setBackGroundBitmapPath error. file path:" + path);
                }
            }
        }
    }

    ////////////////////视频添加

    /**
     * 设置背景视频,用于异步调用方法.
     *
     * @param path
     * @param volume
     * @param l
     */

    public void setBackGroundVideoPath(String path, float volume, OnSetCompletedListener l) {
        // Each refusal calls onSuccess(false): an add in progress, not running, a video already
        // pending, or a file with no video track. On success the loop installs the video once it
        // is ready and reports through notifySetCompleted.
        if (backgroundSetting.get()) {
            if (l != null) {
                l.onSuccess(false);
            }
            LSOLog.e("setBackGroundVideoPath error. is adding...");
            return;
        }

        if (this.running.get() && this.backgroundVideoLayer == null) {
            MediaProbe tempprobe = new MediaProbe(path);
            if (tempprobe.prepare() && tempprobe.hasVideo()) {
                this.setSetCompletedListener(l);
                this.backgroundVideoLayer = new BackgroundVideoLayer(tempprobe, volume);
                // A negative volume keeps the previously stored backgroundVolume, which the loop
                // later applies.
                if (volume >= 0) {
                    this.backgroundVolume = volume;
                }
                this.backgroundSetting.set(true);
            } else {
                if (l != null) {
                    l.onSuccess(false);
                }
            }

        } else {
            if (l != null) {
                LSOLog.e("setBackGroundVideoPath error. maybe is setting...");
                l.onSuccess(false);
            }
        }
    }
    
    public void setBodySegmentMode(LSOBodySegmentMode mode) {
        // Ignored, and not recorded, until a camera layer exists. FAST turns accurate segmentation
        // off; any other mode turns it on.
        if (cameraLayer != null) {
            this.bodySegmentMode = mode;
            if (this.bodySegmentMode == LSOBodySegmentMode.FAST) {
                cameraLayer.setAccurateSegment(false);
            } else {
                cameraLayer.setAccurateSegment(true);
            }
        }
    }

    public LSOBodySegmentMode getBodySegmentMode() {
        return this.bodySegmentMode;
    }

    public void setSegmentType(LSOSegmentType type) {
        // Always recorded, and pushed to the camera layer when one exists. Green matting and body
        // segmentation are mutually exclusive; any other type disables both.
        this.segmentType = type;
        if (cameraLayer != null) {
            if (this.segmentType == LSOSegmentType.GREEN_MATTING) {
                cameraLayer.setBodySegmentEnabled(false);
                cameraLayer.setGreenMatting();
            } else if (this.segmentType == LSOSegmentType.BODY_SEGMENT) {
                cameraLayer.cancelGreenMatting();
                cameraLayer.setBodySegmentEnabled(true);
            } else {
                cameraLayer.setBodySegmentEnabled(false);
                cameraLayer.cancelGreenMatting();
            }
        }
    }

    public LSOSegmentType getSegmentType() {
        return segmentType;
    }

    /////////////////////
    public void setCameraSize(LSOCameraSizeType size) {
        // Ignored while a change is pending or when the size is unchanged, and refused in
        // BODY_SEGMENT mode. The size lives in the shared static PreviewConfig.defaultSizeType, so
        // it affects every instance. Only when running is the loop asked to rebuild.
        if (cameraSizeChanging.get() == false && size != PreviewConfig.defaultSizeType) {
            if (getSegmentType() == LSOSegmentType.BODY_SEGMENT) {
                LSOLog.e("setCameraSize error.  body segment not support change size");
            } else {
                PreviewConfig.defaultSizeType = size;
                if (this.running.get()) {
                    cameraSizeChanging.set(true);
                }
            }
        }
    }

    public LSOCameraSizeType getCameraSize() {
        return PreviewConfig.defaultSizeType;
    }

    public void setOnCameraSizeChangedListener(OnCameraSizeChangedListener l) {
        this.cameraSizeListener = l;
    }

    ///////////////////////截图
    public void takePictureAsync(OnTakePictureListener l) {
        // While a capture is pending, further requests are ignored and the first listener is kept.
        // renderFrame captures after the next presented frame and delivers the result through
        // notifyTakePicture.
        if (!takingPicture.get()) {
            setOnTakePictureListener(l);
            takingPicture.set(true);
        }
    }

    public boolean isRunning() {
        return running.get();
    }

}
