/*
 * Plays and exports an AEX template composition on a dedicated render thread that owns the EGL
 * context. setup starts run() on a new thread and blocks until it signals; run then keeps clearing
 * the screen until prepareAsync advances the state, prepares the layers, and repeatedly enters
 * playLoop for on-screen preview or exportLoop to encode a file. Public methods called from other
 * threads, such as pause, resume, seekToTimeUs, switchCompSurface, startExport and cancel, mostly
 * talk to the loops through atomic flags and pending fields that the loops read on each pass. Each
 * frame draws the background video, the composition layers, subtitle text, user-added layers and
 * an optional logo, in that order, first to their own buffers and then onto the target surface.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES30;
import android.view.Surface;

import com.lansosdk.aex.LSOAexImage;
import com.lansosdk.aex.LSOAexText;
import com.lansosdk.aex.engine.AexResourceManager;
import com.lansosdk.aex.engine.sFrameBuf;
import com.lansosdk.aex.engine.layer.AexCompLayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The notify callbacks, totalDuration and the background color fields used here are inherited,
 * since this class does not declare them.
 */
public class LSOAexPlayerRender extends LSOAexPlayerFeedback implements Runnable
{
    /**
     * Static, so it is shared by every instance: setup returns false while it is set, and both
     * release and the finally block of run clear it.
     */
    private static AtomicBoolean runningFlag = new AtomicBoolean(false);

    /**
     * Guards two handshakes: signaled lets setup wait for the thread to start, and threadReady
     * lets waitRenderThreadExit wait for the thread to finish.
     */
    final Object lock = new Object();

    /**
     * Set to true by the render thread at the end of teardown, and set back to false by
     * waitRenderThreadExit once it has seen the value.
     */
    volatile boolean threadReady = false;

    // 渲染线程是否已发出就绪通知.
    private volatile boolean signaled = false;
    /**
     * Set by pause and cleared by resume. While it is set, playLoop still calls renderFrame about
     * every 10 ms at the clock's time, so a seek made while paused shows its frame.
     */
    private AtomicBoolean paused = new AtomicBoolean(false);

    /**
     * States as the code moves them: setup goes from 601 to 602; run goes to 605 once GL is ready,
     * or back to 601; prepareAsync goes from 605 to 606; start goes from 606 to 607; seek, resume
     * and restartLoop set 607; run sets 606 each time a loop returns.
     */
    private AtomicInteger runState = new AtomicInteger(601);
    /**
     * Set by cancel or by a failed LayerShader.prepare. It ends playLoop, exportLoop and the outer
     * loop in run, and run clears it again on a normal teardown.
     */
    private AtomicBoolean stopRequested = new AtomicBoolean(false);

    /**
     * Set by setSurface and cleared by cancelSurface. run reads it only once, at thread start, to
     * decide whether to build the window surface.
     */
    private AtomicBoolean surfaceReady = new AtomicBoolean(false);
    /**
     * When set, reaching the end of the clock rewinds to zero through restartLoop instead of
     * reporting completion.
     */
    private AtomicBoolean looping = new AtomicBoolean(false);

    private LayerManager2 layerManager;

    /*
     * 播放/编辑 模式下会使用到.
     */
    private long frameIntervalUs = 1000L * 1000L / 25;// 帧间隔时间, 微秒数.

    /**
     * Used only by export, for the encoder rate and the timestamp step. A value of 0 falls back to
     * 25, and a bitrate of 0 is worked out from the export pixel count.
     */
    private int fps = 25;
    private int bitrate = 0;

    /**
     * While set, playLoop only applies queued layer changes and sleeps 10 ms per pass, without
     * drawing.
     */
    private AtomicBoolean activityPaused = new AtomicBoolean(false);
    private AtomicBoolean previewEnabled = new AtomicBoolean(true);

    /**
     * switchCompSurface fills the pending fields before it sets this, so the loop sees complete
     * values once it observes the flag. The loop clears it after the switch.
     */
    private AtomicBoolean surfaceSwitchPending = new AtomicBoolean(false);
    private AtomicBoolean surfaceChanged = new AtomicBoolean(false);

    /**
     * Set by seekToTimeUs and restartLoop. It suppresses notifyTimeChanged in renderFrame until
     * playLoop or resume takes pendingSeekUs and clears it.
     */
    public AtomicBoolean seeking = new AtomicBoolean(false);
    /**
     * startExport sets this only in state 607. It makes playLoop exit so that run calls
     * exportLoop, and exportLoop clears it when encoding ends.
     */
    private AtomicBoolean exporting = new AtomicBoolean(false);

    /**
     * A value of 0 in either dimension makes exportLoop use the composition size.
     */
    private int exportWidth = 0;
    private int exportHeight = 0;

    /**
     * Receives the PCM files that exportLoop decodes from the module audio.
     */
    private List<String> tempFiles = new ArrayList<String>();

    /**
     * Starts at -1 so the first rendered frame always reports progress. After that, progress is
     * reported only when the frame time changes.
     */
    private long lastFrameUs = -1;

    /**
     * Static handle to the thread started by cancel. updateDrawPadSize waits up to one second for
     * it to finish.
     */
    static Thread updateThread = null;

    /**
     * currentImage caches the template image shown at the current time, and renderFrame searches
     * again only when the time leaves its window.
     */
    private LSOAexImage currentImage = null;
    private LSOAexImage firstImage = null;

    private int currentImageIndex = 0;

    /**
     * Built by prepareLayers with one AexLayer per composition layer, kept in composition order,
     * and drawn in that order in both loops.
     */
    private List<AexLayer> compLayers = new ArrayList<AexLayer>();

    private ArrayList<sFrameBuf> aexLayers = null;

    private SubtitleLayer textGroup;
    private VideoLayer5 overlayGroup;

    private List<LSOAexImage> aexImages = null;// 当前模板所有的AEX图片资源.
    private List<LSOAexText> aexTexts = null;// 当前模板所有的文字.

    private LSOAexModule module = null;
    private BitmapLayer5 logoLayer = null;
    private Bitmap logoBitmap = null;
    private LSOLayerPosition logoPosition = null;
    private LSOPoint logoPoint = null;

    private float addAudioVolume = 1.0f;
    AudioClip addAudioPlayer;
    // 添加音频到整个特效.
    Thread audioPathThread = null;
    private boolean audioExtractFlag = false;

    /**
     * prepareLayers sets this to the percentage of layers started so far: with 4 layers it reads
     * 0, 25, 50 and 75 while each one prepares.
     */
    int exportProgress = 0;
    float progressStep = 1.0f;

    // 模板的音频控制相关.
    private float moduleAudioVolume = 1.0f;
    private AudioClip moduleAudioPlayer = null;

    /**
     * Taken from the module in addAeModule. Seeks are clamped to it, export stops after it, and
     * audio clips and ranges are cut to it.
     */
    private long durationUs = 0;
    long currentTimeUs = 0;

    /**
     * The range chosen by setAudioPath for the added audio. Its length is cut to durationUs.
     */
    long audioStartUs;
    long audioEndUs;

    private String generateVideoPath = null;

    private String audioPath;

    private AudioEncodePad audioExporter;

    private EglCore2 eglCore;
    private EglWindowSurface2 windowSurface;

    /**
     * Set by seeks, restarts and the end of playback, and cleared by resume.
     */
    private boolean seekDirty = false;
    /**
     * A value of -1 means no seek is waiting. Values of 0 or more are copied into currentTimeUs by
     * playLoop or resume.
     */
    private long pendingSeekUs = -1; // handled in render loop

    private Context context;

    private PlaybackClock clock;

    /**
     * run rounds both through normalizeWidth1936 before the layers are sized from them.
     */
    private int compWidth, compHeight;

    private int surfaceWidth, surfaceHeight;
    private SurfaceTexture surfaceTexture;

    // ===== Pending surface switch (switchCompSurface) =====
    private int pendingCompWidth, pendingCompHeight;
    private int pendingSurfaceWidth, pendingSurfaceHeight;
    private SurfaceTexture pendingSurfaceTexture;

    /**
     * Runs once on the render thread after prepareAsync releases the idle wait. It sizes the
     * background video and subtitle layers, prepares each composition layer's source with the
     * shared EGL context and wraps it in an AexLayer, then picks and opens the template audio. It
     * must finish before playLoop, because renderFrame iterates compLayers.
     */
    private void prepareLayers() throws Exception
    {
        if (overlayGroup != null)
        {
            overlayGroup.setSize(this.compWidth, compHeight, durationUs);
            overlayGroup.setBufferSize(surfaceWidth, surfaceHeight);
            overlayGroup.initRender();
            overlayGroup.setScaleType(LSOScaleType.FILL_COMPOSITION);
        }
        if (textGroup != null)
        {
            textGroup.setCompInfo(this.compWidth, compHeight, durationUs);
            textGroup.setSurfaceSize(surfaceWidth, surfaceHeight);
            textGroup.prepare();
            textGroup.setScaleType(LSOScaleType.FILL_COMPOSITION);
        }

        // 关于AEX部分.
        List<AexCompLayer> layers = module.composition.content.getLayers();
        if (layers != null && layers.size() > 0)
        {
            progressStep = 1.0f / layers.size();
            exportProgress = 0;
            for (int i = 0; i < layers.size(); i++)
            {
                AexCompLayer aexLayer = layers.get(i);
                exportProgress = (i * 100) / layers.size();
                aexLayer.source.prepare(eglCore, new RenderSeekListener(this));
                AexLayer lLayer = new AexLayer(aexLayer.source);
                lLayer.setSize(this.compWidth, compHeight, durationUs);
                lLayer.setBufferSize(surfaceWidth, surfaceHeight);
                lLayer.initRender();
                compLayers.add(lLayer);// 加入到顺序列表中.
            }

        }


        // 处理音频
        if (module.backgroundVideo != null && module.backgroundVideo.hasAudio())
        {
            AudioEditor _demux = new AudioEditor();
             audioPath = _demux.executeGetAudioTrack(module.backgroundVideo.filePath);
        } else
        {
            if (module.mvVideo != null)
            {
                this.audioPath = module.mvVideo.getAudioPath();
            }
        }
        if (module.audioPath != null)
        {
            this.audioPath = module.audioPath;
        }

        // The module's volume is taken only while the field still holds its default of 1.0, so a
        // different value set earlier through setModuleAudioVolume is kept.
        if (moduleAudioVolume == 1.0f)
        {
            moduleAudioVolume = module.getAudioVolume();
        }
        if (audioPath != null)
        {
            MediaInfo2 info = new MediaInfo2(this.audioPath);
            // The clip is built only when the file opens and has an audio track, and it covers 0
            // to durationUs of the template.
            if (info.prepare() && info.hasAudio()) // 需要判断音频是否有效
            {
                moduleAudioPlayer = new AudioClip(info, this.moduleAudioVolume, 0, durationUs);
            }
        }

        if (overlayGroup != null)
        {
            overlayGroup.stopFeeder();
        }

        notifyAddPathSuccess();
    }

    /**
     * The preview loop runs until a stop or export is requested. Each pass applies queued layer
     * changes, honours the activity pause, builds or switches the window surface, polls the AEX
     * sources, handles the end of the clock, then decides from the clock whether to draw. On exit
     * it resets currentTimeUs to 0 and returns true.
     */
    private boolean playLoop() throws Exception
    {
        totalDuration = durationUs;
        // If paused, resume restarts the layers and audio at currentTimeUs before the clock
        // starts.
        resume();


        if (surfaceReady.get())// created
        {
            if (windowSurface == null)
            {
                windowSurface.makeCurrent();
            }
        }
        GlViewport.set(surfaceWidth, surfaceHeight);
        GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
        GlesHelper.enableVertexAttrib(GLES30.GL_COLOR_BUFFER_BIT);
        // The clock starts unpaused. From here on, its time drives which frame is drawn.
        clock.start();
        clock.setPaused(false);
        boolean hasEnd = false;
        while (!stopRequested.get() && !exporting.get())
        {
            // Layers queued from other threads by addBitmapLayer, addGifLayer or the remove
            // methods are applied here, on the thread that owns the GL context.
            layerManager.applyChangesNoReset(eglCore);

            if (activityPaused.get())
            {
                MediaUtils.sleepMillis(10);
                continue;
            }

            // Builds the window surface lazily when the texture was not ready at thread start. On
            // failure the EGL core is released and the exception is handled by run.
            if (windowSurface == null && surfaceTexture != null)
            {
                this.windowSurface = new EglWindowSurface2(this.eglCore, new Surface(surfaceTexture), false);
                if (!this.windowSurface.isValid())
                {
                    if (eglCore != null)
                    {
                        eglCore.release();
                        eglCore = null;
                    }
                    LSOLog.e(getClass().getName() + " build window surface error.");
                    throw new Exception(getClass().getName() + " build window surface error.");
                }
            }

            // ===== 处理延迟的 surface 切换 =====
            if (surfaceSwitchPending.get() && pendingSurfaceTexture != null && pendingSurfaceHeight > 0 && pendingSurfaceWidth > 0)
            {
                if (pendingSurfaceTexture != surfaceTexture)
                {
                    this.surfaceTexture = pendingSurfaceTexture;
                    // 销毁旧的 windowSurface，创建新的
                    if (windowSurface != null)
                    {
                        windowSurface.release();
                        windowSurface = null;
                    }
                    this.windowSurface = new EglWindowSurface2(this.eglCore, new Surface(pendingSurfaceTexture), false);
                    if (!this.windowSurface.isValid())
                    {
                        if (eglCore != null)
                        {
                            eglCore.release();
                            eglCore = null;
                        }
                        LSOLog.e(getClass().getName() + " build window surface error.");
                        throw new Exception(getClass().getName() + " build window surface error.");
                    }
                }
                // 更新分辨率
                this.compWidth = this.pendingCompWidth;
                this.compHeight = this.pendingCompHeight;
                this.surfaceWidth = this.pendingSurfaceWidth;
                this.surfaceHeight = this.pendingSurfaceHeight;
                // 切换到当前的 window surface
                windowSurface.makeCurrent();
                GlViewport.set(surfaceWidth, surfaceHeight);
                GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
                GlesHelper.enableVertexAttrib(GLES30.GL_COLOR_BUFFER_BIT);
                // 清除标志
                surfaceSwitchPending.set(false);
                surfaceChanged.set(false);
            }

            // 在渲染循环中检测 AEX 帧是否更新了
            updateLayers();

            boolean needRender = true;

            // When the clock has ended and looping is off, the first pass reports the full
            // duration, completion and pauses. hasEnd stops that report from repeating, so later
            // passes just sleep 40 ms until a seek or restart makes the clock run again.
            if (clock != null && clock.ended.get())// ended
            {
                if (looping.get())
                {
                    restartLoop();
                } else if (!hasEnd)
                {
                    // 刷新状态. 只更新一次值
                    notifyTimeChanged(durationUs);
                    notifyPlayProgress(durationUs);
                    notifyPlayCompleted();
                    pause();
                    seekDirty = true;
                    hasEnd = true;
                } else
                {
                    MediaUtils.sleepMillis(40);
                }
            } else
            {
                if (clock != null)
                {
                    // The draw decision works like this: when paused, draw at the clock time; when
                    // the time is 0 or more than one frame interval past the last draw, draw;
                    // otherwise skip and sleep 5 ms. Example: with a 40,000 µs interval and a last
                    // draw at 1,000,000, a clock of 1,030,000 is skipped and 1,050,000 is drawn.
                    long timeUs = clock.getCurrentTimeUs();
                    if (paused.get())
                    {
                        currentTimeUs = timeUs;
                        MediaUtils.sleepMillis(10);
                    } else if (timeUs == 0 || timeUs > (currentTimeUs + frameIntervalUs))
                    {
                        currentTimeUs = clock.getCurrentTimeUs();
                    } else
                    {
                        needRender = false;
                    }
                } else
                {
                    needRender = false;
                }
                if (needRender)
                {
                    renderFrame(currentTimeUs);
                } else
                {
                    MediaUtils.sleepMillis(5);
                }
                hasEnd = false;
            }

            if (seeking.get() || paused.get())
            {
                MediaUtils.sleepMillis(6);
            }

            // Takes the seek target at the end of the pass and clears seeking, so the next
            // renderFrame reports time changes again.
            if (seeking.get() && pendingSeekUs >= 0)
            {
                currentTimeUs = pendingSeekUs;
                pendingSeekUs = -1;
                seeking.set(false);

            }
        } // end while

        currentTimeUs = 0;

        return true;
    }

    /**
     * Calls prepare on every composition layer source with a frame callback on each pass. If any
     * call returns true, preparation success is reported. An empty or null layer list returns at
     * once.
     */
    private void updateLayers()
    {
        List<AexCompLayer> layers = module.composition.content.getLayers();
        if (layers == null || layers.size() <= 0)           return;

        boolean anyPrepared=false;
        for (int i = 0; i < layers.size(); i++)
        {
            AexCompLayer aexLayer = layers.get(i);
            anyPrepared |=aexLayer.source.prepare(eglCore, new RenderFrameCallback(this));
        }
        if(anyPrepared){
            notifyPrepareSuccess();
        }
    }

    /**
     * Draws one preview frame in two phases. First each layer runs onDraw for this time; then the
     * window surface is made current and each layer runs onRenderFrame to composite, and the
     * buffer is swapped. A failed LayerShader.prepare reports an error code and requests a stop
     * without drawing.
     */
    private void renderFrame(long timeUs)
    {
        boolean ret = LayerShader.prepare(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha, 6);
        if (!ret)
        {
            notifyCompressProgress(1204);
            stopRequested.set(true);
            return;
        }
        // Image windows are compared in seconds, so the microsecond time is converted to rounded
        // seconds first.
        float currs = MediaUtils.microsToRoundedSeconds(timeUs);

        // Before the first image's start time, no current image is chosen. firstImage is null
        // when the composition has no frame buffers, because addAeModule sets it only then.
        if (firstImage != null && !(currs < firstImage.startTimeS))
        {
            // The list is searched again only when there is no cached image or the time is outside
            // [startTimeS, startTimeS + durationS].
            if (currentImage == null || currs > currentImage.startTimeS + currentImage.durationS || currs < currentImage.startTimeS)
            {
                // Collects every image whose window contains the time. currentImageIndex ends at
                // the last matching index in the list.
                List<LSOAexImage> images = new ArrayList<LSOAexImage>();
                for (int i = 0; i < aexImages.size(); i++)
                {
                    LSOAexImage image = aexImages.get(i);
                    if (currs >= image.startTimeS && currs <= (image.startTimeS) + image.durationS)
                    {
                        currentImageIndex = i;
                        images.add(image);
                    }
                }

                // When no window matches, a time at or before 0 falls back to the first image and
                // any later time falls back to the last image.
                if (images.isEmpty())
                {
                    if (currs <= 0)
                    {
                        currentImageIndex = 0;
                        currentImage = aexImages.get(0);
                    } else
                    {// 超过最大值
                        if (aexImages.size() > 0)
                        {
                            currentImageIndex = aexImages.size() - 1;
                            currentImage = aexImages.get(aexImages.size() - 1);
                        } else
                        {
                            currentImage = null;
                        }
                    }
                } else if (images.size() == 1)
                {
                    currentImage = images.get(0);
                } else
                {
                    // When windows overlap, the image whose start is closest to the time wins, and
                    // a tie keeps the earlier one. Example: images starting at 2.0 s and 2.5 s
                    // both cover 2.6 s, so the one at 2.5 s is chosen.
                    LSOAexImage image = images.get(0);
                    for (int i = 1; i < images.size(); i++)
                    {
                        LSOAexImage image2 = images.get(i);
                        // 找到距离最近的图片.
                        if (MediaUtils.absFloat(image2.startTimeS - currs) < MediaUtils.absFloat(image.startTimeS - currs))
                        {
                            image = image2;
                        }
                    }
                    currentImage = image;
                }
                if (currentImage != null)
                {
                    notifyAexImageChanged(currentImageIndex, currentImage);
                }

            }
            // 请参考getCurrentImageInfo方法
        }


        // Time changes are reported only when neither seeking nor paused. Progress is reported
        // whenever the frame time differs from the last one reported.
        if (!seeking.get())
        {
            if (!paused.get())
            {
                notifyTimeChanged(timeUs);
            }
        }
        if (lastFrameUs != timeUs)
        {
            lastFrameUs = timeUs;
            notifyPlayProgress(timeUs);
        }


        // 需要在draw画画的时候,先刷新层.
        if (overlayGroup != null)
        {
            overlayGroup.updateTime(timeUs);
            overlayGroup.onDraw();// 这个里面调用了one-frame的code.
        }
        for (AexLayer layer : compLayers)
        {
            layer.updateTime(timeUs);

            //==== 检查AEX是否帧改变
            if (layer.isActive())
            {
                layer.onDraw();// 这个里面调用渲染one-frame的code.
            }
        }
        if (textGroup != null)
        {
            textGroup.updateTime(timeUs);
            textGroup.onDraw();
        }

        // 添加时间到layer.
        layerManager.updateLayers(timeUs);
        layerManager.startLayers();

        if (logoLayer != null)
        {
            logoLayer.updateTime(timeUs);
            logoLayer.onDraw();
        }
        // Drawing returns to the window surface with its own viewport and clear color before
        // compositing to the screen.
        windowSurface.makeCurrent();
        GlViewport.set(surfaceWidth, surfaceHeight);
        GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);

        GlesHelper.enableVertexAttrib(GLES30.GL_COLOR_BUFFER_BIT);

        if (overlayGroup != null)
        {
            overlayGroup.onRenderFrame();// 实际绘制到当前屏幕上
        }

        for (AexLayer layer : compLayers)
        {
            //==== 渲染到当前屏幕上.
            if (layer.isActive())
            {
                layer.onRenderFrame();
            }
        }
        if (textGroup != null)
        {
            textGroup.onRenderFrame();
        }

        layerManager.finishLayers();

        if (logoLayer != null)
        {
            logoLayer.onRenderFrame();
        }
        LayerShader.finishFrame();
        windowSurface.setPresentationTime(timeUs * 1000);// 时间戳是纳秒
        windowSurface.swapBuffers();// display 送显
    }


    /**
     * Export runs on the render thread with the same EGL context. It builds the logo if needed,
     * fixes the export size, resizes every layer to it, starts mixing audio, sets up the video
     * encoder, and then draws and encodes frames from 0 to durationUs. At the end it deletes the
     * output after a stop, or merges audio into the video.
     */
    private boolean exportLoop() throws Exception
    {
        // 准备水印图片.
        if (logoBitmap != null && logoLayer == null)
        {
            logoLayer = new BitmapLayer5(logoBitmap);
            logoLayer.setSize(compWidth, compHeight, durationUs);
            logoLayer.setBufferSize(surfaceWidth, surfaceHeight);
            logoLayer.initRender();
            if (logoPosition != null)
            {
                logoLayer.setPosition(logoPosition);
            } else if (logoPoint != null)
            {
                logoLayer.setPositionXY(logoPoint.x, logoPoint.y);
            }
        }

        if (exportWidth == 0 || exportHeight == 0)
        {
            exportWidth = compWidth;
            exportHeight = compHeight;
        }

        // Both dimensions are rounded with the same helper that run uses for the composition size.
        exportWidth = MediaUtils.normalizeWidth1936(exportWidth);
        exportHeight = MediaUtils.normalizeWidth1936(exportHeight);

        if (overlayGroup != null)
        {
            overlayGroup.render();
            overlayGroup.setRendererSize(exportWidth, exportHeight);
        }
        for (AexLayer layer : compLayers)
        {
            layer.render();
            layer.setRendererSize(exportWidth, exportHeight);
        }
        layerManager.resizeLayers(false, exportWidth, exportHeight);

        if (textGroup != null)
        {
            textGroup.render();
            textGroup.setRendererSize(exportWidth, exportHeight);
        }

        // The audio mixer's timeline is the template duration. Module audio is decoded to PCM and
        // placed at offset 0 with the module volume, and added audio is placed at offset 0 for its
        // own clip length. A volume of 0 leaves a track out.
        audioExporter = new AudioEncodePad();
        audioExporter.setTimeline(durationUs);
        new AudioEditor();

        if (this.audioPath != null && this.moduleAudioVolume > 0)
        {
            String audioPcmPath = new AudioEditor().toPcm(this.audioPath);
            AudioFileInput input = audioExporter.addSegment(audioPcmPath, durationUs, 0);
            if (input != null)
            {
                input.setVolume(this.moduleAudioVolume);
            }
            tempFiles.add(audioPcmPath);
        }

        if (addAudioPlayer != null && addAudioVolume > 0)
        {
            String audioPcmPath = addAudioPlayer.getClipPath();
            AudioFileInput input = audioExporter.addSegment(audioPcmPath, addAudioPlayer.getDurationUs(), 0);
            if (input != null)
            {
                input.setVolume(addAudioVolume);
            }
        }

        audioExporter.startEncoding();

        VideoEncoder _encoder = new VideoEncoder();
        _encoder.init();

        generateVideoPath = FileUtils2.createVideoPath();
        // An fps of 0 falls back to 25, the same fallback used for the timestamp step at the end
        // of the loop.
        int encodeFps = (fps == 0) ? 25 : fps;
        if (bitrate == 0)
        {
            bitrate = MediaUtils.getSmallBufferSize(exportWidth * exportHeight);
        }

        // The encoder shares eglCore and becomes the current draw target, so all the drawing below
        // goes into the encoded video.
        _encoder.setup(eglCore, exportWidth, exportHeight, bitrate, encodeFps, generateVideoPath);
        _encoder.makeCurrent();

        GlViewport.set(exportWidth, exportHeight);
        GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
        GlesHelper.enableVertexAttrib(GLES30.GL_COLOR_BUFFER_BIT);

        LayerShader.setup();

        boolean isFirstFrame = true;

        this.currentTimeUs = 0;
        _encoder.start();
        long frameCount = 0;
        while (exporting.get() && !stopRequested.get())
        {
            // The loop ends once the frame time passes durationUs, so the last frame encoded is at
            // or before the duration.
            if (this.currentTimeUs > this.durationUs)
            {
                break;
            }
            // Each exported frame is reported through notifySeekCompleted with its time.
            notifySeekCompleted(this.currentTimeUs);
            if (overlayGroup != null)
            {
                overlayGroup.updateTime(this.currentTimeUs);
            }

            if (textGroup != null)
            {
                textGroup.updateTime(this.currentTimeUs);
            }

            for (AexLayer layer : compLayers)
            {
                layer.updateTime(this.currentTimeUs);
            }
            if (logoLayer != null)
            {
                logoLayer.updateTime(this.currentTimeUs);
            }

            // 添加时间到layer.
            layerManager.updateLayers(this.currentTimeUs);

            if (overlayGroup != null)
            {
                overlayGroup.onDraw();// 这个里面调用了one-frame的code
            }
            for (AexLayer layer : compLayers)
            {
                //==== 检查AEX是否帧改变
                if (layer.isActive())
                {
                    layer.onDraw();// 这个里面调用渲染one-frame的code.
                }
            }

            if (textGroup != null)
            {
                textGroup.onDraw();
            }

            layerManager.startLayers();

            if (logoLayer != null)
            {
                logoLayer.onDraw();
            }

            // A failed shader prepare returns false at once and leaves stopRequested set, so the
            // outer loop in run ends.
            boolean p = LayerShader.prepare(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha, 7);
            if (!p)
            {
                notifyCompressProgress(1204);
                stopRequested.set(true);
                return false;
            }
            GlViewport.set(exportWidth, exportHeight);
            GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
            GlesHelper.enableVertexAttrib(GLES30.GL_COLOR_BUFFER_BIT);

            //////////////////////////////////////   实际绘制了  ////////////////////////////////////////////////////////
            if (overlayGroup != null)
            {
                overlayGroup.onRenderFrame();// 实际绘制到当前屏幕上
            }

            for (AexLayer layer : compLayers)
            {
                //==== 渲染到当前屏幕上.
                if (layer.isActive())
                {
                    layer.onRenderFrame();
                }
            }
            if (textGroup != null)
            {
                textGroup.onRenderFrame();
            }

            layerManager.finishLayers();

            if (logoLayer != null)
            {
                logoLayer.onRenderFrame();
            }
            LayerShader.finishFrame();

            if (this.currentTimeUs > this.durationUs)
            {
                this.currentTimeUs = this.durationUs;
            }
            _encoder.encodeFrame(this.currentTimeUs);

            // The first frame is encoded without draining. Every later frame drains the encoder
            // after encoding.
            if (!isFirstFrame)
            {
                long ret = _encoder.drainEncoder();
                if (ret == -2)
                {
                    notifyCompressProgress(1200);
                }
            }
            isFirstFrame = false;
            // Each timestamp is computed from the frame count, so rounding does not build up: at
            // 30 fps frame 1 is 33,333 µs, frame 2 is 66,666 µs, and frame 3 is exactly 100,000
            // µs.
            currentTimeUs = 1000L * 1000L * (++frameCount) / ((fps != 0) ? fps : 25);
        }

        _encoder.stop();
        LayerShader.release();
        _encoder.release();
        exporting.set(false);
        // After a stop, the partial video is deleted and the audio mixer released. Otherwise audio
        // and video are merged into a new file, and when the audio file is missing or the merge
        // fails, the video without audio is reported instead.
        if (stopRequested.get())
        {
            FileUtils2.deleteFile(generateVideoPath);
            audioExporter.release();
        } else
        {
            String audioResult = audioExporter.waitFinished();
            String toFinishedFile = FileUtils2.createOutputPath();
            boolean audioSuccess = FileUtils2.fileExists(audioResult);
            boolean toFinished = false;
            if (audioSuccess)
            {
                toFinished = DrawPadAllRunnable2.mergeAudioVideo(generateVideoPath, audioResult, toFinishedFile);
            }
            if (toFinished)
            {
                FileUtils2.deleteFile(generateVideoPath);// 删除中间文件.
                notifyExportCompleted(toFinishedFile);
            } else
            {
                notifyExportCompleted(generateVideoPath);
            }
        }

        currentTimeUs = 0;
        return true;
    }

    /**
     * Rewinds the clock and both audio clips to 0 and records a seek to 0, which playLoop takes at
     * the end of the same pass. It does nothing when there is no clock.
     */
    private void restartLoop()
    {
        if (clock != null)
        {
            for (AexLayer layer : compLayers)
            {
                layer.resume();
            }

            runState.set(607);
            clock.seekTo(0);
            seeking.set(true);
            pendingSeekUs = 0;
            currentTimeUs = 0;
            seekDirty = true;
            if (addAudioPlayer != null)
            {
                addAudioPlayer.seek(0);
            }
            if (moduleAudioPlayer != null)
            {
                moduleAudioPlayer.seek(0);
            }
        }
    }

    /**
     * Waits in 200 ms slices and ignores interrupts, so it returns only after notifyReady sets
     * signaled.
     */
    private void waitForReady()
    {
        synchronized (lock)
        {
            while (!signaled)
            {
                try
                {
                    lock.wait(200);
                } catch (InterruptedException e)
                {
                }
            }
        }
    }

    private void notifyReady()
    {
        synchronized (lock)
        {
            signaled = true;
            lock.notify();
        }
    }


    public LSOAexPlayerRender(Context context)
    {
        this.context = context;
        clock = new PlaybackClock();
        layerManager = new LayerManager2(false);
    }

    /**
     * Clears the added-audio conversion thread so that a later setAudioPath call is accepted. It
     * always returns null.
     */
    static Thread clearAudioPathThread(LSOAexPlayerRender render)
    {
        render.audioPathThread = null;
        return null;
    }

    // 等待渲染线程退出.
    static void waitRenderThreadExit(LSOAexPlayerRender render)
    {
        synchronized (render.lock)
        {
            while (!render.threadReady)
            {
                try
                {
                    render.lock.wait(200);
                } catch (InterruptedException e)
                {
                }
            }
        }
        render.threadReady = false;
    }

    /**
     * Drops the static cancel thread reference and always returns null.
     */
    static Thread clearCancelThread()
    {
        updateThread = null;
        return null;
    }

    /**
     * 添加水印文件:
     *
     * @param bitmap
     * @param x      水印图x轴坐标.
     * @param y      水印图y轴坐标.
     */
    public void addLogoBitmap(Bitmap bitmap, int x, int y)
    {
        if (bitmap != null && !bitmap.isRecycled())
        {
            this.logoBitmap = bitmap;
            this.logoPoint = new LSOPoint(x, y);
        }
    }

    /**
     * 水印,根据水印位置信息添加.
     *
     * @param bitmap
     * @param position
     */
    public void addLogoBitmap(Bitmap bitmap, LSOLayerPosition position)
    {
        if (bitmap != null && !bitmap.isRecycled())
        {
            this.logoBitmap = bitmap;
            this.logoPosition = position;
        }
    }

    /**
     * Waits up to one second for a pending cancel thread before changing the composition size.
     * Layers are sized when they are prepared, so this affects the next preparation.
     */
    public void updateDrawPadSize(int width, int height)
    {
        Thread thread = updateThread;
        if (thread != null)
        {
            try
            {
                thread.join(1000);
            } catch (InterruptedException e1)
            {
                e1.printStackTrace();
            }
            updateThread = null;
        }
        compWidth = width;
        compHeight = height;
    }

    /**
     * Must come before prepareAsync, because prepareLayers and renderFrame read module. It pushes
     * the duration to the clock and layer manager, creates the background video and subtitle
     * layers when present, and sets frameIntervalUs from the frame rate: 25 fps gives 40,000 µs.
     */
    public void addAeModule(LSOAexModule module) throws Exception
    {
        if (module == null || module.composition == null)
        {
            throw new Exception("addAeModule error. module json is null");
        }
        this.module = module;
        durationUs = module.getDurationUs();
        totalDuration = durationUs;

        clock.setDuration(durationUs);
        layerManager.seekLayers(durationUs);//所有的层都跳转时间到这里.


        if (module.backgroundVideo != null)
        {
            overlayGroup = new VideoLayer5(module.videoPlayer);
        }
        if (module.composition.content.getFrameBuffers() != null)
        {
            aexImages = module.getAexImageList();
            firstImage = module.getAexImageList().get(0);
            aexLayers = module.composition.content.getFrameBuffers();

            // 根据FPS设置间隔情况.
            frameIntervalUs = (long) (1.0f * 1000 * 1000 / module.composition.getFrameRate());
        }

        if (module.getAexTextList() != null)
        {
            aexTexts = module.getAexTextList();
            // 根据FPS设置间隔情况.
            frameIntervalUs = (long) (1.0f * 1000 * 1000 / module.composition.getFrameRate());
        }

        if (module.mvVideo != null)
        {
            textGroup = new SubtitleLayer(module.mvVideo);
        }
    }

    /**
     * Accepted only in state 607, with no switch already pending, a non-null texture and positive
     * sizes. A request with identical values is ignored. The pending fields are written before the
     * flag, and playLoop applies them.
     */
    public void switchCompSurface(int newCompWidth, int newCompHeight, SurfaceTexture newSurfaceTexture, int newSurfaceWidth, int newSurfaceHeight)
    {
        if (!surfaceSwitchPending.get() && newSurfaceTexture != null && runState.get() == 607 && newCompWidth > 0 && newCompHeight > 0 && newSurfaceWidth > 0 && newSurfaceHeight > 0)
        {
            if ((newCompWidth == this.compWidth && newCompHeight == this.compHeight && newSurfaceWidth == this.surfaceWidth && newSurfaceHeight == this.surfaceHeight)
                    && newSurfaceTexture == this.surfaceTexture)
            {
                LSOLog.d("all value is same  switchCompSurface method not work ");
                return;
            } else//有不同
            {
                this.pendingSurfaceTexture = newSurfaceTexture;

                this.pendingCompWidth = newCompWidth;
                this.pendingCompHeight = newCompHeight;
                this.pendingSurfaceWidth = newSurfaceWidth;
                this.pendingSurfaceHeight = newSurfaceHeight;

                this.surfaceChanged.set(true);

                this.surfaceSwitchPending.set(true);

                LSOLog.d("switchCompSurface work . newSurface != this.surface is: " + (newSurfaceTexture != this.surfaceTexture));
            }
        } else
        {
            if (runState.get() == 607)
            {
                LSOLog.e(" switchCompSurface error. comp size :" + newCompWidth + " x " + newCompHeight + " surface:" + newSurfaceWidth + " x " + newSurfaceHeight);
            }
        }
    }

    /**
     * Releasing here also runs cancel, which stops a running thread.
     */
    @Override
    public void finalize()
    {
        release();
    }

    /**
     * Releases both audio clips at once. If the thread was started (state 602 or higher), it
     * requests a stop and runs RenderCancelTask on a new thread kept in updateThread.
     */
    public void cancel()
    {
        if (this.addAudioPlayer != null)
        {
            this.addAudioPlayer.release();
            this.addAudioPlayer = null;
        }

        if (moduleAudioPlayer != null)
        {
            moduleAudioPlayer.release();
            moduleAudioPlayer = null;
        }
        if (runState.get() >= 602)
        {
            stopRequested.set(true);//设置为true, 然后等待,
            updateThread = new Thread(new RenderCancelTask(this));
            updateThread.start();
        }
    }

    /**
     * Only one instance can be set up at a time. From state 601 it starts the render thread and
     * blocks until run signals, returning true only if run reached 605. In any other state it
     * returns whether the state is past 601.
     */
    public boolean setup()
    {
        if (runningFlag.get())
        {
            int count = 0;
            while (count < 10)
            {
                LSOLog.e(getClass().getName() + " has running. setup this render error.");
                count++;
            }
            return false;
        }
        runningFlag.set(true);

        if (this.runState.get() == 601)
        {
            this.runState.set(602);// 标记为正在运行中.
            signaled = false;
            threadReady = false;

            new Thread(this).start();

            waitForReady();//等待线程就绪
            return runState.get() == 605;
        } else
        {
            return runState.get() > 601;
        }
    }

    /**
     * Stops both audio clips, calls onStart on the background, subtitle and composition layers,
     * sets the layer manager's playing flag to true and pauses the clock. resume makes the
     * opposite calls.
     */
    public void pause()
    {
        paused.set(true);
        AudioClip audioplay = moduleAudioPlayer;
        if (audioplay != null)
        {
            audioplay.cancelClip();
        }
        if (overlayGroup != null)
        {
            overlayGroup.onStart();
        }
        if (textGroup != null)
        {
            textGroup.onStart();
        }
        for (AexLayer layer : compLayers)
        {
            layer.onStart();
        }
        AudioClip audio = addAudioPlayer;
        if (audio != null)
        {
            audio.cancelClip();
        }
        audio = moduleAudioPlayer;
        if (audio != null)
        {
            audio.cancelClip();
        }
        layerManager.setPlaying(true);//设置播放状态.

        clock.setPaused(true);
    }

    /**
     * Does nothing during export or when not paused. Otherwise it sets state 607, takes any
     * pending seek, calls onStop on the layers, clears seeking and paused, and seeks both audio
     * clips to currentTimeUs so the audio matches the frame being shown.
     */
    public void resume()
    {
        if (exporting.get())
        {
            return;
        }
        if (paused.get())
        {
            for (AexLayer layer : compLayers)
            {
                layer.resume();
            }
            runState.set(607);

            if (seeking.get() && pendingSeekUs >= 0)
            {
                currentTimeUs = pendingSeekUs;
                pendingSeekUs = -1;
            }
            if (overlayGroup != null)
            {
                overlayGroup.onStop();
            }

            if (textGroup != null)
            {
                textGroup.onStop();
            }

            for (AexLayer layer : compLayers)
            {
                layer.onStop();
            }

            seeking.set(false);
            paused.set(false);
            layerManager.setPlaying(false);
            clock.setPaused(false);

            if (addAudioPlayer != null)
            {
                addAudioPlayer.seek(this.currentTimeUs);
            }
            if (moduleAudioPlayer != null)
            {
                moduleAudioPlayer.seek(this.currentTimeUs);
            }
            seekDirty = false;
        }
    }

    /**
     * Pauses first, then clamps the target to [0, durationUs]: -5 becomes 0, and durationUs + 1
     * becomes durationUs. It sets state 607 so playLoop runs and draws the new time while still
     * paused.
     */
    public void seekToTimeUs(long timeUs)
    {
        pause();
        if (clock != null)
        {
            if (timeUs < 0)
            {
                timeUs = 0;
            }
            if (timeUs > this.durationUs)
            {
                timeUs = this.durationUs;
            }

            for (AexLayer layer : compLayers)
            {
                layer.resume();
            }

            runState.set(607);
            clock.seekTo(timeUs);
            seeking.set(true);

            pendingSeekUs = timeUs;
            currentTimeUs = timeUs;
            seekDirty = true;
        }

    }

    /**
     * 添加图片层到当前预览上.
     *
     * @param asset
     */
    public LSOLayer addBitmapLayer(LSOAsset asset, long inPointUs)
    {
        LSOLayer layerA = null;
        if (asset == null || !asset.isBitmap())
        {
            LSOLog.w("addBitmapLayer error byteBuffer is null");
        } else
        {
            BitmapLayer2 layer = new BitmapLayer2(asset.bitmapSource, 2, this.context);
            layer.setDrawPadSize(this.compWidth, this.compHeight, this.surfaceWidth, this.surfaceHeight);
            layer.setInPointUs(inPointUs);
            layerA = layer;
            layerManager.queueLayerAdd(layer);//从这里加入.

            layer.setCompDurationUs(durationUs);
            layer.prepare();
        }
        return layerA;
    }

    /**
     * Queued the same way as a bitmap layer. Anything that is not a GIF asset returns null.
     */
    public LSOLayer addGifLayer(LSOAsset asset, long inPointUs)
    {
        if (asset != null && asset.isGif())
        {
            GifLayer _layer = new GifLayer(asset.gifSource, this.context);
            _layer.setDrawPadSize(this.compWidth, this.compHeight, this.surfaceWidth, this.surfaceHeight);
            _layer.setInPointUs(inPointUs);
            layerManager.queueLayerAdd(_layer);//从这里加入.

            _layer.setCompDurationUs(durationUs);
            _layer.prepare();
            return _layer;
        } else
        {
            return null;
        }
    }

    /**
     * 移动到当前模板中图片位置,并暂停住.
     *
     * @param image
     */
    public void seekToAexImage(LSOAexImage image)
    {
        if (clock != null && module.getAexImageList().contains(image))
        {
            for (AexLayer layer : compLayers)
            {
                layer.resume();
            }
            long us = (long) ((image.startTimeS + (image.durationS / 2.0f)) * 1000 * 1000f);
            seekToTimeUs(us);
        }
    }

    /**
     * 移动到当前模板中文字位置,并暂停住.
     * 如果要继续播放,则手动调用: resume()方法即可.
     *
     * @param aexText
     */
    public void seekToAexText(LSOAexText aexText)
    {
        if (clock != null && module.getAexTextList().contains(aexText))
        {
            long us = (long) ((aexText.startTimeS + aexText.durationS / 2.0f) * 1000.0f * 1000f);
            seekToTimeUs(us);
        }
    }

    /**
     * Only affects whether a later render thread builds its window surface at start.
     */
    public void cancelSurface()
    {
        surfaceReady.set(false);
    }

    /**
     * Reports 0 when no added audio is loaded, even if a volume was stored.
     */
    public float getAddAudioVolume()
    {
        if (addAudioPlayer != null)
        {
            return addAudioVolume;
        }
        return 0.0f;
    }

    /**
     * Returns the first image in list order whose window contains the current time, or null. This
     * can differ from renderFrame, which picks the nearest start among overlapping windows.
     */
    public LSOAexImage getCurrentImageInfo()
    {
        long timeUs = getCurrentTimeUs();
        List<LSOAexImage> aexImageList = module.getAexImageList();
        float currs = MediaUtils.microsToRoundedSeconds(timeUs);
        for (int i = 0; i < aexImageList.size(); i++)
        {
            LSOAexImage image = aexImageList.get(i);
            if (currs >= image.startTimeS && currs <= image.startTimeS + image.durationS)
            {
                return image;
            }
        }
        LSOLog.e(" getCurrentImageInfo  error. return null");
        return null;
    }

    public long getCurrentTimeUs()
    {
        return currentTimeUs;
    }

    public long getDurationUs()
    {
        return durationUs;
    }

    public float getModuleAudioVolume()
    {
        return moduleAudioVolume;
    }

    /**
     * State 607 or higher and not paused. isRunning below only needs the state to be past 602.
     */
    public boolean isPlaying()
    {
        return runState.get() >= 607 && !paused.get();
    }

    public boolean isRunning()
    {
        return runState.get() > 602;
    }

    /**
     * Pausing the activity also pauses playback. Resuming the activity does not restart playback,
     * so resume or start has to be called.
     */
    public void onActivityPaused(boolean isPaused)
    {
        activityPaused.set(isPaused);
        previewEnabled.set(!isPaused);
        if (isPaused)
        {
            pause();
        }
    }

    /**
     * Needs a listener and a surface. In state 605 it moves to 606, which ends the idle loop in
     * run and starts layer preparation, and it stores the listener for the results. State 607
     * succeeds at once, and any other state fails.
     */
    public void prepareAsync(OnPrepareListener listener)
    {
        if (listener == null)
        {
            return;
        }
        if (surfaceTexture == null)
        {
            notifyError(1206);
            return;
        }
        if (exporting.get())
        {
            listener.onSuccess(false);
            LSOLog.e("prepareAsync error.  exporting.  code is 20013");
            return;
        }
        if (runState.get() == 605)
        {
            runState.set(606);
            setPrepareListener(listener);
            notifyPrepareProgress(10);
            return;
        }
        if (runState.get() == 607)
        {
            listener.onSuccess(true);
            return;
        }
        LSOLog.e("prepareAsync play error.  code is 20013");
        listener.onSuccess(false);
    }

    /**
     * Cancels the thread, then clears the static flag so that another instance can call setup.
     */
    @Override
    public void release()
    {
        previewEnabled.set(false);
        cancel();
        runningFlag.set(false);
    }

    /**
     * Handed to the layer manager and applied on the render thread.
     */
    public void removeAllOverlayLayersAsync()
    {
        LayerManager2 manager = this.layerManager;
        if (manager != null)
        {
            manager.clearAllLayers();
        }
    }

    public void removeLayerAsync(LSOLayer layer)
    {
        LayerManager2 manager = this.layerManager;
        if (manager != null)
        {
            manager.removeLayer(layer);
        }
    }

    /**
     * Render thread body. It builds the EGL context and window surface, signals setup, keeps
     * clearing the screen until prepareAsync, prepares the layers and logo, and then loops between
     * playLoop and exportLoop until a stop is requested, releasing everything on the way out.
     */
    @Override
    public void run()
    {
        try
        {
            MediaUtils.registerThread(getClass().getName());
            this.eglCore = new EglCore2(1);
            boolean ready;
            // The window surface is built only if a texture was set and marked ready before the
            // thread started. Playback further needs isAexLayerAvailable, and the error is logged
            // otherwise.
            if (surfaceTexture != null && surfaceReady.get())
            {
                this.windowSurface = new EglWindowSurface2(this.eglCore, new Surface(surfaceTexture), false);
                if (!this.windowSurface.isValid())
                {
                    if (this.eglCore != null)
                    {
                        this.eglCore.release();
                        this.eglCore = null;
                    }
                    LSOLog.e(getClass().getName() + " build window surface error.");
                    throw new Exception(getClass().getName() + " build window surface error.");
                }
                if (MediaUtils.isAexLayerAvailable())
                {
                    this.windowSurface.makeCurrent();
                    ready = true;
                } else
                {
                    MediaUtils.logAexAuthError();
                    ready = false;
                }
            } else
            {
                ready = false;
            }

            // When not ready, the state returns to 601 and setup is released, so setup returns
            // false; the finally block then releases what was created.
            if (!ready)
            {
                this.runState.set(601);
                notifyReady();
            } else
            {
                // The composition size is rounded here, before prepareLayers and the logo layer
                // read it.
                compWidth = MediaUtils.normalizeWidth1936(compWidth);
                compHeight = MediaUtils.normalizeWidth1936(compHeight);
                GlViewport.set(surfaceWidth, surfaceHeight);
                GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
                GlesHelper.enableVertexAttrib(GLES30.GL_COLOR_BUFFER_BIT);
                LayerShader.setup();
                this.runState.set(605);
                notifyReady();

                // 等待prepareAsync, 期间保持刷新屏幕.
                while (this.runState.get() == 605 && !stopRequested.get())
                {
                    this.windowSurface.makeCurrent();
                    GlViewport.set(surfaceWidth, surfaceHeight);
                    GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
                    GlesHelper.enableVertexAttrib(GLES30.GL_COLOR_BUFFER_BIT);
                    MediaUtils.sleepMillis(10);
                }
                prepareLayers();
                if (logoBitmap != null)
                {
                    logoLayer = new BitmapLayer5(logoBitmap);
                    logoLayer.setSize(compWidth, compHeight, durationUs);
                    logoLayer.setBufferSize(surfaceWidth, surfaceHeight);
                    logoLayer.initRender();
                    if (logoPosition != null)
                    {
                        logoLayer.setPosition(logoPosition);
                    } else if (logoPoint != null)
                    {
                        logoLayer.setPositionXY(logoPoint.x, logoPoint.y);
                    }
                }

                // State 607 runs playLoop. When playLoop returns, queued layer changes are
                // applied, exportLoop runs if requested, and the state drops to 606; an unpaused
                // player is paused and checked again, otherwise the loop sleeps 20 ms until start
                // or resume sets 607.
                while (!stopRequested.get())
                {
                    if (this.runState.get() == 607)
                    {
                        playLoop();
                    }
                    layerManager.applyChangesNoReset(this.eglCore);
                    if (exporting.get() && !stopRequested.get())
                    {
                        exportLoop();
                    }
                    this.runState.set(606);
                    if (!paused.get())
                    {
                        pause();
                        continue;
                    }
                    MediaUtils.sleepMillis(20);
                }

                // Normal teardown: the layers, frame buffers and GL objects are released while
                // this thread still owns the context.
                if (overlayGroup != null)
                {
                    overlayGroup.onReset();
                }
                if (compLayers != null)
                {
                    for (AexLayer layer : compLayers)
                    {
                        layer.onReset();
                    }
                }
                compLayers.clear();
                // aexLayers is only assigned in addAeModule when the composition has frame
                // buffers. It stays null otherwise.
                if (aexLayers != null)
                {
                    for (sFrameBuf frameBuf : aexLayers)
                    {
                        frameBuf.release();
                    }
                }
                if (textGroup != null)
                {
                    textGroup.release();
                }
                layerManager.clearAllLayers();
                if (this.windowSurface != null)
                {
                    this.windowSurface.release();
                    this.windowSurface = null;
                }
                if (this.eglCore != null)
                {
                    this.eglCore.release();
                    this.eglCore = null;
                }
                // Resets the state and flags so that setup can start a new thread on this
                // instance.
                this.runState.set(601);
                stopRequested.set(false);
                paused.set(false);
                seeking.set(false);
                MediaUtils.unregisterThread(getClass().getName());
                synchronized (this.lock)
                {
                    threadReady = true;
                    this.lock.notify();
                }
            }
        } catch (Exception e)
        {
            // Any exception reports an error code and goes on to the finally block.
            LSOLog.e("AEX Render run is error!!!", e);
            notifyCompressProgress(1200);
            e.printStackTrace();
        } finally
        {
            // The finally block runs on every exit path, so setup and waitRenderThreadExit are
            // both woken even when run fails early.
            LayerShader.release();
            layerManager.clearAllLayers();
            if (this.windowSurface != null)
            {
                this.windowSurface.release();
                this.windowSurface = null;
            }
            if (this.eglCore != null)
            {
                this.eglCore.release();
                this.eglCore = null;
            }
            runningFlag.set(false);
            AexResourceManager.getInstance().release();
            // An exception skips the teardown above, so the state and the exit flag are reset here
            // too.
            this.runState.set(601);
            synchronized (this.lock)
            {
                threadReady = true;
                this.lock.notify();
            }
            notifyReady();
        }
    }

    /**
     * Values outside 0 to 5 inclusive are ignored. A loaded clip gets the new volume at once.
     */
    public void setAddAudioVolume(float volume)
    {
        if (volume >= 0.0f && volume <= 5.0f)
        {
            addAudioVolume = volume;
            if (addAudioPlayer != null)
            {
                addAudioPlayer.setVolume(volume);
            }
        }
    }

    /**
     * Pauses and drops any previous added audio before the other checks run. A null listener stops
     * there; a conversion already in progress fails. A valid range keeps its start with its length
     * cut to the duration: with a 10 s template, 2 s to 20 s becomes 2 s to 12 s. An invalid range
     * uses 0 to durationUs. The conversion runs on a new thread.
     */
    public void setAudioPath(String path, float volume, long startUs, long endUs, OnAddPathListener listener)
    {
        pause();
        if (addAudioPlayer != null)
        {
            addAudioPlayer.release();
            addAudioPlayer = null;
        }
        if (audioPathThread != null && listener != null)
        {
            LSOLog.e("setAudioPath error.   is converting ");
            listener.onSuccess(null, false);
            return;
        }
        if (listener == null)
        {
            return;
        }
        LSOLog.d("setAudioPath start:" + startUs + " end:" + endUs);
        MediaInfo2 info = new MediaInfo2(path);
        if (info.prepare() && info.hasAudio())
        {
            setAddPathListener(listener);
            notifyAddPathProgress(0);
            if (endUs > startUs && startUs >= 0)
            {
                audioStartUs = startUs;
                audioEndUs = endUs;
                if (endUs - startUs > durationUs)
                {
                    audioEndUs = startUs + durationUs;
                }
            } else
            {
                audioStartUs = 0;
                audioEndUs = durationUs;
            }
            audioPathThread = new Thread(new PlayerStartRunnable(this, info, volume));
            audioPathThread.start();
            return;
        }
        LSOLog.e("setAudioPath error.  input path is :".concat(String.valueOf(info)));
        listener.onSuccess(null, false);
    }

    /**
     * Read by playLoop when the clock ends.
     */
    public void setLooping(boolean loop)
    {
        looping.set(loop);
    }

    /**
     * Values outside 0 to 10 inclusive are ignored. A loaded module clip gets the new volume at
     * once.
     */
    public void setModuleAudioVolume(float volume)
    {
        if (volume >= 0.0f && volume <= 10.0f)
        {
            this.moduleAudioVolume = volume;
            if (moduleAudioPlayer != null)
            {
                moduleAudioPlayer.setVolume(volume);
            }
        }
    }

    /**
     * Must come before setup, because run builds the window surface only at thread start. The size
     * sets the preview viewport.
     */
    public void setSurface(SurfaceTexture texture, int width, int height)
    {
        surfaceTexture = texture;
        surfaceReady.set(true);
        surfaceWidth = width;
        surfaceHeight = height;
    }

    /**
     * From 606 it moves to 607 and rewinds both audio clips to 0. In any other state, a player
     * that is not playing is resumed, and one that is already playing only logs an error.
     */
    public void start()
    {
        if (surfaceTexture == null)
        {
            notifyError(1206);
            return;
        }
        if (exporting.get())
        {
            LSOLog.e("startPreview error.  exporting.  code is 20013");
            return;
        }
        if (runState.get() == 606)
        {
            runState.set(607);
            notifyStateChanged(LSOStateType.PLAYING);
            if (moduleAudioPlayer != null)
            {
                moduleAudioPlayer.seek(0);
            }
            if (addAudioPlayer != null)
            {
                addAudioPlayer.seek(0);
            }
        } else
        {
            if (!isPlaying())
            {
                resume();
                return;
            }
            LSOLog.e("startPreview play error.  code is 20013");
        }
    }

    /**
     * Stops the audio clips and restarts the layers. Only in state 607 does it set exporting,
     * which makes playLoop return so run calls exportLoop; otherwise it logs an error.
     */
    public void startExport()
    {
        if (exporting.get())
        {
            return;
        }
        if (addAudioPlayer != null)
        {
            addAudioPlayer.cancelClip();
        }
        if (moduleAudioPlayer != null)
        {
            moduleAudioPlayer.cancelClip();
        }
        for (AexLayer layer : compLayers)
        {
            layer.resume();
        }
        if (runState.get() == 607)
        {
            exporting.set(true);
            return;
        }
        LSOLog.e("play error.  code is 20014");
    }
}
