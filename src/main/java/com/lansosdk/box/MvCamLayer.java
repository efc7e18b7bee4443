/*
 * A looping camera layer that shows an MV asset by elapsed time. Each render reads the frame for
 * the time since the first render, wrapped into the asset's duration, into one byte array and
 * uploads it as a texture. waitForInit blocks the caller on lock until onInit has prepared the
 * asset, so onInit must run on another thread within 500 ms. Volume is only stored, and
 * audioPlayer is left null.
 */
package com.lansosdk.box;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * MV图层
 */
public final class MvCamLayer extends LSOCamLayer {
    private final Object lock=new Object();

    private LSOMvAsset2 asset;
    private int textureId=-1;
    private byte[] frameBytes;
    private volatile boolean frameReady=false;
    /**
     * -1 means no render has happened since the last reset. The value is set once and not
     * advanced, so delta is the time since the first render.
     */
    private long lastTimeUs=-1;

    private AtomicBoolean hasLoaded=new AtomicBoolean(false);
    private AtomicBoolean paused=new AtomicBoolean(false);

    private float audioVolume=1.0f;
    private AudioTrackPlayer audioPlayer;

    @Override
    protected final boolean waitForInit(){
        synchronized (lock){
            frameReady=false;
            try {
                lock.wait(500);
            } catch (Exception e) {
                LSOLog.e("mv layer  init timeout...");
            }
        }
        // Returns false if onInit did not notify within 500 ms.
        return frameReady;
    }

    @Override
    protected final int onInit(){
        super.onInit();
        asset.prepare();
         //此处要设置为crop显示.
        if(this.scaleType==LSOScaleType.NONE){
            setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
        }
        synchronized (lock){
            frameReady=true;
            lock.notify();
        }
        return 0;
    }

    @Override
    protected final void onRender(){
        super.onRender();

        long time = MediaUtils.currentTimeMillis() * 1000L;
        long delta;
        if (lastTimeUs == -1) {
            delta = 0;
            lastTimeUs = time;
        } else {
            delta = time - lastTimeUs;
        }

        // Wraps the elapsed time into the asset's length: with durationUs 2,000,000 and 5,300,000
        // elapsed, delta becomes 1,300,000. A delta exactly equal to durationUs is kept as it is.
        if(delta>durationUs){
            while (delta > durationUs) {
                delta -= durationUs;
            }
        }

        if(!hasLoaded.get()){
           if(!paused.get()){
           }
        }

        asset.readFrame(delta,frameBytes);
        // The previous id is passed in and the result is stored back, so one field tracks the
        // texture across frames; after releaseTexture the call receives -1.
        textureId= GlUtils2.loadBufferTexture(ByteBuffer.wrap(frameBytes), layerWidth, layerHeight, textureId);
        updateTexture(textureId);
    }

    @Override
    protected final void onReset(){
        paused.set(true);
        // Clearing lastTimeUs makes the next render start again at delta 0.
        lastTimeUs=-1;
    }

    @Override
    protected final void releaseTexture(){
        super.releaseTexture();
        GlUtils2.deleteTexture(textureId);
        textureId = -1;
    }

    @Override
    protected final void onResume(){
        paused.set(false);
    }

    @Override
    protected final void onRelease(){
        super.onRelease();
        releaseTexture();
        if(asset!=null){
            asset.release();
            asset=null;
        }
    }

    public String assetName;

    public MvCamLayer(LSOMvAsset2 mvAsset){
        super(5);
        this.asset=mvAsset;
        this.assetName=asset.name;
        initSource(asset.mediaInfo.filePath,asset.mediaInfo.getWidth(),asset.mediaInfo.getHeight(),asset.getDuration());

        // Four bytes per frame pixel: 720 by 1280 gives 3,686,400 bytes, refilled on every render.
        frameBytes =new byte[asset.frameWidth*asset.frameHeight*4];
        audioPlayer=null;

        setLooping(true);
    }

    @Override
    public float getAudioVolume() {
        return audioVolume;
    }

    @Override
    public void setAudioVolume(float volume) {
       this.audioVolume=volume;
    }
}
