/*
 * Renders a bitmap and its overlay and background layers onto a preview SurfaceTexture, driven by
 * a render thread that runs this object. The caller stores the surface with setSurface and calls
 * setup, which starts run and blocks until EGL and the bitmap layer are built. The caller then
 * calls startPreview, after which runPreviewMode draws a frame about every 40 ms. Caller threads
 * talk to the render thread only through atomic flags and pending fields that the loop reads each
 * pass: surface switches, background loads, pause and snapshot requests. cancel stops the loop and
 * starts a release thread, which the next instance's constructor joins.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.Surface;

import com.lansosdk.LanSongFilter.LanSongFilter;
import com.lansosdk.LanSongFilter.LanSongGaussianBlurFilter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Renders one bitmap (plus overlay and background layers) to a preview SurfaceTexture on its own
 * thread. State in runState moves 601 -> 602 (setup) -> 603 (run has built EGL and the segment
 * layer) -> 604 (startPreview), and back to 601 when run exits.
 */
public class LSOBitmapPlayerRunnable extends LSOEditPlayerFeedback implements Runnable {
    // 取消时启动的释放线程,新实例构造时会等待它结束
    static Thread renderThread = null;
    // 预览区域的大小(SurfaceTexture显示的大小)
    private int surfaceWidth;
    private int surfaceHeight;
    // 合成画面大小
    private int compWidth;
    private int compHeight;
    /**
     * Monitor for two handshakes: setup waiting for run to leave 602 (waitForReady/notifyWaiters),
     * and waitForFrame waiting for the finished flag that run sets when preview ends.
     */
    private final Object lock = new Object();
    private volatile boolean finished = false;

    private Context context;
    private Bitmap bitmap;

    private SurfaceTexture surfaceTexture;
    private EglCore2 eglCore;
    private EglWindowSurface2 eglSurface;
    private PlaybackClock clock;
    private LayerManager2 layerManager;
    private LanSongGaussianBlurFilter blurFilter;
    private LanSongFilter backGroundFilter;
    private LSOLayer backGroundLayer;

    // 601:未初始化 602:启动中 603:就绪 604:预览中
    private AtomicInteger runState = new AtomicInteger(601); //playerRunnable 运行时,内部的状态
    /**
     * Set by cancel, or by the loop itself when LayerShader.begin fails; both render loops exit on
     * it, and run's finally resets it to false so setup can start this instance again.
     */
    private AtomicBoolean stopRequested = new AtomicBoolean(false); //释放

    /**
     * 40,000 us between drawn frames, which is 25 frames per second.
     */
    private long frameIntervalUs = 40000L;//一帧的时间,us微秒
    /**
     * When true, run's finally recycles the source bitmap once and then clears this flag.
     */
    private boolean recycleBitmap = false;
    /**
     * Raised by switchCompSurface and cleared by the preview loop once the pending texture and
     * sizes have been applied.
     */
    private AtomicBoolean switchPending = new AtomicBoolean(false);// 切换合成内容.
    /**
     * While true, the preview loop still clears and swaps each frame but skips drawing layers, so
     * only the background color shows.
     */
    private AtomicBoolean adjustSurface = new AtomicBoolean(false);// 调整surface,比如要切换合成大小时.
    /**
     * loadingAsset, assetLock and pendingAssets form a one-slot queue: setBackGroundPath fills it
     * on the caller thread and loadPendingAsset drains it on the render thread.
     */
    private AtomicBoolean loadingAsset=new AtomicBoolean(false);
    private Object assetLock=new Object();
    private List<LSOAsset> pendingAssets = null;
    /**
     * The pending sizes and texture are written together in switchCompSurface and copied over the
     * live values in one step by the preview loop.
     */
    private int pendingCompWidth;
    private int pendingCompHeight;
    private int pendingSurfaceWidth;
    private int pendingSurfaceHeight;
    private SurfaceTexture pendingTexture;

    private int backGroundBlurPercent=0;

    /**
     * The composition size starts as the bitmap size and is scaled down when the bitmap is large;
     * nothing GL-related is created here, since that happens on the render thread in run.
     */
    public LSOBitmapPlayerRunnable(Context context,Bitmap bit,boolean autoRecycle) {
        super();
        this.maxDurationUs = Long.MAX_VALUE;
        lastFrameTimeUs = 0;
        this.context=context;
        this.bitmap=bit;
        this.recycleBitmap=autoRecycle;

        setDurationUs(Long.MAX_VALUE);
        this.clock = new PlaybackClock();
        this.layerManager = new LayerManager2(false);

        // Gives the release thread started by an earlier cancel up to 1000 ms to finish; after
        // that the reference is dropped whether or not it has finished.
        if (renderThread != null) {
            try {
                renderThread.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            renderThread = null;
        }

        compWidth = bit.getWidth();
        compHeight = bit.getHeight();

        // 2,088,960 is 1920 x 1088. A 4000x3000 bitmap (12,000,000 pixels) is over it and, being
        // wider than tall, is fitted against 1920x1088; a tall bitmap is fitted against 1088x1920
        // instead.
        if(compWidth * compHeight > (2088960)){
            SizeF sizeF=null;
            if(compWidth > compHeight){
                sizeF=  MediaUtils.fitSizeChecked(compWidth,compHeight,1920,1088);
            }else{
                sizeF=  MediaUtils.fitSizeChecked(compWidth,compHeight,1088,1920);
            }
            compWidth=(int)sizeF.width;
            compHeight=(int)sizeF.height;
        }
    }

    private long lastFrameTimeUs = 0;
    private final long maxDurationUs;
    /**
     * Offscreen target for takePictureAsync; it is created on the first request and released once
     * a picture has been delivered.
     */
    private FrameBuffer snapshotBuffer = null;
    private PictureReader snapshotReader = null;

    /**
     * Runs on the render thread each loop pass. It takes only the first queued asset. A bitmap
     * asset becomes the new background layer, a type-2 BitmapLayer2 that crop-fills the
     * composition and never ends. The completion callback always fires, with an empty list when
     * the asset had no bitmap. The queue is then cleared so setBackGroundPath will accept another
     * asset.
     */
    private void loadPendingAsset() throws Exception {
        synchronized (assetLock) {
            List<LSOLayer> newLayers=new ArrayList<>();
            if (loadingAsset.get() && pendingAssets != null && pendingAssets.size() > 0) {
                LSOAsset asset = pendingAssets.get(0);

                if (asset.bitmapSource != null) {
                    BitmapLayer2 newLayer = new BitmapLayer2(asset.bitmapSource, 2, context);
                    newLayer.setViewSize(compWidth, compHeight, surfaceWidth, surfaceHeight);

                    newLayer.initRender();

                    notifyAddAssetProgress(100,1,1);

                    newLayer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
                    newLayer.setDisplayDurationUs(Long.MAX_VALUE);

                    newLayers.add(newLayer);

                    // The old background layer is released before the swap; its filter references
                    // are dropped too, because they were attached to that layer and the setters
                    // must start fresh on the new one.
                    if(backGroundLayer != null){
                        backGroundLayer.releaseResources();
                        backGroundLayer=null;
                    }
                    blurFilter=null;
                    backGroundFilter=null;
                    backGroundLayer=newLayer;

                }
                pendingAssets.clear();
                pendingAssets = null;
                loadingAsset.set(false);

                notifyAddAssetCompleted(newLayers);
            }
        }
    }


    /**
     * 预览渲染循环,直到请求停止.
     *
     * @return
     */
    private boolean runPreviewMode() throws Exception {
        // Runs after startPreview moves the state to 604; the clock is reset with an unbounded
        // duration because a still image has no end time.
        layerManager.resizeLayers(false, compWidth, compHeight);

        clock.reset();
        clock.setDuration(Long.MAX_VALUE);
        eglSurface.makeCurrent();
        GlViewport.set(surfaceWidth, surfaceHeight);
        GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
        GlesHelper.enableVertexAttrib(GLES20.GL_COLOR_BUFFER_BIT);

        // Each pass applies layer changes and background loads first, so those still happen while
        // paused or between frames; only drawing is gated.
        while (!stopRequested.get()) {

            layerManager.applyChangesNoReset(eglCore);
            loadPendingAsset();
            // While paused the loop neither draws nor swaps; it polls every 5 ms.
            if(pausedFlag.get()){
                MediaUtils.sleepMillis(5);
                continue;
            }
            // Builds the window surface again when it is missing but a texture is known; failure
            // releases the EGL core and ends the loop through the exception.
            if (eglSurface == null && surfaceTexture != null) {
                eglSurface = new EglWindowSurface2(eglCore, new Surface(surfaceTexture), false);//间接生成surface,创建EGLSurface
                if (!eglSurface.isValid()) {
                    if (eglCore != null) {
                        eglCore.release();
                        eglCore = null;
                    }
                    LSOLog.e(getClass().getName() + " build window surface error.");
                    throw new Exception(getClass().getName() + " build window surface error.");
                }
            }

            // A switch is applied only with a non-null texture and positive surface sizes;
            // otherwise it stays pending and drawing stays suppressed by adjustSurface.
            if (switchPending.get() && pendingTexture != null && pendingSurfaceHeight > 0 && pendingSurfaceWidth > 0) {

                // When the texture is unchanged only the sizes are updated, and the existing EGL
                // surface is kept.
                if (pendingTexture != surfaceTexture) {
                    if (eglSurface != null) {
                        eglSurface.release();
                        eglSurface = null;
                    }
                    surfaceTexture = pendingTexture;
                    eglSurface = new EglWindowSurface2(eglCore, new Surface(pendingTexture), false);//间接生成surface,创建EGLSurface

                    if (!eglSurface.isValid()) {
                        if (eglCore != null) {
                            eglCore.release();
                            eglCore = null;
                        }
                        LSOLog.e(getClass().getName() + " build window surface error.");
                        throw new Exception(getClass().getName() + " build window surface error.");
                    }

                }
                compWidth = pendingCompWidth;
                compHeight = pendingCompHeight;
                surfaceWidth = pendingSurfaceWidth;
                surfaceHeight = pendingSurfaceHeight;

                eglSurface.makeCurrent();
                GlViewport.set(surfaceWidth, surfaceHeight);
                GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
                GlesHelper.enableVertexAttrib(GLES20.GL_COLOR_BUFFER_BIT);
                // Every layer gets the new comp and surface size; the loop holds the manager's
                // monitor so the list is not changed underneath it.
                synchronized (layerManager) {
                    List<LSOLayer> layers = layerManager.getLayers();
                    for (LSOLayer layer : layers) {
                        layer.setTransformSize(compWidth, compHeight, surfaceWidth, surfaceHeight);
                    }
                }
                // Clearing both flags here lets normal layer drawing resume on the next frame.
                switchPending.set(false);
                adjustSurface.set(false);
            }

            boolean needSwapBuffer = false;
            if (clock != null) {
                long timeUs = clock.getCurrentTimeUs();
                // Draws the first frame at time 0 and then only once more than 40,000 us have
                // passed: with the last frame at 80,000, the next one is drawn when the clock
                // exceeds 120,000; otherwise the loop sleeps 2 ms.
                if (timeUs == 0 || timeUs > (lastFrameTimeUs + frameIntervalUs)) {
                    lastFrameTimeUs = clock.getCurrentTimeUs();
                    needSwapBuffer = true;
                }
            }

            if (needSwapBuffer) {
                long timeUs = lastFrameTimeUs;
                GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);

                // If the shader pass cannot begin, error 1204 is reported and stop is requested,
                // so the continue ends the loop.
                if(!LayerShader.begin(0, 0, 0, 0, 7)){
                    notifyError(1204);
                    stopRequested.set(true);
                    continue;
                }
                GlesHelper.clearColor(0, 0, 0, 0);
                // The background layer's time is set before the manager updates its layers, and
                // its transform is prepared only when updateDisplayState reports it as shown.
                if(backGroundLayer !=  null){
                    backGroundLayer.setCurrentTimeUs(timeUs);
                }
                layerManager.updateLayers(timeUs);
                if (backGroundLayer != null && backGroundLayer.updateDisplayState()) {
                    backGroundLayer.prepareTransform();
                }

                layerManager.startLayers();

                eglSurface.makeCurrent();
                GlViewport.set(surfaceWidth, surfaceHeight);
                GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
                GlesHelper.enableVertexAttrib(GLES20.GL_COLOR_BUFFER_BIT);

                if (!adjustSurface.get()) {
                    if (backGroundLayer != null) {
                        backGroundLayer.drawLayer();
                    }
                    layerManager.finishLayers();
                }

                LayerShader.end();

                // EGL presentation time is in nanoseconds, so the microsecond timestamp is
                // multiplied by 1000.
                eglSurface.setPresentationTime(timeUs * 1000);
                eglSurface.swapBuffers();

                // Snapshot: the same layers are drawn a second time into an offscreen FrameBuffer
                // at composition size, padded by MediaUtils.roundToNearest16, and read back as
                // RGBA bytes.
                if(takePictureRequested.get()){
                    int alignW = MediaUtils.roundToNearest16(compWidth);  //视频的实际输出大小.
                    int alignH = MediaUtils.roundToNearest16(compHeight);
                    if (snapshotBuffer == null) {
                        snapshotBuffer = new FrameBuffer(alignW, alignH,  compWidth, compHeight);
                    }
                    snapshotBuffer.bind();
                    if(LayerShader.begin(0, 0, 0, 0, 7)){
                        if(backGroundLayer != null){
                            backGroundLayer.startTransform();
                            backGroundLayer.drawLayer();
                            backGroundLayer.clearTransform();
                        }
                        layerManager.refreshTimings();
                        LayerShader.end();

                        if (snapshotReader == null) {
                            snapshotReader = new PictureReader(alignW, alignH);
                            LSOLog.d("take picture out  size is :" + alignW + " x " + alignH);
                        }
                        snapshotReader.readPixels();
                        ByteBuffer buffer=snapshotReader.readPixels();
                        // The request is cleared only after a non-null buffer is delivered; if the
                        // read returns null, the flag stays set and the framebuffer is kept so the
                        // next drawn frame tries again.
                        if(buffer != null){
                            notifyTakePicture(alignW,alignH, buffer);
                            // Dropping the reader means the next request builds one at the
                            // composition size current at that time.
                            snapshotReader=null;
                            takePictureRequested.set(false);
                        }
                        snapshotBuffer.unbind();
                        if(!takePictureRequested.get()){
                            snapshotBuffer.release();
                            snapshotBuffer=null;
                        }
                    }
                }
            } else {
                int sleepMs = 2;
                MediaUtils.sleepMillis(sleepMs);
            }

        }
        LSOLog.d(getClass().getName() + " exit preview mode...");
        return true;
    }


    /**
     * Blocks the setup caller while run is still in 602; the 200 ms timed wait rechecks the state
     * even if the notify came before this thread began waiting.
     */
    private void waitForReady() {
        synchronized (lock) {
            while (runState.get() == 602) {
                try {
                    lock.wait(200);
                } catch (InterruptedException ie) {
                }
            }
        }
    }

    private void notifyWaiters() {
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * finished is set only at the end of run, so while preview is active this returns after five
     * 20 ms waits, about 100 ms; it resets the flag on entry and exit.
     */
    final void waitForFrame() {
        finished = false;
        int i = 0;
        synchronized (lock) {
            while (!finished) {
                try {
                    lock.wait(20);
                    i++;
                } catch (InterruptedException ne) {
                }
                if (i >= 5) {
                    break;
                }
            }
        }
        finished = false;
    }

    /**
     * Sets the pause flag and then waits about 100 ms, giving the render loop time to see it.
     */
    public void onActivityPaused(boolean pause){
        pausedFlag.set(pause);
        waitForFrame();
    }

    public void removeLayerAsync(LSOLayer theLayer) {
        if(layerManager !=  null){
            layerManager.removeLayer(theLayer);
        }
    }

    /**
     * Adds a type-3 bitmap layer that lasts forever, sized with the current comp and surface
     * sizes; returns null when the asset is missing or is not a bitmap.
     */
    public LSOLayer addBitmapLayer(LSOAsset bitmapAsset) {
        LSOLayer ret=null;

        if (bitmapAsset != null && bitmapAsset.isBitmap()) {

            BitmapLayer2 layer = new BitmapLayer2(bitmapAsset.bitmapSource, 3,context);

            layer.setViewSize(compWidth,compHeight, surfaceWidth,surfaceHeight);
            layer.setStartTimeOfComp(0);
            layer.setDisplayDurationUs(Long.MAX_VALUE);
            layerManager.addLayer(layer);

            layer.setEndTimeUs(Long.MAX_VALUE);
            layer.resumeLayer();
            ret = layer;
        }else{
            LSOLog.w("addBitmapLayer error byteBuffer is null");
        }
        return ret;
    }

    private ImageLayer2 segmentLayer;

    /**
     * Wraps the constructor bitmap in a type-8 layer; it is added to the manager only while
     * previewing (state 604), so before then the returned layer is not attached. Any exception
     * yields null.
     */
    public LSOLayer addSegmentLayer() {
        LSOLayer ret =null;
        try {
            BitmapAsset asset=new BitmapAsset(bitmap,false);
            BitmapLayer2 layer = new BitmapLayer2(asset, 8,context);

            if(this.isRunning()){
                layer.setViewSize(compWidth,compHeight, surfaceWidth,surfaceHeight);
                layer.shiftStartTime(0);
                layer.setEndTimeUs(Long.MAX_VALUE);
                layer.setDisplayDurationUs(Long.MAX_VALUE);
                layerManager.addLayer(layer);
                layer.resumeLayer();
            }
            ret=layer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * True only in state 604, the preview state; 603, ready but not drawing, does not count.
     */
    public boolean isRunning() {
        return (runState.get() > 603);
    }

    @Override
    public void release() {
        cancel();
    }

    /**
     * Does nothing before setup (state 601); otherwise it stops the loops and stores the
     * BitmapPlayerCancelTask thread statically so the next constructor can join it.
     */
    public void cancel() {
        if (runState.get() >= 602) {
            stopRequested.set(true);
            renderThread = new Thread(new BitmapPlayerCancelTask(this));
            renderThread.start();
        }
    }


    @Override
    public void run() {
        try {
            MediaUtils.logRunning(getClass().getName());

            eglCore = new EglCore2(1);

            if (surfaceTexture != null) {
                // When the availability check fails, the setup caller is woken and run returns;
                // finally resets the state to 601, so setup returns false.
                if(!MediaUtils.isEditLayerAvailable()) {
                    MediaUtils.logVideoAuthError();
                    notifyWaiters();
                    return;
                }
                eglSurface = new EglWindowSurface2(eglCore, new Surface(surfaceTexture), false);//间接生成surface,创建EGLSurface
                if (!eglSurface.isValid()) {
                    if (eglCore != null) {
                        eglCore.release();
                        eglCore = null;
                    }

                    LSOLog.e(getClass().getName() + " build window surface error.");
                    throw new Exception(getClass().getName() + " build window surface error.");
                }
            }

            eglSurface.makeCurrent();
            GlViewport.set(surfaceWidth, surfaceHeight);
            GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
            GlesHelper.enableVertexAttrib(GLES20.GL_COLOR_BUFFER_BIT);

            LayerShader.init();
            // The state becomes 603 before the bitmap layer is built; the notify comes only after
            // the layer has been added to the manager.
            runState.set(603); //等待渲染
            segmentLayer=new ImageLayer2(context,bitmap);

            segmentLayer.setViewSize(compWidth,compHeight, surfaceWidth,surfaceHeight);
            segmentLayer.shiftStartTime(0);
            segmentLayer.setEndTimeUs(Long.MAX_VALUE);
            segmentLayer.setDisplayDurationUs(Long.MAX_VALUE);
            segmentLayer.initRender();
            layerManager.addLayer(segmentLayer);
            notifyWaiters();
            // Ready state: applies layer changes and background loads but draws nothing until
            // startPreview moves runState to 604.
            while(runState.get() == 603 && !stopRequested.get()){
                layerManager.applyChangesNoReset(eglCore);
                loadPendingAsset();
                eglSurface.makeCurrent();
                GlViewport.set(surfaceWidth, surfaceHeight);
                GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
                GlesHelper.enableVertexAttrib(GLES20.GL_COLOR_BUFFER_BIT);
                MediaUtils.sleepMillis(10);
            }
            // After leaving the ready state, pending layer changes are applied once more before
            // preview begins, unless a stop was requested.
            MediaUtils.sleepMillis(5);
            if(!stopRequested.get()){
                layerManager.applyChangesNoReset(eglCore);
            }

            runPreviewMode();

            MediaUtils.logAlreadyCompleted(getClass().getName());

            // Wakes a caller blocked in waitForFrame now that preview has ended.
            synchronized (lock){
                finished=true;
                lock.notify();
            }
        } catch (Exception e) {
            LSOLog.e(getClass().getName() + " run is error!!!", e);
        }finally {

            MaskCache.getInstance().clear();
            runState.set(601);
            stopRequested.set(false);

            runState.set(601);
            LayerShader.release();
            if(backGroundLayer != null){
                backGroundLayer.releaseResources();
                backGroundLayer=null;
            }
            layerManager.clearAllLayers();

            if (eglSurface != null) {
                eglSurface.release();
                eglSurface = null;
            }
            if (eglCore != null) {
                eglCore.release();
                eglCore = null;
            }

            if (recycleBitmap && bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap=null;
                recycleBitmap=false;
            }
            runState.set(601);

            MediaUtils.sleepMillis(10);
        }
    }

    /**
     * Honored only during preview; in any other state the call is ignored.
     */
    public void setAdjustSurface(boolean adjust){
        if (runState.get() == 604) {
            adjustSurface.set(adjust);
        }
    }

    private AtomicBoolean takePictureRequested = new AtomicBoolean(false);
    /**
     * 异步进行截图处理.
     *
     */
    public void takePictureAsync(OnTakePictureListener lis) {
        // Ignored while a previous request is still pending; the listener is stored before the
        // flag is raised, so the render thread sees both.
        if (!takePictureRequested.get()) {
            setOnTakePictureListener(lis);
            takePictureRequested.set(true);
        }
    }

    /**
     * 设置预览用的SurfaceTexture和显示大小.
     */
    public void setSurface(SurfaceTexture newSurface, int surfaceWidth, int surfaceHeight) {
          this.surfaceTexture=newSurface;
          this.surfaceWidth=surfaceWidth;
          this.surfaceHeight=surfaceHeight;
    }

    /**
     * 启动渲染线程并等待初始化完成.
     *
     * @return
     */
    public boolean setup() {
        if(runState.get()  == 601){
            runState.set(602);
            new Thread(this).start();
            waitForReady();
            return runState.get() == 603;
        }else{
             return (runState.get() > 601);
        }
    }
    /**
     * 开始预览.
     */
    public void startPreview(boolean isFront) {
        if (surfaceTexture == null) {
            dispatchError(1206);
            return;
        }
        if (runState.get() == 603) {
            runState.set(604);
        } else {
            LSOLog.w("call start preview . nothing to do . is playing is true");
        }
    }

    /**
     * Accepted only during preview, with positive sizes, a non-null texture and no switch already
     * pending; identical values are ignored. Raising adjustSurface stops layer drawing until the
     * render loop applies the switch.
     */
    public void switchCompSurface(int compWidth, int compHeight, SurfaceTexture newTexture, int surfaceWidth, int surfaceHeight){
        if(switchPending.get() == false &&
                (newTexture !=  null) && (runState.get() == 604) && compWidth > 0 && compHeight > 0 && surfaceWidth > 0 && surfaceHeight > 0) {
            if (compWidth == this.compWidth
                    && compHeight == this.compHeight
                    && surfaceWidth == this.surfaceWidth
                    && surfaceHeight == this.surfaceHeight
                    && newTexture == this.surfaceTexture) {
                LSOLog.d("all value is same  switchCompSurface method not work ");
            } else {
                pendingTexture = newTexture;
                pendingCompWidth = compWidth;
                pendingCompHeight = compHeight;
                pendingSurfaceWidth = surfaceWidth;
                pendingSurfaceHeight = surfaceHeight;

                adjustSurface.set(true);
                switchPending.set(true);
                LSOLog.d("switchCompSurface work . newSurface == this.surface is: " + (newTexture == this.surfaceTexture));
            }
        } else {
            if (runState.get() == 604) {
                LSOLog.e(" XXX switchCompSurface error. comp size :" + compWidth + " x " + compHeight + " surface:" + surfaceWidth + " x " + surfaceHeight);
            }
        }
    }
    public List<LSOLayer> getAllOverLayLayers() {
        return (layerManager != null) ? this.layerManager.copyLayers() : null;
    }
    private AtomicBoolean pausedFlag=new AtomicBoolean(false);
    /**
     * Queues one background asset for loadPendingAsset; while a load is pending, the listener gets
     * onAddAssetCompleted(null, false) and nothing is queued.
     */
    public void setBackGroundPath(LSOAsset backGroundAsset, OnAddAssetProgressListener l) {
        if (loadingAsset.get()) {
            if (l != null) {
                l.onAddAssetCompleted(null, false);
            }
            LSOLog.e("addConcatLayerListAsync error. loading busy...");
            return;
        }
        this.setOnAddVideoProgressListener(l);
        synchronized (assetLock) {
            pendingAssets = new ArrayList<>();
            pendingAssets.add(backGroundAsset);
            loadingAsset.set(true);
        }
    }
    public int getBackGroundBlurPercent() {
        return backGroundBlurPercent;
    }

    /**
     * Blur and a custom background filter are exclusive, so any custom filter is removed first. A
     * percent of 0 removes the blur, and any other value creates one blur filter and updates its
     * factor. The percent is stored even when no background layer exists.
     */
    public void setBackGroundBlurPercent(int backGroundBlurPercent) {
        if(backGroundLayer !=  null){
            if(backGroundFilter != null){
                backGroundLayer.removeFilter(backGroundFilter);
                backGroundFilter=null;
            }
            if(backGroundBlurPercent == 0 ){
                if(blurFilter != null){
                    backGroundLayer.removeFilter(blurFilter);
                    blurFilter=null;
                }
            }else{
                if(blurFilter == null){
                    blurFilter=new LanSongGaussianBlurFilter();
                    backGroundLayer.setFilter(blurFilter);
                }
                blurFilter.setBlurFactor(backGroundBlurPercent);
            }
        }else{
            LSOLog.e("setBackGroundBlurPercent error. back ground  is null. please add backGround first...");
        }
        this.backGroundBlurPercent = backGroundBlurPercent;
    }

      public LanSongFilter getBackGroundFilter() {
        return backGroundFilter;
    }

    /**
     * 设置背景滤镜
     * @param filter
     */
    public void setBackGroundFilter(LanSongFilter filter) {
        if(backGroundLayer !=  null){
            if(blurFilter != null){
                backGroundLayer.removeFilter(blurFilter);
                blurFilter=null;
            }
            if(backGroundFilter != null){
                backGroundLayer.removeFilter(backGroundFilter);
                backGroundFilter=null;
            }
            if(filter != null){
                backGroundLayer.addFilter(filter);
            }
           backGroundFilter=filter;
        }else{
            LSOLog.e("setBackGroundBlurPercent error. back ground  is null. please add backGround first...");
        }
       
    }
    public LSOLayer getTouchPointLayer(float x,float y){
        return  layerManager.findLayerAt(x,y);
    }

    public LSOLayer getSegmentLayer() {
        return segmentLayer;
    }
}
