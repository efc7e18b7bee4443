/*
 * Reads the GL renderer string and caches it in a static field. getGpuInfo runs the fetcher on a
 * new thread. That thread sets up a temporary EGL display, ES2 context and small pbuffer surface,
 * makes them current, asks GlesHelper for the renderer name and tears everything down. The caller
 * waits at most one second.
 */
package com.lansosdk.box;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

public final class GpuInfoFetcher implements Runnable {
    private static String gpuInfo;
    private EGLContext eglContext;
    private EGLSurface eglSurface;
    private EGLDisplay eglDisplay;

    public GpuInfoFetcher() {
        this.eglDisplay = EGL14.EGL_NO_DISPLAY;
        this.eglContext = EGL14.EGL_NO_CONTEXT;
        this.eglSurface = EGL14.EGL_NO_SURFACE;
    }

    public static String getGpuInfo() {
        // A null cache, including after a failed or timed-out attempt, starts a fresh fetch on
        // every call. If the thread has not finished within 1000 ms, the value returned may still
        // be null.
        if (GpuInfoFetcher.gpuInfo == null) {
            final Thread thread = new Thread(new GpuInfoFetcher());
            thread.start();
            try {
                thread.join(1000L);
            } catch (Exception e) {
                e.printStackTrace();
                GpuInfoFetcher.gpuInfo = null;
            }
        }
        return GpuInfoFetcher.gpuInfo;
    }

    @Override
    public final void run() {
        try {
            this.eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            if (this.eglDisplay != EGL14.EGL_NO_DISPLAY) {
                final int[] version = new int[2];
                if (!EGL14.eglInitialize(this.eglDisplay, version, 0, version, 1)) {
                    this.eglDisplay = null;
                } else {
                    final int[] configAttributes = { EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE };
                    final EGLConfig[] configs = new EGLConfig[1];
                    final int[] numConfigs = new int[1];
                    if (EGL14.eglChooseConfig(this.eglDisplay, configAttributes, 0, configs, 0, 1, numConfigs, 0)) {
                        final int[] contextAttributes = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE };
                        this.eglContext = EGL14.eglCreateContext(this.eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
                        if (this.eglContext != null) {
                            // The surface exists so the context can be made current on this
                            // thread.
                            final int[] attributes = { EGL14.EGL_WIDTH, 10, EGL14.EGL_HEIGHT, 100, EGL14.EGL_NONE };
                            this.eglSurface = EGL14.eglCreatePbufferSurface(this.eglDisplay, configs[0], attributes, 0);
                        }
                    }
                }
            }
            // If an earlier EGL step failed, this call fails or throws, and the cache is not
            // filled.
            if (!EGL14.eglMakeCurrent(this.eglDisplay, this.eglSurface, this.eglSurface, this.eglContext)) {
                GpuInfoFetcher.gpuInfo = null;
            } else {
                GpuInfoFetcher.gpuInfo = GlesHelper.getRendererName();
            }
            // Tears down the EGL objects after the query, whether or not it succeeded.
            if (this.eglDisplay != EGL14.EGL_NO_DISPLAY) {
                EGL14.eglDestroySurface(this.eglDisplay, this.eglSurface);
                EGL14.eglDestroyContext(this.eglDisplay, this.eglContext);
                EGL14.eglReleaseThread();
                EGL14.eglTerminate(this.eglDisplay);
            }
            this.eglDisplay = EGL14.EGL_NO_DISPLAY;
            this.eglContext = EGL14.EGL_NO_CONTEXT;
            this.eglSurface = EGL14.EGL_NO_SURFACE;
        } catch (Exception e) {
            e.printStackTrace();
            LSOLog.e("get gpu info error", e);
        }
    }
}
