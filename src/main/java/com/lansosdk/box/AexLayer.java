/*
 * Draws one AE-designed animation layer from a FrameBuffer source, either as a single bitmap
 * ("video" sources) or as a still image or image sequence. isActive turns the current time into a
 * frame index, caches that LayerFrame, and reports whether it is visible. onDraw then applies the
 * frame's position, scale, rotation and opacity, refreshes the GL texture and ScaleRenderer when
 * the source changes, and passes the drawn texture to the base layer. ended and lastFrame let
 * isActive reuse its answer when it is called again at the same time after onRenderFrame. getFrame
 * gives the same transforms to other callers as FrameTransform objects.
 */
package com.lansosdk.box;

import com.lansosdk.aex.model.layer.LayerFrame;
import com.lansosdk.aex.model.transform.FrameTransform;
import com.lansosdk.aex.source.FrameBuffer;

/**
 * 对aex文件的显示类. 显示AE设计的动画特效; <br/>
 */
public final class AexLayer extends BaseLayer {

    /**
     * 对应的aeSource
     */
    private FrameBuffer source;

    /** Frames in the source's transform track (read by LSOAnimation). */
    final float frameCount;

    /**
     * initRender sets done under this lock and notifies one thread waiting on it.
     */
    private final Object initLock = new Object();

    private int textureId = -1;

    private volatile boolean done = false;

    /**
     * 缩放渲染器.
     */
    private ScaleRenderer shader = null;

    /**
     * Taken from the source in the constructor; it selects the bitmap branch in onDraw and sets
     * the base disabled flag.
     */
    private boolean isVideo;

    /**
     * Set by onRenderFrame; together with lastFrame equal to currentTime it lets isActive return
     * its cached answer without fetching the frame again.
     */
    private boolean ended = false;
    private long lastFrame = -1;

    /**
     * -1 means no texture has been loaded yet, which forces onDraw to (re)build the texture and
     * shader.
     */
    private int imageTextureId = -1;

    /**
     * Layer size: the bitmap size for video sources, or the source size passed through ceilTo16
     * otherwise; onDraw updates it when a video source's buffer changes.
     */
    private int layerWidth2;
    private int layerHeight2;

    private int sourceWidth2;
    private int sourceHeight2;

    /**
     * Last scale settings pushed to the shader; onDraw compares them with the source every frame,
     * so the shader is only updated when they change.
     */
    private int scaleTypeIndex = 0;
    private LSOScaleType scaleType = LSOScaleType.NONE;

    /**
     * aex图片动画的图片路径,
     */
    private String assetPath;

    /**
     * Frame chosen by isActive and read by onDraw and by the fast path in isActive.
     */
    private LayerFrame frame;

    /**
     * Set after a visible frame is drawn; isActive uses it to reset the source once, when the
     * frame becomes invisible.
     */
    private boolean pendingRedraw;

    /**
     * 创建一个AE的animJson一个图片动画Layer:
     *
     * @param fs 输入FrameSource
     */
    public AexLayer(FrameBuffer fs) {
        super(1);
        frameCount = fs.frameCount;

        isVideo = fs.isVideo();

        if (isVideo) {
            layerWidth2 = fs.bitmap.getWidth();
            layerHeight2 = fs.bitmap.getHeight();
            // Video sources start with the inherited disabled flag set, and take their layer size
            // straight from the bitmap.
            disabled = true;
        } else {
            layerWidth2 = MediaUtils.ceilTo16(fs.width);
            layerHeight2 = MediaUtils.ceilTo16(fs.height);
            assetPath = fs.imagePath;
        }

        // No file path is given; the base layer gets only the size and the source duration, and
        // the start time comes from the source.
        super.setSource(null, layerWidth2, layerHeight2, fs.durationUs);
        setStartTime(fs.startTimeUs);

        source = fs;
    }

    /**
     * Override then call super.initRender();
     *
     * @return
     */
    @Override
    protected final int initRender() {
        super.initRender();
        synchronized (initLock) {
            done = true;
            initLock.notify();
        }
        return 0;
    }

    @Override
    protected final boolean isActive() {
        // Repeat call at the same time after a rendered frame: answer from the cached frame
        // without recomputing the index.
        if (ended && (lastFrame == currentTime)) {
            return frame != null;
        }
        ended = false;
        lastFrame = currentTime;

        if (source != null) {

            if (source.isEnabled()) {
                if (currentTime >= source.startTimeUs) { // 满足起始时间才进行开始.
                    // Elapsed time as a fraction of the duration, scaled to frames and truncated;
                    // e.g. startTimeUs 0, durationUs 2,000,000, frameCount 50 and currentTime
                    // 1,000,000 give (0.5 × 50) = index 25.
                    int index = (int) (((float) (currentTime - source.startTimeUs) / source.durationUs) * source.frameCount);
                    frame = source.getFrame(index);

                    // No frame for this index means the animation has not started here, so the
                    // layer is inactive.
                    if (frame == null) { // 未开始
                        return false;
                    }
                    if (frame.visible) {
                        return true;
                    } else if (pendingRedraw) { // 此时需要刷新buffer.
                        onEnd();
                        pendingRedraw = false;
                    }
                }
            }
        }

        return false;
    }


    @Override
    protected final void render() {
        if (source != null) {
            source.onRender();
        }
    }

    @Override
    protected final void onStart() {
        if (source != null) {
            source.resetState();
        }
    }

    @Override
    protected final void onDraw() {

        // Nothing is drawn, and an error is logged, when there is no frame or the availability
        // check fails.
        if (frame == null || !MediaUtils.isAexLayerAvailable()) {
            MediaUtils.logAexAuthError();
            return;
        }

        super.onDraw();

        // Buffer size is the layer size times the frame scale; e.g. scaleX 0.5 with layerWidth2
        // 720 gives 360.
        setBufferSize((int) (frame.scaleX * layerWidth2), (int) (frame.scaleY * layerHeight2));

        setPositionXY(frame.x, frame.y);
        setRotation(frame.rotation);
        setOpacity(frame.opacity);
        setVisible(frame.visible);

        pendingRedraw = true;

        if (isVideo) {

            // Rebuild on the first draw or when the source reports an edit: refresh the bitmap,
            // resize the layer, replace the texture and recreate the shader for the new sizes.
            if (imageTextureId == -1 || source.isChanged()) { // 或者buffer有改变.
                source.updateBuffer();  // 创建或更新字节buffer
                layerWidth2 = source.bitmap.getWidth();
                layerHeight2 = source.bitmap.getHeight();

                setSource(null, layerWidth2, layerHeight2, source.layerDurationUs);

                sourceWidth2 = source.bitmap.getWidth();
                sourceHeight2 = source.bitmap.getHeight();

                if (imageTextureId != -1) {
                    // The previous texture is deleted before a new one is loaded, so repeated
                    // changes do not leave old textures allocated.
                    GlUtils2.deleteTexture(imageTextureId);
                }
                imageTextureId = GlUtils2.loadBitmapTexture(source.bitmap, -1, false);
                if (shader != null) {
                    shader.release();
                    shader = null;
                }
                shader = new ScaleRenderer(sourceWidth2, sourceHeight2, layerWidth2, layerHeight2);
                shader.setScaleType(LSOScaleType.ORIGINAL);
            }
            // Anchor and offset are pushed on every draw, so changes in the source's transform
            // take effect without rebuilding the shader.
            if (source.hasTransform()) {
                shader.setAnchor(source.getAnchorX(), source.getAnchorY());
                shader.setOffset(source.getOffsetX(), source.getOffsetY());
            }
            textureId = shader.draw(imageTextureId);
        } else {
            // Three cases: a single imageBitmap (its texture is taken per time offset), an image
            // sequence (else branch), or neither, in which case textureId keeps its last value.
            if (source.imageSequence == null) {
                if (source.imageBitmap != null) {
                    // Time into this source, measured from its start, which selects the texture
                    // from getTextureAt.
                    long offset = currentTime - source.startTimeUs;

                    if (source.isChanged()) {     // 已经编辑过的重新获取.
                        source.updateBuffer();   // 创建或更新字节buffer
                        // Releasing the shader here makes the block below recreate it with the
                        // edited bitmap's size.
                        if (shader != null) {
                            shader.release();
                            shader = null;
                        }
                    }
                    textureId = source.getTextureAt(offset);
                    if (shader == null) {
                        // Target size for this shader is the layer size rounded with ceilTo16
                        // again.
                        int lw = MediaUtils.ceilTo16(layerWidth2);
                        int lh = MediaUtils.ceilTo16(layerHeight2);
                        shader = new ScaleRenderer(source.imageBitmap != null ? source.imageBitmap.getWidth() : 320, source.imageBitmap != null ? source.imageBitmap.getHeight() : 320, lw, lh);
                        shader.setScaleType(source.scaleType);
                        shader.setScaleTypeIndex(source.getScaleTypeIndex());

                        scaleType = source.scaleType;
                        scaleTypeIndex = source.getScaleTypeIndex();
                        LSOLog.d("aex image  scale type is " + source.scaleType);
                    }
                    // Scale index and type are synced with the source only when they differ, so
                    // the shader is not reconfigured every frame.
                    if (scaleTypeIndex != source.getScaleTypeIndex()) {
                        scaleTypeIndex = source.getScaleTypeIndex();
                        shader.setScaleTypeIndex(scaleTypeIndex);
                    }
                    if (scaleType != source.scaleType) {
                        scaleType = source.scaleType;
                        shader.setScaleType(scaleType);

                        LSOLog.d("aex image  scale type is " + source.scaleType);
                    }

                    if (source.hasTransform()) {
                        shader.setAnchor(source.getAnchorX(), source.getAnchorY());
                        shader.setOffset(source.getOffsetX(), source.getOffsetY());
                    }
                    textureId = shader.draw(textureId);
                }
            } else {
                // Image-sequence case: rebuild on the first draw or after an edit, taking the
                // texture id and image size from the source.
                if (imageTextureId == -1 || source.isChanged()) {
                    source.updateBuffer();   // 创建或更新字节buffer
                    if (shader != null) {
                        shader.release();
                        shader = null;
                    }
                    sourceWidth2 = source.getImageWidth();
                    sourceHeight2 = source.getImageHeight();

                    imageTextureId = source.getTextureId();

                    shader = new ScaleRenderer(sourceWidth2, sourceHeight2, layerWidth2, layerHeight2);
                    shader.setScaleType(source.scaleType);
                    LSOLog.d("aex image  scale type is " + source.scaleType);
                    scaleType = source.scaleType;

                    shader.setScaleTypeIndex(source.getScaleTypeIndex());
                    scaleTypeIndex = source.getScaleTypeIndex();
                }

                if (scaleTypeIndex != source.getScaleTypeIndex()) {
                    scaleTypeIndex = source.getScaleTypeIndex();
                    shader.setScaleTypeIndex(scaleTypeIndex);
                }
                // checking scale type has changed
                if (scaleType != source.scaleType) {
                    scaleType = source.scaleType;
                    shader.setScaleType(scaleType);

                    LSOLog.d("aex image  scale type is " + source.scaleType + " w " + sourceWidth2 + " x " + sourceHeight2);
                }

                if (source.hasTransform()) {
                    shader.setAnchor(source.getAnchorX(), source.getAnchorY());
                    shader.setOffset(source.getOffsetX(), source.getOffsetY());
                }
                textureId = shader.draw(imageTextureId);
            }
        }

        // The final texture from whichever branch ran becomes the frame the base layer draws.
        setFrameIndex(textureId);
        super.onDraw();// 最后调用父类的onDraw方法.
    }

    @Override
    protected final void onReset() {
        super.onReset();

        // Resets the source state through onEnd; the shader is dropped and rebuilt lazily on the
        // next draw.
        onEnd();

        if (shader != null) {
            shader.release();
            shader = null;
        }

    }

    @Override
    protected final void onRenderFrame() {
        super.onRenderFrame();
        // Marks the current time as rendered, enabling the fast path in isActive.
        ended = true;
    }

    @Override
    protected final void onEnd() {
        super.onEnd();
        if (source != null) {
            source.resetState();
        }
    }

    /** The source's transform at a frame, as LSOAnimation applies it to an effect. */
    final FrameTransform getFrame(int index) {
        // When the source has no frame at this index, a default FrameTransform is returned; only
        // scaleX is copied, as a single scale value.
        LayerFrame f = source.getFrame(index);
        FrameTransform t = new FrameTransform();
        if (f != null) {
            t.x = f.x;
            t.y = f.y;
            t.scale = f.scaleX;
            t.rotation = f.rotation;
            t.opacity = f.opacity;
        }
        return t;
    }
}
