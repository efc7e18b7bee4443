/*
 * Plays a video file through a SurfaceTextureHolder into a GL texture and renders each new frame
 * into a composition-sized FBO, whose texture goes to processBackground. initRender creates the GL
 * objects once. releaseResources starts playback on its first call and then does the per-frame
 * draw. drawLayer stays idle until that draw has happened once. The frame pass and the teardown in
 * ensureBasicFilters both synchronize on the layer, so a release cannot interleave with a frame
 * being drawn.
 */
package com.lansosdk.box;

import android.content.Context;

public final class ExternalVideoLayer extends LSOCamLayer
{
    private Object frameLock;
    private final RenderContext textureMatrix;
    private float[] transformMatrix;
    private int[] textureId;
    private volatile boolean frameAvailable;
    private FboRenderer fboRenderer;
    private ShaderProgram shader;
    private SurfaceTextureHolder videoTexture;
    private ItemTransform transformer;
    private int width,height;
    private long durationUs;
    
    private boolean started;
    private boolean initDone;
    
    private boolean wasPlaying;
    
    /**
     * Becomes true on the first latched video frame and gates drawLayer, so the layer draws
     * nothing before the FBO holds real content.
     */
    private boolean frameDrawn;
    
    public ExternalVideoLayer(final Context context, final BoxMediaInfo inputInfo) {
        super(10);
        this.frameLock = new Object();
        this.textureMatrix = new RenderContext(Defaults.DEFAULT);
        this.textureId = new int[1];
        this.frameAvailable = false;
        this.fboRenderer = null;
        this.shader = null;
        this.videoTexture = null;
        this.transformer = null;

        this.initDone = false;
        this.wasPlaying = false;
        this.frameDrawn = false;

        this.videoTexture = new SurfaceTextureHolder(context, inputInfo.filePath);
        // Audio starts muted, and setAudioVolume is the only method here that changes the holder's
        // volume afterwards.
        this.videoTexture.setVolume(0f);
        
        this.width=inputInfo.getWidth();
        this.height=inputInfo.getHeight();
        this.durationUs=inputInfo.getDurationUs();
        super.setAssetInfo(inputInfo.filePath, this.width, this.height, this.durationUs);
        this.setLooping(true);
        
        this.transformer = new ItemTransform(this.textureMatrix);
    }
    
    @Override
    protected final int initRender() {
        super.initRender();
        // Repeat calls still run the base initRender but return before creating a second shader,
        // texture or FBO.
        if (this.initDone) {
            return 0;
        }
        this.initDone = true;
        if (this.scaleType == LSOScaleType.NONE) {
            this.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
        }
        this.shader = new ShaderProgram();
        this.transformMatrix = new float[16];
        this.textureId[0] = TextureIds.generate();
        
        // The frame pass draws from textureId[0], so the holder is given that id here before any
        // updateTexImage call.
        this.videoTexture.setTexture(this.textureId[0]);
        this.fboRenderer = new FboRenderer(this.compWidth, this.compHeight);
        
   
        // A unit-size layer scaled to the composition size and translated to its centre fills the
        // composition; for a 1280x720 composition the scale is 1280x720 and the translation
        // 640,360.
        this.transformer.setLayerSize(1.0f, 1.0f);
        this.transformer.setScale(this.compWidth, this.compHeight);
        this.transformer.setTranslation(this.compWidth / 2.0f, this.compHeight / 2.0f);
        
        synchronized (this.frameLock) {
            this.frameAvailable = true;
            this.frameLock.notify();
        }
        return 0;
    }
    
    @Override
    protected final boolean needsRedraw() {
        synchronized (this.frameLock) {
            // The flag is cleared first, so the call blocks until another thread sets it and
            // notifies; in this class only initRender does that. Interrupts are swallowed and the
            // wait resumes, and the method returns true once woken.
            this.frameAvailable = false;
            while (!this.frameAvailable) {
                try {
                    this.frameLock.wait();
                }
                catch (InterruptedException ex) {
                }
            }
        }
        return this.frameAvailable;
    }
    
    @Override
    protected final void releaseResources() {
    	
        synchronized (this) {
        	
            if (!this.started) {
            	this.videoTexture.start();
                started = true;
            }
            if (this.videoTexture == null || this.fboRenderer == null || this.transformer == null) {
                return;
            }
            // Without a new decoded frame nothing is drawn, and the base releaseResources is also
            // skipped for this pass.
            if (!this.videoTexture.isFrameAvailable()) {
                return;
            }
            frameDrawn=true;
            
            
            // Latches the newest frame into textureId[0] and fills transformMatrix with the
            // texture transform that the draw below applies.
            this.videoTexture.updateTexImage(this.transformMatrix);
            this.fboRenderer.bind();
            
            this.transformer.draw(this.shader, this.textureId[0], this.transformMatrix);
            GlesHelper.deleteFramebuffer(0);
            
            this.processBackground(this.fboRenderer.getTextureId());
        }
        
        super.releaseResources();
    }
    
    @Override
    protected final void pausePlayback() {
    	
        super.pausePlayback();
        
        if (this.videoTexture != null) {
            // Remembers whether the player was running, so resumePlayback does not start a video
            // that was paused before.
            this.wasPlaying = this.videoTexture.getPlayer().isPlaying();
            this.videoTexture.getPlayer().pause();
        }
         
    }
    
    @Override
    protected final void resumePlayback() {
        super.resumePlayback();
        
        if (this.videoTexture != null && this.wasPlaying) {
            this.videoTexture.getPlayer().start();
        }
    }
    
    @Override
    protected final void ensureBasicFilters() {
        super.ensureBasicFilters();
        // Shares the layer monitor with the frame pass in releaseResources, so GL objects are not
        // freed mid-draw. Each object is nulled or zeroed, so a second call frees nothing twice.
        synchronized (this) {
            if (this.textureId[0] > 0) {
                GlesHelper.deleteTextures(1, this.textureId);
                this.textureId[0] = 0;
            }
            if (this.videoTexture != null) {
                this.videoTexture.release();
                this.videoTexture = null;
            }
            if (this.transformer != null) {
                this.transformer = null;
            }
            if (this.fboRenderer != null) {
                this.fboRenderer.release();
                this.fboRenderer = null;
            }
        }
    }
    
    @Override
    protected final void updateTextureMatrix() {
        if (this.videoTexture != null) {
            this.videoTexture.updateTexImage(this.transformMatrix);
        }
    }
    
    @Override
    protected final void drawLayer() {
    	/**
    	 * 绘制过一帧之后才绘制;
    	 */
    	if(frameDrawn) {
            super.drawLayer();
    	}
    }
    


	@Override
	public final void setAudioVolume(float value) {
		super.setAudioVolume(value);
		if(this.videoTexture!=null)
		  this.videoTexture.setVolume(value);
	}
    
	@Override
	public final void setLooping(boolean enable){
		super.setLooping(enable);
	}

    
 
}
