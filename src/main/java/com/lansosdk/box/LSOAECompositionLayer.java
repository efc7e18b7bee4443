/*
 * Shows frames from an LSOAeCompositionAsset as a layer: each update inside [startTimeUs,
 * endTimeUs] reads the asset, at the time relative to startTimeUs, into a CPU buffer and turns it
 * into a texture, directly for RGBA data or through a YuvRenderer otherwise. onSetup builds the
 * projection and transform, creates the YuvRenderer when needed, then wakes waitSetupDone.
 */
package com.lansosdk.box;

import java.nio.ByteBuffer;

public class LSOAECompositionLayer extends Layer{
    private final RenderContext renderContext = new RenderContext(Defaults.DEFAULT);

    private volatile boolean frameReady;
    private final Object waitLock = new Object();

    private float[] matrix = new float[16];

    private YuvRenderer renderer=null;
    private long startTimeUs =0;
    private long endTimeUs = Long.MAX_VALUE;
    private LSOAeCompositionAsset asset;

    private int lastTextureId=-1;
    private byte[] yuvBuffer;
    private byte[] rgbaBuffer;
    private boolean useRgba;

    private boolean hasFrame=false;

    public LSOAECompositionLayer(LSOAeCompositionAsset asset, int padWidth, int padHeight) {
        super(padWidth,padHeight,null, DrawPadUpdateMode.AUTO_FLUSH);
        frameReady = false;
        this.asset =asset;

        // Buffer sizes follow the format: 1280x720 needs 3686400 bytes as RGBA (4 per pixel) or
        // 1382400 as YUV (3/2 per pixel).
        useRgba=asset.isRgbaFrame();
        if(useRgba){
            LSOLog.d("LSOAECompositionLayer get frame from rgba");
            rgbaBuffer=new byte[asset.getFrameWidth()*asset.getFrameHeight()*4];
        }else{
            yuvBuffer=new byte[asset.getFrameWidth()*asset.getFrameHeight()*3/2];
        }
        this.transform = new ItemTransform(renderContext);
        layerWidth= asset.getFrameWidth();
        layerHeight=asset.getFrameHeight();
    }

    private boolean isInRange(){
       return layerTimeUs >=startTimeUs && layerTimeUs <=endTimeUs;
    }

    protected final void setRange(long startUs, long endUs) {
        this.startTimeUs =startUs;
        this.endTimeUs =endUs;
    }

    @Override
    protected final int onSetup() {
        super.onSetup();
        // An orthographic projection in pad pixels, with the transform centred and scaled to the
        // pad, makes the frame fill the whole pad.
        MatrixUtils.ortho(matrix, 0.0F, padWidth, 0.0F, padHeight);

        this.transform.setTranslation(padWidth / 2.0F, padHeight / 2.0F);
        this.transform.setScale(padWidth, padHeight);

        if(!useRgba){
            renderer=new YuvRenderer(padWidth,padHeight,layerWidth,layerHeight,true);
        }

        setScaledToPadSize();// 设置缩放到窗口的大小。

        updateLayout();

        // Setting frameReady under waitLock before notify lets waitSetupDone see the flag even if
        // it checks after this point.
        synchronized (waitLock) {
            frameReady = true;
            waitLock.notify();
        };
        return 0;
    }

    @Override
    protected final void onUpdateFrame() {
        if(!isInRange()){
            return;
        }
        // Asset time is relative to the range start: layerTimeUs 3000000 with startTimeUs 1000000
        // reads the asset at 2000000.
        long getUs= layerTimeUs - this.startTimeUs;

        byte[] usedBuffer=yuvBuffer;
        if(useRgba){
            usedBuffer= rgbaBuffer;
        }

        boolean result=asset.readFrame(usedBuffer,getUs);
        // Retries at most 20 times, 10 ms apart, about 200 ms in all, and stops early once
        // hasFrame reports the frame.
        int errCount=0;
        // 读取失败且该帧尚不可用时重试.
        while(!result && errCount<20 && !asset.hasFrame(getUs)){
            result=asset.readFrame(usedBuffer,getUs);
            MediaUtils.sleepMillis(10);
            errCount++;
        }
        if(!result){
            LSOLog.e("LSOAECompositionLayer get frame data error. repeat: "+errCount+" getUs:"+getUs);
        }

        int textureId;

        // YUV data goes through the renderer; RGBA data is uploaded into the texture from the
        // previous call, which starts at -1.
        if(renderer !=null){
            renderer.upload(usedBuffer,false,true);
            renderer.render();
            textureId= renderer.getTextureId();
        }else{
            textureId = GlUtils2.loadBufferTexture(ByteBuffer.wrap(usedBuffer), layerWidth, layerHeight, lastTextureId);
            lastTextureId=textureId;
        }
        setTextureId(textureId);
        super.onUpdateFrame();
    }

    @Override
    protected final void onDrawFrame() {
        // Outside the range nothing is drawn, matching onUpdateFrame, which skips reading there.
        if(!isInRange()){
            return;
        }

        if(isVisible()) {
            transform.draw(shader, matrix, getOpacity());
        }
    }

    @Override
    protected final void onRelease() {
        super.onRelease();
        asset=null;
        if(renderer !=null){
            renderer.release();
            renderer =null;
        }
    }

    @Override
    protected final boolean waitSetupDone() {
        // Waits at most once, for 500 ms, and reports whether setup finished in that time.
        synchronized (waitLock) {
            if (!frameReady) {
                try {
                    waitLock.wait(500);
                } catch (Exception ignored) {}
            }
        }
        return frameReady;
    }

    @Override
    protected final boolean isPrepared() {
        return true;
    }

    @Override
    protected final boolean isAvailable() {
        return true;
    }

    @Override
    protected final void onLayerPause() {
        super.onLayerPause();
    }

    @Override
    protected final void onLayerResume() {
        super.onLayerResume();
    }

    @Override
    protected final void onLayerStop() {
        super.onLayerStop();
    }

    @Override
    protected final void resetFrame() {}
}
