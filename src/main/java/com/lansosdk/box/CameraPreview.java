/*
 * Opens an Android camera, picks a preview size, and turns each NV21 preview frame into a rotated
 * GL texture. The constructor opens the camera and sets its parameters. startPreview must then run
 * on a thread with a current GL context to create the SurfaceTexture, the FrameRotator and the
 * FrameBuffer2 and to start the preview. onPreviewFrame, called by the camera, copies each frame
 * into previewData under previewLock and signals the callback. renderFrame, on the GL thread,
 * takes that copy under the same lock, splits it into Y and UV planes for the rotator, draws into
 * the frame buffer and returns its texture, while release frees the camera and GL objects.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CameraPreview implements Camera.PreviewCallback
{
    /**
     * Four corners as x,y pairs in clip space, in the order bottom-left, bottom-right, top-left,
     * top-right.
     */
    private static float[] vertexData;
    /**
     * Frame rate the constructor passes to setupParameters; setupParameters also falls back to 25
     * on its own.
     */
    private static int defaultFrameRate;
    
    static {
        CameraPreview.vertexData = new float[] { -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f };
        CameraPreview.defaultFrameRate = 25;
    }
    
    private int previewWidth;
    private int previewHeight;
    private FrameRotator frameRotator;
    /**
     * Y plane of the latest frame, width*height bytes, allocated on the first onPreviewFrame and
     * refilled by renderFrame.
     */
    private byte[] yData;
    /**
     * Interleaved chroma plane that follows the Y plane in NV21, width*height/2 bytes.
     */
    private byte[] uvData;
    private final Object lock = new Object();
    private int textureId = -1;
    private SurfaceTexture surfaceTexture = null;
    private int cameraId = 0;
    /**
     * True after startPreview has started the camera, false again after release.
     */
    private AtomicBoolean previewing = new AtomicBoolean(false);
    private FrameBuffer2 frameBuffer = null;
    private int glValue = 0;
    private Thread thread = null;
    private volatile boolean frameProcessed = false;
    /**
     * Counts delivered frames, capped at 50, and reset to 0 by startPreview and release.
     */
    private int frameCount = 0;
    private int[] textureIds = new int[1];
    private float[] transformMatrix = new float[16];
    /**
     * Set by the SurfaceTexture listener, possibly on another thread, and cleared by
     * updateTexImage, which is why it is atomic.
     */
    AtomicBoolean frameAvailable = new AtomicBoolean(false);
    /**
     * True once onPreviewFrame has stored a frame that renderFrame has not yet consumed.
     */
    private AtomicBoolean previewDataReady = new AtomicBoolean(false);
    /**
     * Guards previewData, yData and uvData between the camera callback thread and the GL thread.
     */
    private Object previewLock = new Object();
    /**
     * Render gate: renderFrame draws only while this is above 10, and startPreview sets it to 20
     * so drawing starts at once.
     */
    private int frameCounter = 0;
    private boolean started = false;
    private byte[] previewData = null;
    private Camera.Size previewSize = null;
    private Context context;
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer texCoordBuffer;
    CameraHelper2 callback;
    private int orientation;
    private Camera camera;
    /**
     * Requested size; setupParameters reorders it into long and short sides, so a portrait or
     * landscape request gives the same choice.
     */
    private int requestWidth;
    private int requestHeight;
    
    public CameraPreview(final Context context, final CameraHelper2 callback, final boolean useFrontCamera, final int width, final int height) {
        this.context = context;
        this.vertexBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.vertexBuffer.put(CameraPreview.vertexData).position(0);
        this.texCoordBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Camera id 1 is used only when the front camera is requested and CameraLayer reports
        // support; otherwise id 0.
        if (useFrontCamera && CameraLayer.isSupportFrontCamera()) {
            this.cameraId = 1;
        }
        else {
            this.cameraId = 0;
        }
        this.callback = callback;
        this.orientation = CameraHelper.getOrientation(this.context, this.cameraId);
        // Camera.open throws a RuntimeException when the camera is in use or unavailable, so
        // construction can fail here.
        this.camera = Camera.open(this.cameraId);
        this.requestWidth = width;
        this.requestHeight = height;
        // Must come after camera and the requested size are set, since setupParameters reads both.
        this.setupParameters(CameraPreview.defaultFrameRate);
    }
    
    // prefers 1280x720, then a same-ratio size up to 1280 wide, then any size that fits up to 640 wide
    private static Camera.Size select720Size(final int longSide, final int shortSide, final List<Camera.Size> sizes) {
        Camera.Size size = null;
        // A null or empty list yields null.
        if (sizes != null && !sizes.isEmpty()) {
            // For a 1280 by 720 request this is 720 / 1280 = 0.5625.
            final float ratio = (float)shortSide / longSide;
            for (final Camera.Size candidate : sizes) {
                if (candidate.width == 1280 && candidate.height == 720) {
                    size = candidate;
                    break;
                }
            }
            if (size == null) {
                for (final Camera.Size candidate : sizes) {
                    // There is no break, so among several same-ratio matches the last one in list
                    // order wins; the ratio is compared by exact float equality, so 960x540 (540 /
                    // 960 = 0.5625) matches a 1280 by 720 request.
                    if ((float)candidate.height / candidate.width == ratio && longSide >= candidate.width && candidate.width <= 1280) {
                        size = candidate;
                    }
                }
            }
            if (size == null) {
                for (final Camera.Size candidate : sizes) {
                    // Takes the first size in list order that fits both sides and is at most 640
                    // wide.
                    if (candidate.width <= longSide && candidate.height <= shortSide && candidate.width <= 640) {
                        size = candidate;
                        break;
                    }
                }
            }
        }
        return size;
    }
    
    private void setupParameters(final int frameRate) {
        final Camera.Parameters parameters = this.camera.getParameters();
        // Continuous-picture focus is set only when listed as supported; otherwise the focus mode
        // is left unchanged.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // A requested 30 is used only if the camera lists it; 0, a negative value or an unlisted
        // rate becomes 25.
        parameters.setPreviewFrameRate(frameRate <= 0
                || !parameters.getSupportedPreviewFrameRates().contains(frameRate) ? 25 : frameRate);
        int longSide = this.requestHeight;
        int shortSide = this.requestWidth;
        // Makes longSide the larger side: width 720 and height 1280 stay as they are, while width
        // 1280 and height 720 swap to long 1280 and short 720.
        if (longSide <= shortSide) {
            final int swap = shortSide;
            shortSide = longSide;
            longSide = swap;
        }
        // Preview size is chosen from the supported preview sizes.
        final List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        try {
            // The 1080P chain tries 1920x1080, then 1280x720, then a same-ratio size no wider than
            // longSide with no fixed cap, then the first size that fits.
            if (PreviewConfig.defaultSizeType == LSOCameraSizeType.TYPE_1080P) {
                Camera.Size size = null;
                if (supportedPreviewSizes != null && !supportedPreviewSizes.isEmpty()) {
                    final float ratio = (float)shortSide / longSide;
                    for (final Camera.Size candidate : supportedPreviewSizes) {
                        if (candidate.width == 1920 && candidate.height == 1080) {
                            size = candidate;
                            break;
                        }
                    }
                    if (size == null) {
                        for (final Camera.Size candidate : supportedPreviewSizes) {
                            if (candidate.width == 1280 && candidate.height == 720) {
                                size = candidate;
                                break;
                            }
                        }
                    }
                    if (size == null) {
                        for (final Camera.Size candidate : supportedPreviewSizes) {
                            if ((float)candidate.height / candidate.width == ratio && longSide >= candidate.width) {
                                // No break here either, so the last same-ratio match in the list
                                // wins.
                                size = candidate;
                            }
                        }
                    }
                    if (size == null) {
                        for (final Camera.Size candidate : supportedPreviewSizes) {
                            if (candidate.width <= longSide && candidate.height <= shortSide) {
                                size = candidate;
                                break;
                            }
                        }
                    }
                }
                this.previewSize = size;
            }
            else if (PreviewConfig.defaultSizeType == LSOCameraSizeType.TYPE_720P) {
                this.previewSize = select720Size(longSide, shortSide, supportedPreviewSizes);
            }
            else if (PreviewConfig.defaultSizeType == LSOCameraSizeType.TYPE_640P) {
                Camera.Size size = null;
                if (supportedPreviewSizes != null && !supportedPreviewSizes.isEmpty()) {
                    final float ratio = (float)shortSide / longSide;
                    for (final Camera.Size candidate : supportedPreviewSizes) {
                        if (candidate.width == 640 && candidate.height == 480) {
                            size = candidate;
                            break;
                        }
                    }
                    if (size == null) {
                        for (final Camera.Size candidate : supportedPreviewSizes) {
                            if ((float)candidate.height / candidate.width == ratio && longSide >= candidate.width && candidate.width <= 640) {
                                size = candidate;
                            }
                        }
                    }
                    if (size == null) {
                        for (final Camera.Size candidate : supportedPreviewSizes) {
                            if (candidate.width <= longSide && candidate.height <= shortSide && candidate.width <= 640) {
                                size = candidate;
                                break;
                            }
                        }
                    }
                }
                this.previewSize = size;
            }
            // Last resort when no rule matched or the size type has no branch: only an exact
            // 1280x720 is accepted; without one, previewSize stays null.
            if (this.previewSize == null) {
                for (final Camera.Size size : supportedPreviewSizes) {
                    if (size.width == 1280 && size.height == 720) {
                        this.previewSize = size;
                        LSOLog.d("force camera size is 720P.");
                        break;
                    }
                }
            }
            String s;
            if (this.previewSize != null) {
                final StringBuilder sb = new StringBuilder("get camera use size:");
                sb.append(this.previewSize.width).append(" x ").append(this.previewSize.height);
                sb.append(" wantWidth").append(longSide).append(" wantHeight ").append(shortSide);
                sb.append(" model:").append(Build.MODEL);
                s = sb.toString();
            }
            else {
                s = "find camera  size is error. return null";
            }
            LSOLog.d(s);
            // With no usable size, setParameters is not called, so the camera keeps its default
            // preview size and previewWidth/Height stay 0 until onPreviewFrame reads the real
            // size.
            if (this.previewSize != null && this.previewSize.width > 0 && this.previewSize.height > 0) {
                this.previewWidth = this.previewSize.width;
                this.previewHeight = this.previewSize.height;
                parameters.setPreviewSize(this.previewSize.width, this.previewSize.height);
                this.camera.setParameters(parameters);
            }
        }
        catch (final Exception ex) {
            // Any exception above, including a RuntimeException from setParameters rejecting the
            // parameters, retries with the 720P rules whatever defaultSizeType is.
            LSOLog.d("switch to select camera 720P size....");
            final Camera.Size size = select720Size(longSide, shortSide, supportedPreviewSizes);
            this.previewSize = size;
            // Reuses the same parameters object, so the focus mode and frame rate set above are
            // applied again together with this size.
            if (size != null && size.width > 0 && this.previewSize.height > 0) {
                this.previewWidth = this.previewSize.width;
                this.previewHeight = this.previewSize.height;
                parameters.setPreviewSize(this.previewSize.width, this.previewSize.height);
                this.camera.setParameters(parameters);
            }
        }
    }
    
    public final int getPreviewWidth() {
        return this.previewWidth;
    }
    
    public final int getPreviewHeight() {
        return this.previewHeight;
    }
    
    public final void updateTexImage() {
        // Must run on the thread whose GL context owns the texture; it does nothing when no frame
        // has arrived, and if several arrived, one call latches only the newest.
        if (this.surfaceTexture != null && this.frameAvailable.get()) {
            this.surfaceTexture.updateTexImage();
            this.surfaceTexture.getTransformMatrix(this.transformMatrix);
            this.frameAvailable.set(false);
        }
    }
    
    protected final void startPreview() {
        try {
            final int id = this.cameraId;
            // The FrameRotator is created once, sized from previewSize; later calls only reset its
            // rotation, with 90 for the back camera and 270 with the flag set for the front one.
            if (this.frameRotator == null && this.previewSize != null) {
                if (id == 0) {
                    this.frameRotator = new FrameRotator(this.context, this.previewSize.width, this.previewSize.height, 90, false);
                }
                else {
                    this.frameRotator = new FrameRotator(this.context, this.previewSize.width, this.previewSize.height, 270, true);
                }
            }
            else if (id == 0) {
                this.frameRotator.setRotation(90, false);
            }
            else {
                this.frameRotator.setRotation(270, true);
            }
        }
        catch (Exception ex) {
            // Failures are only printed; the texture and camera setup below still run.
            ex.printStackTrace();
        }
        // The texture and SurfaceTexture are GL objects, so a GL context must be current on the
        // calling thread.
        GlesHelper.genTextures(1, this.textureIds, 0);
        this.surfaceTexture = new SurfaceTexture(this.textureIds[0]);
        this.surfaceTexture.setOnFrameAvailableListener(st -> this.frameAvailable.set(true));
        this.glValue = GlUtils.queryGlValue();
        try {
            this.frameBuffer = new FrameBuffer2(this.previewWidth, this.previewHeight);
            // 20 opens the renderFrame gate at once: its next call sees 21, draws, and clamps back
            // to 20.
            this.frameCounter = 20;
            // The preview texture and the callback are set before Camera.startPreview so frames
            // reach both the SurfaceTexture and onPreviewFrame.
            this.camera.setPreviewTexture(this.surfaceTexture);
            this.camera.setPreviewCallback(this);
            this.camera.startPreview();
            this.previewing.set(true);
            this.frameCount = 0;
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    protected final boolean isFrontCamera() {
        return this.cameraId != 0;
    }
    
    protected final int renderFrame() {
        // The counter grows on each call and is clamped to 20; starting from 0, the first ten
        // calls skip drawing yet still return the frame buffer's texture.
        this.frameCounter++;
        final int count = this.frameCounter;
        if (count > 10) {
            if (count > 20) {
                this.frameCounter = 20;
            }
            synchronized (this.previewLock) {
                // Copies only when a new frame is stored; otherwise the rotator redraws the planes
                // it already holds.
                if (this.previewDataReady.get()) {
                    if (this.frameRotator != null && this.previewData != null) {
                        // split NV21 data into luma and chroma planes
                        System.arraycopy(this.previewData, 0, this.yData, 0, this.yData.length);
                        // For 1280x720, Y takes 921600 bytes from offset 0 and UV takes 460800
                        // bytes from offset 921600, 1382400 bytes in all.
                        System.arraycopy(this.previewData, this.previewWidth * this.previewHeight, this.uvData, 0, this.uvData.length);
                        this.frameRotator.updateUv(this.uvData);
                        this.frameRotator.updateY(this.yData);
                    }
                    // Cleared even when no rotator exists, so that frame is dropped rather than
                    // retried.
                    this.previewDataReady.set(false);
                }
            }
            // frameBuffer and frameRotator come from startPreview, which must have run before the
            // first drawing call.
            this.frameBuffer.bind();
            this.frameRotator.render();
            GlesHelper.deleteFramebuffer(0);
        }
        // Returns the same texture id on every call; its content changes only when drawn above.
        return this.frameBuffer.getTextureId();
    }
    
    protected final Camera getCamera() {
        return this.camera;
    }
    
    protected final void release() {
        final Camera camera = this.camera;
        if (camera != null) {
            // The preview callback is cleared first so onPreviewFrame is no longer invoked once
            // the camera is released.
            camera.setPreviewCallback(null);
            this.camera.release();
            this.camera = null;
            LSOLog.d("Camera  released...");
        }
        this.previewing.set(false);
        final FrameBuffer2 frameBuffer = this.frameBuffer;
        if (frameBuffer != null) {
            frameBuffer.release();
            this.frameBuffer = null;
        }
        final int texture = this.textureId;
        if (texture != -1) {
            GlesHelper.deleteTextures(1, new int[] { texture });
        }
        this.textureId = -1;
        this.started = false;
        this.frameCount = 0;
    }
    
    @Override
    public final void onPreviewFrame(final byte[] data, final Camera camera) {
        // The cap of 50 keeps the count from growing without bound during a long preview.
        if (++this.frameCount > 50) {
            this.frameCount = 50;
        }
        this.frameProcessed = false;
        int width;
        int height;
        try {
            // Reads the real preview size on each frame and falls back to the stored size when
            // getParameters throws.
            final Camera.Size size = camera.getParameters().getPreviewSize();
            width = size.width;
            height = size.height;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            width = this.previewWidth;
            height = this.previewHeight;
        }
        final int lumaSize = width * height;
        // NV21 uses 1.5 bytes per pixel: 640x480 gives 307200 luma bytes and a 460800-byte frame.
        final int frameSize = lumaSize * 3 / 2;
        synchronized (this.previewLock) {
            // Buffers are allocated on the first frame only, and this also sets
            // previewWidth/Height, which renderFrame uses as the UV offset.
            if (this.previewData == null) {
                MediaUtils.fillChromaNeutral(this.previewData = new byte[frameSize], width, height);
                this.yData = new byte[lumaSize];
                this.uvData = new byte[lumaSize / 2];
                this.previewWidth = width;
                this.previewHeight = height;
            }
            // The copy happens under previewLock so renderFrame never reads a half-written frame.
            MediaUtils.safeArrayCopy(data, 0, this.previewData, 0, frameSize);
            this.previewDataReady.set(true);
        }
        final CameraHelper2 callback = this.callback;
        if (callback != null) {
            // Signals only that a frame is ready; no texture or timestamp is passed.
            callback.onFrameAvailable(null, 0L);
        }
    }
}
