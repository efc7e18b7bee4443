/*
 * Shows frames rendered by an LXMConfig, with optional sound from an AudioTrackPlayer. Each
 * prepareTransform maps the composition time into the layer's own looping time. It then has
 * config.renderFrame fill frameBuffer, uploads that buffer as a texture and passes it to
 * processBackground. The audio is resumed at that same time whenever it has stopped and neither
 * setReady nor onAfterDraw has paused it.
 */
package com.lansosdk.box;

import android.content.Context;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LXMLayer extends LSOLayer 
{
    private int lastTextureId = -1;
    private LXMConfig config;
    private long lastTimeUs = -1;
    private int staleFrameCount = 0;
    private AtomicBoolean paused = new AtomicBoolean(false);
    private AtomicBoolean pausedByApp = new AtomicBoolean(false);
    private byte[] frameBuffer;
    private float audioVolume = 1.0f;
    private String audioPath;
    private AudioTrackPlayer audioPlayer;
    
    public LXMLayer(LXMConfig config_,Context context) {
        super(5,context);
        
        this.config = config_;
        setAssetInfo(config.getVideoPath(), config.width, config.height, config.getDurationUs());

        // Four bytes per pixel, so a 720x1280 config needs 3,686,400 bytes; renderFrame writes
        // into this same array every frame.
        frameBuffer = new byte[(config.width * config.height) << 2];
        if(config.hasAudio())
        {
        	AudioEditor  ad=new AudioEditor();
        	 // The audio is first converted to a PCM file, and this path is later returned by
        	 // getExtraInfo. The player starts in the constructor, before any frame is drawn.
        	 audioPath=ad.toPcm(config.audioPath);
            audioPlayer = new AudioTrackPlayer(audioPath,originalDurationUs);
            audioPlayer.start();
        }
        else
        {
            audioPlayer=null;
        }
    }
    
    @Override
    protected final int initRender()
    {
    	super.initRender();
        config.prepare();
        setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
        return 0;
    }
    
    @Override
    protected final void setReady(boolean reset) 
    {
    	super.setReady(reset);
        // While reset is true, prepareTransform does not restart the audio.
        paused.set(reset);
    }
    
    @Override
    protected final void releaseResources() {
    	super.releaseResources();
    	
    	// drawFilters pauses the audio player here, before the config and player are released.
    	drawFilters();
    	
        if (config != null) {
            config.recycle();
            config = null;
        }
        if(audioPlayer!=null)
        {
            audioPlayer.release();
            audioPlayer=null;
        }
    }

    @Override
    protected final void drawFilters() {
        super.drawFilters();
        if( audioPlayer != null){
        	audioPlayer.pause();
        }
    }
    
    /**
     * 获取音量，目前有数据存储在图层中
     * @return
     */
    @Override
    public final float getAudioVolume() {
        return audioVolume;
    }

    @Override
    public final void getThumbnailAsync(OnLanSongSDKThumbnailBitmapListener listener) {
        LSOLog.e("getThumbnailAsync error. LXMVLayer not support.");
    	listener.onCompleted(false);
    }
    
    
    @Override
    protected final void prepareTransform() 
    {
        if (lastTimeUs == currentTimeUs && currentTimeUs!=0)
        {
        	// Counts calls whose time matches lastTimeUs. Once the count exceeds five, the
        	// existing buffer is uploaded again without rendering, and super.prepareTransform is
        	// skipped.
        	if(staleFrameCount++>5){
        		lastTextureId=GlUtils2.loadBufferTexture(ByteBuffer.wrap(frameBuffer), originalWidth, originalHeight, lastTextureId);
        		processBackground(lastTextureId);
        		return ;
        	}
        } 
        else
        {
            staleFrameCount = 0;
        }
        
        long relativeTime = currentTimeUs - getStartTimeOfComp();
        
        if(relativeTime>originalDurationUs){
        	// Wraps a time past the end back into range by repeated subtraction: with a 3 s
        	// duration, 7.5 s becomes 4.5 s and then 1.5 s, while exactly 3 s stays.
        	while(relativeTime>originalDurationUs){
        		relativeTime=relativeTime-originalDurationUs;
        	}
        }
        
        //确保音频在播放.
        if(!paused.get() && !pausedByApp.get() && audioPlayer!=null ){
        	if(!audioPlayer.isPlaying()){
            	// Seeks before resuming, so the sound restarts at the frame's own time.
            	audioPlayer.seek(relativeTime);
            	audioPlayer.resume();
        	}
        }
        
        config.renderFrame(relativeTime, frameBuffer);

        lastTextureId=GlUtils2.loadBufferTexture(ByteBuffer.wrap(frameBuffer), originalWidth, originalHeight, lastTextureId);
        processBackground(lastTextureId);

       super.prepareTransform();
    }

   
    @Override
    protected final void onAfterDraw() {
        // This flag keeps prepareTransform from resuming the audio until onBeforeDraw clears it.
        pausedByApp.set(true);
        if(audioPlayer!=null) audioPlayer.pause();
    }
 
    @Override
    protected final void onBeforeDraw() {
        pausedByApp.set(false);
    }

    /**
     * 设置音量，也在图层中也存储这个数据.
     */
    @Override
    public final void setAudioVolume(float volume) {
        audioVolume=volume;
        if(audioPlayer!=null)
        	audioPlayer.setVolume(volume);
    }

    @Override
    protected final String getExtraInfo()
    {
        return audioPath;
    }
    
    @Override
    protected final boolean needsAdjust() 
    {
    	// LayerManager2.applyAudioTracks uses this as the track's muted flag, so a layer with a
    	// Long.MAX_VALUE display duration adds no sound.
    	return (displayDurationUs == Long.MAX_VALUE);
    }
}
