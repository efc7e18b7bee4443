/*
 * A layer fed by FrameDecoder2 for offscreen rendering. VideoFrameExtractor drives it step by
 * step. advanceFrame decodes, ensureBasicFilters returns the decoder's current time,
 * prepareTransform hands the decoded texture to processBackground, and beginRender, drawLayer and
 * endRender wrap the draw.
 */
package com.lansosdk.box;

import android.content.Context;

public final class VideoDecodeLayer extends LSOLayer
{
    private FrameDecoder2 frameSource;
    private FrameBuffer2 frameBuffer;
    private MediaInfo2 info;
    private Object readyLock=new Object();
    
    private volatile boolean ready = false;
    private int lastTexture;
    
    public VideoDecodeLayer(MediaInfo2 inputInfo, Context ctx) {
        super(7, ctx);
        this.info=inputInfo;
        int width =inputInfo.getWidth();
        int height = inputInfo.getHeight();
        setAssetInfo(inputInfo.filePath,width, height, inputInfo.getDurationUs());
        this.displayDurationUs=info.getDurationUs();
        
        this.frameSource = new FrameDecoder2(this.info,width,height);
    }
    
    @Override
    protected final int initRender() {
        super.initRender();
        
        this.setScaleType(LSOScaleType.FILL_COMPOSITION);
        // Every initRender restarts decoding from time 0 at the source's own size.
        this.frameSource.seekTo(0L);
        this.frameSource.setOutputSize(this.info.getWidth(), this.info.getHeight());
        this.frameBuffer = new FrameBuffer2(this.originalWidth, this.originalHeight);
        
        synchronized (this.readyLock) {
        	this.ready=true;
            this.readyLock.notify();
        }
        return 0;
    }
    
    @Override
    protected final boolean needsRedraw() {
        // Blocks in 500 ms waits until initRender has set ready; interrupts are ignored.
        synchronized (this.readyLock) {
            while (!this.ready) {
                try {
                    this.readyLock.wait( 500L);
                }
                catch (InterruptedException ex) {
                }
            }
        }
        return this.ready;
    }
    
    @Override
    protected final void releaseResources() {
        super.releaseResources();
        // After the decoder and frame buffer are released and nulled, advanceFrame and
        // hasMoreFrames return false and ensureBasicFilters returns 0.
        if (this.frameSource != null) {
            this.frameSource.release();
            this.frameSource = null;
        }
        if (this.frameBuffer != null) {
            this.frameBuffer.release();
            this.frameBuffer = null;
        }
    }
    
    @Override
    protected final void drawFilters() {
        super.drawFilters();
    }
    
    public final long ensureBasicFilters() {
        if (this.frameSource != null) {
            return this.frameSource.getCurrentPtsUs();
        }
        return 0L;
    }
    
    public final boolean advanceFrame() {
        return this.frameSource != null && this.frameSource.decodeFrame(true);
    }
    
    /**
     * True once the decoder reports that it has reached the end; the extractor's loop runs only
     * while this is false.
     */
    protected final boolean hasMoreFrames() {
        return this.frameSource != null && this.frameSource.isEnd();
    }
    
    @Override
    protected final void prepareTransform() {
        // Skipped entirely once the decoder has been released.
        if (this.frameSource != null) {
            this.lastTexture = this.frameSource.getTextureId();
            this.processBackground(this.lastTexture);
            super.prepareTransform();
        }
    }
    
    @Override
    public final void setTag(String tag) {
        this.tag = tag;
    }
    
    protected final void beginRender() {
        this.renderChain.releaseFrame();
    }
    
    protected final void endRender() {
        this.renderChain.releaseBuffers();
    }
    

}
