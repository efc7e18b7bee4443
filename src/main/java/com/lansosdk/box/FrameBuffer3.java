/*
 * Wraps a GL framebuffer with an RGBA colour texture and a renderbuffer of width by height, all
 * created on the current GL context in the constructor. The two constructors differ only in the
 * texture unit made active before the texture is generated: unit 0, or unit 2 for the byte form.
 * bind makes the framebuffer current, sets the viewport and clears colour and depth with the
 * stored clear colour. getTexture exposes the colour texture for a later pass, and release or
 * dispose deletes all three objects.
 */
package com.lansosdk.box;

import android.opengl.GLES20;

public final class FrameBuffer3 {
    private int width;
    private int height;
    /**
     * One-element arrays, because the GL generate and delete calls take arrays.
     */
    private int[] framebufferId;
    private int[] textureId;
    private int[] depthBufferId;

    private float clearR = 0.0f;
    private float clearG =0.0f;
    private float clearB = 0.0f;
    private float clearA = 0.0f;

    protected FrameBuffer3(int w, int h) {
        width = w;
        height = h;

        if (this.framebufferId != null) {
            GlState.glDeleteFramebuffers(1, this.framebufferId, 0);
            this.framebufferId = null;
        }

        if (this.textureId != null) {
            GlState.deleteTextures(1, this.textureId);
            this.textureId = null;
        }

        if (this.depthBufferId != null) {
            GlState.glDeleteRenderbuffers(1, this.depthBufferId, 0);
            this.depthBufferId = null;
        }

        this.framebufferId = new int[1];
        this.textureId = new int[1];
        this.depthBufferId = new int[1];

        GlState.genFramebuffers(this.framebufferId, 0);
        GlState.genRenderbuffers(this.depthBufferId);

        GlState.activeTexture(GLES20.GL_TEXTURE0);

        GlState.genTextures(1, this.textureId, 0);

        GlState.bindTarget(GLES20.GL_TEXTURE_2D, this.textureId[0]);
        // Null data allocates the storage without uploading pixels. Edges are clamped and
        // filtering is linear.
        GlState.texImage2D(GLES20.GL_RGBA, this.width, this.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GlState.setTexParameterI(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GlState.setTexParameterI(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GlState.setTexParameterI(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GlState.setTexParameterI(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

        GlState.bindFramebuffer(this.framebufferId[0]);
        GlState.bindRenderbuffer(this.depthBufferId[0]);
        GlState.renderbufferStorage(this.width, this.height);
        GlState.attachRenderbuffer(this.depthBufferId[0]);

        GlState.bindFramebuffer(this.framebufferId[0]);
        GlState.attachTexture(this.textureId[0]);
        // The status is checked after both attachments. An incomplete framebuffer is only logged,
        // and construction still finishes.
        int status = GlState.checkFramebufferStatus();
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            LSOLog.e(
                    ": Failed to set up render buffer with status " + status);
        }

        // Unbinding leaves the default framebuffer current, so later draws do not land in this one
        // until bind is called.
        GlState.bindTarget(GLES20.GL_TEXTURE_2D, 0);
        GlState.bindFramebuffer(0);
    }

    protected FrameBuffer3(int w, int h, byte flag) {
        width = w;
        height = h;

        if (this.framebufferId != null) {
            GlState.glDeleteFramebuffers(1, this.framebufferId, 0);
            this.framebufferId = null;
        }

        if (this.textureId != null) {
            GlState.deleteTextures(1, this.textureId);
            this.textureId = null;
        }

        if (this.depthBufferId != null) {
            GlState.glDeleteRenderbuffers(1, this.depthBufferId, 0);
            this.depthBufferId = null;
        }

        this.framebufferId = new int[1];
        this.textureId = new int[1];
        this.depthBufferId = new int[1];

        GlState.genFramebuffers(this.framebufferId, 0);
        GlState.genRenderbuffers(this.depthBufferId);

        // Same setup as the other constructor, except that texture unit 2 is active.
        GlState.activeTexture(GLES20.GL_TEXTURE2);
        GlState.genTextures(1, this.textureId, 0);

        GlState.bindTarget(GLES20.GL_TEXTURE_2D, this.textureId[0]);
        GlState.texImage2D(GLES20.GL_RGBA, this.width, this.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GlState.setTexParameterI(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GlState.setTexParameterI(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GlState.setTexParameterI(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GlState.setTexParameterI(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

        GlState.bindFramebuffer(this.framebufferId[0]);
        GlState.bindRenderbuffer(this.depthBufferId[0]);
        GlState.renderbufferStorage(this.width, this.height);
        GlState.attachRenderbuffer(this.depthBufferId[0]);

        GlState.bindFramebuffer(this.framebufferId[0]);
        GlState.attachTexture(this.textureId[0]);
        int status = GlState.checkFramebufferStatus();
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            LSOLog.e(
                    ": Failed to set up render buffer with status " + status);
        }

        GlState.bindTarget(GLES20.GL_TEXTURE_2D, 0);
        GlState.bindFramebuffer(0);
    }

    /**
     * Each id array is nulled after deletion, so repeat calls do nothing. After release, bind and
     * getTexture cannot be used because they index the null arrays.
     */
    public final void release() {

        if (this.framebufferId != null) {
            GlState.glDeleteFramebuffers(1, this.framebufferId, 0);
            this.framebufferId = null;
        }

        if (this.depthBufferId != null) {
            GlState.glDeleteRenderbuffers(1, this.depthBufferId, 0);
            this.depthBufferId = null;
        }

        if (this.textureId != null) {
            GlState.deleteTextures(1, this.textureId);
            this.textureId = null;
        }
    }
    
    /**
     * Takes effect on the next bind's clear; the default is transparent black.
     */
    public final void setClearColor(float r, float g, float b, float a){
    	clearR=r;
        clearG=g;
        clearB=b;
        clearA=a;
    }

    /**
     * Every bind clears colour and depth, so the previous content is lost; draw after calling it.
     */
    protected final void bind() {
        GlState.bindFramebuffer(this.framebufferId[0]);
        GlViewport.setSize(width, height);
        
        GlState.clearColor(clearR,clearG,clearB,clearA);
        GlState.clear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    protected final int getTexture() {
        return this.textureId[0];
    }
    protected final void dispose() {
        release();
    }
}
