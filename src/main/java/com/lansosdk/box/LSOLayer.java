/*
 * Base class for every layer of a composition. It tracks geometry in view coordinates, timing in
 * composition microseconds, and per-layer processing: filters, beauty and basic adjustments, green
 * matting, a mask, mosaics, animations, effects, a mask transition and a background. Many public
 * setters only record values, or queue renderers into pending and removed lists under lock.
 * updateDisplayState, called on the render thread after setCurrentTimeUs, merges those lists and
 * decides whether the layer shows at the current time. processBackground stores the input texture
 * and builds or drops GPU helpers. prepareTransform runs queued runnables, passes the texture
 * through processTexture and the FrameRenderer2 transform, and keeps the result in textureId.
 * drawLayer then draws that texture into a RenderTarget sized to the content. releaseResources
 * frees the GPU objects and clears the initialized flag, so initRender can build them again.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.lansosdk.LanSongFilter.LSOXMaskBlendFilter;
import com.lansosdk.LanSongFilter.LanSongBlurFilter;
import com.lansosdk.LanSongFilter.LanSongFilter;
import com.lansosdk.LanSongFilter.LanSongGaussianBlurFilter;
import com.lansosdk.box.matting.BitmapSourceFilter;
import com.lansosdk.box.matting.GreenMattingFilter;
import com.lansosdk.box.matting.ImageOverlayFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Abstract base class for layers in a LanSong composition.
 *
 * <p>It holds the layer's geometry, timing, filters, effects, animations, mosaics and
 * background, and runs the shared per-frame texture pipeline for the concrete layers.</p>
 */
public abstract class LSOLayer  extends BaseLayer3 implements  ILayerInterface {

    /**
     * Scaled size of the layer in composition (view) units. setAssetSize and setAssetInfo reset it
     * to the asset size, and the scale setters overwrite it. getCurrentRectInView and the position
     * presets read it.
     */
    protected    float  layerWidth;  //图层缩放后的宽度, 宽/高比例不一定等于资源的比例
    protected    float  layerHeight;

    /**
     * Remembered so prepareTransform can apply it again after it rebuilds or resizes the
     * transform. setScaleToCompPercent and setScaledValue set it back to NONE.
     */
    protected  LSOScaleType  scaleType = LSOScaleType.NONE;
    /**
     * Size computed by the last setScaleType call, which resetScaleSize restores. While either
     * value is zero, resetScaleSize falls back to the asset size.
     */
    private  float baseWidth;
    private  float baseHeight;

    protected String tag="";
    /**
     * 资源路径.
     * resources file path.
     */
    protected String originalPath=null;
    /**
     * The mirror flags change only while a transform exists; setLayerMirror and cancelLayerMirror
     * otherwise leave them untouched.
     */
    private boolean mirrorX;
    private boolean mirrorY;


    /**
     * Set when the asset size changes. prepareTransform answers it by rebuilding the transform at
     * the new asset size and then clears it.
     */
    private   AtomicBoolean  sizeChanged=new AtomicBoolean(false);

    /**
     * 中心点在view中的x,y坐标, y轴从上往下.
     * x,y of the center point in the view, y axis from top to bottom.
     */
    private float    centerX;
    private float    centerY;

    /**
     * Stores the center with y measured from the top. It then passes a bottom-up y to the
     * transform; for example, with viewHeight 1280, y 200 reaches the transform as 1080. Only a
     * direct call resets the position preset to NONE. A call made from
     * setPosition(LSOLayerPosition) keeps the preset, because that method raised
     * positionPresetPending first.
     */
    public void setPosition(float x, float y) {
        centerX = x;
        centerY = y;

        // Clear layer-position preset only when setPosition is a direct user override,
        // not when it is the generated preset position itself.
        if (!positionPresetPending) {
            positionPreset = LSOLayerPosition.NONE;
        }

        // The pending flag is consumed by this single call, so the next direct call counts as a
        // user override again.
        positionPresetPending = false;

        // the transform's y axis goes up from the bottom.
        y=viewHeight-y;

        // Without a transform, only centerX and centerY change.
        if(transform!=null) {
            transform.setCenter(x, y);
        }
    }

    /** The visibility is VISIBLE or INVISIBLE. */
    private AtomicInteger  visibility=new AtomicInteger(View.VISIBLE);

    /**
     * Size of the frames the source currently delivers. It is the width and height given to the
     * filter, mosaic, animation and effect passes and to the transform's input.
     */
    protected int assetWidth;
    protected int assetHeight;

    /**
     * Composition size. centerX, centerY, layerWidth and layerHeight are all expressed in this
     * space.
     */
    protected int viewWidth;
    protected int viewHeight;

    /**
     * Size of the preview output. The ratio content/view converts between view coordinates and the
     * getters and setters that work "in view". drawLayer also keeps the RenderTarget at this size.
     */
    protected int contentWidth;
    protected int contentHeight;

    /**
     * Composition time of the frame being rendered. setCurrentTimeUs sets it, and
     * updateDisplayState clamps it to endTimeUs.
     */
    protected long  currentTimeUs=0;


    /**
     * Filled only while either value is still zero, so the first non-zero size given to
     * setAssetInfo sticks. The green matting and mask passes and setScaleToCompPercent use it.
     */
    protected int originalWidth=0; //原始资源大小
    protected int originalHeight=0;

    /**
     * Kept exactly as passed to setRotation, without normalizing; prepareTransform applies it
     * again after a rebuild.
     */
    protected  float rotationDegrees;
    private   Object   userObject=null;

    /**
     * Upper bound for currentTimeUs, and the end used by getDisplayDurationUs while looping.
     */
    protected   long     endTimeUs; //整个合成的结束时间

    /**
     * 此图层在合成中的开始时间   this layer start time,
     */
    private  long startTimeOfComp=0;

    /**
     * 图层的显示时长(微秒).
     */
    protected  long  displayDurationUs;
    /**
     * 资源本身的时长.
     */
    protected long  originalDurationUs;

    /*
    缩略图的时长.
     */
    protected  long thumbnailDurationUs;

    /**
     * 过渡时长(微秒), 0 表示没有过渡.
     */
    protected  long    transitionDurationUs=0;

    /** 是否循环.*/
    private AtomicBoolean  looping=new AtomicBoolean(false);

    /**
     * 图层索引<br>
     *  layer Index in the render List
     *  */

    protected   int layerIndex=0;

    /**
     * Layer type code. The meanings are listed above isBitmapLayer; the concat, video and
     * transition checks compare against these numbers.
     */
    private   int  layerType;

    /**
     * setAssetInfo sets the end to the full source duration. setCutDurationUs narrows the start
     * and end for the video types 7 and 1.
     */
    protected   long cutEndTimeUs=0;
    protected   long cutStartTimeUs=0;

    private boolean reserved;


    /**
     * Renders the processed asset texture into the composition frame with position, size,
     * rotation, flip and background color. It is created lazily by setViewSize, setTransformSize
     * or initRender, recreated by prepareTransform when the size changes, and released by
     * releaseResources.
     */
    private FrameRenderer2 transform;
    /**
     * Final draw target, sized to the content. drawLayer replaces it whenever contentWidth or
     * contentHeight no longer match.
     */
    protected RenderTarget renderChain=null;
    /**
     * Raised by timing, transition, speed and reverse changes, and by notifyChanged; this class
     * never clears it.
     */
    protected AtomicBoolean  redrawFlag=new AtomicBoolean(true);


    //控制layer上touch事件是否有效
    private AtomicBoolean  touchEnable=new AtomicBoolean(true);
    private AtomicBoolean  touching=new AtomicBoolean(false);



   /**
    * Invoked by notifyChanged, and only for concat layers (types 1 and 2).
    */
   private Callback renderListener = null;
    /**
     * Used by the play methods to play one time range of the composition.
     */
    private PlayController playController=null;

    //此图层只在导出过程显示
    private boolean visibilityOnlyExport=false;//默认false


    /**
     * Rotation angle recorded from touch handling; clearTransform resets it to zero.
     */
    protected     float   touchRotateAngle=0;

    /**
     * Last preset given to setPosition(LSOLayerPosition). A direct setPosition(x, y) call puts it
     * back to NONE.
     */
    private LSOLayerPosition positionPreset=LSOLayerPosition.NONE;
    private boolean positionPresetPending=false;

    private float audioVolume=1.0f;


    /**
     * Display duration of the following layer. Transitions are clamped to a third of it, and a
     * value of zero or less cancels the transition.
     */
    private long nextDurationUs;  //下一个图层的显示时长



    protected AtomicBoolean  readyFlag=new AtomicBoolean(false);


    /**
     * Guards the filter, mosaic, animation and effect lists and the basic and beauty chains. API
     * threads change them while the render thread walks them in processTexture and
     * updateDisplayState.
     */
    private Object lock;
    private BasicFilterSet basicFilters;//基础滤镜,各类调节用
    private BeautyFilterChain beautyFilters;  //美颜滤镜链
    /**
     * Renderers waiting to be destroyed. updateDisplayState drains this list on the render thread,
     * because destroying GL programs needs that thread.
     */
    private List<FilterRenderer> removedFilters;//需要被删除的的滤镜列表.
    private List<FilterRenderer> filters;//滤镜列表.

    /**
     * Holds every newly added filter renderer, not only blur ones, until updateDisplayState moves
     * it into filters.
     */
    private List<FilterRenderer> pendingBlurFilters;//等待加入的滤镜列表.


    private List<LSOAnimation> animations;//动画列表.
    private List<LSOEffect> effects;//特效列表

    /**
     * The head and end animations are remembered so that setting a new one can request a reset of
     * the previous one.
     */
    private LSOAnimation layerHeadAnimation;
    private LSOAnimation layerEndAnimation;//出场动画

    /**
     * Drives the mask transition over the final transitionDurationUs of the layer. It is null
     * while no transition is set.
     */
    private PlaybackTimer transition;//过渡动画;

    /**
     * Holds -1 until processBackground stores an input texture. After prepareTransform it holds
     * the transformed output that drawLayer draws.
     */
    private int textureId;
    /**
     * Remembers whether the layer was showing on the previous check, so framebuffers are freed
     * only once, at the moment the layer leaves its display range.
     */
    private AtomicBoolean wasDisplayed;

    private OnLayerTextureOutListener  textureOutListener;

    // 2X 滤镜参数
    private float opacityPercent;
    private float brightnessPercent;
    private float contrastPercent;
    private float saturationPercent;
    private float whiteBalancePercent;
    private float huePercent;
    private float exposurePercent;
    private float sharpPercent;
    private float beautyLevel;

    private AtomicBoolean selected;
    /**
     * Makes initRender do its work once. releaseResources clears it.
     */
    private AtomicBoolean initialized;

    /**
     * Builds the empty lists and the first RenderTarget, and leaves transform null until a size is
     * known. pendingRunnables is a synchronized list because queueEvent adds to it from other
     * threads while the render thread removes from it.
     */
    protected LSOLayer(int type, Context ctx) {
        lock = new Object();
        reserved = false;
        filters = new ArrayList<>();
        effects=new ArrayList<>();
        animations = new ArrayList<>();
        pendingBlurFilters = new ArrayList<>();
        removedFilters = new ArrayList<>();
        textureId = -1;
        wasDisplayed = new AtomicBoolean(false);
        renderChain = null;
        selected = new AtomicBoolean(false);
        touchEnable = new AtomicBoolean(true);
        touching = new AtomicBoolean(false);
        touchRotateAngle = 0f;
        positionPreset = LSOLayerPosition.NONE;
        positionPresetPending = false;
        opacityPercent = 1f;
        brightnessPercent = 1f;
        contrastPercent = 1f;
        saturationPercent = 1f;
        whiteBalancePercent = 1f;
        huePercent = 1f;
        exposurePercent = 1f;
        sharpPercent = 1f;
        beautyLevel = 0.0f;
        initialized = new AtomicBoolean(false);
        this.layerType = type;
        context=ctx;
        this.startTimeOfComp = 0L;
        this.animations = new ArrayList<>();
        this.effects = new ArrayList<>();
        this.pendingRunnables = Collections.synchronizedList(new ArrayList<Runnable>(16));

        cutStartTimeUs=0;
        cutEndTimeUs=0;

        renderChain=new RenderTarget();

    }
    /**
     * Feeds the texture through the passes in order. Each pass takes the previous output texture
     * id and returns a new one. compareUs is layer-local time: with currentTimeUs 5,000,000 and a
     * start of 2,000,000 it is 3,000,000. Animations and effects receive the absolute
     * currentTimeUs instead. Green matting and the mask pass run at the original size, and the
     * other passes at the asset size. The whole pipeline holds the lock, so list changes from API
     * threads wait for the frame to finish.
     */
    private int processTexture(int source) {
        synchronized (lock) {
            long compareUs = this.currentTimeUs - this.startTimeOfComp;
            int sourceTexture = source;
            // By default, green matting runs first so the later passes see the keyed image.
            // setAfterDoGreenMatting moves it after the animations.
            if (!this.afterGreenMatting && !this.greenMattingFilters.isEmpty()) {
                for (int i = 0; i < this.greenMattingFilters.size(); i++) {
                    sourceTexture = this.greenMattingFilters.get(i)
                        .renderFilter(this.originalWidth, this.originalHeight, sourceTexture, compareUs);
                }
            }

            if (this.beautyFilters != null) {
                sourceTexture = this.beautyFilters.applyFilters(this.assetWidth, this.assetHeight, sourceTexture, compareUs);
            }

            if (this.basicFilters != null) {
                sourceTexture = this.basicFilters.applyFilters(this.assetWidth, this.assetHeight, sourceTexture, compareUs);
            }

            if (this.filters.size() > 0) {
                for (FilterRenderer renderer : this.filters) {
                    sourceTexture = renderer.renderFilter(this.assetWidth, this.assetHeight, sourceTexture, compareUs);
                }
            }

            // The listener may replace the texture on the GPU; a return of -1 keeps the current
            // one. If the listener throws, the exception is logged and the frame continues with
            // the texture from before the listener.
            if (this.textureOutListener != null) {
                try {
                    int outputTexture = this.textureOutListener.textureProcessOnGPU(sourceTexture, this.originalWidth, this.originalHeight);
                    if (outputTexture != -1) {
                        sourceTexture = outputTexture;
                    }
                } catch (Exception e) {
                    LSOLog.e("LSOCamLayer onLayerTextureOutListener  error. exception is ", e);
                }
            }

            if (this.mosaics.size() > 0) {
                for (LSOMosaicRect mosaicRect : this.mosaics) {
                    sourceTexture = mosaicRect.renderFrame(this.assetWidth, this.assetHeight, sourceTexture, compareUs);
                }
            }

            // Animations that asked for a reset are released and removed here, on the render
            // thread; this is how removeAnimation and removeAllAnimationList take effect. Walking
            // backwards keeps the remaining indices valid after each removal.
            if (this.animations != null && this.animations.size() > 0) {
                for (int i = this.animations.size() - 1; i >= 0; i--) {
                    LSOAnimation animation = this.animations.get(i);
                    if (animation.isResetRequested()) {
                        animation.releaseResources();
                        this.animations.remove(animation);
                    }
                }

                for (LSOAnimation animation : this.animations) {
                    sourceTexture = animation.renderFrame(
                        this.assetWidth,
                        this.assetHeight,
                        sourceTexture,
                        this.currentTimeUs
                    );
                }
            }


            //滤镜后再做绿屏
            if (this.afterGreenMatting && !this.greenMattingFilters.isEmpty()) {
                for (int i = 0; i < this.greenMattingFilters.size(); i++) {
                    sourceTexture = this.greenMattingFilters.get(i)
                        .renderFilter(this.originalWidth, this.originalHeight, sourceTexture, compareUs);
                }
            }



            if (this.maskBlendFilter != null) {
                sourceTexture = this.maskBlendFilter.renderFilter(this.originalWidth, this.originalHeight, sourceTexture, compareUs);
            }

            // Effects follow the same reset-then-render pattern as animations, so removeEffect
            // takes effect on the next frame.
            if(this.effects!=null && this.effects.size()>0){
                for (int i=this.effects.size()-1; i>=0; i--) {
                    LSOEffect item = this.effects.get(i);
                    if ( item.isResetRequested() ) {
                        item.releaseResources();
                        this.effects.remove(item);
                    }
                }
                for(LSOEffect effect : this.effects){
                    sourceTexture=effect.renderFrame(this.assetWidth,this.assetHeight,sourceTexture,this.currentTimeUs);
                }
            }
            // The transition covers the last transitionDurationUs of the layer. For example, with
            // a start of 2,000,000, a display duration of 5,000,000 and a transition of 1,000,000,
            // it begins after 6,000,000. At 6,500,000 the transition receives 6,500,000 −
            // 2,000,000 − 5,000,000 + 1,000,000 = 500,000.
            if (this.transition != null && this.currentTimeUs > this.startTimeOfComp + this.displayDurationUs - this.transitionDurationUs) {
                long transitionCurrent = this.currentTimeUs - this.startTimeOfComp - this.displayDurationUs + this.transitionDurationUs;
                sourceTexture = this.transition.process(sourceTexture, this.assetWidth, this.assetHeight, transitionCurrent);
            }

            return sourceTexture;
        }
    }

    /**
     * Matches renderers by the LanSongFilter they wrap and queues every match for removal. The
     * filters list itself is left alone until updateDisplayState.
     */
    private void markFilterRemoved(LanSongFilter filterToRemove) {
        for (FilterRenderer filter : this.filters) {
            if (filterToRemove.equals(filter.filter)) {
                this.removedFilters.add(filter);
            }
        }
    }

    /**
     * Returns the smallest of 3,000,000 µs, a third of this layer's duration and a third of the
     * next layer's duration, never below zero. Example: a request of 1,000,000 with a display of
     * 2,400,000 (third 800,000) and a next layer of 6,000,000 (third 2,000,000) gives 800,000. A
     * next duration of 0 gives 0.
     */
    private long clampTransitionDuration(long durationUs) {
        long clamped = durationUs;
        if (clamped > 3000000L) {
            clamped = 3000000L;
        }
        if (clamped > this.displayDurationUs / 3L) {
            clamped = this.displayDurationUs / 3L;
        }
        if (clamped > this.nextDurationUs / 3L) {
            clamped = this.nextDurationUs / 3L;
        }
        return clamped <= 0L ? 0L : clamped;
    }

    /**
     * Creates the basic adjustment chain on first use, under lock so the render thread never sees
     * it half set.
     */
    private void ensureBasicFilters() {
        synchronized (this.lock) {
            if (this.basicFilters == null) {
                this.basicFilters = new BasicFilterSet(this.context);
            }
        }
    }
    /**
     * 是否是特效json文件.
     * @param jsonPath
     * @return
     */
    public static boolean isEffectJson(String jsonPath) {
       if(  FileUtils2.fileExists(jsonPath)){
          return MediaUtils.containsMask(jsonPath);
       }
     return  false;
    }
    /**
     * Creates the transform and render target if missing, applies the background color, and sizes
     * the target to the content. It records the calling thread so queueEvent can run work inline
     * on it. It always returns 0, and does nothing more until releaseResources clears initialized.
     */
    protected int initRender() {
        if (this.initialized.get()) {
            return 0;
        }
        this.initialized.set(true);
        if (this.transform == null) {
            this.transform = new FrameRenderer2(this.assetWidth, this.assetHeight, this.viewWidth, this.viewHeight);
        }
        if (this.renderChain == null) {
            this.renderChain = new RenderTarget();
        }
        this.transform.resetFilter();
        this.transform.setBackgroundColor(
            this.backGroundRedColor,
            this.backGroundGreenColor,
            this.backGroundBlueColor,
            this.backGroundAlphaColor
        );
        this.renderChain.updateSize(this.contentWidth, this.contentHeight);
        this.ownerThreadId = Thread.currentThread().getId();
        return 0;
    }

    /**
     * The base class creates no child layer and returns null.
     */
    protected LSOLayer createChildLayer(float x, float y) {
        return null;
    }



    /**
     * 设置资源的宽/高, 图层的宽/高也随之重置.
     */
    protected final void setAssetSize(int width, int height) {
        sizeChanged.set(true);
        this.assetWidth = width;
        this.assetHeight = height;
        layerWidth = (float) width;
        layerHeight = (float) height;

        if (this.blurBackground != null) {
            this.blurBackground.setSize(width, height);
        }

        if (this.backgroundRender != null) {
            this.backgroundRender.setSize(width, height);
        }
    }

    /**
     * 设置合成的尺寸以及预览view窗口的大小, 图层中心点重置到合成中心.<br>
     */
    protected final void setViewSize(int viewW, int viewH, int viewWidthOut, int viewHeightOut)
    {
        this.viewWidth = viewW;
        this.viewHeight = viewH;

        this.centerX = ((float) viewW) / 2.0f;
        this.centerY = ((float) viewH) / 2.0f;

        this.contentWidth=viewWidthOut;
        this.contentHeight=viewHeightOut;
       // An existing transform is kept here. prepareTransform resizes it later when it sees the
       // new view size.
       if(transform == null){
           transform = new FrameRenderer2(assetWidth, assetHeight, viewWidth, viewHeight);
       }


        if (this.blurBackground != null) {
            this.blurBackground.setViewport(this.viewWidth, this.viewHeight, this.contentWidth, this.contentHeight);
        }

        if (this.backgroundRender != null) {
            this.backgroundRender.setViewport(this.viewWidth, this.viewHeight, this.contentWidth, this.contentHeight);
        }
    }

    /**
     * Sets the composition end used to clamp currentTimeUs and to compute the looping duration.
     */
    protected  final void setEndTimeUs(long timeUs)
    {
        this.endTimeUs=timeUs;
    }

    /**
     * Empty hook for subclasses.
     */
    protected void onPrepare(EglCore2 eglcore)
    {

    }
    /**
     * 设置播放控制, 用于播放指定的时间区间.<br>
     * @param pc
     */
    protected final void setPlayController(PlayController pc){
        this.playController=pc;
    }
    
    protected final void setRenderListener(Callback listener)
    {
        this.renderListener=listener;
    }
    /**
     * 设置资源的宽/高和时间
     *
     * @param assetPath 资源的绝对路径
     * @param width     资源的原始宽度
     * @param height    资源的原始高度
     * @param durationUs  资源的时长
     */
    protected final void setAssetInfo(final String assetPath, int width, int height, long durationUs) {
        if(originalWidth==0|| originalHeight==0) {
            originalWidth = width;
            originalHeight=height;
        }
        if(assetWidth!=0){
            sizeChanged.set(true);
        }

        originalPath = assetPath;

        assetWidth = width;
        assetHeight = height;


        originalDurationUs = durationUs;
        thumbnailDurationUs=durationUs;
        cutEndTimeUs=durationUs;

        layerWidth = (float) assetWidth;
        layerHeight = (float) assetHeight;

        LSOLog.d(" asset size is :" + width + " x " + height + " duration:" + originalDurationUs);
        rotationDegrees=0f;

        displayDurationUs=durationUs;

        if(this.blurBackground!=null){
            this.blurBackground.setSource(assetPath,width,height,durationUs);
        }

        if (this.backgroundRender != null) {
            this.backgroundRender.setSource(assetPath, width, height, durationUs);
        }
    }



    /**
     * 设置图层是否就绪;
     * @param ready
     */
    protected void setReady(boolean ready){
        // Marks the layer ready; drawLayer checks this flag for export-only layers.
        this.readyFlag.set(ready);
    }

    /**
     * 给图层添加动画, 在合成中的绝对时间位置开始.
     * 一个图层最多20个动画.
     *
     * @param jsonPath  动画json文件的绝对路径
     * @param compTimeUs 动画在整个合成中的开始时间
     * @return     LSOAnimation 对象, 失败返回null
     */
    public  LSOAnimation addAnimationAtCompTimeUs(String jsonPath, long compTimeUs){

        if(this.animations.size()> 20) {
            LSOLog.e("The maximum number of animations is 20(一个图层最大动画个数是20个)");
            return null;
        }
        synchronized (lock) {
            if( FileUtils2.fileExists(jsonPath) &&  ( compTimeUs >= startTimeOfComp) && (compTimeUs <=(startTimeOfComp+displayDurationUs) ) ){

                try {
                    LSOAnimation anim = new LSOAnimation(jsonPath, startTimeOfComp,displayDurationUs, 3);

                    anim.setStartTimeOfComp(compTimeUs);

                    this.animations.add(anim);
                    return anim;

                } catch (Exception e) {
                    LSOLog.e(" addAnimationAtCompTimeUs error. jsonPath is " + jsonPath, e);
                    return null;
                }
            }else{
                LSOLog.e("addAnimationAtCompTimeUs error, file is not exist. or  add time position error.");
                return null;
            }
        }
    }
    /**
     * 给图层添加特效, 在合成中的绝对时间位置开始.
     *
     * @param jsonPath  特效json文件的绝对路径
     * @param compTimeUs 特效在整个合成中的开始时间
     * @return     LSOEffect 对象, 失败返回null
     */
    public LSOEffect addEffectAtCompTimeUs(String jsonPath, long compTimeUs){

        if(this.effects.size()> LSOMaxValue.maxLayerEffectCount()) {
            LSOLog.e("effect list size is more than "+ LSOMaxValue.maxLayerEffectCount());
            return null;
        }
        synchronized (lock) {
            if( FileUtils2.fileExists(jsonPath) &&  ( compTimeUs >= startTimeOfComp) && (compTimeUs <=(startTimeOfComp+displayDurationUs) ) ){

                try {
                    LSOEffect item = new LSOEffect(jsonPath, startTimeOfComp,displayDurationUs);

                    item.setStartTimeOfComp(compTimeUs);

                    this.effects.add(item);
                    return item;

                } catch (Exception e) {
                    LSOLog.e(" new LSOEffect error. jsonPath is " + jsonPath, e);
                    return null;
                }
            }else{
                LSOLog.e("addEffectAtCompTimeUs error, file is not exist. or  add time position error.");
                return null;
            }
        }
    }

    /**
     * 添加特效, 在图层结束时结束.
     * @return
     */
    public LSOEffect addEffectAtLayerEnd(String jsonPath) {


        if(this.effects.size()> 20) {
            LSOLog.e("effect list size is more than 20(一个图层最大特效个数是20个");
            return null;
        }
        synchronized (lock) {
            if( FileUtils2.fileExists(jsonPath)  ){

                try {
                    LSOEffect item = new LSOEffect(jsonPath, startTimeOfComp,displayDurationUs);

                    item.setStartTimeOfComp( startTimeOfComp+displayDurationUs-item.getDisplayDurationUs() );

                    this.effects.add(item);
                    return item;

                } catch (Exception e) {
                    LSOLog.e(" new LSOEffect error. jsonPath is " + jsonPath, e);
                    return null;
                }
            }else{
                LSOLog.e("addEffectAtCompTimeUs error, file is not exist. or  add time position error.");
                return null;
            }
        }
    }
    /**
     * 添加特效, 在图层开始时出现.
     *
     * @return
     */
    public LSOEffect addEffectAtLayerHead(String jsonPath) {

        if(this.effects.size()> 20) {
            LSOLog.e("effect list size is more than 20(一个图层最大特效个数是20个");
            return null;
        }
        synchronized (lock) {
            if( FileUtils2.fileExists(jsonPath)  ){

                try {
                    LSOEffect item = new LSOEffect(jsonPath, startTimeOfComp,displayDurationUs);

                    item.setStartTimeOfComp( startTimeOfComp );

                    this.effects.add(item);
                    return item;

                } catch (Exception e) {
                    LSOLog.e(" new LSOEffect error. jsonPath is " + jsonPath, e);
                    return null;
                }
            }else{
                LSOLog.e("addEffectAtCompTimeUs error, file is not exist. or  add time position error.");
                return null;
            }
        }
    }
     /**
     * 添加一个滤镜, 已添加过的滤镜不重复添加.
     * @param filter 滤镜
      */
    public  void addFilter(LanSongFilter filter) {
        synchronized (lock){
            if (filter != null) {
                for (FilterRenderer target : filters) {
                    if (target.filter.equals(filter)) {
                        return ;
                    }
                }

                if (filter instanceof LanSongGaussianBlurFilter) {
                    LanSongGaussianBlurFilter  blurFilter=(LanSongGaussianBlurFilter) filter;

                    pendingBlurFilters.add(new FilterRenderer(context,blurFilter.getBlurBody1()));
                    pendingBlurFilters.add(new FilterRenderer(context,blurFilter.getBlurBody2()));
                }else if(filter instanceof LanSongBlurFilter){
                    LanSongBlurFilter  blurFilter=(LanSongBlurFilter) filter;

                    pendingBlurFilters.add(new FilterRenderer(context,blurFilter.getBlurTime1()));
                    pendingBlurFilters.add(new FilterRenderer(context,blurFilter.getBlurTime2()));
                }else{
                    pendingBlurFilters.add(new FilterRenderer(context, filter));
                }
            }
        }
    }

    /**
     * 添加一个马赛克区域, 初始位置是图层当前在view中的位置.
     * @return 返回LSOMosaicRect对象.
     */
    public LSOMosaicRect addMosaicRect(){
        synchronized (lock) {
            LSORect rt= this.getCurrentRectInView();

            LSOMosaicRect item=new LSOMosaicRect(contentWidth, contentHeight, rt.x, rt.y, displayDurationUs);
            pendingMosaics.add(item);
            return item;
        }
    }

    /**
     * 在渲染线程中, 按当前设置更新背景图片, 模糊背景, 绿屏和蒙版的渲染对象.
     */
    final   protected  void processBackground(int inputTextureId) {
        this.textureId = inputTextureId;

        synchronized (this.backgroundLock) {

            if (this.backgroundType == BACKGROUND_BITMAP) {
                if (this.backgroundRender != null && this.backgroundBitmapSource != this.backgroundRender.source) {
                    this.backgroundRender.release();
                    this.backgroundRender = null;
                }
                if (this.backgroundRender == null && this.backgroundBitmapSource != null) {
                    this.backgroundRender = new TextureLayer(this.context, this.backgroundBitmapSource);
                    this.backgroundRender.initRender();
                    this.backgroundRender.setViewport(this.viewWidth, this.viewHeight, this.contentWidth, this.contentHeight);
                    this.backgroundRender.initRender();
                }
            } else if( this.backgroundRender != null){
                this.backgroundRender.release();
                this.backgroundRender = null;
                if( this.backgroundBitmapSource != null){
                    this.backgroundBitmapSource.release();
                    this.backgroundBitmapSource = null;
                }
            }

            if (this.backgroundType == BACKGROUND_BLUR) {
                if (this.blurBackground == null) {
                    this.blurBackground = new BlurLayer(this.context);
                    this.blurBackground.setSource(null, this.assetWidth, this.assetHeight, this.displayDurationUs);
                    this.blurBackground.initRender();
                    this.blurBackground.setViewport(this.viewWidth, this.viewHeight, this.contentWidth, this.contentHeight);
                    this.blurBackground.initRender();
                    this.blurBackground.setBlurFactor(this.backGroundBlurLevel);
                }
            } else if (this.blurBackground != null) {
                this.blurBackground.release();
                this.blurBackground = null;
            }
        }

        // The green matting chain has three renderers: the key filter at greenMattingLevel, an
        // overlay, and a source filter holding a black bitmap. The chain is built once when
        // matting is enabled, and destroyed when it is disabled.
        if (!this.greenMattingEnabled.get() && !this.greenMattingFilters.isEmpty()) {
            for (FilterRenderer renderer : this.greenMattingFilters) {
                renderer.destroy();
            }
            this.greenMattingFilters.clear();
        }

        if (this.greenMattingEnabled.get() && this.greenMattingFilters.isEmpty()) {
            this.greenMattingFilter = new GreenMattingFilter();
            this.greenMattingFilter.setLevel(this.greenMattingLevel);

            FilterRenderer greenFilterRenderer = new FilterRenderer(this.context, this.greenMattingFilter);
            greenFilterRenderer.initProgram(this.context);
            this.greenMattingFilters.add(greenFilterRenderer);

            FilterRenderer overlayRenderer = new FilterRenderer(this.context, new ImageOverlayFilter());
            overlayRenderer.initProgram(this.context);
            this.greenMattingFilters.add(overlayRenderer);

            BitmapSourceFilter bitmapSourceFilter = new BitmapSourceFilter();
            bitmapSourceFilter.setBitmapWithRecycle(MediaUtils.createBlackBitmap(), true);
            FilterRenderer sourceRenderer = new FilterRenderer(this.context, bitmapSourceFilter);
            sourceRenderer.initProgram(this.context);
            this.greenMattingFilters.add(sourceRenderer);
        }

        // maskMode is reset to 0 after every call, so a blend or cancel request is applied once.
        // After a blend filter is built, the bitmap reference is dropped.
        synchronized (this.maskLock) {
            if (this.maskMode == MASK_MODE_BLEND && this.maskBitmap != null) {
                if (this.maskBlendFilter != null) {
                    this.maskBlendFilter.destroy();
                    this.maskBlendFilter = null;
                }
                LSOXMaskBlendFilter blendFilter = new LSOXMaskBlendFilter();
                blendFilter.setBitmapOnGPU(this.maskBitmap, this.maskBitmapRecycle);
                this.maskBlendFilter = new FilterRenderer(this.context, blendFilter);
                this.maskBitmap = null;
            }
            if (this.maskMode == MASK_MODE_CANCEL && this.maskBlendFilter != null) {
                this.maskBlendFilter.destroy();
                this.maskBlendFilter = null;
            }
            this.maskMode = 0;
        }

        // The blur background is fed the same unprocessed input texture as the layer.
        if (this.blurBackground != null) {
            this.blurBackground.setTextureId(inputTextureId);
        }
    }
    /**
     * 设置图层输出的大小
     */
    protected final  void setOutputSize(int thisTimeWidth, int thisTimeHeight)
    {
        renderChain.initSize(thisTimeWidth, thisTimeHeight);
    }

    /**
     * Like setViewSize, but the layer center is left where it is.
     */
    protected final void setTransformSize(int viewW, int viewH, int contentW, int contentH) {
        this.viewWidth = viewW;
        this.viewHeight = viewH;
        this.contentWidth = contentW;
        this.contentHeight = contentH;

        if (this.transform == null) {
            this.transform = new FrameRenderer2(this.assetWidth, this.assetHeight, viewW, viewH);
        }

        if (this.blurBackground != null) {
            this.blurBackground.setViewport(this.viewWidth, this.viewHeight, this.contentWidth, this.contentHeight);
        }

        if (this.backgroundRender != null) {
            this.backgroundRender.setViewport(this.viewWidth, this.viewHeight, this.contentWidth, this.contentHeight);
        }

    }

    /**
     * 是否需要变换, 由子类决定;
     */
    protected boolean needsAdjust()
    {
        return false;
    }

    protected final boolean isTransformMissing()
    {
        return (transform == null) || (renderChain==null);
    }


    /**
     * 设置当前时间, 在updateDisplayState()前调用.
     */
    protected boolean setCurrentTimeUs(long layerTimeUs)
    {
        currentTimeUs=layerTimeUs;
        return true;
    }

    /**
     * Frees every GPU object and clears the lists under lock. Animation and effect objects release
     * their resources but stay in their lists. Queued runnables are dropped without running, and
     * the texture listener is told to release its own GPU data. initialized is cleared last, so
     * the next initRender rebuilds the transform and render target.
     */
    protected void releaseResources()
    {
        synchronized (lock) {
            if (basicFilters != null) {
                basicFilters.release();
                basicFilters = null;
            }

            if (beautyFilters != null) {
                beautyFilters.release();
                beautyFilters = null;
            }

            for (FilterRenderer f : removedFilters) {
                f.destroy();
            }
            removedFilters.clear();
            for (FilterRenderer f : filters) {
                f.destroy();
            }
            filters.clear();

            for(LSOMosaicRect item: removedMosaics){
                item.release();
            }
            removedMosaics.clear();

            for(LSOMosaicRect item: mosaics){
                item.release();
            }
            mosaics.clear();

            if (animations!=null && animations.size()>0) {

                for (int i=animations.size()-1; i>=0; i--) {
                    LSOAnimation anim = animations.get(i);
                    anim.releaseResources();
                }
            }

            if (effects!=null && effects.size()>0) {
                for (int i=effects.size()-1; i>=0; i--) {
                    LSOEffect anim = effects.get(i);
                    anim.releaseResources();
                }
            }

            if (transition != null) {
                transition.release();
                transition = null;
            }

            if (transform != null){
                transform.release();
                transform = null;
            }

            if (blurBackground != null){
                blurBackground.release();
                blurBackground = null;
            }
            if (backgroundRender != null){
                backgroundRender.release();
                backgroundRender = null;
            }

            if (renderChain != null) {
                renderChain.destroy();
                renderChain=null;
            }

            if( !greenMattingFilters.isEmpty()){
                for (FilterRenderer r : greenMattingFilters) {
                    r.destroy();
                }
                greenMattingFilters.clear();
            }

            if (this.pendingRunnables != null) {
                this.pendingRunnables.clear();
            }

            if(this.textureOutListener!=null){
                this.textureOutListener.onReleaseOnGPU();
            }
        }

        initialized.set(false);
    }

    /**
     * 修改图层开始时间, 动画和特效的开始时间随之移动.<br>
     * @param timeUs
     */
    protected final void shiftStartTime(long timeUs)
    {
        long rePos=0;
        if(timeUs>=0){
            rePos= timeUs;
        }
        long margin=rePos-startTimeOfComp;
        startTimeOfComp=timeUs;

        synchronized (lock) {
            if (animations!=null && animations.size()>0) {
                for (int i=animations.size()-1; i>=0; i--) {
                    LSOAnimation anim = animations.get(i);
                    anim.setStartTimeOfCompAndLayerStartTime(anim.getStartTimeOfComp() + margin, startTimeOfComp);
                }
            }

            if (effects!=null && effects.size()>0) {
                for (int i=effects.size()-1; i>=0; i--) {
                    LSOEffect item = effects.get(i);
                    item.setStartTimeOfCompAndLayerStartTime(item.getStartTimeOfComp() + margin, startTimeOfComp);
                }
            }
        }
    }

    /**
     * Only clears the flag; processBackground destroys the matting renderers on the next frame.
     */
    public void cancelGreenMatting() {
        this.greenMattingEnabled.set(false);
    }

    /**
     * Has an effect only while a transform exists.
     */
    public void cancelLayerMirror() {
        if (this.transform != null) {
            this.mirrorY = false;
            this.mirrorX = false;
            this.transform.finishTransform();
        }
    }

    public void cancelMaskBitmap() {
        synchronized (this.maskLock) {
            this.maskMode = MASK_MODE_CANCEL;
        }
    }

    /**
     * Deactivates the transition, sets its duration to zero and drops it, so processTexture stops
     * applying a tail transition. Concat layers are then notified through notifyChanged.
     */
    public void cancelTransition() {
        if (this.transition != null) {
            this.transition.deactivate();
            this.transitionDurationUs = 0L;
            this.transition.setTime(0L);
            this.redrawFlag.set(true);
            this.transition = null;
            this.notifyChanged();
        }
    }
     /**
       * 释放各滤镜的framebuffer.
       */
        protected void drawFilters(){

            if(this.transform!=null){this.transform.releaseFrame(); }
            if(!this.afterGreenMatting && !this.greenMattingFilters.isEmpty()) {
                for (int i=0; i<this.greenMattingFilters.size(); i++) {
                    FilterRenderer filter = this.greenMattingFilters.get(i);
                    filter.releaseFramebuffers();
                }
            }

            if(this.beautyFilters!=null && this.beautyFilters.filters!=null) { //美颜滤镜.
                for (FilterRenderer f : this.beautyFilters.filters) {
                    f.releaseFramebuffers();
                }
            }

            if(this.basicFilters!=null) { //基本效果滤镜
                for (FilterRenderer f : this.basicFilters.filters) {
                    f.releaseFramebuffers();
                }
            }

            if(this.filters.size()>0) {
                for (FilterRenderer filter: this.filters) {
                    filter.releaseFramebuffers();
                }
            }
            if(this.afterGreenMatting && !this.greenMattingFilters.isEmpty()) {
                for (int i=0; i<this.greenMattingFilters.size(); i++) {
                    FilterRenderer filter = this.greenMattingFilters.get(i);
                    filter.releaseFramebuffers();
                }
            }

        }


    /**
     * 设置下一个图层的显示时长; 小于等于0时取消过渡.<br>
     */
    protected final void setNextDurationUs(long nextTimeUs){
        this.nextDurationUs=nextTimeUs;

        if (nextTimeUs <=0 && (this.transition != null) ) {
            this.cancelTransition();
            LSOLog.d("next layer display duration is less than 0 second. cancel transition. layerIndex:" + this.layerIndex);
        }
    }

     /**
     * 拿到此图层的所有LSOAnimation对象
     */
    public List<LSOAnimation> getAllAnimationList() {

        synchronized (lock) {
            List<LSOAnimation> all = new ArrayList<LSOAnimation>();
            all.addAll(this.animations);

            return all;
         }
    }

    /**
     * 拿到此图层的所有LSOEffect对象
     */
    public List<LSOEffect> getAllEffectList() {

        synchronized (lock) {
            List<LSOEffect> all = new ArrayList<LSOEffect>();
            all.addAll(this.effects);

            return all;
        }
    }
/**
 * 只有视频才有这个.其他层会返回默认的值
 *
 * @return
 */
    public float getAudioVolume() {
        LSOLog.e("get Audio  Volume error. use parent LSOLayer method");
        return  audioVolume;
    }
    /**
     * 获取背景色的透明值; <br>
     */
    public float getBackGroundAlphaColor() {
        return backGroundAlphaColor;
    }
    /**
     * 获取背景图片的地址, 如果没有设置,返回null
     * @return
     */
    public String getBackGroundBitmapPath() {
        return backGroundBitmapPath;
    }
    /**
     * 获取背景色的蓝色值,  <br>
     */
    public float getBackGroundBlueColor() {
        return backGroundBlueColor;
    }
    /**
     * 获取当前模糊背景的模糊程度;<br>
     */
    public float  getBackGroundBlurLevel() {
        return backGroundBlurLevel;
    }
    /**
     * 获取背景色的绿色值,  <br>
     */
    public float getBackGroundGreenColor() {
        return backGroundGreenColor;
    }

    /**
     * 获取背景色的红色值, 是0到1之间的浮点数;   <br>
     */
    public float getBackGroundRedColor() {
        return backGroundRedColor;
    }
    public float getBeautyLevel() {

        return this.beautyLevel;
    }
    public float getBrightnessPercent2X() {
        return this.brightnessPercent;
    }
    @Override
    public LSOPoint getCenterPositionInView() {
       // Converts the center from composition space to content space. For example, with a view of
       // 720x1280 and content of 360x640, a center of (360, 640) becomes (180, 320). If viewWidth
       // or viewHeight is 0, the float division gives Infinity or NaN.
       float centerXFixView=this.centerX * contentWidth/viewWidth;
       float contentYFixView=this.centerY * contentHeight/viewHeight;
       return  new LSOPoint(centerXFixView, contentYFixView);
    }
    public float getContrastFilterPercent2X() {
        return this.contrastPercent;
    }
    public LSORect getCropRect() {
        return cropRect;
    }

    /**
     * 获取当前图层在View中的rect矩形;
     * get layer rect in view
     * @return 返回LSORect对象
     */
    @Override
    public LSORect getCurrentRectInView() {
        // Scales each axis separately. Example: view 720x1280, content 360x640, center (360, 640),
        // layer 200x100. The scale is 0.5 on both axes, so the left edge is (360 − 100) × 0.5 =
        // 130, the top is (640 − 50) × 0.5 = 295, and the size is 100x50.
        float scaleX=(float)contentWidth/viewWidth;
        float scaleY=(float)contentHeight/viewHeight;

        float leftX=(centerX-layerWidth/2)* scaleX;
        float leftY=(centerY-layerHeight/2)* scaleY;
        float rectW=layerWidth*scaleX;
        float rectH=layerHeight*scaleY;


        return new LSORect(leftX, leftY, rectW, rectH);
    }
    public long getCutEndTimeUs(){
        return  this.cutEndTimeUs;
    }
    public long getCutStartTimeUs(){
        return  this.cutStartTimeUs;
    }
    /**
     * Truncates the current rectangle to whole pixels before asking LSOMosaicRect for its default
     * rectangle.
     */
    public LSORect getDefaultMosaicRect() {
        LSORect rt= getCurrentRectInView();
        return   LSOMosaicRect.getDefaultRect((int)rt.width,(int)rt.height);
    }
    /**
     * 图层的显示时长. 循环图层返回合成结束时间减去图层开始时间.
     */
    public long  getDisplayDurationUs(){

         if(looping.get() ){
           return  endTimeUs-startTimeOfComp;
         }else{
           return  displayDurationUs;
         }
    }
    public float getExposurePercent2X() {
        return this.exposurePercent;
    }

    public int getGreenMattingLevel(){
        return this.greenMattingLevel;
    }
    /**
     * 色调调节
     * @return
     */
    public float getHueFilterPercent2X() {
        return this.huePercent;
    }

    public float getLayerHeight() {

        return layerHeight;
    }

    public int getLayerIndex() {
        return layerIndex;
    }
    public int getLayerType() {
        return  this.layerType;
    }
    public float getLayerWidth() {
        return layerWidth;
    }

    /**
     * Fixed upper bound reported for the blur level.
     */
    public float getMaxBlurLevel(){
        return  8.0f;
    }
    public float getOpacityPercent(){
        return  this.opacityPercent;
    }
    /**
     * 返回资源本身的时长.
     */
    public long getOriginalDurationUs() {

        return this.originalDurationUs;
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public int getOriginalWidth() {
        return originalWidth;
    }

    public float getPositionX() {

        return centerX;
    }

    public float getPositionY() {

        return centerY;
    }


    @Override
    public float getRotation() {
        return rotationDegrees;
    }

    public float getSaturationFilterPercent2X() {
        return saturationPercent;
    }
    /**
     * 返回当前图层缩放后的高度;<br>
     */
    @Override
    public float getScaleHeight(){
        return this.layerHeight;
    }

    /** 图层在View中的大小
     */
    public LSOSize getScaleSizeInView() {
        float scaleX=(float)contentWidth/viewWidth;
        float scaleY=(float)contentHeight/viewHeight;

        float scale=Math.max(scaleX, scaleY);

        float ww=layerWidth*scale;
        float hh=layerHeight*scale;
        return new LSOSize(ww, hh);
    }

    @Override
    public float getScaleWidth() {
        return layerWidth;
    }


    public float getSharpFilterPercent2X(){
        return sharpPercent;
    }

    /**
     * 获取此图层开始的时间
     * @return
     */
    public long getStartTimeOfComp(){
        return startTimeOfComp;
    }
    /**
     * 获取图层的Tag.
     */
    public String getTag() {
        return tag;
    }

    /**
     * 获取异步缩略图, 由子类实现.
     * @param thumbnailListener 缩略图的监听.
     */
    public void getThumbnailAsync(final OnLanSongSDKThumbnailBitmapListener thumbnailListener)
    {
        LSOLog.e("parent layer getThumbnailAsync call failed . error");
    }
    public long  getThumbnailDurationUs() {

        return this.thumbnailDurationUs;
    }
    /** 获取指定个数的缩略图列表, 由子类实现.
     *
     * @param thumbnailCount 缩略图的个数
     *
     * @return  Bitmap的列表
     */
    public List<Bitmap> getThumbnailListWithCount(int thumbnailCount)
    {
        LSOLog.e("parent layer getThumbnailAsync call failed . error");
        return null;
    }
    /**
     * 获取触摸事件的有效状态. 默认是true. <br>
     */
    public boolean  getTouchEnable(){
        return  this.touchEnable.get();
    }
    /**
     * 获取过渡开始的绝对时间;
     */
    public long getTransitionStartTimeOfComp() {
        return this.startTimeOfComp+displayDurationUs- transitionDurationUs;
    }
    public Object getUserObject() {
        return userObject;
    }

    public String getVideoPath() {
        return originalPath;
    }

    public float  getVideoSpeed(){
        LSOLog.e("get Video speed error. call parent API");
        return  1.0f;
    }
    public int    getVisibility(){
        return this.visibility.get();
    }

    public float getWhiteBalanceFilterPercent2X() {
        return this.whiteBalancePercent;
    }
    public String getXunFeiAudioPath() {
        LSOLog.e("getXunFeiAudioPath error. return null");
        return null;
    }
    /**
     * 执行排队的任务, 处理纹理, 在尺寸变化时重建变换, 然后做变换.
     */
    protected  void  prepareTransform(){

        while (!pendingRunnables.isEmpty()) {
            pendingRunnables.remove(0).run();
        }


        int thisTimeTextureID=this.textureId;

        if(thisTimeTextureID== -1){
            LSOLog.e(" layer transformIO  id  is -1. error.");
        }

        {
            thisTimeTextureID=processTexture(thisTimeTextureID);
        }


        if(sizeChanged.get()){
            if(transform!=null) {
                transform.release();
                transform=null;
            }
            transform = new FrameRenderer2(assetWidth, assetHeight, viewWidth, viewHeight);
            transform.resetFilter();
            transform.setBackgroundColor(backGroundRedColor,backGroundGreenColor,backGroundBlueColor,backGroundAlphaColor);

            // After a rebuild, the scale type is applied again and the center is read back from
            // the new transform, converted from bottom-up y to top-down y. Rotation and position
            // are then pushed to the transform again.
            if(scaleType!=LSOScaleType.NONE){
                this.setScaleType(scaleType);
             }
            centerX=transform.getCenterX();
            centerY=viewHeight-transform.getCenterY();

            setRotation(rotationDegrees);
            setPosition(centerX, centerY);

            sizeChanged.set(false);
        }else{
           // A view-size change keeps the transform but resizes it. The center is then read back
           // the same way as after a rebuild.
           if(viewWidth!=transform.getViewWidth() || viewHeight!=transform.getViewHeight()){
               transform.onResize(viewWidth,viewHeight);
               transform.setBackgroundColor(backGroundRedColor,backGroundGreenColor,backGroundBlueColor,backGroundAlphaColor);

               if(scaleType!=LSOScaleType.NONE){
                   this.setScaleType(scaleType);
               }
               centerX=transform.getCenterX();
               centerY=viewHeight-transform.getCenterY();
           }
        }
        thisTimeTextureID=transform.renderFrame(thisTimeTextureID);

        if(thisTimeTextureID==-1){
            LSOLog.e(" layer transformIO  id  is -1. error.");
        }
        // The blur factor is copied only when it differs from backGroundBlurLevel, then the blur
        // filters are refreshed for this frame.
        if( this.blurBackground!=null ){
            if(this.blurBackground.getBlurFactor()!=backGroundBlurLevel ){
                this.blurBackground.setBlurFactor(backGroundBlurLevel);
            }
            this.blurBackground.refreshFilters();
        }

        if( this.backgroundRender != null ){
            this.backgroundRender.refreshFilters();
        }
         textureId=thisTimeTextureID;
    }
    public  boolean  isBackGroundBitmap(){
        return  backgroundType==BACKGROUND_BITMAP;
    }
    public  boolean  isBackGroundBlur(){
        return  backgroundType==BACKGROUND_BLUR;
    }

    // layer types: 1 concat video, 2 concat bitmap, 3 bitmap, 5 video effect, 7 video, 8 copy.
    public  boolean isBitmapLayer(){
        return  (this.layerType==3) ;
    }
    /**
     * 是否是位图拼接图层
     * @return
     */
    public  boolean isConcatBitmapLayer(){
        return (this.layerType==2);
    }
    /**
     * 是否是拼接图层
     * @return
     */
    public  boolean isConcatLayer(){
        return this.layerType==2 || this.layerType==1;
    }
    /**
     * 是否是视频拼接图层
     * @return
     */
    public  boolean   isConcatVideoLayer(){
        return (this.layerType==1) ;
    }
    public boolean isCopyLayer() {
        return this.layerType == 8;
    }

    /**
     * 判断当前图层在此时间是否要显示
     * @return 返回true,则会进行draw.
     */
    public  boolean  isDisplayAtCurrentTime()
    {
        return updateDisplayState();
    }

    /**
     * 是否处于绿屏状态 <br>
     * @return
     */
    public boolean  isGreenMatting(){
        return  this.greenMattingEnabled.get();
    }
    /**
     * 是否水平镜像
     */
    public boolean isMirrorX()
    {
        return mirrorX;
    }
    /**
     * 是否垂直镜像
     */
    public boolean isMirrorY()
    {
        return mirrorY;
    }



    public boolean isSelected() {
        return selected.get();
    }

    public boolean isTouching() { return touching.get(); }

    public boolean isVideoEffectLayer() {
        return this.layerType == 5;
    }
    public boolean  isVideoLayer(){
        return (this.layerType==7) || (this.layerType==1);
    }

    public boolean isVideoReverse() {
        LSOLog.e("LSOLayer isVideoReverse method call error. return false");
        return false;
    }

    /**
     * 子类重载此方法.<br>
     */
    protected void    onRecycle()
    {

    }
    /**
     * Runs the queued runnables, then returns early for an export-only layer that is not ready
     * yet. It replaces the render target when the content size changed, refreshes the background
     * buffers, and draws the texture left by prepareTransform.
     */
    protected   void    drawLayer()
    {
        while (!pendingRunnables.isEmpty()) {
            pendingRunnables.remove(0).run();
        }

        if (visibilityOnlyExport && !readyFlag.get()) {
            return;
        }

        // 尺寸变化时重建渲染目标
        if(renderChain.getWidth()!=contentWidth  || renderChain.getHeight()!=contentHeight){
            renderChain.destroy();
            renderChain=null;

            renderChain=new RenderTarget();
            renderChain.updateSize(contentWidth, contentHeight);
        }
        if ( this.blurBackground != null) {
            this.blurBackground.refreshBuffer();
        }

        if ( this.backgroundRender != null) {
            this.backgroundRender.refreshBuffer();
        }

        renderChain.drawFrame( this.textureId);
    }

    /**
     * Only concat layers (types 1 and 2) raise redrawFlag and invoke the listener; other types are
     * ignored.
     */
    protected final void notifyChanged() {
        if (this.renderListener != null) {
            if (this.layerType == 1 || this.layerType == 2) {
                this.redrawFlag.set(true);
                this.renderListener.invoke();
            }
        }
    }
    /**
     * 更新滤镜和马赛克列表, 并判断当前时间此图层是否显示.
     * 当调用结果为否, 跳过layer绘制;<br>
     */
    protected final boolean updateDisplayState()
    {

        if(currentTimeUs>endTimeUs){
            currentTimeUs=endTimeUs;
        }

        synchronized (lock) {
           if (this.removedFilters.size()>0) {
                for (FilterRenderer filter : this.removedFilters) {
                    if (this.filters.contains(filter)) {
                        this.filters.remove(filter);
                    }
                    filter.destroy();
                }
               this.removedFilters.clear();
            }

            if (this.pendingBlurFilters.size()>0) {
                for (FilterRenderer filter : this.pendingBlurFilters) {
                    if (!this.filters.contains(filter)) {
                        this.filters.add(filter);
                    }
                }
                this.pendingBlurFilters.clear();
            }

            if (this.removedMosaics.size()>0) {
                for (LSOMosaicRect rect : this.removedMosaics) {
                    if (this.mosaics.contains(rect)) {
                        this.mosaics.remove(rect);
                    }
                    rect.release();
                }
                this.removedMosaics.clear();
            }

            if (this.pendingMosaics.size()>0) {
                for (LSOMosaicRect rect : this.pendingMosaics) {
                    if (!this.mosaics.contains(rect)) {
                        this.mosaics.add(rect);
                    }
                }
                this.pendingMosaics.clear();
            }

        }

        boolean at = false;
        if( visibility.get() == View.INVISIBLE ) { //如果是隐藏状态.
            return  at;
        }

        // 拼接图层单独判断;
        boolean isConcatLayer = this.isConcatLayer();

        if (isConcatLayer) {
            // Concat layers exclude their start time, except the first layer, and include their
            // end time. Example: layer 0 runs from 0 for 3,000,000 and the next layer starts at
            // 3,000,000. At exactly 3,000,000 only layer 0 shows, so adjacent clips never both
            // draw on the shared frame.
            at = ( this.currentTimeUs> this.startTimeOfComp  ||  this.layerIndex==0) && (  this.currentTimeUs <=(this.startTimeOfComp+displayDurationUs) );
        } else {
            // Other layers include their start time. While looping they show until the composition
            // end, because currentTimeUs is already clamped to endTimeUs.
            at = (this.currentTimeUs >= this.startTimeOfComp ) && (looping.get() ||  this.currentTimeUs <=(this.startTimeOfComp+displayDurationUs) );
        }
         if(at){
             wasDisplayed.set(true);
         }else{
            // On leaving the range, the framebuffers are freed once; the flag is reset so later
            // hidden frames skip this work.
            if(wasDisplayed.get()){
                // 离开显示区间时, 释放滤镜的framebuffer.
                drawFilters();

                wasDisplayed.set(false);
            }
         }
        return  at;
    }


    //=================================================



    protected final   void startTransform(){
        // Resets the transform before a touch gesture. clearTransform later finishes it and zeroes
        // the touch rotation.
        if(this.transform!=null){
            this.transform.resetTransform();
        }
    }
    protected final  void clearTransform(){
        if(this.transform!=null){
            this.transform.finishTransform();
        }
        touchRotateAngle=0;
    }
     /**
      * Plays the animation's own range, from its start to its start plus its duration. It acts
      * only for an animation that is still in this layer's list.
      */
     public void playAnimation(LSOAnimation item) {

        if (item!=null && this.animations!=null && this.animations.contains(item) ) {
            long start=item.getStartTimeOfComp();
            long end=start+item.getDisplayDurationUs();

            playController.playRange( start, end );
        }else{
            LSOLog.e("playAnimation error  animation is null");
        }
    }
    /**
     * Plays the effect's own range. Unlike playAnimation, it does not check that the effect
     * belongs to this layer.
     */
    public void playEffect(LSOEffect item) {

        if (item != null && this.playController != null ) {
            long start=item.getStartTimeOfComp();
            long end=start + item.getDisplayDurationUs();

            playController.playRange( start, end );
        }else{
            LSOLog.e("playEffect error. effect is:"+item);
        }
    }

    /**
     * Plays only the transition window, the final transitionDurationUs of the layer. It needs an
     * active transition.
     */
    public void playTransition() {

        if ( this.playController != null && (this.transition != null) && this.transition.isActive() ) {
            long start=  startTimeOfComp+displayDurationUs-transitionDurationUs;
            long end=  start + transitionDurationUs;
            playController.playRange( start, end);
        }else{
            LSOLog.e("playTransition error  transition is disable");
        }
    }

    protected final long getNextDurationUs() {
        return nextDurationUs;
    }

    /**
     * 在图层所属线程上直接执行, 否则排队到下次绘制前执行.
     */
    public void queueEvent(Runnable runnable) {
        if (Thread.currentThread().getId() == ownerThreadId) {
            runnable.run();
            return;
        }
        List<Runnable> list = pendingRunnables;
        if (list != null) {
            list.add(runnable);
        }
    }


    protected void  onAfterDraw(){

    }

    /**
     * 删除所有的动画
     */
    public  void   removeAllAnimationList(){

         synchronized (lock) {
             for (LSOAnimation item : this.animations) {
                 item.requestReset();
             }
         }
    }

    /**
     * 删除所有的特效
     */
    public  void   removeAllEffectList(){

        synchronized (lock) {
            for (LSOEffect item : this.effects) {
                item.requestReset();
            }
        }
    }

    /**
     * 删除所有的滤镜.
     */
    public  void  removeAllFilter() {

        synchronized (lock) {
            if (this.filters.size()>0) {
                this.removedFilters.addAll(this.filters);
                this.filters.clear();
            }
        }
    }
     /**
      * The mosaics are released later, in updateDisplayState or releaseResources.
      */
     public void removeAllMosaicRect() {
        synchronized (lock) {
            if (this.mosaics.size()>0) {
                this.removedMosaics.addAll(this.mosaics);
                this.mosaics.clear();
            }
        }
     }

    /**
     * 删除一个指定的动画.<br>
     * @param animeView 由addAnimation等方法返回.
     */
    public   void    removeAnimation(LSOAnimation animeView)
    {
        synchronized (lock) {
            if (animeView!=null) {
                if (this.animations!=null) {
                    if ( this.animations.contains(animeView) ){
                        animeView.requestReset();
                    }
                }
            }
        }
    }

    /**
     * 删除一个指定的特效.
     *
     * @param item
     */
    public void removeEffect(LSOEffect item) {

        synchronized (lock) {
            if (item != null && this.effects != null) {
                if (this.effects.contains(item)) {
                    item.requestReset();
                }
            }
        }
    }
    /**
     * 删除一个指定的滤镜.
     *
     * @param filter 需要移除的滤镜
     */
    public void removeFilter(LanSongFilter filter)
    {
        synchronized (lock) {
            if ( filter != null ){
                LanSongFilter filterToRemove = filter;

                if (filter instanceof LanSongGaussianBlurFilter) { //模糊滤镜由两个子滤镜组成, 都要删除
                    LanSongGaussianBlurFilter blurFilter = (LanSongGaussianBlurFilter) filter;
                    markFilterRemoved(blurFilter.getBlurBody1());
                    filterToRemove = blurFilter.getBlurBody2();
                } else if (filter instanceof LanSongBlurFilter) {
                    LanSongBlurFilter blurFilter = (LanSongBlurFilter) filter;
                    markFilterRemoved(blurFilter.getBlurTime1());
                    filterToRemove = blurFilter.getBlurTime2();
                }

                markFilterRemoved(filterToRemove);
            }
        }
    }

    /**
     * Only active mosaics are found, so a mosaic still pending from addMosaicRect is not removed
     * by this call.
     */
    public  void removeMosaicRect(LSOMosaicRect rect) {
        synchronized (lock) {
            if (rect != null) {
                if (this.mosaics.contains(rect)) {
                    this.removedMosaics.add(rect);
                }
            }
        }
    }
    /**
     * 恢复到缩放类型计算出的大小, 没有时恢复到资源大小.<br>
     */
    public void resetScaleSize(){
        if(this.transform!=null){

            if(baseWidth==0 || baseHeight==0){
                baseWidth=assetWidth;
                baseHeight=assetHeight;
            }
            this.transform.setSize(baseWidth,baseHeight);
            this.layerWidth=baseWidth;
            this.layerHeight=baseHeight;
        }
    }

    protected void onBeforeDraw(){

    }

    /**
     * 是否在滤镜, 动画等处理之后再做绿屏.
     * @param enable
     */
    public void setAfterDoGreenMatting(boolean enable) {
        afterGreenMatting=enable;
    }


    /**
     * Requests a reset of the previous end animation, then places the new one so it ends with the
     * layer. For example, with a layer start of 1,000,000, a display of 4,000,000 and an animation
     * of 800,000, it starts at 4,200,000.
     */
    public LSOAnimation setAnimationAtLayerEnd(String jsonPath) {


        synchronized (lock) {
            if( FileUtils2.fileExists(jsonPath) ){
                if( layerEndAnimation!=null && this.animations !=null ){
                    if(this.animations.contains(layerEndAnimation)){
                        LSOLog.w("setAnimationAtLayerEnd . remove last end animation(移出上一个出场动画)");
                        layerEndAnimation.requestReset();
                     }
                }
                try {
                    LSOAnimation anim = new LSOAnimation(jsonPath, startTimeOfComp,displayDurationUs, 2);

                    anim.applyStartTime(startTimeOfComp + displayDurationUs - anim.getDisplayDurationUs());
                    layerEndAnimation =anim; //记录下这个对象

                    this.animations.add( layerEndAnimation);
                    return  layerEndAnimation;

                } catch (Exception e) {
                    LSOLog.e(" addAnimationAtLayerEnd. jsonPath is " + jsonPath, e);
                    return  null;
                }
            }else{
                LSOLog.e("addAnimationAtLayerEnd error, file is not exist.");
                return null;
            }
        }
    }
    /**
     * 设置入场的动画
     *
     * @return
     */
    public LSOAnimation setAnimationAtLayerHead(String jsonPath) {

        // Requests a reset of the previous head animation and starts the new one at the layer
        // start.
        synchronized (lock) {
            if( FileUtils2.fileExists(jsonPath) ){
                if( this.layerHeadAnimation!=null && this.animations !=null ){
                    if(this.animations.contains(layerHeadAnimation)){
                        LSOLog.w("setAnimationAtLayerHead . remove last head animation(移出上一个入场动画)");
                        layerHeadAnimation.requestReset();
                       }
                }

                try {
                    LSOAnimation anim = new LSOAnimation(jsonPath, startTimeOfComp,displayDurationUs, 1);
                    anim.applyStartTime( startTimeOfComp );
                    this.animations.add(anim);

                    layerHeadAnimation = anim; //记录下这个对象
                    return  layerHeadAnimation;

                } catch (Exception e) {
                    LSOLog.e(" addAnimationAtLayerHead error jsonPath is " + jsonPath, e);
                    return null;
                }
            }else{
                LSOLog.e("addAnimationAtLayerHead error, file is not exist.");
                return null;
            }
        }
    }

    public void setAudioVolume(float volume) {
        audioVolume=volume;
    }

    /**
     * Clears the color to transparent and loads the bitmap source; the renderer itself is built by
     * processBackground on the render thread. If loading throws, the path is cleared and the type
     * stays BACKGROUND_COLOR.
     */
    public void setBackGroundBitmap(String path){
        synchronized (backgroundLock) {

            backgroundType = BACKGROUND_COLOR;
            backGroundRedColor = 0f;
            backGroundGreenColor = 0f;
            backGroundBlueColor = 0f;
            backGroundAlphaColor = 0f;

            if (this.transform!= null) {
                this.transform.setBackgroundColor(0, 0, 0, 0);
            }

            try {
                this.backGroundBitmapPath = path;
                this.backgroundBitmapSource = new BitmapAsset(this.backGroundBitmapPath);
                this.backgroundType = BACKGROUND_BITMAP;

            } catch (Exception e) {
                this.backGroundBitmapPath = null;
                LSOLog.e("setBackGroundBitmap error.");
            }

            return;
        }
    }
    /**
     *  设置模糊背景的模糊程度, 0 取消模糊背景.<br>
     */
    public void  setBackGroundBlurLevel(float blur0To100Alpha) {

        synchronized (backgroundLock) {

            this.backGroundBlurLevel = blur0To100Alpha;
            this.backGroundRedColor = 0f;
            this.backGroundGreenColor = 0f;
            this.backGroundBlueColor = 0f;
            this.backGroundAlphaColor = 0f;

            if(blur0To100Alpha>0){

                if(this.transform!=null){
                    this.transform.setBackgroundColor(0, 0, 0, 0);//背景色设置成0
                }
                this.backGroundBitmapPath=null;
                this.backgroundType=BACKGROUND_BLUR;
            }else{
                this.backgroundType=BACKGROUND_COLOR;
            }
            return;
        }
    }
    /**
     * Converts each channel to 0..1; for example, alpha 128 gives about 0.502 and red 255 gives
     * 1.0. The type ends as BACKGROUND_IMAGE, which processBackground treats as neither bitmap nor
     * blur, so both background helpers are released.
     */
    public  void  setBackGroundColor(int color) {

        synchronized (backgroundLock) {
            backgroundType = BACKGROUND_COLOR;
            backGroundRedColor = Color.red(color) / 255f;
            backGroundGreenColor = (float) Color.green(color) / 255f;
            backGroundBlueColor = (float) Color.blue(color) / 255f;
            backGroundAlphaColor = (float) Color.alpha(color) / 255f;

            this.backGroundBitmapPath = null;
            backgroundType = BACKGROUND_IMAGE;

            if(this.transform!=null){
                this.transform.setBackgroundColor(backGroundRedColor, backGroundGreenColor, backGroundBlueColor, backGroundAlphaColor);
            }else{
                LSOLog.e("setBackGroundColor error.  transform IO  is null");
            }
            return;
        }
    }
    /**
     * 美颜. 0 关闭美颜.
     * @param beauty 美颜级别
     */
    public  void setBeautyLevel(float  beauty) {
        this.beautyLevel=beauty;
        synchronized (lock) {
            if (this.beautyFilters == null) {
                this.beautyFilters = new BeautyFilterChain(context);
            }
        }
        if (beauty == 0) {
            this.beautyFilters.disable();
        }else{
            this.beautyFilters.setBeautyLevel(beauty);
        }
    }

    /**
     * @param val
     */
    public void setBluePercent(float val){
        if(this.transform !=null){
            this.transform.setExposure(val);
        }
    }

    /**
     * 亮度, 默认1.0
     * @param alpha
     */
    public void setBrightnessPercent2X(float alpha) {

        // Each 2X setter creates the basic chain on first use, then stores the value and forwards
        // it; 1.0 is the default for each.
        this.ensureBasicFilters();
        this.brightnessPercent=alpha;
        if (this.basicFilters != null) {
            this.basicFilters.setBrightness( brightnessPercent );
        }
    }
    /**
     * 按view中的坐标设置图层中心点.
     * @param x view中的x
     * @param y view中的y
     */
    @Override
    public void   setCenterPositionInView(float x, float y) {
        float xForF= (float)viewWidth * x /contentWidth;
        float yForF= (float)viewHeight * y /contentHeight;

        setPosition(xForF,yForF);
    }
    /**
     * 对比度, 默认1.0
     * @param alpha
     */
    public void setContrastFilterPercent2X(float alpha) {
        this.ensureBasicFilters();
        this.contrastPercent=alpha;
        if (this.basicFilters != null) {
            this.basicFilters.setContrast( contrastPercent );
        }
    }
    public void setCropRect(LSORect rt) {
        cropRect=rt;
    }

    /**
     * 按百分比裁剪画面, 由视频图层实现.
     * @param x1  左上角的x
     * @param y1  左上角的y
     * @param x2  右下角的x
     * @param y2  右下角的y
     */
    public  void   setCropRectPercent(float x1, float y1, float x2, float y2) {
        if(this.layerType!=7 && this.layerType!=1){
            LSOLog.e("setCropRect error. only video layer support.");
        }
    }
    /**
     * 给视频图层设置, 裁剪成原图.
     * set video crop Rect to image Source
     */
    public void setCropRectToOriginal() {
        LSOLog.e("setCropRectToOriginal error. call parent method .");
    }
    /**
     * 设置视频的裁剪时间, 只有视频图层有效.
     *
     * @param startUs  裁剪的开始时间(微秒)
     * @param endUs 裁剪的结束时间(微秒), 超过原始时长时取原始时长
     */
    public  void   setCutDurationUs(long startUs, long endUs) {
        if(this.layerType==7 || this.layerType==1){
            //防止越界
            if(endUs > originalDurationUs){
                endUs=originalDurationUs;
            }
            if((endUs<= startUs)||(startUs<0)){
                LSOLog.e("setCutDurationUs error. end Time <= start Time ");
                return;
            }
            this.cutStartTimeUs=startUs;
            this.cutEndTimeUs=endUs;

       	     redrawFlag.set(true);
             looping.set(false);

        }else{
            LSOLog.e("setCutDurationUs error. layer type is not video. use  setDisplayDurationUs ");
        }
    }
    /**
     * 设置图层的显示时长. 视频拼接图层不支持.
     * @param durationUs
     */
    public void setDisplayDurationUs(long  durationUs) {
        if(layerType==1) {
            LSOLog.e("concat video not support setDisplayDuration. sue setCutDurationUs()");
            return;
        }
        looping.set(false);
        displayDurationUs=durationUs;
        redrawFlag.set(true);

        notifyChanged();
    }
    /**
     * 曝光, 默认1.0
     */
    public void setExposurePercent2X(float exposurePercent) {
        this.ensureBasicFilters();
        this.exposurePercent=exposurePercent;
        if (this.basicFilters != null) {
            this.basicFilters.setExposure( exposurePercent );
        }
    }
     /**
     * 设置滤镜, 替换之前所有的滤镜; 传入null则清除滤镜.<br>
     *
     * @param enFilter 滤镜
     */
    public  void setFilter(LanSongFilter  enFilter)
    {
          synchronized (lock){
              if(this.filters.size() > 0) {
                  this.removedFilters.addAll(this.filters);
                  this.filters.clear();
              }
              if (enFilter != null ) {

                  if (enFilter instanceof LanSongGaussianBlurFilter) {
                      LanSongGaussianBlurFilter  blurFilter=(LanSongGaussianBlurFilter) enFilter;

                      pendingBlurFilters.add(new FilterRenderer(context,blurFilter.getBlurBody1()));
                      pendingBlurFilters.add(new FilterRenderer(context,blurFilter.getBlurBody2()));
                  }else if(enFilter instanceof LanSongBlurFilter){
                      LanSongBlurFilter  blurFilter=(LanSongBlurFilter) enFilter;

                      pendingBlurFilters.add(new FilterRenderer(context,blurFilter.getBlurTime1()));
                      pendingBlurFilters.add(new FilterRenderer(context,blurFilter.getBlurTime2()));
                  }else{
                      pendingBlurFilters.add(new FilterRenderer(context, enFilter));
                  }
              }
          }
    }
    /**
     * 开启绿屏, 级别70.<br>
     */
    public void setGreenMatting()
    {
        this.setGreenMattingLevel(70);
    }

    /**
     * 设置绿屏的颜色保留区间, 只在绿屏状态下有效.<br>
     *
     * @param allRGBMin   最小值
     * @param allRGBMax   最大值
     */
    public void setGreenMattingColorHoldRange(int allRGBMin, int allRGBMax){
        if(greenMattingEnabled.get()){
            if(this.greenMattingFilter!=null){
               this.greenMattingFilter.setColorHoldRange(allRGBMin,allRGBMax);
               return;
            }
        }
         LSOLog.e("setGreenMattingColorHoldRange  error  min:"+allRGBMin+" max:"+allRGBMax);
    }
    /**
     * @param maxColor: 保留区间的最大值, 最小值是0
     */
    public void setGreenMattingHoldValue(int maxColor)
    {
        setGreenMattingColorHoldRange(0,maxColor);
    }

    /**
     * 设置绿屏级别, 大于0开启绿屏, 否则关闭.<br>
     * @param level
     */
    public void setGreenMattingLevel(int level) {

        if(level>0){
            this.greenMattingLevel=level;
            if( this.greenMattingEnabled.get()){
                if(this.greenMattingFilter!=null){
                    greenMattingFilter.setLevel(level);
                }
            }
            this.greenMattingEnabled.set(true);
        }else {
            this.greenMattingEnabled.set(false);
        }

    }

    /**
     * @param val
     */
    public void setGreenPercent(float val){
        if(this.transform !=null){
            this.transform.setGamma(val);
        }
    }

    public void setHueFilterPercent2X(float alpha) {
        this.ensureBasicFilters();
        this.huePercent=alpha;
        if (this.basicFilters != null) {  //色调
            this.basicFilters.setHue( huePercent );
        }
    }

    /**
     * 设置本图层的镜像翻转;<br>
     * @param mirrorHorizontal  水平翻转
     * @param mirrorVertical    垂直翻转,
     */
    public  void setLayerMirror(boolean mirrorHorizontal, boolean mirrorVertical)
    {

          if(this.transform!=null){
              this.mirrorX=mirrorHorizontal;
              this.mirrorY=mirrorVertical;
              this.transform.setFlip(mirrorHorizontal,mirrorVertical);
          }
    }

    /**
     * 设置图层是否循环, 拼接图层不支持.<br>
     * @param enableLoop
     */
    public void setLooping(boolean enableLoop)
    {

        if( isConcatLayer() ){
            LSOLog.w("concat layer not support looping. (拼接图层不支持循环)");
            return;
        }

        looping.set(enableLoop);
    }

    /**
     * 设置蒙版图片, 在下次渲染时生效.
     * @param  insideBitmap
     * @param recyle 是否回收
     */
    public void setMaskBitmapWithRecycle(Bitmap insideBitmap,boolean recyle) {

         if(insideBitmap!=null && !insideBitmap.isRecycled()) {
             synchronized (this.maskLock) {
                 this.maskBitmap = insideBitmap;
                 this.maskMode = LSOLayer.MASK_MODE_BLEND;
                 this.maskBitmapRecycle = recyle;
             }
         }
    }
     /**
     * 设置图层纹理输出的监听, 可在GPU上处理图层纹理.
     * @param listener
     */
    public   void  setOnLayerTextureOutListener(OnLayerTextureOutListener listener){

        this.textureOutListener=listener;
    }
    /**
     * The same value is sent to the transform's offset, gamma, exposure and gain. The value is
     * stored only while a transform exists.
     */
    public void setOpacityPercent(float alpha) {

        if(this.transform !=null){
            this.opacityPercent=alpha;

            transform.setOffset(alpha);
            transform.setGamma(alpha);
            transform.setExposure(alpha);
            transform.setGain(alpha);
        }
    }

    /**
     * 设置图层在合成中的预设位置.
     * @param pos 位置
     *
     * see     {@link LSOLayerPosition}
     */
    public void setPosition( LSOLayerPosition pos) {
        float centerXfinal=viewWidth /2.0f;// 全局图中心位置
        float centerYfinal=viewHeight /2.0f;
  
         this.positionPreset = pos;
        this.positionPresetPending = true;
        
        if (pos == LSOLayerPosition.LEFT_TOP) {  ////左上角
            centerXfinal = layerWidth /2.0f;
            centerYfinal = layerHeight /2.0f;
        } else if (pos == LSOLayerPosition.LEFT_BOTTOM) {//左下角
            centerXfinal = layerWidth /2.0f;
            centerYfinal = viewHeight - layerHeight / 2.0f;
        } else if (pos == LSOLayerPosition.RIGHT_TOP) {//右上角
            centerXfinal = viewWidth - layerWidth / 2.0f;
            centerYfinal = layerHeight / 2.0f;
        } else if (pos == LSOLayerPosition.RIGHT_BOTTOM) {//右下角
            centerXfinal = viewWidth - layerWidth / 2.0f;
            centerYfinal = viewHeight - layerHeight / 2.0f;
        } else if (pos == LSOLayerPosition.LEFT) { //居左
            centerXfinal = layerWidth / 2.0f;
            centerYfinal = viewHeight / 2.0f;
        } else if (pos == LSOLayerPosition.RIGHT) { //居右
            centerXfinal = viewWidth - layerWidth / 2.0f;
            centerYfinal = viewHeight / 2.0f;
        } else if (pos == LSOLayerPosition.TOP) { //居上
            centerXfinal = viewWidth / 2.0f;
            centerYfinal = layerHeight / 2.0f;
        } else if (pos == LSOLayerPosition.BOTTOM) { //居下
            centerXfinal = viewWidth / 2.0f;
            centerYfinal = viewHeight - layerHeight / 2.0f;
        } else if (pos == LSOLayerPosition.CENTER) { //居中
            centerXfinal = viewWidth / 2.0f;
            centerYfinal = viewHeight / 2.0f;
        }else{
            return;
        }
        setPosition(centerXfinal, centerYfinal);
    }

    /**
     * @param val
     */
    public void setRedPercent(float val){
        if(this.transform !=null){
            this.transform.setOffset(val);
        }
    }
    /**
     * 设置当前图层的旋转角度; <br>
     *
     * @param fisrt The angle rotated
     */
    @Override
    public void setRotation( float fisrt)
    {
        this.rotationDegrees = fisrt;

        while (fisrt >= 360.0f) {
            fisrt -= 360.0f;
        }
        while (fisrt < 0.0f) {
            fisrt += 360.0f;
        }
        if(this.transform!=null){
            transform.setRotation(fisrt);
        }
    }

    public void setSaturationFilterPercent2X(float alpha) {

        this.ensureBasicFilters();
        this.saturationPercent=alpha;

        if (this.basicFilters != null ) {
            basicFilters.setSaturation(saturationPercent);
        }
    }

    /**
     * 按view中的大小设置图层大小.
     * @param width
     * @param height
     */
    public void setScaleSizeInView(int width, int height) {

        float scaleX=(float)viewWidth /contentWidth;
        float scaleY=(float)viewHeight /contentHeight;

        float scale=Math.max(scaleX, scaleY);

        this.layerWidth=width*scale;
        this.layerHeight=height*scale;
        if(this.transform!=null){
            this.transform.setSize(layerWidth, layerHeight);
        }
    }

     /**
      * Fits the original size inside the composition scaled by the given factor and clears the
      * scale type. It is ignored without a transform.
      */
     public   void setScaleToCompPercent(float scale) {

        this.scaleType= LSOScaleType.NONE;
        if(this.transform!=null){
            SizeF fittedSize=MediaUtils.fitSizeChecked(originalWidth, originalHeight, (int)(viewWidth  * scale), (int) (viewHeight * scale));
            this.transform.setSize(fittedSize.width, fittedSize.height);
            this.layerWidth = fittedSize.width;
            this.layerHeight = fittedSize.height;
        }
     }
    /**
     * 按缩放类型设置图层的大小.<br>
     * @param type   LSOScaleType
     */
    public void setScaleType(LSOScaleType type) {

        this.scaleType=type;

        SizeF bestSize=null;

        if(type== LSOScaleType.VIDEO_SCALE_TYPE ){
           bestSize = MediaUtils.computeSampleSize(assetWidth,assetHeight,viewWidth,viewHeight);
        }else if(type== LSOScaleType.CROP_FILL_COMPOSITION){
            bestSize = MediaUtils.fitSizeChecked(assetWidth, assetHeight, viewWidth, viewHeight);
        }else if (type== LSOScaleType.FILL_COMPOSITION) {

            bestSize = new SizeF(viewWidth, viewHeight);
        }else{

            bestSize = new SizeF(assetWidth,assetHeight);
        }
        baseWidth=bestSize.width;
        baseHeight=bestSize.height;

         layerWidth=bestSize.width;
         layerHeight=bestSize.height;

        if(this.transform!=null){
            transform.setSize(bestSize.width,bestSize.height);
         }else{
            LSOLog.e("set scale type  error. transform is null.");
        }
    }

    /**
     * 直接设置图层缩放后的宽/高, 缩放类型置为NONE.
     */
    @Override
    public void setScaledValue(float width, float height){

        this.scaleType=LSOScaleType.NONE;

        this.layerWidth=width;
        this.layerHeight=height;
        if(this.transform!=null){
            transform.setSize(width,height);
        }
    }
    /**
     * 设置选中与否
     * @param state
     */
    public void setSelected(boolean state) {

        selected.set(state);
        if (transform != null) {
            if (!MediaUtils.initialized) {
                transform.setScaleToFit(state);
            }
        }
    }

    /**
     * 设置选中后的颜色;
     * @param color
     */
    public void setSelectedColor(int color) {
        if (transform != null) {
            if (!MediaUtils.initialized) {
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);
            }
        }
    }
    /**
     * 锐化调节
     * @param alpha
     */
    public void  setSharpFilterPercent2X(float alpha) {

        this.ensureBasicFilters();
        this.sharpPercent=alpha;

        if (this.basicFilters != null) {
            basicFilters.setSharpen(sharpPercent);
        }
    }

    /**
     * 修改图层在合成中的开始时间; 拼接图层不支持.
     * change layer start time
     * @param startTimeUs  开始时间,单位是微秒
     */
    public  void setStartTimeOfComp(long startTimeUs)
    {
        if(isConcatLayer()) {
            LSOLog.e("setStartTimeOfComp error. layer is concat layer(拼接图层不支持开始时间)");
        }else{

            if(startTimeUs>=0){
                startTimeOfComp=startTimeUs;
                notifyChanged();
            }
        }
    }

    /**
     * 设置图层的Tag <br>
     * @param tag 需要设置的tag字符串
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * 设置图层是否响应触摸事件.
     *
     * @param  enbale
     */
    public  void setTouchEnable(boolean enbale){
        touchEnable.set(enbale);

        if( !enbale){ //如果不可用,直接取消选中框
            if (transform != null) {
                transform.setScaleToFit(false);
            }
        }
    }
    /**
     * 设置触摸旋转的角度.<br>
     * @param rotateAngle
     */
    public  void setTouchRotateAngle(float rotateAngle){
        this.touchRotateAngle =rotateAngle;
    }

    public void setTouching(boolean state) {  touching.set(state);     }

    /**
     * 修改过渡时长, 只有过渡已设置时有效.<br>
     *
     * @param durationUs 过渡时间,单位微秒
     */
    public void setTransitionDurationUs(long durationUs)
    {
        long fix= clampTransitionDuration(durationUs);

        if ( (this.transition != null) && this.transition.isActive()) {
            this.transition.setTime( fix );
            this.transitionDurationUs = fix;
            notifyChanged();
        } else {
            LSOLog.e("setTransitionDurationUs error  transition is disable");
        }
    }
    /**
     * 设置过渡蒙版, 只有拼接图层支持; 需要在setNextDurationUs之后调用.
     * @param maskFullPath 蒙版文件路径
     * @return true 设置正确   false 设置异常.
     */
    public  boolean setTransitionMaskPath(String maskFullPath)
    {
        if (this.nextDurationUs < 1) {
            LSOLog.d("setTransitionMaskPath error. next layer duration is litter than 1 second;" );
            return false;
        }

        if (this.layerType != 1 && this.layerType != 2) {
            LSOLog.e(" only concat layer support transition;");
            return false;
        }

        MaskAnimation maskAnimation = null;
        if (MaskCache.getInstance().contains(maskFullPath)) {
            if (this.transition == null) {
                this.transition = new PlaybackTimer();
            }
            maskAnimation = MaskCache.getInstance().get(maskFullPath);
            maskAnimation.acquire();
        } else {
            maskAnimation = new MaskAnimation(maskFullPath);
            if (maskAnimation.loadMask()) {
                if (this.transition == null) {
                    this.transition = new PlaybackTimer();
                }
                // Masks whose width times height exceeds 921600 are released and refused, and are
                // not cached.
                if ((maskAnimation.getWidth() * maskAnimation.getHeight()) > 921600) {
                    LSOLog.e("mask json width and height not bigger then 720x1280");
                    maskAnimation.release();
                    return false;
                }
                MaskCache.getInstance().put(maskFullPath, maskAnimation);
            } else {
                LSOLog.e("setTransitionMaskPathAndDuration error. mask path path is:" + maskFullPath);
                return false;
            }
        }

        long defaultTransitionUs = clampTransitionDuration(1000000L);
        this.transitionDurationUs = defaultTransitionUs;
        this.transition.configure(maskAnimation, defaultTransitionUs);
        this.redrawFlag.set(true);
        this.notifyChanged();
        return true;
    }
    /**
     * 给图层设置一个用户自定义的对象, 通过getUserObject取回.
     *
     * @param model 用户需要保存的对象.
     */
    public void setUserObject(Object model)
    {
        this.userObject=model;
    }
    /**
     * 设置视频倒放, 由视频图层实现.
     *
     * @param forword
     * @param listener 倒放处理的监听.
     */
    public void     setVideoReverseAsync(boolean forword, OnVideoReverseListener listener)
    {

                    if(this.layerType==7
                            || this.layerType==1){
                        redrawFlag.set(true);

                    }else{
                        LSOLog.e("set video reverse error. only video support video reverse.(只是视频支持倒序) ");
                    }
    }
    /**
     *  设置视频倍速, 由视频图层实现.
     * @param videoSpeed
     */
    public void  setVideoSpeed(float  videoSpeed) {

        // Only raises redrawFlag for video types; the video layers apply the speed itself.
        if (this.layerType == 7
                || this.layerType== 1) {

            redrawFlag.set(true);
        } else {
            LSOLog.e("set video speed error. only video support video speed.(只是视频支持调速) ");
        }
    }
    /**
     * 设置图层可见性; 其他值按VISIBLE处理.
     *
     * @param visibility  VISIBLE or INVISIBLE
     */
    public void    setVisibility(int  visibility){
        if(visibility==View.INVISIBLE || visibility==View.VISIBLE ){
            this.visibility.set(visibility);
        }else{
            this.visibility.set(View.VISIBLE);
        }
    }
    public  void     setVisibility(boolean  visible)
    {
        if(visible){
            setVisibility(View.VISIBLE);
        }else{
            setVisibility(View.INVISIBLE);
        }
    }
    /**
     * 设置图层只在导出时显示. <br>
     * @param is
     */
    public void setVisibilityOnlyExport(boolean is){
        this.visibilityOnlyExport=is;
    }
    /**
     * Forwards the rectangle to the transform; it is ignored without one.
     */
    public void setVisibleRect(float x1, float y1, float x2, float y2) {
        if(this.transform!=null){
            this.transform.setFilterRect(x1,y1,x2,y2);
        }
    }
    /**
     * 白平衡, 默认1.0
     * @param alpha
     */
    public void setWhiteBalanceFilterPercent2X(float alpha) {
        this.ensureBasicFilters();
        this.whiteBalancePercent=alpha;
        if (this.basicFilters != null ) {
            this.basicFilters.setWhiteBalance( whiteBalancePercent );
        }
    }

    /**
     * 切换Bitmap, 由位图图层实现.
     *
     * @param newBitmap 新的图片
     * @param recycle  是否回收
     */
    public void switchBitmapWithRecycle(Bitmap newBitmap,boolean recycle) {

        if(this.layerType==3){
            LSOLog.d("switchBitmapWithRecycle error. only bitmap layer support this method");
        }
    }

    protected String getExtraInfo() {

        return null;
    }

    /**
     * Reports the scaled size and the center in composition coordinates.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Layer Size: ").append(getLayerWidth()).append(" x ").append(getLayerHeight());
        sb.append("\n position:").append(getPositionX()).append(" x ").append(getPositionY());

        return sb.toString();
    }

    protected boolean needsExtraProcess() {
        return false;
    }

    /**
     * Thread recorded by initRender. queueEvent compares against it to decide whether to run
     * inline.
     */
    private long ownerThreadId;


    protected Context context;

    /**
     * Background color channels in 0..1, handed to the transform as its clear color.
     */
    private float backGroundRedColor;
    private float backGroundGreenColor;
    private float backGroundBlueColor;
    private float backGroundAlphaColor;
    private LSORect cropRect;

    private float backGroundBlurLevel;
    private String  backGroundBitmapPath;

    private List<Runnable> pendingRunnables;

      /**
       * One of the BACKGROUND_ codes below. It is written under backgroundLock and read by
       * processBackground.
       */
      private int backgroundType = 0;

    private Object backgroundLock = new Object();

    /**
     * Background helpers that live on the render thread; processBackground creates and releases
     * them.
     */
    private BlurLayer blurBackground;
    private TextureLayer backgroundRender;
    private BitmapAsset backgroundBitmapSource;
    private static final int BACKGROUND_COLOR = 0;
    private static final int BACKGROUND_BLUR = 3;
    private static final int BACKGROUND_IMAGE = 1;
    private static final int BACKGROUND_BITMAP = 2;
    


    /**
     * Enabling matting only flips this flag. processBackground builds greenMattingFilters and
     * greenMattingFilter when the flag is set and the list is empty, and destroys them when it is
     * cleared.
     */
    private AtomicBoolean greenMattingEnabled = new AtomicBoolean(false);
    private ArrayList<FilterRenderer> greenMattingFilters = new ArrayList<>();
    private GreenMattingFilter greenMattingFilter;
    private int greenMattingLevel = 70;

    private FilterRenderer maskBlendFilter;
    private Object maskLock = new Object();
    private Bitmap maskBitmap;
    /**
     * 0 means no request, MASK_MODE_BLEND means a new mask is waiting, and MASK_MODE_CANCEL means
     * the mask filter should be dropped. processBackground acts on the request and resets the mode
     * to 0.
     */
    private int maskMode = 0;
    private boolean maskBitmapRecycle;
    private static final int MASK_MODE_BLEND = 1;
    private static final int MASK_MODE_CANCEL = 2;

    /**
     * Mosaics follow the same pending, active and removed scheme as filters, merged in
     * updateDisplayState.
     */
    private List<LSOMosaicRect> pendingMosaics = new ArrayList<>();
    private List<LSOMosaicRect> removedMosaics = new ArrayList<>();
    private List<LSOMosaicRect> mosaics = new ArrayList<>();

    /**
     * False by default, so green matting runs before the other passes.
     */
    private boolean afterGreenMatting;
}
