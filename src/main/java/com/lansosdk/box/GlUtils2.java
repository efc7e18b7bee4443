/*
 * Static OpenGL ES helpers for the package: shader compilation and program linking through
 * GlesHelper, uploading a Bitmap or an RGBA buffer to a 2D texture, building native-order float
 * buffers and deleting textures. A texture id of -1 means create new in the upload methods and
 * nothing to delete in deleteTexture, so one variable can pass through all of them.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class GlUtils2
{
    /**
     * Filled with the identity matrix once, in the static initializer.
     */
    public static final float[] identityMatrix;

    /**
     * Gets a handle from GlesHelper for shaderType, sets its source and reads its compile status.
     * A status of 0 logs the type and info log and returns 0, which createProgram checks.
     */
    private static int compileShader(final int shaderType, final String shaderCode) {
        int shader = GlesHelper.getUniformLocation(shaderType);
        GlesHelper.glShaderSource(shader, shaderCode);
        GlesHelper.disableVertexAttrib(shader);
        final int[] compiled = new int[1];
        GlesHelper.getShaderiv(shader, compiled);
        if (compiled[0] == 0) {
            LSOLog.e("Could not compile shader " + shaderType + ":");
            LSOLog.e(" " + GlesHelper.getShaderInfoLog(shader));
            GlesHelper.activeTexture(shader);
            shader = 0;
        }
        return shader;
    }
    
    /**
     * Uploads a bitmap to a texture. Pass -1 to create a new linear, clamp-to-edge texture; any
     * other value updates that texture in place. A null or recycled bitmap returns textureId
     * unchanged. recycle recycles the bitmap after upload.
     */
    public static int loadBitmapTexture(final Bitmap bitmap, final int textureId, final boolean recycle) {
        final int[] array = { 0 };
        if (bitmap == null || bitmap.isRecycled()) {
            return textureId;
        }
        if (textureId == -1) {
            GlesHelper.genTextures(1, array, 0);
            GlesHelper.setTextureUnit(GLES20.GL_TEXTURE_2D, array[0]);
            GlesHelper.setTexParameterF(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GlesHelper.setTexParameterF(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GlesHelper.setTexParameterF(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GlesHelper.setTexParameterF(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
        else {
            GlesHelper.setTextureUnit(GLES20.GL_TEXTURE_2D, textureId);
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
            // Both branches leave the id to return in array[0].
            array[0] = textureId;
        }
        if (recycle) {
            bitmap.recycle();
        }
        return array[0];
    }
    
    /**
     * Compiles the vertex shader, then the fragment shader, and returns 0 on the first failure.
     * After attaching and linking through GlesHelper, a link status other than 1 logs the info
     * log, deletes the program and returns 0.
     */
    public static int createProgram(final String vertexShaderCode, final String fragmentShaderCode) {
        final int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        if (vertexShader == 0) {
            return 0;
        }
        final int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
        if (fragmentShader == 0) {
            return 0;
        }
        int program = GlesHelper.getBoundTexture();
        if (program == 0) {
            LSOLog.e("Could not create program");
        }
        GlesHelper.bindTarget(program, vertexShader);
        GlesHelper.bindTarget(program, fragmentShader);
        GlesHelper.enableCapability(program);
        final int[] linkStatus = new int[1];
        GlesHelper.getProgramiv(program, linkStatus);
        if (linkStatus[0] != 1) {
            LSOLog.e("Could not link program: ");
            LSOLog.e(GlesHelper.glGetProgramInfoLog(program));
            GlesHelper.glDeleteProgram(program);
            program = 0;
        }
        return program;
    }
    
    /**
     * Buffer counterpart of loadBitmapTexture: width and height give the size, and textureId is -1
     * or an existing texture id. Data is RGBA, unsigned byte.
     */
    public static int loadBufferTexture(final Buffer buffer, final int width, final int height, final int textureId) {
        final int[] array = { 0 };
        if (textureId == -1) {
            GlesHelper.genTextures(1, array, 0);
            GlesHelper.setTextureUnit(GLES20.GL_TEXTURE_2D, array[0]);
            GlesHelper.setTexParameterF(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GlesHelper.setTexParameterF(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GlesHelper.setTexParameterF(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GlesHelper.setTexParameterF(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GlesHelper.texImage2D(GLES20.GL_RGBA, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        }
        else {
            GlesHelper.setTextureUnit(GLES20.GL_TEXTURE_2D, textureId);
            GlesHelper.texSubImage2D(width, height, GLES20.GL_UNSIGNED_BYTE, buffer);
            array[0] = textureId;
        }
        return array[0];
    }
    
    public static FloatBuffer toFloatBuffer(final float[] array) {
        // Uses four bytes per float, so an 8-element array gets a 32-byte direct buffer in native
        // byte order, the layout GL reads client arrays in.
        final ByteBuffer allocateDirect = ByteBuffer.allocateDirect(array.length << 2);
        allocateDirect.order(ByteOrder.nativeOrder());
        final FloatBuffer floatBuffer = allocateDirect.asFloatBuffer();
        floatBuffer.put(array);
        // Rewound so the buffer is read from its first element.
        floatBuffer.position(0);
        return floatBuffer;
    }
    
    public static void releaseTexture(final int textureId) {
        deleteTexture(textureId);
    }
    
    public static void deleteTexture(final int textureId) {
        // -1 is skipped because it is the not-created marker used by the load methods.
        if (textureId != -1) {
            GlesHelper.deleteTextures(1, new int[] { textureId });
        }
    }
    
    static {
        identityMatrix = new float[16];
        Matrix.setIdentityM(GlUtils2.identityMatrix, 0);
    }
}
