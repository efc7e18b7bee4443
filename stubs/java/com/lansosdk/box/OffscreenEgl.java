package com.lansosdk.box;

// Stand-in for the engine's offscreen EGL context (pbuffer surface made current on the worker thread): no EGL here, every call does nothing.
public class OffscreenEgl {
    public void initialize(int width, int height) {}
    public void init(int width, int height) {}
    public void create(int width, int height) {}
    public void start() {}
    public void makeCurrent() {}
    public void stop() {}
    public void release() {}
}
