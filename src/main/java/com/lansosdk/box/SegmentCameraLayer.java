/*
 * Camera-fed layer: opens an Android camera into a SurfaceTexture bound to an external GL texture,
 * draws each preview frame into an offscreen FrameBuffer2, and publishes that texture through the
 * base layer. initLayer builds the texture, surface, camera, CameraRenderer pipeline and
 * framebuffer in that order. onDraw latches the newest frame, skips drawing for the first 20
 * frames, then renders either through FilterPipeline (capture on) or a CameraRecorder. mirrorFlag
 * doubles as the camera id passed to Camera.open, so switchCamera toggles it and reopens the
 * camera. pipelineLock serialises pipeline replacement against getResult, the pipeline setters and
 * releaseCamera.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;

import com.lansosdk.box.render.DrawMode;
import com.lansosdk.box.render.ExternalTextureSpec;
import com.lansosdk.box.render.GlRenderer;
import com.lansosdk.box.render.RenderTarget;
import com.lansosdk.box.render.TextureType;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SegmentCameraLayer extends LSOCamLayer implements Camera.AutoFocusCallback {

	private int textureId;
	private final float[] transformMatrix = new float[16];

	private GlRenderer externalTexture;
	private GlRenderer outputTexture;
	private FrameBuffer2 offscreenTarget = null;

	/**
	 * True only after preview has started; pause and resume use it to decide whether the camera
	 * needs closing or reopening.
	 */
	private AtomicBoolean cameraOpened = new AtomicBoolean(false);
	/**
	 * Set by switchCamera so the next onDraw rebuilds the CameraRecorder for the new camera and
	 * mirror state.
	 */
	private AtomicBoolean switchPending = new AtomicBoolean(false);

	private SurfaceTexture surfaceTexture;
	/**
	 * Set by CameraFrameListener2 on the frame-available callback, cleared at the start of onDraw
	 * and in switchCamera.
	 */
	AtomicBoolean frameAvailable = new AtomicBoolean(false);

	private Camera camera;
	private int previewWidth;
	private int previewHeight;

	/**
	 * Counts drawn frames up to a cap of 20; reset to 0 by switchCamera so a new camera gets the
	 * same warm-up.
	 */
	private int frameCount = 0;

	private Context context;
	private CameraRenderer pipeline = null;
	private Object pipelineLock = new Object();
	private AtomicBoolean captureRequested = new AtomicBoolean(false);

	/**
	 * Remembers that the capture path ran, so the first non-capture frame afterwards releases its
	 * renderer.
	 */
	private boolean rendererReset = false;

	private int viewWidth;
	private int viewHeight;

	private AtomicBoolean frontCameraFlag = new AtomicBoolean(false);
	/**
	 * Set by setUseFrontCamera only when the value changes; consumed by drawFrame to re-initialise
	 * FilterPipeline.
	 */
	private AtomicBoolean flipPending = new AtomicBoolean(false);
	private int mirrorFlag;
	private boolean paused = false;

	public SegmentCameraLayer(Context c, int viewWidth, int viewHeight, boolean mirror) {
		super(8);
		context = c;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		super.setSource(null, viewWidth, viewHeight, Long.MAX_VALUE);
		// 1 selects camera id 1 and mirrored rendering, 0 selects camera id 0 and unmirrored.
		mirrorFlag = mirror? 1:0;
	}

	private int drawFrame() {
		try {
			// A front/back change re-initialises the filter chain: the alternate set for front,
			// the default set for back.
			if (flipPending.get()) {
				flipPending.set(false);
				if (frontCameraFlag.get())
					FilterPipeline.initAlternate();
				else
					FilterPipeline.init();
			}

			if (outputTexture == null) {
				outputTexture = new GlRenderer(new RenderTarget());
			}

			// Height and width are passed in swapped order relative to the preview size fields.
			int cameraTexId = FilterPipeline.process(true, textureId, transformMatrix, previewHeight, previewWidth);
			((RenderTarget) outputTexture.getProgram()).setTexture(cameraTexId);
			offscreenTarget.bind();
			if (outputTexture != null) {
				outputTexture.drawFrame(DrawMode.DEFAULT, textureId, transformMatrix);
			}
			GlesHelper.deleteFramebuffer(0);
			if (drawCallback != null) {
				drawCallback.onDrawn();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns the offscreen texture id even when drawing threw, so callers get the previous
		// frame's contents.
		return offscreenTarget.getTextureId();
	}

	private boolean isMirrored() {
		return mirrorFlag == 1;
	}

	private static Camera.Size chooseCameraSize(List<Camera.Size> list, int width, int height) {
		// Camera sizes are listed landscape, so the requested width/height ratio is compared
		// against height/width of each size.
		double aspectRatio = width / (height * 1.0d);
		for (Camera.Size s : list) {
			LSOLog.d("camera support size is : " + s.width + " x " + s.height);
		}
		Camera.Size useSize = null;
		double currentAspectRatio;
		double currentHeight = Double.MAX_VALUE;
		for (Camera.Size size : list) {
			// First pass: sizes up to 1920x1088 pixels, aspect within 0.1 and width at least 1280,
			// closest in height. For a 1080x1920 request, 1920x1080 (ratio 0.5625, height gap 840)
			// beats 1280x720 (gap 1200).
			if ((size.width * size.height) <= 2088960) { /** 1920*1088 */
				currentAspectRatio = (size.height / (size.width * 1.0d));
				if (Math.abs(currentAspectRatio - aspectRatio) > 0.1d) {
					continue;
				} else if (Math.abs(size.height - height) < currentHeight && size.width >= 1280) {
					currentHeight = Math.abs(size.height - height);
					useSize = size;
				}
			}

		}

		// Later passes drop the aspect and area limits, then lower the minimum width to 720, then
		// drop it, each still preferring the closest height.
		if (useSize == null) {
			double minOffset = Double.MAX_VALUE;
			for (Camera.Size size : list) {
				if (Math.abs(size.height - height) < minOffset && size.width >= 1280) {
					minOffset = Math.abs(size.height - height);// 记录下差值，在剩下来的/条件的size中，找到size的height更接近的
					useSize = size;
				}
			}
		}

		if (useSize == null) {
			double minOffset = Double.MAX_VALUE;
			for (Camera.Size size : list) {
				if (Math.abs(size.height - height) < minOffset && size.width >= 720) {
					minOffset = Math.abs(size.height - height);// 记录下差值，在剩下来的/条件的size中，找到size的height更接近的
					useSize = size;
				}
			}
		}
		if (useSize == null) {
			double minOffset = Double.MAX_VALUE;
			for (Camera.Size size : list) {
				if (Math.abs(size.height - height) < minOffset) {
					minOffset = Math.abs(size.height - height);
					useSize = size;
				}
			}
		}
		LSOLog.d("use Camera size is :" + useSize.width + " x " + useSize.height);
		return useSize;
	}

	private void openCamera(int w, int h, int cameraID) {

		// Closes any previous camera and its pipeline first, so opening twice does not leak the
		// old camera.
		releaseCamera();

		if (cameraID == 0) {
			LSOLog.d("open camera id is Camera.CameraInfo.CAMERA_FACING_BACK");
		} else {
			LSOLog.d("open camera id is Camera.CameraInfo.CAMERA_FACING_FRONT");
		}

		camera = Camera.open(cameraID);

		configureParameters(w, h);

		// Without a SurfaceTexture the camera stays open but preview never starts and cameraOpened
		// stays false.
		if (surfaceTexture == null) {
			return;
		}
		try {
			camera.setPreviewTexture(surfaceTexture);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		camera.startPreview();
		// Preview is rotated 90 degrees for portrait display.
		camera.setDisplayOrientation(90);
		cameraOpened.set(true);
	}

	private static boolean supports30Fps(final Camera.Parameters params) {
		final List<Integer> range = params.getSupportedPreviewFrameRates();
		return range.contains(30);
	}

	private void configureParameters(int w, int h) {

		Camera.Parameters parameters = camera.getParameters();

		// Continuous-picture focus is preferred; plain auto focus is the fallback; otherwise the
		// focus mode is left unchanged.
		if (parameters.getSupportedFocusModes().contains("continuous-picture")) {
			parameters.setFocusMode("continuous-picture");
			LSOLog.d("camera FOCUS_MODE_CONTINUOUS_PICTURE");
		} else if (parameters.getSupportedFocusModes().contains("auto")) {
			parameters.setFocusMode("auto");
			LSOLog.d("camera FOCUS_MODE_AUTO");
		}

		int[] range = new int[2];
		parameters.getPreviewFpsRange(range);
		int previewRate = 25;

		// Uses 30 fps when the camera lists it, otherwise requests 25.
		previewRate = supports30Fps(parameters) ? 30 : 25;
		parameters.setPreviewFrameRate(previewRate);

		Camera.Size size = chooseCameraSize(parameters.getSupportedPreviewSizes(), w, h);
		// Preview size fields are only updated when a positive size was chosen, and drawFrame uses
		// them.
		if (size.width > 0 && size.height > 0) {
			previewHeight = size.height;
			previewWidth = size.width;
			parameters.setPreviewSize(size.width, size.height);
			parameters.setRecordingHint(true);
		}

		try {
			// A rejected parameter set is logged and the camera keeps running with its previous
			// parameters.
			camera.setParameters(parameters);
		} catch (Exception e) {
			e.printStackTrace();
			LSOLog.d("camera set Parameters error");
		}
	}

	public int getResult() {
		// Returns 0 while no pipeline exists, for example between releaseCamera and a reopen.
		synchronized (pipelineLock) {
			if (pipeline != null)
				return pipeline.getTextureId();
			else
				return 0;
		}
	}

	public void rebuildPipeline() {
		// openCamera already releases the old camera and pipeline, so a new CameraRenderer is
		// bound to the newly opened camera.
		openCamera(layerWidth, layerHeight, mirrorFlag);
		if (pipeline != null) {
			pipeline.release();
			pipeline = null;
		}
		pipeline = new CameraRenderer(context, camera, isMirrored());
		pipeline.prepare(compWidth, compHeight);
	}

	@Override
	public int initLayer() {
		super.initLayer();

		// Order matters: the external texture must exist before the SurfaceTexture, and the camera
		// needs the SurfaceTexture before preview can start.
		FilterPipeline.init();
		externalTexture = new GlRenderer(new ExternalTextureSpec(TextureType.TEXTURE_EXT));
		textureId = externalTexture.createTextureObject();

		surfaceTexture = new SurfaceTexture(textureId);
		openCamera(layerWidth, layerHeight, mirrorFlag);

		pipeline = new CameraRenderer(context, camera, isMirrored());
		pipeline.prepare(compWidth, compHeight);

		// Offscreen target sized to the layer; every onDraw publishes its texture id.
		offscreenTarget = new FrameBuffer2(layerWidth, layerHeight);

		// The frame listener is attached after the camera is open.
		surfaceTexture.setOnFrameAvailableListener(new CameraFrameListener2(this));
		setScaleType(LSOScaleType.FILL_COMPOSITION);

		return 0;
	}

	public void setSegmentMode(int mode) {
		synchronized (pipelineLock) {
			if (pipeline != null)
				pipeline.setSegmentMode(mode);
		}
	}

	public void setViewSize(int width, int height) {
		synchronized (pipelineLock) {
			if (pipeline != null)
				pipeline.setViewSize(width, height);
		}
	}

	public void setCaptureEnabled(boolean enable) {
		captureRequested.set(enable);
	}

	public void setUseFrontCamera(boolean front) {
		boolean current = frontCameraFlag.get();
		// A flip is only flagged when the requested side differs from the current one; this flag
		// does not reopen the camera.
		flipPending.set(current != front);
		frontCameraFlag.set(front);
	}

	@Override
	public void onDraw() {
		frameAvailable.set(false);

		// Latches the newest camera image; updateTexImage is called twice on each draw.
		surfaceTexture.updateTexImage();
		surfaceTexture.updateTexImage();

		surfaceTexture.getTransformMatrix(transformMatrix);
		frameCount++;

		// During the first 20 frames nothing is drawn into the offscreen target, and its current
		// texture id is still published.
		if (frameCount > 20) {
			frameCount = 20;
			// Capture path: FilterPipeline output is drawn through the RenderTarget renderer.
			if (captureRequested.get()) {
				rendererReset = true;
				drawFrame();
			} else {
				// Leaving capture mode drops the capture renderer so it is rebuilt the next time
				// capture is enabled.
				if (rendererReset) {
					if (outputTexture != null) {
						outputTexture.release();
						outputTexture = null;
					}
					rendererReset = false;
				}
				if (switchPending.get()) {
					switchPending.set(false);
					if (frameRenderer != null) {
						frameRenderer.release();
						frameRenderer = null;
					}
				}
				// The recorder-based renderer is created lazily and rebuilt after a camera switch.
				if (frameRenderer == null) {
					frameRenderer = new CameraRecorder(textureId, isMirrored(), compWidth, compHeight);
					frameRenderer.prepare();
				}
				offscreenTarget.bind();
				frameRenderer.draw();
				GlesHelper.deleteFramebuffer(0);
				onFrameRendered();
			}
		}
		setTextureId(offscreenTarget.getTextureId());
		super.onDraw();
	}

	private CameraRecorder frameRenderer;

	@Override
	public void release() {
		releaseCamera();

		// Deletes the external texture that the SurfaceTexture was created on.
		GLES20.glDeleteTextures(1, new int[] { textureId }, 0);

		FilterPipeline.release();

		if (outputTexture != null) {
			outputTexture.release();
			outputTexture = null;
		}
		if (offscreenTarget != null) {
			offscreenTarget.release();
			offscreenTarget = null;
		}
		if (externalTexture != null) {
			externalTexture.release();
			externalTexture = null;
		}
		if (surfaceTexture != null) {
			surfaceTexture.release();
			surfaceTexture = null;
		}

	}

	public void pause() {
		if (paused) {
			return;
		}

		// Only marks the layer paused if a camera was actually open, so resume reopens only in
		// that case.
		if (cameraOpened.get()) {
			releaseCamera();
			paused = true;
		}
	}

	public boolean resume() {
		if (!paused) {
			return true;
		}
		paused = false;

		// Reopens the camera with the current mirrorFlag and builds a fresh pipeline; always
		// reports success.
		if (!cameraOpened.get()) {
			openCamera(layerWidth, layerHeight, mirrorFlag);
			pipeline = new CameraRenderer(context, camera, isMirrored());
			pipeline.prepare(compWidth, compHeight);
		}
		return true;
	}

	public boolean isPaused() {
		return paused;
	}

	public void switchCamera() {

		synchronized (pipelineLock) {
			frameAvailable.set(false);

			// Restarting the frame count makes the new camera go through the 20-frame warm-up
			// again.
			frameCount = 0;
			if (pipeline != null) {
				pipeline.release();
				pipeline = null;
			}
			// Toggling mirrorFlag changes both the camera id opened below and the mirror setting
			// of the new pipeline.
			if (mirrorFlag == 1) {
				mirrorFlag = 0;
			} else {
				mirrorFlag = 1;
			}
			switchPending.set(true);
			// openCamera calls releaseCamera, which takes pipelineLock again; Java monitors are
			// reentrant so this does not block.
			openCamera(layerWidth, layerHeight, mirrorFlag);
			pipeline = new CameraRenderer(context, camera, isMirrored());
			pipeline.prepare(compWidth, compHeight);
		}
	}

	/**
	 * 释放资源 实际上是释放camera
	 */
	public void releaseCamera() {
		// Locks on pipelineLock so it excludes getResult and the pipeline setters.
		synchronized (pipelineLock) {
			if (pipeline != null) {
				pipeline.release();
				pipeline = null;
			}

			// Stops preview and clears the preview callback before releasing the camera.
			if (camera != null) {
				camera.stopPreview();
				camera.setPreviewCallback(null);
				camera.release();
				LSOLog.d("segment camera release ...");
				camera = null;
			}
			// Cleared even when no camera was open, so pause and resume see a closed camera.
			cameraOpened.set(false);
		}
	}

	public boolean isFrameReady() {
		return frameAvailable.get();
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// On success it cancels auto-focus on this layer's own camera field, not on the camera
		// argument.
		if (success)
			this.camera.cancelAutoFocus();
	}

	public boolean isCaptureRequested() {
		return captureRequested.get();
	}

	public boolean isFrontCamera() {
		return frontCameraFlag.get();
	}

	public void flush() {
		synchronized (pipelineLock) {
			if (pipeline != null)
				pipeline.flush();
		}
	}

}
