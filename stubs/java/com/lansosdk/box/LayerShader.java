package com.lansosdk.box;

// Stand-in for the video engine's LayerShader (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class LayerShader {
    public static void begin() {}
    public static boolean begin(int a0, int a1, int a2, int a3, int a4) { return false; }
    public static void beginFrame() {}
    public static boolean beginFrame(float a0, float a1, float a2, float a3, int a4) { return false; }
    public static boolean beginPass(float a0, float a1, float a2, float a3, int a4) { return false; }
    public static boolean bind(float a0, float a1, float a2, float a3, int a4) { return false; }
    public static boolean checkFrame(float a0, float a1, float a2, float a3, int a4) { return false; }
    public static void clearColor(float a0, float a1, float a2, float a3, int a4) {}
    public static boolean clearFrame(float a0, float a1, float a2, float a3, int a4) { return false; }
    public static boolean clearScreen(float a0, float a1, float a2, float a3, int a4) { return false; }
    public static void detachThread() {}
    public static void drawArrays(int a0) {}
    public static void drawBackground(float a0, float a1, float a2, float a3, int a4) {}
    public static boolean drawFrame(int a0, int a1, int a2, int a3, int a4) { return false; }
    public static void end() {}
    public static void endDraw() {}
    public static void endFrame() {}
    public static void endPass() {}
    public static void finish() {}
    public static void finishDraw() {}
    public static void finishFrame() {}
    public static void flush() {}
    public static void flushFrame() {}
    /** Opens a file for reading: a nonzero handle when it can be read, 0 otherwise. */
    public static long fox1(String path) { return path != null && new java.io.File(path).canRead() ? 1 : 0; }
    public static void fox3(long handle) {}
    public static boolean fox4(long handle) { return false; }
    public static int fox5(String path, byte[] data, int length, int offset) { return 0; }
    public static int fox51(String path, byte[] data, int length, int offset, int size, int flag, int a6) { return 0; }
    public static void fox57(String path, byte[] data, int length) {}
    public static void gxo7(byte[] input, byte[] output, int length) {}
    public static void init() {}
    public static boolean init(float a0, float a1, float a2, float a3, int a4) { return false; }
    public static void prepare() {}
    public static boolean prepare(float a0, float a1, float a2, float a3, int a4) { return false; }
    public static boolean prepareDraw(int a0, int a1, int a2, int a3, int a4) { return false; }
    public static boolean prepareFrame(float a0, float a1, float a2, float a3, int a4) { return false; }
    public static void release() {}
    public static void setup() {}
    public static void setup(float a0, float a1, float a2, float a3, int a4) {}
    public static long st1() { return 0; }
    public static int st2(long a0, byte[] a1, float a2, float a3, int a4, int a5, int a6, int a7) { return 0; }
    public static void st3(long handle) {}
    public static void unbind() {}
    public static int vf1() { return 0; }
    public static int vf2() { return 0; }
    public static int vxo1() { return 0; }
    public static int vxo2() { return 0; }
}
