/*
 * Runs a two-stage GL effect. drawFrame renders the incoming texture through FilterPipeline and
 * keeps the resulting texture id. applyEffect then hands that id to a GlProcessor filter, draws
 * into its own FrameBuffer2, and returns that buffer's texture. Both stages pass the input through
 * while disabled, and applyEffect also passes it through until drawFrame has produced a texture.
 * enableWithMode records a pipeline mode that the next drawFrame applies. release frees the
 * renderer, the frame buffer and the pipeline, and resets the stored texture.
 */
package com.lansosdk.box;

import com.lansosdk.box.render.DrawMode;
import com.lansosdk.box.render.GlProcessor;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FilterController {
    private GlProcessor renderer;
    private FrameBuffer2 frameBuffer = null;
    //是否Apply(真正使用)LanSong Library中集成的滤镜效果.
    private AtomicBoolean enabled = new AtomicBoolean(false);
    /**
     * Chosen by enableWithMode; it is applied only on a drawFrame that sees changed set.
     */
    private AtomicBoolean useSecondary = new AtomicBoolean(false);
    //是否改变了.
    private AtomicBoolean changed = new AtomicBoolean(false);
    /**
     * -1 means drawFrame has produced no texture; it is also reset when disabled and on release.
     */
    private int textureId=-1;

    public FilterController() {
    }

    public final int applyEffect(int texID, int width, int height) {
        if (this.enabled.get()) {
            if(textureId==-1) return texID;
            try {
                // Created lazily at the size of the first call; later width and height values do
                // not resize the frame buffer.
                if (this.renderer == null) {
                    this.renderer = new GlProcessor();
                    this.frameBuffer = new FrameBuffer2(width, height);
                    this.renderer.init();
                }
                this.renderer.getFilter().setTexture(textureId);
                this.frameBuffer.bind();
                if (this.renderer != null) {
                    this.renderer.draw(DrawMode.NORMAL, texID, GlUtils2.identityMatrix);
                }
                GlesHelper.deleteFramebuffer(0);
                return this.frameBuffer.getTextureId();
            } catch (Exception ex) {
                ex.printStackTrace();
                return texID;
            }
        } else {
            return texID;
        }
    }

    public final void release() {
        this.enabled.set(false);
        FilterPipeline.release();                   
        if (this.renderer != null) {
            this.renderer.release();
            this.renderer = null;
        }

        if (this.frameBuffer != null) {
            this.frameBuffer.release();
            this.frameBuffer = null;
        }
        textureId=-1;
    }

    protected final void drawFrame(int texID, float[] texMatrix, int width, int height) {
        if (this.enabled.get()) {
            try {
                if (this.changed.get()) {
                    // The flag is cleared before the switch, so each change selects the pipeline
                    // mode only once.
                    this.changed.set(false);
                    if (this.useSecondary.get()) {
                        FilterPipeline.selectSecondary();
                    } else {
                        FilterPipeline.selectPrimary();
                    }
                }
                // The result is kept for the next applyEffect call rather than returned.
                textureId = FilterPipeline.render(true, texID, texMatrix, width, height);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            textureId = -1;
        }
    }

    public final void setEnabled(boolean enable) {
        this.enabled.set(enable);
    }

     public final void enableWithMode(boolean useSecondary) {
        this.enabled.set(true);
        this.changed.set(true);
        this.useSecondary.set(useSecondary);
    }
}
