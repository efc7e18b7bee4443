package com.lansosdk.box;

public class MatrixUtils {
    public static void applyOffset(float[] a0, float a1, float a2) {}
    public static void multiply(float[] a0, float[] a1, float[] a2) {}
    public static void ortho(float[] a0, float a1, float a2, float a3, float a4) {}
    public static void rotateScale(float[] a0, float a1, float a2) {}
    public static void setIdentity(float[] a0) {}
    public static void setOrtho(float[] a0, float a1, int a2, float a3, int a4) {}
    public static void setOrthoM(float[] a0, float a1, int a2, float a3, int a4) {}
    public static void translate(float[] a0, float a1, float a2) {}
}
