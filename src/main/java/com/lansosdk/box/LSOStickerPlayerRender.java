/*
 * Runs a layer compositor for stickers and video on its own render thread. setup() starts run(),
 * which creates the EGL context and preview window surface, moves state from 602 to 603 and wakes
 * the caller, then keeps loading queued layers until startPreview() sets 604. After that run()
 * switches between runPreviewLoop, which draws the background, concatenated and overlay layer
 * groups to the window surface in step with a PlaybackClock, and runExportLoop, which renders the
 * same groups frame by frame into a VideoEncoder and then merges in the mixed audio. Calls from
 * other threads pass work to the render thread through atomic flags and pending fields (seek
 * target, surface switch, asset list, play range), and each loop iteration picks them up. Touch
 * events hit-test layers, overlay group first, and select, drag, pinch-scale or rotate the layer
 * found.
 */
package com.lansosdk.box;

import android.content.Context;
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
 * 合成播放器, 实现Runnable, 使用步骤: 1. 创建合成播放器; 2. 设置合成画面大小; 3. 设置预览用的Surface和它的大小; 4.
 * 调用setup(), 返回成功时执行下一步; 5. 根据业务流程做编辑; 6. 调用startPreview()预览或者startExport()导出.
 */
public class LSOStickerPlayerRender extends LSOEditPlayerFeedback implements Runnable
{

    /**
     * Passed to every video, MV, bitmap and GIF layer built in this class.
     */
    private Context context;
    /**
     * Monitor for two handshakes with the render thread: waitForStart/notifyStarted when it
     * starts, and waitForStop/notifyStopped when it ends.
     */
    private final Object renderLock = new Object(); // 线程锁
    /**
     * Set true by notifyStopped at the very end of a normal run(); waitForStop polls it and clears
     * it on entry and on exit.
     */
    private volatile boolean stopAcked = false;

    /**
     * Composition size that layers are laid out in; the export size falls back to it when no
     * usable export size is given.
     */
    private int width, height;
    /**
     * Viewport size of the preview surface; layers get both sizes so they can map composition
     * coordinates to view coordinates.
     */
    private int surfaceWidth, surfaceHeight;
    /**
     * Mirrors the paused state that pause() pushes into the clock and all layer groups;
     * resumeFromPause clears it.
     */
    private AtomicBoolean paused = new AtomicBoolean(false);
    // 601: 空闲, 602: 启动中, 603: 已就绪, 604: 预览中
    private AtomicInteger state = new AtomicInteger(601);
    /**
     * Ends every loop in run(); the normal teardown resets it to false so the same object can be
     * set up again.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);


    /**
     * A zero export size means "use the composition size"; runExportLoop applies that fallback and
     * then normalises both values.
     */
    private int exportWidth;
    private int exportHeight;
   

    /**
     * Built with true in the constructor: its layers play one after another, and their summed
     * length becomes the composition duration in refreshDuration.
     */
    private LayerGroup concatLayers;
    /**
     * Layers here are stacked over the concat track; hit-testing and setLayerIndex work on this
     * group first.
     */
    private LayerGroup overlayLayers;
    private LayerGroup backgroundLayers;
    /**
     * Standalone audio tracks; muted during export because their sources are mixed into the export
     * audio pad instead.
     */
    private AudioLayerManager audioLayers;
    /**
     * Created fresh for each export run; gathers every audio source and produces the audio file
     * merged with the video.
     */
    private AudioEncodePad exportMuxer;


    /**
     * The preview redraws only when the clock is more than 40 ms past the last drawn time: with
     * currentTime 1,000,000 µs, a clock value of 1,030,000 draws nothing and 1,050,000 draws a new
     * frame.
     */
    private long maxDriftUs = 40 * 1000; // 时间同步最大40毫秒

    /**
     * Export frame step: at 25 frames per second each frame advances 40,000 µs; setFrameRate
     * accepts only 20 to 60.
     */
    private int frameRate = 25;
    /**
     * Zero means the bitrate is derived from the export pixel count the first time an export runs.
     */
    private int exportBitRate = 0;
    /**
     * Set by startExport; the preview loop exits when it sees it, run() then calls runExportLoop,
     * and the flag is cleared when that loop ends or by cancelExport.
     */
    private AtomicBoolean exporting = new AtomicBoolean(false);

    /**
     * Path of the video-only encoder output; deleted after a successful merge or when the export
     * is aborted.
     */
    private String exportPath;

 
    
    /**
     * Sizes written by switchCompSurface and copied into width/height/surfaceWidth/surfaceHeight
     * by the render loop, so the live sizes change only between frames.
     */
    private int pendingCompWidth;
    private int pendingCompHeight;
    private int pendingSurfaceWidth;
    private int pendingSurfaceHeight;
    
    /**
     * Stays true from switchCompSurface until the render loop has applied the switch; while true,
     * further switch requests are rejected.
     */
    private AtomicBoolean surfaceSwitchPending = new AtomicBoolean(false);
    /**
     * New preview texture waiting to be wrapped in a window surface by the render thread.
     */
    private SurfaceTexture pendingSurface;
    /**
     * Creates the clock and the three layer groups at once, so pause(), touch handling and asset
     * queuing have their objects before setup(); the shared ResourcePool reference taken here is
     * given back in release().
     */
    public LSOStickerPlayerRender(Context context)
    {
        this.context = context;
        
        timeline = new PlaybackClock();
        concatLayers = new LayerGroup(true);
        overlayLayers = new LayerGroup(false);
        backgroundLayers = new LayerGroup(false);
        audioLayers = new AudioLayerManager();
        ResourcePool.getInstance().acquire();
    }

    /**
     * 更新合成宽高
     */
    public void updateCompositionSize(int w,int h){
    	
    	// Waits up to one second for a thread started by cancel() to end before changing the size;
    	// the static reference is cleared after the wait whether or not that thread has finished.
    	Thread pendingCancel = cancelThread;
    	if(pendingCancel!=null){
    		try {
				pendingCancel.join(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    		cancelThread =null;
    	}
    	this.width =w;
    	this.height =h;
    }
    /**
     * 获取所有连接在一起的层
     */
    public List<LSOLayer> getAllConcatLayers()
    {
        // The groups are assigned only in the constructor, so the null branch is not taken in the
        // shown code.
        return concatLayers != null ? concatLayers.copyLayers() : null;
    }

    /**
     * 获取非连接在一起的 即混合的层
     */
    public List<LSOLayer> getAllOverLayLayers()
    {
        return overlayLayers != null ? overlayLayers.copyLayers() : null;
    }

    public List<LSOAudioLayer> getAllAudioLayers()
    {
        return audioLayers != null ? audioLayers.getLayers() : null;
    }

    /**
     * 调整混合图层的层级.
     */
    public void setLayerIndex(LSOLayer layer, int index)
    {
        // Only overlay layers can be reordered; a negative index or null layer is ignored, and the
        // concat group keeps its order because that order is the playback sequence.
        if (layer != null && index >= 0 && overlayLayers != null)
        {
            overlayLayers.moveLayerTo(layer, index);
        }
    }

    /**
     * 从合成中删除所有的声音层
     */
    public void removeALLAudioLayer()
    {
        if (audioLayers != null)
        {
            audioLayers.requestClear();
        }
    }

    public void removeLayerAsync(LSOLayer layer)
    {
        // Removal is tried on all three groups so the caller need not know which group holds the
        // layer; it locks the same monitor as the synchronized addAudio.
        synchronized (this)
        {
            if (overlayLayers != null)
            {
                overlayLayers.removeLayer(layer);
            }
            if (concatLayers != null)
            {
                concatLayers.removeLayer(layer);
            }
            if (backgroundLayers != null)
            {
                backgroundLayers.removeLayer(layer);
            }
        }
    }

    public boolean isRunning()
    {
        // True only in state 604, i.e. after startPreview has moved the thread from ready to
        // preview.
        return state.get() > 603;
    }

    public boolean isPlaying()
    {
        // Preview state that is not paused; startPreview uses this to decide whether to resume.
        return state.get() > 603 && !paused.get();
    }

    /**
     * Length of a 2D vector, used to normalise the finger-to-finger vectors in the rotation
     * gesture.
     */
    private static double vectorLength(PointF a) {
        return Math.sqrt(a.x * a.x + a.y * a.y);
    }

    /**
     * Straight-line distance; the rotation gesture sums it for both fingers to measure how far a
     * sample moved.
     */
    private static double pointDistance(PointF a, PointF b) {
        return Math.sqrt((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y));
    }


    /**
     * Offset from the layer centre to the finger at touch-down; during a drag the centre is set to
     * finger minus offset so the grabbed point stays under the finger.
     */
    private float touchOffsetX = 0, touchOffsetY = 0; // 按下时, 点击处和中心点的位移,  相对于surface
    private final int touchModeNone = 0;  //初始状态  
    private final int touchModeDrag = 1;   //拖动 
    private final int touchModeScale = 2;  //缩放

    private float baseRotation = 0f;

    /**
     * Finger spacing when the second finger went down; each move scales by current spacing divided
     * by this, e.g. 200 px to 300 px gives 1.5.
     */
    private float touchStartDistance;
    private float touchStartAngle;
    /**
     * Layer scale and z at the start of a pinch, so scaling is relative to the gesture start
     * instead of compounding on every move event.
     */
    private float layerStartScaleX;
    private float layerStartScaleY;
    private float layerStartZ;
    private float scaleFactor = 1f;
    /**
     * Makes the first rotation sample after a second finger goes down a baseline only, without
     * changing the angle.
     */
    private boolean skipRotationOnce;
    /**
     * Gesture state: touchModeDrag after a single finger down, touchModeScale after a second
     * finger, touchModeNone after any finger lifts.
     */
    private int touchMode=touchModeNone;

    /**
     * Grows by two points, finger 0 then finger 1, on each two-finger move sample; the rotation
     * math reads only the last two pairs.
     */
    private List<PointF> touchPoints = new ArrayList<>();

    /**
     * Overlay layers are tested first, so a sticker drawn above the concat track wins over the
     * video under it.
     */
    private LSOLayer findLayerAt(float x, float y) {
        LSOLayer hit = overlayLayers.findLayerAt(x, y);
        if (hit != null) {
            return hit;
        }
        return concatLayers.findLayerAt(x, y);
    }

    /**
     * Reads pointers 0 and 1, so it is only valid when the event carries at least two pointers.
     */
    private static float pointerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Hit-tests at the primary pointer and selects what it finds, without setTouchDown's toggle
     * rules and without selection or touch-down notifications.
     */
    public void setTouchPointerDown(MotionEvent event) {
        float px = event.getX();
        float py = event.getY();
        touchLayer = findLayerAt(px, py);
        overlayLayers.unselectAll();
        concatLayers.unselectAll();
        if (touchLayer!=null) {
            touchLayer.setSelected(true);
            LSOPoint centerInView = touchLayer.getCenterPositionInView();
            this.touchOffsetX = px - centerInView.x;
            this.touchOffsetY = py - centerInView.y;
        }
    }




    /**
     * The low byte of the action is the action code without the pointer index bits. Returns true
     * to keep receiving the gesture, except for pointer-down and move events while touch is
     * disabled.
     */
    public boolean onTextureViewTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int actionCode = action & 0xFF;
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN: {
                // One finger: start a drag; setTouchDown decides which layer, if any, is dragged.
                touchMode = touchModeDrag;
                setTouchDown(event.getX(), event.getY());
                break;
            }
            // This case has an empty body and falls through to ACTION_POINTER_UP, so lifting the
            // last finger and lifting one of several fingers end the gesture the same way.
            case MotionEvent.ACTION_UP: {
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Lifting any finger ends both drag and pinch; the finger still down does not drag
                // again until a new down event.
                touchMode = touchModeNone;
                notifyLayerTouchUp();
                if (touchLayer!=null) {
                    touchLayer.setTouching(false);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // While touch is disabled, a second finger starts no pinch; up events are still
                // handled above so a touching flag can still be cleared.
                if (touchDisabled) return false;
                touchMode = touchModeScale;
                setTouchPointerDown(event);
                skipRotationOnce = true;
                touchStartDistance = pointerSpacing(event);
                double dx = event.getX(0) - event.getX(1);
                double dy = event.getY(0) - event.getY(1);
                touchStartAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
                // If nothing lies under the first pointer, setTouchDown runs the full tap logic,
                // which also deselects and reports the previously selected layer.
                if (touchLayer == null) {
                    setTouchDown(event.getX(), event.getY());
                }
                if (touchLayer!=null) {
                    // The starting scale and z are kept only when a layer was found; with no layer
                    // the pinch moves update nothing.
                    layerStartScaleX = touchLayer.scaleWidthValue;
                    layerStartScaleY = touchLayer.scaleHeightValue;
                    layerStartZ = touchLayer.zValue;
                } else {
                    LSOLog.e("MotionEvent.ACTION_POINTER_DOWN error: touch layer is null ");
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if(touchDisabled)return false;
                // Drag example: finger at (300,400) with an offset of (20,-10) puts the layer
                // centre at (280,410) in view coordinates.
                if (touchMode == touchModeDrag) {
                    if (touchLayer!=null) {
                        float positionX = event.getX()- touchOffsetX;
                        float positionY = event.getY()- touchOffsetY;
                        touchLayer.setCenterPositionInView(positionX, positionY);
                        notifyLayerTouchMove(touchLayer,touchLayer.getPositionX(),touchLayer.getPositionY());
                    }
                }else if (touchMode == touchModeScale) {
                    // Spacing is measured from the gesture's start, so pinching back to the first
                    // spacing restores the original scale.
                    scaleFactor = pointerSpacing(event)/touchStartDistance;
                    if (touchLayer!=null) {
                        touchLayer.setScaledValue(layerStartScaleX*scaleFactor, layerStartScaleY*scaleFactor);
                        notifyLayerTouchScale(touchLayer,touchLayer.getScaleWidth(),touchLayer.getScaleHeight());
                    }
                    if (touchLayer!=null) {
                        if (event.getPointerCount() > 1) {
                            touchPoints.add(new PointF(event.getX(0),event.getY(0)));
                            touchPoints.add(new PointF(event.getX(1),event.getY(1)));
                            int stageCount =touchPoints.size();
                            // Two samples, four points, are needed: the previous finger pair and
                            // the current one.
                            if (stageCount >= 4) {
                                PointF point0 =touchPoints.get(stageCount - 4);
                                PointF point1 =touchPoints.get(stageCount - 3);
                                PointF point2 =touchPoints.get(stageCount - 2);
                                PointF point3 =touchPoints.get(stageCount - 1);
                                // Total movement of both fingers since the previous sample; under
                                // 5 px the new pair is dropped, so the older pair stays the
                                // baseline and small jitter does not add up to rotation.
                                double previewDistance =pointDistance(point0, point2) +pointDistance(point1, point3);
                                if (previewDistance< 5) {
                                    // The last element is removed first so that index stageCount -
                                    // 2 still points at the other new point.
                                    touchPoints.remove(stageCount - 1);
                                    touchPoints.remove(stageCount - 2);
                                } else {
                                    // Each vector runs from finger 0 to finger 1; the angle
                                    // between the previous and current vector comes from their
                                    // normalised dot product, and the clamp keeps acos defined
                                    // when rounding gives a value just above 1. Example: (100,0)
                                    // then (0,100) gives a dot product of 0 and about 90 degrees.
                                    PointF vector1 = new PointF(point1.x -point0.x,point1.y -point0.y);
                                    PointF vector2 = new PointF(point3.x -point2.x,point3.y -point2.y);
                                    double norm1 = vectorLength(vector1);
                                    double norm2 = vectorLength(vector2);
                                    double dot = vector1.x * vector2.x +vector1.y * vector2.y;
                                    double cosTheta = dot / (norm1 * norm2);
                                    if (cosTheta > 1) cosTheta = 1.0;
                                    double deltaRotation = Math.acos(cosTheta) * 180 / 3.14;
                                    vector1.x /= norm1; vector1.y /= norm1;
                                    vector2.x /= norm2; vector2.y/= norm2;
                                    // Cross is vector2 turned by -90 degrees; the sign of its dot
                                    // product with vector1 gives the direction of the turn, and a
                                    // counter-clockwise turn makes the delta negative.
                                    PointF cross = new PointF(vector2.y, -vector2.x);
                                    boolean clockwise = (vector1.x * cross.x +vector1.y * cross.y) > 0;
                                    if (!clockwise) {
                                        deltaRotation = -deltaRotation;
                                    }
                                    if (skipRotationOnce) {
                                        skipRotationOnce = false;
                                    } else {
                                        if (touchLayer!=null) {
                                            touchLayer.rotationAngle +=deltaRotation;
                                        }
                                    }
                                }
                            }
                            // The angle is pushed to the layer and reported on every two-finger
                            // move, even when the sample was dropped as jitter.
                            touchLayer.setRotation(touchLayer.rotationAngle);
                            notifyLayerTouchRotate(touchLayer, touchLayer.rotationAngle);
                        }
                    }
                }
                break;
            }
        }
        return true;
    }

    /**
     * Blocks pointer-down and move handling only; down and up events still run.
     */
    private boolean touchDisabled = false;
    public void setDisableTouchEvent(boolean disable){
        touchDisabled =disable;
        MediaUtils.initialized= touchDisabled;
    }

    /**
     * Layer the current gesture acts on; null means the gesture moves nothing.
     */
    private LSOLayer touchLayer = null;
    /**
     * Layer that was selected before this tap; used to turn a tap on another layer into a
     * deselect-only tap.
     */
    private LSOLayer previousTouchLayer;

    /**
     * Tap rules: with layer A selected, a tap on B deselects A and selects nothing; the next tap
     * on B selects it and starts a drag. A tap on the already selected layer or with nothing
     * selected selects and starts a drag. A tap on empty space deselects the previous layer.
     */
    public void setTouchDown(float x, float y)
    {
        // The previous layer's selection must be read before unselectAll below clears every
        // selection flag.
        previousTouchLayer = touchLayer;
        if (previousTouchLayer != null)
        {
            if (previousTouchLayer.isSelected() == false)
            {
                previousTouchLayer = null;
            }
        }
        touchLayer = findLayerAt(x, y);
        overlayLayers.unselectAll();
        concatLayers.unselectAll();
        backgroundLayers.unselectAll();
        if (touchLayer != null)
        {
            if (previousTouchLayer != null && previousTouchLayer != touchLayer)
            {
                previousTouchLayer.setSelected(false);
                notifyUserSelectedLayer(previousTouchLayer,false);
                previousTouchLayer = null;
                // This tap only deselects, so nothing is dragged until the next tap selects.
                touchLayer = null;
            }else{
                notifyUserSelectedLayer(touchLayer, true);
                touchLayer.setSelected(true);
                LSOPoint centerInView = touchLayer.getCenterPositionInView();
                this.touchOffsetX = x - centerInView.x;
                this.touchOffsetY = y - centerInView.y;
                touchLayer.setTouching(true);
                notifyLayerTouchDown(touchLayer);
            }
        } else
        {
            if (previousTouchLayer != null)
            {
                previousTouchLayer.setSelected(false);
                notifyUserSelectedLayer(previousTouchLayer,false);
                previousTouchLayer = null;
            }
        }

    }

    /**
     * Selects a layer from code without any listener callback; null just clears every selection.
     */
    public void setSelectLayer(LSOLayer ly){
        overlayLayers.unselectAll();
        concatLayers.unselectAll();
        backgroundLayers.unselectAll();
        touchLayer= ly;
        if(touchLayer!=null) touchLayer.setSelected(true);
    }

    /**
     * Uses the same hit order as a tap, but changes no selection and starts no gesture.
     */
    public LSOLayer getTouchPointLayer(float x, float y) {
        LSOLayer hit = overlayLayers.findLayerAt(x, y);
        if (hit != null) {
            return hit;
        }
        return concatLayers.findLayerAt(x, y);
    }
    
    /**
     * Time of the last drawn preview frame, or of the last encoded frame during export; written by
     * the render thread.
     */
    public long getCurrentTimeUs(){
        return currentTime;
    }
    public long getDurationUs(){
        // The clock is created in the constructor and never replaced in the shown code, so its
        // duration is what is returned.
        if(timeline!=null){
            return timeline.getDurationUs();
        }else{
            return durationUs;
        }
    }
    /**
     * Base size that startExport(LSOExportType) scales to the preset resolutions.
     */
    public void setInputSize(int w,int h){
        inputWidth=w;
        inputHeight=h;
    }

  
    public void printAllConcatLayerTime()
    {
        // Holds the same lock as refreshDuration, so the logged duration and layer timings are
        // never printed halfway through an update.
        synchronized (compositionLock)
        {
            LSOLog.i("*******************************************************************");
            LSOLog.i("*  ");
            LSOLog.i("*   composition duration :" + durationUs);
            if (concatLayers != null)
            {
                concatLayers.logTimings();
            }
            LSOLog.i("*  ");
            LSOLog.i("*******************************************************************");
        }
    }

  
    
    /**
     * Pauses playback, then opens and prepares the source on the calling thread. Returns null if
     * preparation fails or the file has no audio track. A new layer loops from startTimeUs and is
     * told the composition duration as it is at this moment.
     */
    public synchronized LSOAudioLayer addAudio(String path, long startTimeUs){
        //合成图像预览暂停
        pause();
        
        AudioSource amp = new AudioSource(path);
        if (amp.prepare() && amp.hasAudio())
        {
            LSOAudioLayer aLayer = new LSOAudioLayer(amp);
            aLayer.setStartTimeOfComp(startTimeUs);
            aLayer.resume();
            aLayer.setStopped(false);
            aLayer.setCompositionDurationUs(durationUs);
            aLayer.setLooping(true);
            audioLayers.addLayer(aLayer);
            return aLayer;
        } else
        {
            LSOLog.e("addAudioLayer error.path is :" + path);
            return null;
        }
    }
    /**
     * 从合成中删除声音层
     * 
     * @param layer
     */
    public void removeAudioLayerAsync(LSOAudioLayer layer)
    {
        // A null layer is ignored.
        if (layer != null)
        {
            audioLayers.removeLayer(layer);
        }
    }

  

   
    /**
     * Accepted only in preview state 604 with valid sizes and no switch already pending; a
     * rejected call logs an error only when the state is 604. The new values are only recorded
     * here, and the render loop applies them between frames.
     */
    public void switchCompSurface(int compositionWidth, int compositionHeight, SurfaceTexture view, int surfaceW,
            int surfaceH)
    {

        if (surfaceSwitchPending.get() || view == null || state.get() != 604 || compositionWidth <= 0 || compositionHeight <= 0 || surfaceW <= 0 || surfaceH <= 0)
        {

            if (state.get() == 604)
            {
                LSOLog.e(" switchCompSurface error." + " comp size :" + compositionWidth + " x " + compositionHeight
                        + " surface:" + surfaceW + " x " + surfaceH);
            }
            return;
        }
        // If nothing differs the request does nothing. Otherwise adjustSurface is also set, which
        // makes the render loop skip layer drawing until the switch has been applied.
        if (compositionWidth != width || compositionHeight != height || surfaceW != surfaceWidth
                || surfaceH != surfaceHeight || view != surfaceTexture)
        {
            pendingSurface = view;
    		pendingCompWidth = compositionWidth;
    		pendingCompHeight = compositionHeight;
    		pendingSurfaceWidth = surfaceW;
    		pendingSurfaceHeight = surfaceH;
    		adjustSurface.set(true);
    		surfaceSwitchPending.set(true);
            LSOLog.d("switchCompSurface work . newSurface == this.surface is: "+(view == surfaceTexture));
        }else{
            LSOLog.d("all value is same  switchCompSurface method not work ");
        }
    }

    /**
     * 启动线程; 如果返回成功, 则可以开始做业务操作.
     * 
     * @return
     */
    public boolean setup()
    {
        // First call: 601 to 602, start the render thread and block until run() leaves 602, either
        // to 603 on success or back to 601 through the exception path.
        if (state.get() == 601)
        {
            state.set(602);
            new Thread(this).start();
            waitForStart();
            return state.get() == 603;
        } else
        {
            // Later calls return true once the thread has left the idle state, including while it
            // is still starting.
            return state.get() > 601 ? true : false;
        }

    }

    /**
     * The flag makes the preview loop keep applying queued changes without drawing. The wait
     * afterwards lasts up to five 20 ms waits and ends earlier only on the acknowledgement that
     * notifyStopped gives at the end of run().
     */
    public void onActivityPaused(boolean paused){
        activityPaused.set(paused);
        waitForStop(); 
    }

    private AtomicBoolean activityPaused = new AtomicBoolean(false); 
    private AtomicBoolean adjustSurface = new AtomicBoolean(false); 
    /**
     * When true, the preview pauses right after its first drawn frame; run() sets it to true after
     * each preview or export round.
     */
    private boolean previewAutoPause; 
    /**
     * Seek target waiting to be taken over as currentTime; -1 means none.
     */
    private long pendingSeekUs = -1; 
    /**
     * Keeps the before-render and time-changed callbacks from firing twice for the same time, e.g.
     * for repeated frames while paused.
     */
    private long lastRenderedUs = -1; 
    private AtomicBoolean seekPending = new AtomicBoolean(false);
    /**
     * Each iteration applies queued layer, audio and asset changes, applies a pending surface
     * switch, then either handles the end of the timeline or decides whether the clock has moved
     * far enough to draw. The loop ends when the thread is cancelled or an export is requested.
     */
    private boolean runPreviewLoop()throws Exception{
        if(editFeedback != null){
        	editFeedback.setExportMode(false);
        	editFeedback.setSize(width, height);
        }
        overlayLayers.resizeLayers(false,width, height);
        concatLayers.resizeLayers(false,width,height);
        // Standalone audio plays during preview; runExportLoop mutes it again.
        audioLayers.setLayersMuted(false);
        this.timeline.start();
        LSOLog.d(getClass().getName() + " run preview model...");
        windowSurface.makeCurrent();
        GlViewport.set(surfaceWidth, surfaceHeight);
        GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
        GlesHelper.enableVertexAttrib(GLES20.GL_COLOR_BUFFER_BIT);
        boolean isLooping = false;
        boolean firstCycle = true;
        while (!cancelled.get() && !exporting.get()){

            // A change in the concat group can change the composition length, so the duration is
            // recomputed; a background change replaces the video that editFeedback draws.
            if (concatLayers.applyChangesNoReset(eglCore)){
                refreshDuration(false);
            }
            if (backgroundLayers.applyChangesNoReset(eglCore)){
                editFeedback =  backgroundLayers.getVideoLayer();
            }
            overlayLayers.applyChangesNoReset(eglCore);
            audioLayers.applyPending();
            loadPendingAssets();
            // While the activity is paused, queued changes are still applied every 5 ms but
            // nothing is drawn.
            if (activityPaused.get()){
                BoxUtils.sleepMillis(5);
                continue;
            }

            // Builds the window surface if none exists yet while a texture is present; a surface
            // that cannot be built releases the EGL context and ends the thread through the
            // exception path.
            if (windowSurface == null && surfaceTexture != null){
                windowSurface = new WindowSurface(eglCore, new Surface(surfaceTexture), false);
                if (!windowSurface.isValid()){
                    if (null != eglCore){
                        eglCore.release();
                        eglCore = null;
                    }
                    LSOLog.e(this.getClass().getName() + " build window surface error.");
                    throw new Exception(this.getClass().getName() + " build window surface error.");
                }
            }

            if (surfaceSwitchPending.get() && pendingSurface != null && pendingSurfaceHeight > 0 && pendingSurfaceWidth > 0){
                // The EGL window surface is rebuilt only when the texture object itself changed; a
                // change in size only reuses the existing surface.
                if (pendingSurface != surfaceTexture){
                    if (windowSurface != null){
                        windowSurface.release();
                        windowSurface = null;
                    }
                    surfaceTexture = pendingSurface;
                    windowSurface = new WindowSurface(eglCore, new Surface(pendingSurface), false);
                    if (!windowSurface.isValid()){
                        if (eglCore != null){
                            eglCore.release();
                            eglCore = null;
                        }
                        LSOLog.e(this.getClass().getName() + " build window surface error.");
                        throw new Exception(this.getClass().getName() + " build window surface error.");
                    }
                }
                width = pendingCompWidth;
                height = pendingCompHeight;
                surfaceWidth = pendingSurfaceWidth;
                surfaceHeight = pendingSurfaceHeight;
                windowSurface.makeCurrent();
                GlViewport.set(surfaceWidth, surfaceHeight);
                GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
                GlesHelper.enableVertexAttrib(GLES20.GL_COLOR_BUFFER_BIT);

                // Each group's list is walked under that group's own monitor while every layer
                // gets the new composition and view sizes.
                synchronized (backgroundLayers){
                    for(LSOLayer l:backgroundLayers.getLayers()){
                        l.setTransformSize(width, height, surfaceWidth, surfaceHeight);
                    }
                }
                synchronized (concatLayers){
                    for(LSOLayer l:concatLayers.getLayers()){
                        l.setTransformSize(width, height, surfaceWidth, surfaceHeight);
                    }
                }
                synchronized (overlayLayers){
                    for(LSOLayer l:overlayLayers.getLayers()){
                        l.setTransformSize(width, height, surfaceWidth, surfaceHeight);
                    }
                }
                // Clearing adjustSurface here lets the next frame draw the layers again.
                surfaceSwitchPending.set(false);
                adjustSurface.set(false);
            }

            // At the end of the timeline the order is: a stage-1 seek request, then a pending play
            // range, then the first arrival, which reports completion and pauses; later iterations
            // only sleep.
            if (this.timeline != null && this.timeline.ended.get()){
                if (seekStage.get() == 1){
                    pause();
                    seekToTimeUs(seekTargetUs.get());
                    seekStage.set(2);
                }else if (pendingPlayRange != null){
                    applyPendingRange();
                }else if (!isLooping){
                    loopSeekUs.set(-1);
                    notifyPlayProgress(getDurationUs());
                    notifyTimeChanged(getDurationUs());
                    notifyPlayCompleted();
                    pause();
                    LSOLog.d("play completed...");
                    // This flag makes the completion callbacks fire once per arrival at the end;
                    // it is reset as soon as any frame is drawn.
                    isLooping = true;
                }else{
                    BoxUtils.sleepMillis(6);
                }
            }else{
                // The first cycle always draws. While paused, each iteration takes the clock time
                // and draws. During play, a pending seek takes over its target, and otherwise a
                // frame is drawn only when the clock is at 0 or more than maxDriftUs ahead.
                boolean playedAdvanced = false;
                if (!firstCycle){
                    playedAdvanced = true;
                    if (this.timeline != null){
                        long timelineUs = this.timeline.getCurrentTimeUs();
                        if (paused.get()){
                            currentTime = timelineUs;
                        }else{
                            if (seekPending.get() && pendingSeekUs >= 0){
                                currentTime = pendingSeekUs;
                                pendingSeekUs = -1;
                                seekPending.set(false);
                                playedAdvanced = true;
                            }else if (timelineUs == 0L || timelineUs > currentTime + maxDriftUs){
                                currentTime = this.timeline.getCurrentTimeUs();
                                playedAdvanced = true;
                            }else{
                                playedAdvanced = false;
                            }
                        }
                    }else{
                        playedAdvanced = false;
                    }
                }
                if (firstCycle || playedAdvanced){
                    long renderTimeUs = currentTime;
                    // Progress is reported only during normal play; a frame drawn in seek stage 2
                    // reports it once and resets the stage to 0.
                    if (!seekPending.get() && !paused.get()){
                        notifyPlayProgress(renderTimeUs);
                    }
                    if (seekStage.get() == 2){
                        notifyPlayProgress(renderTimeUs);
                        seekStage.set(0);
                    }
                    if (lastRenderedUs != renderTimeUs){
                        sendBeforeRenderFrame(renderTimeUs);
                        notifyTimeChanged(renderTimeUs);
                    }
                    lastRenderedUs = renderTimeUs;
                    // If the frame cannot be cleared, the error is reported and the whole render
                    // thread is cancelled.
                    if (!LayerShader.clearFrame(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha, 6)){
                        notifyError(1204);
                        cancelled.set(true);
                    }else{
                        if (editFeedback != null){
                            editFeedback.update(renderTimeUs);
                        }
                        concatLayers.updateLayers(renderTimeUs);
                        overlayLayers.updateLayers(renderTimeUs);
                        // Audio layers are moved to the drawn time on every drawn frame, so they
                        // follow seeks and pauses.
                        audioLayers.seekAll(renderTimeUs);
                        if (editFeedback != null){
                            editFeedback.prepareFrame();
                        }
                        concatLayers.startLayers();
                        overlayLayers.startLayers();
                        windowSurface.makeCurrent();
                        GlViewport.set(surfaceWidth, surfaceHeight);
                        GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
                        GlesHelper.enableVertexAttrib(GLES20.GL_COLOR_BUFFER_BIT);
                        // While a surface adjustment is pending, only the cleared background is
                        // presented, so layers are never drawn with stale sizes.
                        if (!adjustSurface.get()){
                            if (editFeedback != null){
                                editFeedback.drawFrame();
                            }
                            concatLayers.finishLayers();
                            overlayLayers.finishLayers();
                        }
                        LayerShader.endFrame();
                        // The presentation time is given in nanoseconds, so the microsecond time
                        // is multiplied by 1000.
                        windowSurface.setPresentationTime(renderTimeUs * 1000);
                        windowSurface.swapBuffers();

                        // Play range after each drawn frame: finished means pause and drop the
                        // range; restart means seek to the new start and resume; reaching endUs
                        // seeks back to startUs and marks it finished, so the range plays once and
                        // stops on its start frame.
                        synchronized (rangeLock){
                            if (pendingPlayRange != null){
                                if (pendingPlayRange.finished){
                                    pause();
                                    pendingPlayRange = null;
                                }else if (pendingPlayRange.restart){
                                 
                                	concatLayers.refreshTimings();
                                    overlayLayers.refreshTimings();
                                    pendingPlayRange.restart = false;
                                    this.timeline.seekTo(pendingPlayRange.startUs);
                                    this.pendingSeekUs = pendingPlayRange.startUs;
                                    seekPending.set(true);
                                    resumeFromPause();
                                }else if (renderTimeUs >= pendingPlayRange.endUs){
                                    applyPendingRange();
                                }
                            }
                        }
                    }
                    // The auto-pause takes effect only after the first frame is on screen.
                    if (firstCycle && previewAutoPause){
                        pause();
                    }
                    // Once playback passes loopSeekUs, it jumps to seekTargetUs and disarms; stage
                    // 2 makes the next drawn frame report its progress.
                    if (loopSeekUs.get() >= 0 && currentTime > loopSeekUs.get()){
                        seekToTimeUs(seekTargetUs.get());
                        seekStage.set(2);
                        loopSeekUs.set(-1);
                    }
                    firstCycle = false;
                    isLooping = false;
                }else{
                    BoxUtils.sleepMillis(2);
                    isLooping = false;
                }
            }

            // Slows the loop while paused or seeking, since paused frames are redrawn every
            // iteration.
            if (this.seekPending.get() || this.paused.get()){
                BoxUtils.sleepMillis(6);
            }
        }
        LSOLog.d(getClass().getName() + " exit preview mode...");
        return true;
    }

    /**
     * Renders from time 0 to the composition duration at a fixed frame step into a VideoEncoder,
     * while an AudioEncodePad mixes every audio source. On normal completion the two files are
     * merged; on cancel or failure the partial output is deleted.
     */
    private boolean runExportLoop()  throws Exception{
        LSOLog.d(this.getClass().getName() + " run export mode ....");

        // If either export dimension is zero, both fall back to the composition size.
        if((exportWidth ==0) || (exportHeight ==0)){
            exportWidth =this.width;
            exportHeight =this.height;
        }
      
        {
            GlManager.getInstance().reset();
            exportHeight = BoxUtils.normalizeWidth1936(exportHeight);
            exportWidth = BoxUtils.normalizeWidth1936(exportWidth);
        }

        overlayLayers.unselectAll();
        concatLayers.unselectAll();
        backgroundLayers.unselectAll();
        
        LSOLog.d("concat composition export size is :"+exportWidth+" x "+exportHeight);
        
    	if(editFeedback != null){
        	editFeedback.setExportMode(true);
        	editFeedback.setSize(exportWidth, exportHeight);
        }
        overlayLayers.resizeLayers(true, exportWidth, exportHeight);
        concatLayers.resizeLayers(true, exportWidth, exportHeight);
        // Audio layers stay muted here; their files go into the export audio pad instead.
        audioLayers.setLayersMuted(true);
        
        // The pad gets the timeline length and all audio segments before encoding starts; its
        // result is collected only after the video is finished.
        exportMuxer = new AudioEncodePad();
        exportMuxer.setTimeline(durationUs); 
        attachAudioToExport(); 
        exportMuxer.startEncoding(); 

        
        VideoEncoder videoEncoder =new VideoEncoder();
        videoEncoder.create();

        exportPath = FileUtils2.createVideoPath();
       
        // The 25 fallback covers a zero rate, which setFrameRate itself never stores.
        int outputFrameRate = (frameRate == 0) ? 25 : frameRate;
        // The derived bitrate is stored in the field, so later exports reuse it even if the export
        // size changes.
        if(exportBitRate ==0){
          exportBitRate = BoxUtils.getSmallBufferSize(exportWidth * exportHeight);
        }
        videoEncoder.setup(eglCore, exportWidth, exportHeight,
                exportBitRate, outputFrameRate, exportPath);
        videoEncoder.makeCurrent();
        
        GlViewport.set(exportWidth, exportHeight);  // 用实际宽高
        GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
        GlesHelper.enableVertexAttrib(GLES20.GL_COLOR_BUFFER_BIT);
        LayerShader.prepare();
        
        currentTime =0;
        
        boolean updateTime =true;
        int frameCount =0;
        videoEncoder.start();
        // Frames are rendered at times 0 up to the duration inclusive: a 15 s composition at 25
        // fps gives frames at 0, 40,000 … 15,000,000 µs, 376 in all.
        while ((exporting.get()) && (false == this.cancelled.get()) &&currentTime <= durationUs)
        {
        	// A failed clear aborts the export: GL, encoder and audio resources are released, the
        	// partial file is deleted and false is returned; run() then pauses and goes back to
        	// preview.
        	if(false== LayerShader.clearFrame(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha, 6)){
    			notifyError(1204);
    			LayerShader.release();
    			videoEncoder.release();
    			exportMuxer.release();
    			FileUtils2.deleteFile(exportPath);
    			exporting.set(false);
    			return false;
    		}
        		
            notifyExportProgress(currentTime);
        	
        	sendBeforeRenderFrame(currentTime);
        	
            if(editFeedback!=null){
                editFeedback.update(currentTime);
            }
            
            {
                concatLayers.updateLayers(currentTime);
                overlayLayers.updateLayers(currentTime);
                if(editFeedback!=null){
                    editFeedback.prepareFrame();
                }
            	
            	// The cancel and export flags are checked per layer so a cancel stops transform
            	// preparation early; the frame in progress is still drawn and encoded.
            	for (LSOLayer layer : concatLayers.getLayers()){
                    if (cancelled.get())
                        break;
                    if (!exporting.get()){
                        break;
                    }
                    if (layer.updateDisplayState()){
                        layer.prepareTransform();
                    }
                }

                for (LSOLayer layer : overlayLayers.getLayers()){
                    if (cancelled.get())
                        break;
                    if (!exporting.get()){
                        break; 
                    }
                    if (layer.updateDisplayState()){
                        layer.prepareTransform();
                    }
                }
            }

            GlViewport.set(exportWidth, exportHeight);
            GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
            GlesHelper.enableVertexAttrib(GLES20.GL_COLOR_BUFFER_BIT);
           
            if(editFeedback!=null){
                editFeedback.drawFrame();
            }
            concatLayers.finishLayers();  //进行每一层的绘制操作
            overlayLayers.finishLayers();
            
            LayerShader.endFrame();
            
            if(currentTime>durationUs ){ // 正常来说,不会到这里.
            	currentTime=durationUs;
            }
            videoEncoder.encodeFrame(currentTime);
            // The encoder status check is skipped for the first frame only, because updateTime is
            // true just until then.
            if (!updateTime){
                {
                    if(videoEncoder.checkStatus()==-2)
                    {
                        notifyError(1200);
                    }
                }
            }
            // The time is computed from the frame count instead of adding a step each frame, so
            // rounding cannot build up: at 30 fps frame 1 is 33,333 µs and frame 3 is exactly
            // 100,000 µs.
            currentTime = 1000000L * (++frameCount)/ (frameRate != 0 ? frameRate : 25);
            updateTime = false;
        }
        // The encoder is finished only when the loop ended normally; after cancel() or
        // cancelExport() the output is dropped below.
        if ((false == this.cancelled.get()) &&  exporting.get()){
        	videoEncoder.finish();
        }
        LayerShader.release();
        videoEncoder.release();
        if ((false == this.cancelled.get()) &&  exporting.get()){
            // Blocks until the audio pad is done. If its file exists and the merge succeeds, the
            // merged file is reported and the video-only file deleted; otherwise the video-only
            // file is reported.
            String audioPath = exportMuxer.waitFinished();
            String dstMergePath = FileUtils2.createMergePath();
            boolean mergeOK = false;
            if(FileUtils2.fileExists(audioPath)){
                if( DrawPadAllRunnable2.mergeAudioVideo(exportPath, audioPath, dstMergePath)){
                    FileUtils2.deleteFile(exportPath);
                    mergeOK = true;
                }
            }
            if(mergeOK){
                notifyExportCompleted(dstMergePath);
            }else{
                notifyExportCompleted(exportPath);
            }
        }else{
            exportMuxer.release();
            FileUtils2.deleteFile(exportPath);
        }
		exporting.set(false);
        LSOLog.d(this.getClass().getName() + " exit export mode ....");
        return true;
    }

    /**
     * The layer groups add their own audio tracks first; then each standalone audio layer becomes
     * a segment placed at its composition start time, trimmed to its display duration, at its
     * volume and unmuted.
     */
    private void attachAudioToExport(){
        overlayLayers.applyAudioTracks(exportMuxer);
        concatLayers.applyAudioTracks(exportMuxer);
        for (LSOAudioLayer track : audioLayers.layers){
            AudioFileInput seg = exportMuxer.addSegment(track.getSourcePath(), track.getOriginalDurationUs(), track.getStartTimeOfComp());
            if (seg != null){
                seg.setTrim(0, track.getDisplayDurationUs());
                seg.setVolume(track.getAudioVolume());
                seg.setMuted(false);
            }
        }
    }

    /**
     * Resume a paused composition.
     */
    final void resumeFromPause()
    {
        // Does nothing unless paused. A pending seek target becomes currentTime, so the first
        // frame after resuming is drawn at the seek position.
        if (timeline == null || !paused.get())
        {
            return;
        }
        if (seekPending.get() && pendingSeekUs >= 0)
        {
            currentTime = pendingSeekUs;
            pendingSeekUs = -1;
        }
        seekPending.set(false);
        paused.set(false);
        timeline.setPaused(false);
        backgroundLayers.setPaused(false);
        concatLayers.setPaused(false);
        overlayLayers.setPaused(false);
        audioLayers.setPaused(false);
        // Resuming also clears every layer selection.
        overlayLayers.unselectAll();
        concatLayers.unselectAll();
        backgroundLayers.unselectAll();
    }

    /**
     * 暂停播放
     */
    public void pause()
    {
        // Can be called repeatedly and from both threads; it sends the PAUSE notification even
        // when playback was already paused.
        paused.set(true);  
        timeline.setPaused(true);
        concatLayers.setPaused(true);
        overlayLayers.setPaused(true);
        backgroundLayers.setPaused(true);
        audioLayers.setPaused(true);
        notifyStateChanged(LSOStateType.PAUSE);
    }

    /**
     * Ignored while assets are loading. Playback is paused first; the first call builds a range,
     * and later calls reuse the existing range with restart set, so the render loop seeks to the
     * new start and resumes.
     */
    public void playTimeRange(long startTimeUs, long endTimeUs){
    	 if(assetLoading.get()){
             return;
         }
        if (paused.get() == false){
        	pause();
        }
        synchronized (rangeLock){
            if (pendingPlayRange == null){
                pendingPlayRange = new PlayRange(this,startTimeUs, endTimeUs);
            } else{
                pendingPlayRange.startUs = startTimeUs;
                pendingPlayRange.endUs = endTimeUs;
                pendingPlayRange.restart = true;
                pendingPlayRange.finished = false;
            }
        }
    }

    /**
     * Static, so it is shared by all instances; updateCompositionSize waits on it.
     */
    static Thread cancelThread;
    public void cancel()
    {
        // Only after setup() has started the thread; the flag ends run()'s loops and its normal
        // teardown, and the extra thread runs StickerPlayerCancelRunnable for this player.
        if (state.get() >= 602)
        {
            cancelled.set(true);
            cancelThread = new Thread(new StickerPlayerCancelRunnable(this));
            cancelThread.start();
        }
    }

    public boolean isExporting(){
		return this.exporting.get();
	}
	/**
	 * The export loop stops at its next check and deletes its output instead of finishing it.
	 */
	public void cancelExport(){
		exporting.set(false);
	}

    /**
     * Pauses, then stores a target clamped to 0..duration: -5 becomes 0 and duration + 1 becomes
     * the duration. The render loop adopts the stored target as currentTime when it handles the
     * pending seek.
     */
    public void seekToTimeUs(long timeUs)
    {
        if (timeline != null)
        {
            if (paused.get() == false)
            {
                this.pause();
            }
            pendingSeekUs = timeUs;
            if (pendingSeekUs <= 0)
                pendingSeekUs = 0;
            if (pendingSeekUs > durationUs)
                pendingSeekUs = durationUs;

            // Layer timings are refreshed before the clock jumps, so layers are positioned for the
            // new time.
            concatLayers.refreshTimings();
            overlayLayers.refreshTimings();
            timeline.seekTo(timeUs);
           
            seekPending.set(true);
            notifyStateChanged(LSOStateType.PLAYING);
        }
    }

    public void setAdjustSurface(boolean adjust)
    {
        // Only has an effect in preview state; while set, the render loop draws no layers.
        if (state.get() == 604)
        {
            adjustSurface.set(adjust);
        }
    }

    @Override
    public void setBackGroundColor(float red, float green, float blue, float alpha)
    {
        super.setBackGroundColor(red, green, blue, alpha);
        // The background group is told about the new color after the base class has stored it.
        backgroundLayers.onBackgroundColorChanged();
    }

    @Override
    public void release()
    {
        // Cancels the render thread, then gives back the ResourcePool reference taken in the
        // constructor.
        cancel();
        ResourcePool.getInstance().release();
    }

    public void setExportBitRate(int bitRate)
    {
        // Only values above 307,200 (300 × 1024) are kept; anything else is logged and the
        // previous value stays.
        if (bitRate > 300 * 1024)
        {
            this.exportBitRate = bitRate;
            return;
        }
        LSOLog.e("setExportBitRate error. value must >300*1024 :" + bitRate);
    }

    public void setFrameRate(int rate)
    {
        // Rates outside 20 to 60 are logged and ignored, so the field never holds 0 through this
        // setter.
        if (rate >= 20 && rate <= 60)
        {
            this.frameRate = rate;
            return;
        }
        LSOLog.e("setFrameRate error. value must >=20 and <=60; input is :" + rate);
    }

    public void setLooping(boolean looping)
    {
        if (timeline != null)
        {
            timeline.setLooping(looping);
        }
    }

    /**
     * Ignored while an export is running. Pauses, and only in preview state sets the size and
     * raises the flag that makes run() leave preview for export; a non-positive width or height
     * falls back to the composition size.
     */
    public void startExport(int w, int h)
    {
        if (exporting.get())
        {
            return;
        }
        pause();
        if (state.get() == 604)
        {
            LayerSize size = new LayerSize(w, h);
            if (size.width > 0 && size.height > 0)
            {
                exportWidth = size.width;
                exportHeight = size.height;
            } else
            {
                exportWidth = width;
                exportHeight = height;
            }
            exporting.set(true);
            return;
        }
        LSOLog.e("startExport  error.  code is 20014");
    }

    public void startExport(LSOExportType type)
    {
        if (exporting.get())
        {
            return;
        }
        pause();
        if (state.get() == 604)
        {
            // Presets scale the input size set by setInputSize; an unlisted type keeps the input
            // size, and a non-positive result falls back to the composition size.
            LayerSize size = new LayerSize(inputWidth, inputHeight);
            if (type == LSOExportType.TYPE_360P)
            {
                size = BoxUtils.to360P(size);
            } else if (type == LSOExportType.TYPE_480P)
            {
                size = BoxUtils.to480P(size);
            } else if (type == LSOExportType.TYPE_540P)
            {
                size = BoxUtils.to540P(size);
            } else if (type == LSOExportType.TYPE_720P)
            {
                size = BoxUtils.to720P(size);
            } else if (type == LSOExportType.TYPE_1080P)
            {
                size = BoxUtils.to1080P(size);
            } else if (type == LSOExportType.TYPE_4K)
            {
                size = BoxUtils.to4K(size);
            }
            if (size.width > 0 && size.height > 0)
            {
                exportWidth = size.width;
                exportHeight = size.height;
            } else
            {
                exportWidth = width;
                exportHeight = height;
            }
            exporting.set(true);
            return;
        }
        LSOLog.e("play error.  code is 20014");
    }

    /**
     * Needs a surface. From ready state 603 it moves to 604, which lets run() leave its waiting
     * loop; in preview it resumes from pause; while playing it only logs.
     */
    public void startPreview(boolean autoPause)
    {
        if (surfaceTexture == null)
        {
            notifyError(1206);
            return;
        }
        previewAutoPause = autoPause;
        if (exporting.get())
        {
            LSOLog.e("startPreview error.  exporting.  code is 20013");
            return;
        }
        if (state.get() == 603)
        {
            state.set(604);
            notifyStateChanged(LSOStateType.PLAYING);
            return;
        }
        if (!isPlaying())
        {
            resumeFromPause();
            return;
        }
        LSOLog.w("call start preview . nothing to do . is playing is true");
    }

    /**
     * Render thread lifecycle: set up EGL, wait in 603 while loading layers, then loop preview and
     * export until cancelled, and release everything. Any exception releases resources, reports an
     * error and returns to 601.
     */
    @Override
    public void run()
    {
        try
        {
            loopSeekUs.set(-1);
            BoxUtils.onThreadStart(getClass().getName());
            eglCore = new EglCore(1);
            if (surfaceTexture != null)
            {
                windowSurface = new WindowSurface(eglCore, new Surface(surfaceTexture), false);
                if (!windowSurface.isValid())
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
            // setSurface must come before setup(): without a texture windowSurface is null here,
            // and the resulting exception goes to the catch block.
            windowSurface.makeCurrent();
            GlViewport.set(surfaceWidth, surfaceHeight);
            GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
            GlesHelper.enableVertexAttrib(GLES20.GL_COLOR_BUFFER_BIT);
            LayerShader.prepare();
            // State 603 is set before the notify, so the waiting caller sees success when it
            // wakes.
            state.set(603);
            notifyStarted();
            // 等待开始预览, 期间继续加载图层
            while (state.get() == 603 && !cancelled.get())
            {
                concatLayers.applyChangesNoReset(eglCore);
                if (backgroundLayers.applyChangesNoReset(eglCore))
                {
                    editFeedback = backgroundLayers.getVideoLayer();
                }
                overlayLayers.applyChangesNoReset(eglCore);
                audioLayers.applyPending();
                loadPendingAssets();
                windowSurface.makeCurrent();
                GlViewport.set(surfaceWidth, surfaceHeight);
                GlesHelper.clearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
                GlesHelper.enableVertexAttrib(GLES20.GL_COLOR_BUFFER_BIT);
                BoxUtils.sleepMillis(10);
            }
            BoxUtils.sleepMillis(5);
            // A last pass applies changes made just before startPreview, so the first preview
            // frame includes them.
            if (!cancelled.get())
            {
                if (backgroundLayers.applyChangesNoReset(eglCore))
                {
                    editFeedback = backgroundLayers.getVideoLayer();
                }
                concatLayers.applyChangesNoReset(eglCore);
                overlayLayers.applyChangesNoReset(eglCore);
                audioLayers.applyPending();
            }
            while (!cancelled.get())
            {
                // If preview is not enabled, the thread idles and a pending export still runs
                // after that.
                if (BoxUtils.isPreviewEnabled())
                {
                    runPreviewLoop();
                } else
                {
                    BoxUtils.idle();
                }
                if (exporting.get())
                {
                    runExportLoop();
                }
                // After each preview or export round, playback pauses and auto-pause is forced, so
                // going back to preview shows one frame and stops.
                pause();
                previewAutoPause = true;
            }
            if (editFeedback != null)
            {
                editFeedback.release();
            }
            if (windowSurface != null)
            {
                windowSurface.release();
                windowSurface = null;
            }
            overlayLayers.releaseLayers();
            concatLayers.releaseLayers();
            audioLayers.releaseAll();
            if (eglCore != null)
            {
                eglCore.release();
                eglCore = null;
            }
            MaskCache.getInstance().clear();
            // Flags are reset so that setup() can be called again on the same object.
            state.set(601);
            cancelled.set(false);
            paused.set(false);
            seekPending.set(false);
            state.set(601);
            BoxUtils.onThreadExit(getClass().getName());
            notifyStopped();
        } catch (Exception e)
        {
            LSOLog.e(getClass().getName() + " run is error!!!", e);
            // The exception path releases the same resources as the normal exit, but sends no stop
            // acknowledgement.
            LayerShader.release();
            BackgroundVideoRender feedback = editFeedback;
            if (feedback != null)
            {
                feedback.release();
            }
            overlayLayers.releaseLayers();
            concatLayers.releaseLayers();
            audioLayers.releaseAll();
            WindowSurface surfaceToRelease = windowSurface;
            if (surfaceToRelease != null)
            {
                surfaceToRelease.release();
                windowSurface = null;
            }
            EglCore coreToRelease = eglCore;
            if (coreToRelease != null)
            {
                coreToRelease.release();
                eglCore = null;
            }
            notifyError(1200);
            state.set(601);
            BoxUtils.sleepMillis(10);
        }
    }

    /**
     * The 200 ms timeout lets the caller see the exception path too, which returns the state to
     * 601 without notifying.
     */
    private void waitForStart() // 等待渲染线程启动
    {
        synchronized (renderLock)
        {
            while (state.get() == 602)
            {
                try
                {
                    renderLock.wait(200);
                } catch (InterruptedException e)
                {
                }
            }
        }
    }

    private void notifyStarted()
    {
        synchronized (renderLock)
        {
            renderLock.notify();
        }
    }

    /**
     * Waits at most five 20 ms intervals, about 100 ms. Clearing the flag on entry means an
     * earlier acknowledgement does not count.
     */
    final void waitForStop()
    {
        stopAcked = false;
        synchronized (renderLock)
        {
            int i = 0;
            while (!stopAcked && i < 5 )
            {
                try
                {
                    renderLock.wait(20);
                    i++;
                } catch (InterruptedException e)
                {
                }
            }
        }
        stopAcked = false;
    }

    private void notifyStopped()
    {
        synchronized (renderLock)
        {
            stopAcked = true;
            renderLock.notify();
        }
    }

    /**
     * Guards the duration update in refreshDuration against printAllConcatLayerTime.
     */
    private final Object compositionLock = new Object();
    private int inputWidth, inputHeight;
    /**
     * Used before setup(); to change the surface during preview use switchCompSurface, which hands
     * the change to the render thread.
     */
    public void setSurface(SurfaceTexture s, int w, int h)
    {
        this.surfaceTexture = s;
        this.surfaceWidth = w;
        this.surfaceHeight = h;
    }

   
    
    
  

    /**
     * Queues one asset in concat mode. When it is a bitmap, the loader replaces all concat layers
     * with it and records it as the background layer. Busy loading reports failure to the
     * listener; an exception while building the asset is only printed.
     */
    public void setBackGroundPathAsync(String bitmapPath, OnAddAssetProgressListener listener)
    {

        if (assetLoading.get())
        {
            if (listener != null)
                listener.onAddAssetCompleted(null, false);

            LSOLog.e("addVideoLayerAsync error. loading busy...");
            return;
        }

        try
        {
            LSOAsset asset= new LSOAsset(bitmapPath);
            pause();
            this.setOnAddVideoProgressListener(listener);
            synchronized (assetLock)
            {
                pendingAssets = new ArrayList<LSOAsset>();
                pendingAssets.add(asset);
                concatMode.set(true);  //开启连接图层模式. 
                effectStartTimeUs = 0;
                assetLoading.set(true);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only one batch loads at a time: set by the queuing methods, cleared by loadPendingAssets on
     * the render thread.
     */
    private AtomicBoolean assetLoading = new AtomicBoolean(false);
    /**
     * Chooses the concat group (true) or the overlay group (false) for the queued batch; reset to
     * false after each batch.
     */
    private AtomicBoolean concatMode = new AtomicBoolean(false);

    /**
     * -1 appends; a non-negative value inserts at that position and advances after each insert so
     * the batch keeps its order.
     */
    private int concatInsertIndex = -1;

    private List<LSOAsset> pendingAssets = null; 
    private Object assetLock = new Object();

    /**
     * Queues one asset for the overlay group. It rejects MV assets longer than 5 s and any asset
     * over 921,600 pixels (1280 × 720): 1920 × 1080 = 2,073,600 is rejected.
     */
    public void addAssetAsync(String mediaFlePath, OnAddAssetProgressListener listener)
    {
        if (assetLoading.get())
        {
            if (listener != null)
                listener.onAddAssetCompleted(null, false);

            LSOLog.e("addVideoLayerAsync error. loading busy...");
            return;
        }
        try
        {
            LSOAsset asset=  new LSOAsset(mediaFlePath);
            if((asset.isMV() && asset.getDurationUs()> 5*1000*1000)
                    || asset.getWidth()* asset.getHeight() >1280*720){
                listener.onAddAssetCompleted(null,false);
                return;
            }
            pause();
            this.setOnAddVideoProgressListener(listener);

            synchronized (assetLock)
            {
                pendingAssets = new ArrayList<>();
                pendingAssets.add(asset);
                concatMode.set(false);
                effectStartTimeUs = 0;
                assetLoading.set(true);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Queues a whole list for the concat group; unlike the single-asset methods it leaves
     * effectStartTimeUs as it was.
     */
    public void setConcatLayerListAsync(List<LSOAsset> demoLayers, OnAddAssetProgressListener listener)
    {
        if (assetLoading.get())
        {
            if (listener != null)
                listener.onAddAssetCompleted(null, false);

            LSOLog.e("addConcatLayerListAsync error. loading busy...");
            return;
        }
        pause();
        this.setOnAddVideoProgressListener(listener);
        synchronized (assetLock)
        {
            pendingAssets = new ArrayList<LSOAsset>();
            pendingAssets.addAll(demoLayers);
            concatMode.set(true);
            assetLoading.set(true);
        }
    }

    /**
     * Start time given to overlay video and MV layers loaded in the next batch.
     */
    private long effectStartTimeUs = 0;
    /**
     * When true, a loaded MV layer triggers playTimeRange over its own span once loading has
     * finished.
     */
    private boolean effectLooping = false;
    
    /**
     * Only MV assets are accepted, and only with a listener. Duration and pixel limits come from
     * LSOMaxValue; an accepted asset records its start time and looping flag for the loader.
     */
    public void addVideoEffectAsync(LSOAsset asset, long startTimeUs, boolean looping, OnAddAssetProgressListener listener)
    {

        if (assetLoading.get())
        {
            LSOLog.e("正在加载其他视频文件, 请再增加完毕后在操作.");
            if (listener != null)
                listener.onAddAssetCompleted(null, false);
            return;
        }
        if (asset == null) return;
        if (asset.isMV())
        {
            if (listener == null)
                return;
            if (asset.getDurationUs()> LSOMaxValue.maxVideoEffectDurationUs() ||
                    (asset.getWidth()* asset.getHeight()> LSOMaxValue.maxVideoEffect720P()))
            {
            	LSOLog.e("addMVLayerAsync error.  mv layer duration mast <5 seconds size < 720x1280");
                listener.onAddAssetCompleted(null, false);
            } else
            {
                pause();
                this.effectStartTimeUs = startTimeUs;
                this.effectLooping = looping;
                this.setOnAddVideoProgressListener(listener);
                synchronized (assetLock)
                {
                    pendingAssets = new ArrayList<LSOAsset>();
                    pendingAssets.add(asset);
                    assetLoading.set(true);
                }
            }
        }
    }

    /**
     * Runs on the render thread each loop iteration. Under assetLock it turns the queued assets
     * into layers, adds them to the chosen group, clears the queue and flags, and reports the new
     * layers to the listener.
     */
    private void loadPendingAssets() throws Exception{
        synchronized (assetLock){
            List<LSOLayer> newLayerList= new ArrayList<>();
            LXMLayer newMVLayer =null;

            LSOLayer layer;

            if (assetLoading.get() && pendingAssets != null && pendingAssets.size() > 0){
                int totalCount = pendingAssets.size();
                for (int i = 0; i < totalCount; i++)
                {
                    LSOAsset asset = pendingAssets.get(i);
                    if (asset.isVideo())
                    {
                        MediaSource source = asset.videoSource.getAsset();
                        source.prepare();
                        int colorIndex = concatMode.get() ? 1 : 7;
                        VideoTextureLayer videoLayer =new VideoTextureLayer(source,colorIndex,context);
                        layer= videoLayer;
                        // In concat mode a video joins the sequence; otherwise it is an overlay
                        // starting at effectStartTimeUs, ending at the composition duration, with
                        // green matting level 70.
                        if (concatMode.get())
                        {
                            if (concatInsertIndex >= 0)
                            {
                                concatLayers.insertLayer(layer, concatInsertIndex);
                                concatInsertIndex++;
                            } else
                            {
                                concatLayers.addLayer(layer);
                            }
                        } else
                        {
                            videoLayer.setGreenMattingLevel(70); 
                            overlayLayers.addLayer(videoLayer);
                            videoLayer.setStartOffsetUs(effectStartTimeUs); 
                            videoLayer.setEndTimeUs(durationUs); 
                        }
                        // Display duration is the composition duration at load time.
                        layer.setDisplayDurationUs(durationUs); 
                        layer.setCompositionSize(width, height, surfaceWidth, surfaceHeight);  //设置大小
                        layer.prepareLayer();
                        layer.prepareSource();
                        layer.setRenderListener(this.layerListener);
                        layer.setPlayController(layerProgressListener);
                        
                        newLayerList.add(layer);
                    }
                    else if (asset.isMV())
                    {
                        // MV assets always go to the overlay group, placed from effectStartTimeUs
                        // to the current composition duration.
                        newMVLayer =new LXMLayer(asset.mvSource, context);

                        layer =newMVLayer;
                        newMVLayer.setStartTimeOfComp(effectStartTimeUs);
                        newMVLayer.setEndTimeUs(durationUs);  
                         
                        newMVLayer.prepareSource(); 
                        notifyAddAssetProgress(0, 1, 1);
                        newMVLayer.setCompositionSize(width, height, surfaceWidth, surfaceHeight);
                        newMVLayer.prepareLayer();
                        overlayLayers.addLayer(newMVLayer); 
                        layer.setRenderListener(this.layerListener);
                        layer.setPlayController(layerProgressListener);
                        newLayerList.add(layer);
                    } else if(asset.bitmapSource!=null){
                        BitmapLayer2 layer2;
                        if(concatMode.get()){
                            layer2=new BitmapLayer2(asset.bitmapSource,2,context);
                        }else{
                            layer2=new BitmapLayer2(asset.bitmapSource,3,context);
                        }
                        layer=layer2;
                        layer.setCompositionSize(width, height, surfaceWidth, surfaceHeight);  //设置大小
                        layer.prepareLayer();
                        layer.setRenderListener(this.layerListener);
                        layer.setPlayController(layerProgressListener);
                        notifyAddAssetProgress(100, i + 1, totalCount);
                        // In concat mode a bitmap replaces every concat layer and becomes the
                        // background used for thumbnails; otherwise it is an overlay with green
                        // matting.
                        if(concatMode.get()){
                          concatLayers.removeAllLayers();
                          concatLayers.addLayer(layer2);
                          backgroundLayer =layer2;
                        }else{
                            overlayLayers.addLayer(layer2); 
                            layer.setGreenMattingLevel(70); 
                        }
                        layer2.compDurationUs = durationUs; 
                        newLayerList.add(layer);
                        layer.setDisplayDurationUs(durationUs); 
                    }
                }
                pendingAssets.clear();
                pendingAssets = null;
                concatInsertIndex = -1;
                concatMode.set(false);
                assetLoading.set(false);

                notifyAddAssetCompleted(newLayerList);
                // For a looping effect, the newly loaded MV plays its own span through a play
                // range.
                if(effectLooping){
                	if(newMVLayer!=null){
                		playTimeRange(newMVLayer.getStartTimeOfComp(),newMVLayer.getStartTimeOfComp()+newMVLayer.mvDurationUs);
                	}
                }
            }
        }
    }

    /**
     * Returns the layer at once, without pausing; it is queued into the overlay group and runs
     * from viewDurationUs to the current composition duration. Non-bitmap or null assets return
     * null.
     */
    public LSOLayer addBitmapLayer(LSOAsset asset, long viewDurationUs)
    {
        if (asset != null && asset.isBitmap())
        {
            BitmapLayer2  bmpLayer =new BitmapLayer2(asset.bitmapSource,3,context);
            bmpLayer.setCompositionSize(width, height, surfaceWidth, surfaceHeight);
            bmpLayer.setStartOffsetUs(viewDurationUs);
            overlayLayers.queueLayerAdd(bmpLayer);
            bmpLayer.setEndTimeUs(durationUs); 
            bmpLayer.prepareDisplay();
            concatMode.set(false);
            bmpLayer.setPlayController(layerProgressListener);
            return bmpLayer;
        } else
        {
            LSOLog.w("addBitmapLayer error byteBuffer is null");
            return null;
        }
    }

    /**
     * Like addBitmapLayer, but pauses playback first and also attaches the layer render listener.
     */
    public LSOLayer addGifLayer(LSOAsset gifAsset, long viewDurationUs)
    {
        if (gifAsset != null && gifAsset.isGif())
        {
            pause();
            GifLayer gifLayer =new GifLayer(gifAsset.gifSource, context);
            gifLayer.setCompositionSize(width, height, surfaceWidth, surfaceHeight);
            gifLayer.setStartOffsetUs(viewDurationUs);
            overlayLayers.queueLayerAdd(gifLayer);
            gifLayer.setEndTimeUs(durationUs); 
            gifLayer.prepareDisplay();
            gifLayer.setRenderListener(this.layerListener);
            gifLayer.setPlayController(layerProgressListener);
            return gifLayer;
        } else
        {
            return null;
        }
    }

    /**
     * Listener objects that receive this player, built with the instance.
     */
    private OnLanSongSDKAddEffectCompletedListener effectListener = new StickerAddEffectListener(this);

    private LayerStateListener layerListener = new LayerStateHandler(this);

    private PlayController layerProgressListener = new StickerPreviewListener(this);

    
    /**
     * Preview texture; set by setSurface and replaced on the render thread when a surface switch
     * is applied.
     */
    private SurfaceTexture surfaceTexture;
    private WindowSurface windowSurface;
    private EglCore eglCore;
    /**
     * Background video renderer, taken from the background group whenever its changes are applied;
     * null when there is none.
     */
    private BackgroundVideoRender editFeedback;

  
    /**
     * Last bitmap loaded in concat mode; the thumbnail request reads it.
     */
    private LSOLayer backgroundLayer=null;
    private LSOLayer effectLayer = null;

	/**
	 * 背景图当前显示的缩略图.
	 * @param listener
	 */
	public void getBackGroundThumbnailAsync(OnLanSongSDKThumbnailBitmapListener listener){
		
		
		// Without a background bitmap the listener gets false straight away.
		if(this.backgroundLayer!=null){
			backgroundLayer.getThumbnailAsync(listener);
		}else{
			if(listener!=null){
				listener.onCompleted(false);
			}
		}
	}
    /**
     * The duration is the total of the concat layers, pushed to the base class and the clock.
     * Indices and display times are recomputed each call; layers and audio are told the new length
     * only when it changed or the caller forces it.
     */
    void refreshDuration(boolean stateChanged) {
        long oldDuration = durationUs;
        synchronized (compositionLock) {
            durationUs = concatLayers.computeTotalDuration();
            setDurationUs(durationUs);
            
            if (timeline != null) {
                timeline.setDuration(durationUs);
            }
            
            concatLayers.updateLayerIndices();
            concatLayers.computeDisplayTimes();
            concatLayers.logLayers();
            
            if (oldDuration != durationUs || stateChanged) {
                concatLayers.seekLayers(durationUs);
                overlayLayers.seekLayers(durationUs);
                backgroundLayers.seekLayers(durationUs);
                audioLayers.advanceAll(durationUs);
                notifyDurationChanged();
                LSOLog.d("composition time changed  now is:" + durationUs);
            }
        }
    }
    
    /**
     * Starts at 15 s (15,000,000 µs) until concat layers give a length.
     */
    private long durationUs =15*1000*1000;
    private PlaybackClock timeline; 
    
    
    /**
     * Microseconds of the last drawn preview frame or encoded export frame.
     */
    private long currentTime = 0;   //微秒
    /**
     * Guards pendingPlayRange between playTimeRange and the render loop's range handling.
     */
    private Object rangeLock = new Object();

    /**
     * Active play range; null when playback is not limited to a range.
     */
    private PlayRange pendingPlayRange;

	/**
	 * Stage 1 makes the loop seek to seekTargetUs when the timeline ends; stage 2 makes the next
	 * drawn frame report its progress and resets to 0.
	 */
	AtomicInteger seekStage = new AtomicInteger(0); // 0: none, 1: requesting, 2: ready
	AtomicLong seekTargetUs = new AtomicLong(-1);
	/**
	 * Time after which playback jumps to seekTargetUs; -1 disarms it, and reaching the end or
	 * jumping resets it.
	 */
	AtomicLong loopSeekUs = new AtomicLong(-1);

    /**
     * Seeks back to the range start and marks the range finished, so the next drawn frame shows
     * the start and then pauses and drops the range.
     */
    private void applyPendingRange(){

            concatLayers.refreshTimings();
            overlayLayers.refreshTimings();

            this.timeline.seekTo(pendingPlayRange.startUs);
            pendingSeekUs = pendingPlayRange.startUs;
            seekPending.set(true);
            pendingPlayRange.finished=true;
    }

}
