/*
 * Runs one segmentation pass per call on a GL texture and returns a texture holding the resulting
 * mask. process saves the caller's EGL state, then on its own EglCore3 draws the input into a
 * pbuffer of TLibSegment.a() by TLibSegment.b() pixels, reads it back as RGBA, converts it to RGB
 * floats and blocks on SegmentEngine.segmentAsync. The int result is uploaded as a one-byte alpha
 * texture and drawn through a framebuffer into an output texture of the requested size, and then
 * the caller's EGL state is restored. allocateBuffers must run before process, and release or
 * releaseOnGlThread frees the GL and EGL objects.
 */
package com.lansosdk.box;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class EglTextureProcessor {
	private byte[] scratchBytes;
	private FloatBuffer pixelFloats;
	private float offsetX;
	private float offsetY;
	/**
	 * cropWidth and cropHeight give the size of the region process draws, in 0..1 texture units;
	 * 1.0 covers the whole texture.
	 */
	private float cropWidth;
	private float cropHeight;
	/**
	 * Output texture, recreated whenever the output size changes.
	 */
	private int[] textureIds;
	/**
	 * Framebuffer id, -1 until the first process call creates one.
	 */
	private int framebufferId;
	private int width;
	private int height;
	private GlRenderer overlayRenderer;
	private EglCore3 eglHelper;
	private ThreadLocal<int[]> threadLocalInts;
	/**
	 * RGBA readback, four bytes per pixel.
	 */
	private ByteBuffer pixelBuffer;
	private EGLSurface drawSurface;
	private GlRenderer segmentRenderer;
	private EGLContext eglContext;
	/**
	 * Mask texture, created on the first upload and overwritten in place afterwards.
	 */
	private int[] maskTextureIds;
	private float[] identityMatrix;
	/**
	 * Identity matrix with element 5 set to -1, which negates y and so flips the image vertically.
	 */
	private float[] flipMatrix;
	/**
	 * Non-null once process has set up its EGL objects; release clears it, and the next process
	 * call then rebuilds everything.
	 */
	private EGLSurface pbufferSurface;
	private ExecutorService executor;
	private long ownerThreadId;
	private SegmentEngine segmentEngine;
	private boolean ready;
	private boolean alive;

	public EglTextureProcessor(SegmentEngine seEg) {
		this.ready = false;
		this.alive = false;
		this.scratchBytes = null;
		this.pixelFloats = null;
		this.offsetX = 0.0f;
		this.offsetY = 0.0f;
		this.cropWidth = 1.0f;
		this.cropHeight = 1.0f;
		this.framebufferId = -1;
		this.executor = Executors.newSingleThreadExecutor();
		this.segmentEngine = seEg;
		this.threadLocalInts = new ThreadLocal<int[]>();
		Matrix.setIdentityM(this.identityMatrix = new float[16], 0);
		this.flipMatrix = Arrays.copyOf(this.identityMatrix, this.identityMatrix.length);
		this.flipMatrix[5] = -1.0f;
	}

	private static FloatBuffer toFloatBuffer(final float[] values) {
		// room for one quad: 8 floats
		final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(32);
		byteBuffer.order(ByteOrder.nativeOrder());
		final FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
		// More than 8 values throws BufferOverflowException; with fewer, the remaining floats stay
		// zero because direct buffers start zeroed.
		floatBuffer.put(values);
		floatBuffer.position(0);
		return floatBuffer;
	}

	/**
	 * Acts on the texture currently bound to GL_TEXTURE_2D; null data allocates RGBA storage of
	 * width by height without filling it.
	 */
	private static void setTextureParams(final int width, final int height) {
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
	}

	final void release() {
		if (this.overlayRenderer != null) {
			this.overlayRenderer.release();
			this.overlayRenderer = null;
		}
		if (this.textureIds != null && this.textureIds[0] > 0) {
			GLES20.glDeleteTextures(1, this.textureIds, 0);
			this.textureIds = null;
		}
		// Makes the pbuffer on eglHelper current so the delete reaches the context that owns the
		// framebuffer, then restores the caller's EGL state.
		if (this.framebufferId > 0) {
			final EGLContext prevContext = EGL14.eglGetCurrentContext();
			final EGLDisplay prevDisplay = EGL14.eglGetCurrentDisplay();
			final EGLSurface prevReadSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
			final EGLSurface prevDrawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
			this.eglHelper.makeCurrent(this.pbufferSurface);
			GLES20.glDeleteFramebuffers(1, new int[] { this.framebufferId }, 0);
			this.framebufferId = -1;
			EGL14.eglMakeCurrent(prevDisplay, prevDrawSurface, prevReadSurface, prevContext);
		}
		if (this.drawSurface != null) {
			this.eglHelper.releaseSurface(this.drawSurface);
			this.drawSurface = null;
		}
		if (this.maskTextureIds != null) {
			GLES20.glDeleteTextures(1, this.maskTextureIds, 0);
			this.maskTextureIds = null;
		}
		if (this.segmentRenderer != null) {
			this.segmentRenderer.release();
			this.segmentRenderer = null;
		}
		if (this.pbufferSurface != null) {
			this.eglHelper.releaseSurface(this.pbufferSurface);
			this.pbufferSurface = null;
			this.pixelBuffer = null;
		}
		// EglCore3 is released last, after the surfaces created from it.
		if (this.eglHelper != null) {
			this.eglHelper.release();
			this.eglHelper = null;
		}
	}

	public final int process(final boolean drawTexture, final int textureId, final float[] texCoord, final int outputWidth, final int outputHeight) throws Exception {
		// Reads and discards a pending GL error flag.
		GLES20.glGetError();
		// Region is x, y, width and height in texture units; with the default crops it is 0, 0, 1,
		// 1.
		final float[] region = { 0.0f, 0.0f, this.cropWidth, this.cropHeight };
		// Saved so the normal return and the segmentation-failure paths can put the caller's
		// context and surfaces back.
		final EGLContext prevContext = EGL14.eglGetCurrentContext();
		final EGLDisplay prevDisplay = EGL14.eglGetCurrentDisplay();
		final EGLSurface prevReadSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
		final EGLSurface prevDrawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
		// First call: a new EglCore3 is built from the caller's current context, and the owning
		// thread is recorded.
		if (this.pbufferSurface == null) {
			this.eglContext = prevContext;
			this.ownerThreadId = Thread.currentThread().getId();
			(this.eglHelper = new EglCore3(this.eglContext, 1)).makeCurrent(this.pbufferSurface = this.eglHelper.createOffscreenSurface(TLibSegment.a(), TLibSegment.b()));
			// drawTexture matters only on this first call; it fixes which shader program draws
			// every later input.
			if (drawTexture) {
				this.segmentRenderer = new GlRenderer(new RenderProgram(ShaderPresets.TEXTURE_EXTERNAL));
			}
			else {
				this.segmentRenderer = new GlRenderer(new RenderProgram(ShaderPresets.TEXTURE_2D));
			}
			// << 2 multiplies by 4, one byte per RGBA channel; for example, 256 by 256 would give
			// 262144 bytes.
			this.pixelBuffer = ByteBuffer.wrap(new byte[TLibSegment.a() * TLibSegment.b() << 2]);
			this.eglHelper.makeCurrent(this.drawSurface = this.eglHelper.createOffscreenSurface(outputWidth, outputHeight));
			this.overlayRenderer = new GlRenderer(new RenderProgram(ShaderPresets.TEXTURE_2D));
			GLES20.glGenTextures(1, this.textureIds = new int[1], 0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);
			setTextureParams(outputWidth, outputHeight);
			// The framebuffer is made once and kept across output resizes.
			if (this.framebufferId < 0) {
				final int[] framebuffers = new int[1];
				GLES20.glGenFramebuffers(1, framebuffers, 0);
				this.framebufferId = framebuffers[0];
			}
		}
		else if (this.width != outputWidth || this.height != outputHeight) {
			// On a size change, the draw surface and output texture are rebuilt at the new size,
			// so a texture id returned earlier is no longer valid, while the framebuffer and mask
			// texture are kept.
			this.eglHelper.releaseSurface(this.drawSurface);
			this.eglHelper.makeCurrent(this.drawSurface = this.eglHelper.createOffscreenSurface(outputWidth, outputHeight));
			GLES20.glDeleteTextures(1, this.textureIds, 0);
			GLES20.glGenTextures(1, this.textureIds, 0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);
			setTextureParams(outputWidth, outputHeight);
		}
		this.width = outputWidth;
		this.height = outputHeight;
		// The input is drawn with the pbuffer current, so glReadPixels below reads that pbuffer.
		this.eglHelper.makeCurrent(this.pbufferSurface);
		final float left = region[0];
		final float right = region[0] + region[2];
		final float top = region[1];
		final float bottom = region[1] + region[3];
		// With the default region, texCoords becomes 0,0, 1,0, 0,1, 1,1; the 1 minus terms mirror
		// top and bottom.
		final float[] texCoords = new float[8];
		texCoords[0] = left;
		final float flippedBottom = 1.0f - bottom;
		texCoords[1] = flippedBottom;
		texCoords[2] = right;
		texCoords[3] = flippedBottom;
		final float flippedTop = 1.0f - top;
		texCoords[4] = left;
		texCoords[5] = flippedTop;
		texCoords[6] = right;
		texCoords[7] = flippedTop;
		TLibSegment.c();
		this.segmentRenderer.drawTexture(this.flipMatrix, textureId, texCoord, toFloatBuffer(texCoords));
		this.pixelBuffer.rewind();
		GLES20.glReadPixels(0, 0, TLibSegment.a(), TLibSegment.b(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, this.pixelBuffer);
		// pixelFloats exists only after allocateBuffers.
		this.pixelFloats.rewind();
		this.pixelBuffer.position(0);
		final byte[] pixelBytes = this.pixelBuffer.array();
		final float[] floats = this.pixelFloats.array();
		int floatIndex = 0;
		int byteIndex = 0;
		// RGBA bytes to RGB floats
		while (floatIndex < floats.length) {
			// & 0xFF undoes Java's signed bytes, so byte -128 becomes 128.0; values stay unscaled
			// in 0..255, and stepping bytes by 4 skips alpha.
			floats[floatIndex] = (float)(pixelBytes[byteIndex] & 0xFF);
			floats[floatIndex + 1] = (float)(pixelBytes[byteIndex + 1] & 0xFF);
			floats[floatIndex + 2] = (float)(pixelBytes[byteIndex + 2] & 0xFF);
			floatIndex += 3;
			byteIndex += 4;
		}
		final SegmentResult segmentResult;
		try {
			// Blocks this thread until the engine's single worker finishes; the array is passed
			// without a copy and is not touched again until get returns.
			segmentResult = this.segmentEngine.segmentAsync(this.pixelFloats.array()).get();
		}
		catch (InterruptedException | ExecutionException ex) {
			EGL14.eglMakeCurrent(prevDisplay, prevDrawSurface, prevReadSurface, prevContext);
			if (ex instanceof InterruptedException) {
				// Catching InterruptedException clears the thread's interrupt flag, so it is set
				// again here.
				Thread.currentThread().interrupt();
			}
			final Throwable cause = ex.getCause();
			// An ExecutionException carries the Callable's exception as its cause, which is
			// rethrown as is; an interrupt with no cause, or an Error cause, ends in -1.
			if (cause instanceof Exception) {
				throw (Exception)cause;
			}
			ex.printStackTrace();
			return -1;
		}
		final int[] segment = segmentResult.getSegment();
		final byte[] maskBytes = new byte[segment.length];
		for (int index = 0; index < segment.length; ++index) {
			// Casting to byte keeps the low 8 bits: 255 becomes -1 in Java but is read as 255 by
			// GL, and values above 255 wrap.
			maskBytes[index] = (byte)segment[index];
		}
		final ByteBuffer maskBuffer = ByteBuffer.wrap(maskBytes);
		this.eglHelper.makeCurrent(this.drawSurface);
		// The first upload allocates the mask texture; later calls overwrite it with
		// glTexSubImage2D at the same dimensions.
		if (this.maskTextureIds == null) {
			GLES20.glGenTextures(1, this.maskTextureIds = new int[1], 0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.maskTextureIds[0]);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			// GL_ALPHA is one byte per pixel, matching maskBytes.
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_ALPHA, TLibSegment.a(), TLibSegment.b(), 0, GLES20.GL_ALPHA, GLES20.GL_UNSIGNED_BYTE, maskBuffer);
		}
		else {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.maskTextureIds[0]);
			GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, TLibSegment.a(), TLibSegment.b(), GLES20.GL_ALPHA, GLES20.GL_UNSIGNED_BYTE, maskBuffer);
		}
		final int[] maskTextureIds = this.maskTextureIds;
		// With drawSurface current, the mask is drawn into the output texture through the
		// framebuffer.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.textureIds[0], 0);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// With the default region, vertices become -1,-1, 1,-1, -1,1, 1,1, which covers the whole
		// output.
		final float vertLeft = -1.0f + region[0] * 2.0f;
		final float vertRight = -1.0f + (region[0] + region[2]) * 2.0f;
		final float vertBottom = -1.0f + (region[1] + region[3]) * 2.0f;
		final float vertTop = -1.0f + region[1] * 2.0f;
		final float[] vertices = { vertLeft, vertTop, vertRight, vertTop, vertLeft, vertBottom, vertRight, vertBottom };
		TLibSegment.a(outputWidth, outputHeight);
		this.overlayRenderer.drawFrame(this.flipMatrix, maskTextureIds[0], this.identityMatrix, toFloatBuffer(vertices));
		// Returns to the default framebuffer before the caller's EGL state is restored.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		EGL14.eglMakeCurrent(prevDisplay, prevDrawSurface, prevReadSurface, prevContext);
		// The returned id stays valid until the next resize or release.
		return this.textureIds[0];
	}

	public final void allocateBuffers() {
		// Three floats per pixel, one per RGB channel; SegmentManager calls this only after engine
		// init succeeds.
		final int size = TLibSegment.a() * TLibSegment.b() * 3;
		this.pixelFloats = FloatBuffer.wrap(new float[size], 0, size);
	}

	public final void releaseOnGlThread() {
		// Once process has run, release happens on the calling thread; otherwise release runs on
		// this object's own executor thread and the call waits for it, only printing a failure.
		if (this.pbufferSurface != null) {
			this.release();
		}
		else {
			final Future<?> future = this.executor.submit(new ReleaseTask(this));
			try {
				future.get();
			}
			catch (InterruptedException | ExecutionException ex) {
				ex.printStackTrace();
			}
		}
	}

}
