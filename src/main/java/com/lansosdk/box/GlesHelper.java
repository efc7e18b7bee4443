/*
 * Static helpers that forward to GLES20 or to LSGLES and fix the arguments that callers would
 * otherwise repeat: count 1, offset 0, target GL_TEXTURE_2D and level 0. Every call acts on
 * whichever GL context is current on the calling thread, so each call must run on the thread that
 * owns that context. Because the class extends GLES20, GLES20's own static members are also
 * reachable through it.
 */
package com.lansosdk.box;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.Buffer;

/**
 * 一些简单的GLES函数的定义，主要是在其它应用场景使用.
 */
public final class GlesHelper extends  GLES20  {
	
	public static int createProgram(){
		return LSGLES.createProgram();
	}

	public static int getAttribLocation(int program, String name){
		// Returns -1 when the linked program has no active attribute with that name.
		return GLES20.glGetAttribLocation(program, name);
	}

  //设置清屏颜色.
	public static void clearColor(float r, float g, float b, float a) {
		GLES20.glClearColor(r,g,b,a);
	}
	public static void clear(int mask) {
		GLES20.glClear(mask);
	}

	public static void bindTextureUnit(int textureUnit) {
		LSGLES.bindTextureUnit(textureUnit);
	}
	
	public static void setUniform1f(int location, float x){
		GLES20.glUniform1f(location, x);
	}
	public static void setUniform2f(int location,float x,float y){
		GLES20.glUniform2f(location, x, y);
	}
	
	public static void bindTarget(int target,int textureId){
		LSGLES.bindTarget(target, textureId);
	}
	
	public static void setTexParameterF(int target,int pname,float param){
		LSGLES.setTexParameterF(target, pname, param);
	}
	public static void setTexParameterI(int target,int pname,int param){
		LSGLES.setTexParameterI(target, pname, param);
	}
	//给当前绑定的GL_TEXTURE_2D配置期设置图片数据.
	public static void texImage2D(int internalformat, 
            int width, int height,int format, int type, Buffer pixels){
		// Writes mip level 0, with border 0, of the texture bound to GL_TEXTURE_2D; null pixels
		// allocate width by height storage without filling it.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, internalformat,  width, height,0, format, type, pixels);
	}

	//刷新bindTextue配置期里的数据.
  public static void texSubImage2D(int width, int height, int type,  Buffer pixels){
	  // The format is fixed to GL_RGBA and the region starts at (0,0), so pixels must hold a full
	  // width by height RGBA image. With GL_UNSIGNED_BYTE, a 100 by 50 update reads 20,000 bytes.
	  GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0/*target level*/, 0/*x*/, 0/*y*/, width, height,GLES20.GL_RGBA, type, pixels);
  }

  public static void setUniform2fv( int location, float[] v){
	  // Uploads exactly one vec2 read from index 0, so v needs at least two floats.
	  GLES20.glUniform2fv(location, 1, v, 0);
  }

    public static void deleteTextures(int count,int[] textures){
		// count ids are read from index 0 of textures; GL silently ignores ids that are 0 or do
		// not name a texture.
		GLES20.glDeleteTextures(count, textures, 0);
	}
	
	 public static void genTextures(int n, int[] textures, int offset){
		  GLES20.glGenTextures(n, textures, offset); 
	  } 
	 
	 public static void genRenderbuffers(int[] renderbuffers) {
		// Always generates a single renderbuffer, stored in renderbuffers[0].
		GLES20.glGenRenderbuffers(1, renderbuffers, 0); 
	 }
	 public static void genFramebuffers(int[] framebuffers, int offset) {
		 // Generates one framebuffer id into framebuffers[offset].
		 GLES20.glGenFramebuffers(1, framebuffers, offset);
	 }
	 
	 public static int getBoundTexture(){
		 return LSGLES.getBoundTexture();
	 }

	 public static void bindFramebuffer(int target){
		 LSGLES.bindFramebuffer(target);
	 }

    public static void setUniform4fv(int location, float[] m) {
        // Uploads one vec4 from index 0, so m needs four floats.
        GLES20.glUniform4fv(location, 1, m, 0);
    }

    public static void setTextureUnit(int index, int texture) {
        LSGLES.bindTexture(index, texture);
    }

    public static void getProgramiv(int program, int[] params) {
    	// Only the link status is queried, and params[0] becomes GL_TRUE or GL_FALSE.
    	GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, params, 0);
    }

    public static void flush() {
    	LSGLES.flush();
    }

    public static void enableCapability(int pname) {
    	LSGLES.enableCapability(pname);
    }

    public static void setUniformMatrix3fv(int location, float[] m) {
        // Transpose is false, so m must hold nine floats in column-major order.
        GLES20.glUniformMatrix3fv(location, 1, false, m, 0);
    }

    public static void renderbufferStorage(int width, int height) {
      	// Allocates 16-bit depth storage for the currently bound renderbuffer, so bindRenderbuffer
      	// must come first.
      	GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
    }

    public static void getShaderiv(int shaderId,int[] params){
    	// Only the compile status is queried into params[0]; when it is GL_FALSE, getShaderInfoLog
    	// gives the reason.
    	GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS,params,0);
    }
   
    public static int getError() {
        return LSGLES.getError();
    }

    public static void deleteObject(int id) {
    	LSGLES.deleteObject(id);
    }

    public static void setUniformMatrix4fv(int location, float[] m) {
    	// Uploads sixteen column-major floats from index 0, with transpose false.
    	GLES20.glUniformMatrix4fv(location, 1, false, m, 0);
    }

    public static void setUniform1i(int location, int x) {
    	GLES20.glUniform1i(location, x);
    }

    public static String getRendererName() {
    	return GLES20.glGetString(GLES20.GL_RENDERER);
    }

    /**
     *
     * @param framebuffer 要删除的framebuffer;
     */
    public static void deleteFramebuffer(int framebuffer) {
    	LSGLES.deleteFramebuffer(framebuffer);
    }

    /**
     * 创建新的OES纹理并绑定, 设置线性过滤和边缘截取。
     * @return 返回TextureId,
     */
    public static int createTexture2D(){
    	int[] mTexture = new int[1];
		GLES20.glGenTextures(mTexture.length, mTexture, 0);
		LSGLES.bindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTexture[0]);
		LSGLES.setTexParameterF(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, (float) GLES20.GL_LINEAR);
		LSGLES.setTexParameterF(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, (float) GLES20.GL_LINEAR);
		LSGLES.setTexParameterI(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		LSGLES.setTexParameterI(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		// The id comes back still bound to GL_TEXTURE_EXTERNAL_OES on the active texture unit.
		// Shaders sample it with samplerExternalOES, and the GL_TEXTURE_2D helpers above do not
		// apply to it.
		return mTexture[0];
    }

    public static void bindRenderbuffer(int renderbuffer) {
    	LSGLES.bindRenderbuffer(renderbuffer);
    }

    public static void enableVertexAttrib(int attribute) {
    	LSGLES.enableVertexAttrib(attribute);
    }
    public static void disableVertexAttrib(int attribute) {
    	LSGLES.disableVertexAttrib(attribute);
    }

    public static int getUniformLocation( int programObject){
    	return LSGLES.getUniformLocation(programObject);
    }

    public static void activeTexture(int texture) {
    	LSGLES.activeTexture(texture);
    }

    public static void bindArrayBuffer(int buffer) {
    	LSGLES.bindArrayBuffer(buffer);
    }

    public static void drawArrays(int vertexCount) {
    	LSGLES.drawArrays(vertexCount);
    }

    public static void drawElements(int indexCount) {
    	LSGLES.drawElements(indexCount);
    }

    public static void bindFramebufferTarget(int frameBuffer) {
    	LSGLES.bindFramebufferTarget(frameBuffer);
    }

    public static String getShaderInfoLog(int shaderId){
    	return GLES20.glGetShaderInfoLog(shaderId);
    }
}
