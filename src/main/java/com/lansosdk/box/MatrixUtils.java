/*
 * Wraps android.opengl.Matrix calls, each working in place on a 16-float array at offset 0, so
 * callers can chain steps on one matrix.
 */
package com.lansosdk.box;

import android.opengl.Matrix;

/**
 * The 4x4 column-major matrix steps of the layer transforms and renderers, done with
 * android.opengl.Matrix.
 */
public class MatrixUtils {

    /**
     * Overwrites all 16 entries, so a fresh transform chain can start from this call.
     */
    public static void setIdentity(float[] m) {
        Matrix.setIdentityM(m, 0);
    }

    public static void translate(float[] m, float x, float y) {
        // translateM post-multiplies, so the move happens in the matrix's current local space; z
        // stays at 0.
        Matrix.translateM(m, 0, x, y, 0.0f);
    }

    /**
     * Rotates by degrees about the z axis, then scales x and y alike.
     */
    public static void rotateScale(float[] m, float degrees, float scale) {
        // Both steps are post-multiplied in this order, so when the matrix is applied a point is
        // scaled first and rotated second.
        Matrix.rotateM(m, 0, degrees, 0.0f, 0.0f, 1.0f);
        Matrix.scaleM(m, 0, scale, scale, 1.0f);
    }

    /**
     * Moves by the offset in the (rotated, scaled) local space.
     */
    public static void applyOffset(float[] m, float x, float y) {
        Matrix.translateM(m, 0, x, y, 0.0f);
    }

    /**
     * result = lhs * rhs; result may not be one of the inputs.
     */
    public static void multiply(float[] result, float[] lhs, float[] rhs) {
        Matrix.multiplyMM(result, 0, lhs, 0, rhs, 0);
    }

    /**
     * An orthographic projection over pixels, e.g. (0, width, 0, height) with the origin at the
     * bottom left.
     */
    public static void ortho(float[] m, float left, float right, float bottom, float top) {
        // orthoM rewrites the whole matrix, and near and far are fixed at -1 and 1, which suits
        // flat drawing at z = 0.
        Matrix.orthoM(m, 0, left, right, bottom, top, -1.0f, 1.0f);
    }

    /**
     * setOrtho and setOrthoM forward to ortho unchanged.
     */
    public static void setOrtho(float[] m, float left, float right, float bottom, float top) {
        ortho(m, left, right, bottom, top);
    }

    public static void setOrthoM(float[] m, float left, float right, float bottom, float top) {
        ortho(m, left, right, bottom, top);
    }
}
