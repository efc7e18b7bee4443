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
    public static final float[] identityMatrix;

    /**
     * Compiles a shader and returns its id, or 0 when compilation fails, after logging the info
     * log.
     */
    private static int compileShader(final int shaderType, final String shaderCode) {
        int uniformLocation = GlesHelper.getUniformLocation(shaderType);
        GlesHelper.glShaderSource(uniformLocation, shaderCode);
        GlesHelper.disableVertexAttrib(uniformLocation);
        final int[] compiled = new int[1];
        GlesHelper.getShaderiv(uniformLocation, compiled);
        if (compiled[0] == 0) {
            LSOLog.e("Could not compile shader " + shaderType + ":");
            LSOLog.e(" " + GlesHelper.getShaderInfoLog(uniformLocation));
            GlesHelper.activeTexture(uniformLocation);
            uniformLocation = 0;
        }
        return uniformLocation;
    }
    
    /**
     * Uploads a bitmap to a texture. Pass -1 to create a new linear, clamp-to-edge texture; any
     * other value updates that texture in place. A null or recycled bitmap returns n unchanged. b
     * recycles the bitmap after upload.
     */
    public static int loadBitmapTexture(final Bitmap bitmap, final int n, final boolean b) {
        final int[] array = { 0 };
        if (bitmap == null || bitmap.isRecycled()) {
            return n;
        }
        if (n == -1) {
            GlesHelper.genTextures(1, array, 0);
            GlesHelper.setTextureUnit(GLES20.GL_TEXTURE_2D, array[0]);
            GlesHelper.setTexParameterF(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GlesHelper.setTexParameterF(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GlesHelper.setTexParameterF(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GlesHelper.setTexParameterF(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(3553, 0, bitmap, 0);
        }
        else {
            GlesHelper.setTextureUnit(GLES20.GL_TEXTURE_2D, n);
            GLUtils.texSubImage2D(3553, 0, 0, 0, bitmap);
            array[0] = n;
        }
        if (b) {
            bitmap.recycle();
        }
        return array[0];
    }
    
    /**
     * Returns 0 if either shader fails to compile or the program fails to link.
     */
    public static int createProgram(final String shaderCode, final String shaderCode2) {
        final int compileShader = compileShader(GLES20.GL_VERTEX_SHADER, shaderCode);
        if (compileShader == 0) {
            return 0;
        }
        final int compileShader2 = compileShader(GLES20.GL_FRAGMENT_SHADER, shaderCode2);
        if (compileShader2 == 0) {
            return 0;
        }
        int boundTexture = GlesHelper.getBoundTexture();
        if (boundTexture == 0) {
            LSOLog.e("Could not create program");
        }
        GlesHelper.bindTarget(boundTexture, compileShader);
        GlesHelper.bindTarget(boundTexture, compileShader2);
        GlesHelper.enableCapability(boundTexture);
        final int[] linkStatus = new int[1];
        GlesHelper.getProgramiv(boundTexture, linkStatus);
        if (linkStatus[0] != 1) {
            LSOLog.e("Could not link program: ");
            LSOLog.e(GlesHelper.glGetProgramInfoLog(boundTexture));
            GlesHelper.glDeleteProgram(boundTexture);
            boundTexture = 0;
        }
        return boundTexture;
    }
    
    /**
     * Buffer counterpart of loadBitmapTexture: n is the width, n2 the height, and n3 is -1 or an
     * existing texture id. Data is RGBA, unsigned byte.
     */
    public static int loadBufferTexture(final Buffer buffer, final int n, final int n2, final int n3) {
        final int[] array = { 0 };
        if (n3 == -1) {
            GlesHelper.genTextures(1, array, 0);
            GlesHelper.setTextureUnit(GLES20.GL_TEXTURE_2D, array[0]);
            GlesHelper.setTexParameterF(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GlesHelper.setTexParameterF(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GlesHelper.setTexParameterF(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GlesHelper.setTexParameterF(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GlesHelper.texImage2D(6408, n, n2, 6408, 5121, buffer);
        }
        else {
            GlesHelper.setTextureUnit(GLES20.GL_TEXTURE_2D, n3);
            GlesHelper.texSubImage2D(n, n2, 5121, buffer);
            array[0] = n3;
        }
        return array[0];
    }
    
    public static FloatBuffer toFloatBuffer(final float[] array) {
        // Each float takes 4 bytes, hence the shift by 2; native byte order is what GL expects for
        // direct buffers.
        final ByteBuffer allocateDirect = ByteBuffer.allocateDirect(array.length << 2);
        allocateDirect.order(ByteOrder.nativeOrder());
        final FloatBuffer floatBuffer = allocateDirect.asFloatBuffer();
        floatBuffer.put(array);
        floatBuffer.position(0);
        return floatBuffer;
    }
    
    public static void releaseTexture(final int n) {
        deleteTexture(n);
    }
    
    public static void deleteTexture(final int n) {
        // -1 marks "no texture", the same sentinel the load methods use.
        if (n != -1) {
            GlesHelper.deleteTextures(1, new int[] { n });
        }
    }
    
    static {
        identityMatrix = new float[16];
        Matrix.setIdentityM(GlUtils2.identityMatrix, 0);
    }
}
