/*
 * Camera layer that can also pass each frame through TextureCapture while recording is on. render
 * takes the controller's frame texture. While recording, it pauses or resumes capture according to
 * recordingPaused and calls TextureCapture.render. When that returns a texture, render draws
 * through a GlRenderer into a frame buffer and shows that buffer's texture instead. After
 * recording is switched off, the next render releases the renderer, frame buffer and capture.
 * CameraPipeline is rebuilt under previewLock on each camera switch, and onStop stops capture
 * before freeing the camera and pipeline.
 */
package com.lansosdk.box;

import android.content.Context;

import com.lansosdk.box.render.DrawMode;
import com.lansosdk.box.render.GlRenderer;
import com.lansosdk.box.render.RenderTarget;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * camera layer can showing camera data， <br>
 * and can render the camera frames for recording.
 */
public final class RecordingCameraLayer extends LSOCamLayer {
	/**
	 * Public static and read by CameraInstance2.configureCamera to choose the size chooser, so a
	 * change affects cameras configured afterwards.
	 */
	public static LSOCameraSizeType defaultSizeType=LSOCameraSizeType.TYPE_1080P;

	private CameraController cameraController;
	private GlRenderer renderer;

	private FrameBuffer2  frameBuffer;
	private Object  frameLock = new Object();

	private volatile boolean released = false;

	private CameraPipeline preview=null;
	private Object previewLock = new Object();
	private boolean initialized=false;
	// 录制状态
	private AtomicBoolean recording=new AtomicBoolean(false);
	/**
	 * Render-thread flag set once capture has run, so stopRecording frees resources only when
	 * there is something to free.
	 */
	private boolean recordingStarted=false;
	/**
	 * Read on each render to choose TextureCapture.pause or resume; resumeRecording clears it.
	 */
	private AtomicBoolean recordingPaused=new AtomicBoolean(false);

	/**
	 * Static, so every instance builds its pipelines with the context of the layer constructed
	 * most recently.
	 */
	private  static  Context appContext;
	protected RecordingCameraLayer(Context context, boolean isFrontCamera, int previewWidth, int previewHeight)
	{
		super(8);
		appContext=context;

		cameraController=new CameraController(context,isFrontCamera,previewWidth,previewHeight);

		// The controller's height is passed as the source width and its width as the source
		// height, so a 1280x720 preview gives a 720x1280 layer.
		super.setSource(null, cameraController.getHeight(),cameraController.getWidth(),Long.MAX_VALUE);

		LSOLog.d("camera layer size is :"+cameraController.getHeight()+" x "+cameraController.getWidth());
	}


	protected static void initFrameRate()
	{
		CameraInstance.DEFAULT_FRAME_RATE=30;
	}

	@Override
	protected final int initRender() {
		super.initRender();

		cameraController.initCamera();
		renderer = new GlRenderer( new RenderTarget((byte) 0));

		// Uses the same swapped source size that render uses when it recreates the frame buffer.
		frameBuffer = new FrameBuffer2(sourceWidth, sourceHeight);

		synchronized (previewLock) {
			// The second argument tells the pipeline whether the front camera is in use.
			preview = new CameraPipeline(appContext,cameraController.getCamera(),cameraController.isFrontCamera());
			preview.setOutputSize(width, height);
		}
		
		setScaleType(LSOScaleType.FILL_COMPOSITION);
		return 0;
	}

	public void setOrientation(int degree)
	{
		 synchronized (previewLock)
		 {
			 if(preview !=null){
 				preview.setOrientation(degree);
			 }
		 }
	}

	/**
	 * 设置预览的分辨率.
	 * @param width
	 * @param height
	 */
	public void setPreviewSize(int width, int height)
	{
		  synchronized (previewLock)
		  {
			 if(preview !=null){
				  preview.setPreviewSize(width, height);
			 }
		  }
	}
	
	/**
	 * Acts only after capture has run. It also frees the renderer and frame buffer made in
	 * initRender, which render recreates if recording starts again.
	 */
	private void stopRecording()
	{
		if(recordingStarted){

			if(renderer!=null){
				renderer.release();// 释放渲染器.
				renderer=null;
			}
			if(frameBuffer!=null){
				frameBuffer.release();
				frameBuffer=null;
			}
			TextureCapture.release();
			recordingStarted=false;
		}
	}

	public void setRecording(boolean isRecording)
	{
		recording.set(isRecording);
	}

	@Override
	protected final void render()
	{
		
        /** 取一帧摄像头的纹理. */
		int inputTexture=cameraController.getFrameTexture();
		
		// Pause or resume is applied on every frame before capture, so a toggle takes effect on
		// the next frame.
		if(recording.get()){
			recordingStarted=true;
			try {
				if(recordingPaused.get()){
					TextureCapture.pause();
				}else{
					TextureCapture.resume();
				}
         
				int capturedTexture=TextureCapture.render(false,inputTexture, GlUtils2.identityMatrix, sourceWidth, sourceHeight);
				
				
				// -1 means nothing was captured this frame, and the raw camera texture is shown.
				if (capturedTexture != -1) {
				    
					// Created lazily because stopRecording nulls both when a recording ends.
					if(renderer==null){
						renderer = new GlRenderer( new RenderTarget((byte) 0));
					}
					if(frameBuffer==null){
						frameBuffer = new FrameBuffer2(sourceWidth, sourceHeight);
					}
					((RenderTarget)renderer.getFilter()).setInputTexture(capturedTexture);
					
					frameBuffer.bind();
					if(renderer !=null){
						renderer.draw(DrawMode.NORMAL, inputTexture,GlUtils2.identityMatrix);
					}
					
					GlesHelper.deleteFramebuffer(0);
					/* 取出渲染后的纹理 */
					inputTexture = frameBuffer.getTexture();

				}
		        
		    } catch (Exception e) {
		        // On a capture error the frame falls back to whatever inputTexture holds at that
		        // point.
		        e.printStackTrace();
		        
		    } 
		}else{
			// The first render after recording is switched off tears down capture, once.
			if(recordingStarted){
				stopRecording();
				recordingStarted=false;
			}
		}
		
        setVisibility(inputTexture);
        
		super.render();
	}
    /**
     * 图层释放时调用, 停止录制并释放摄像头.
     */
	@Override
	protected final void onStop()
	{
		super.onStop();

		// Capture is stopped before the camera and pipeline are released.
		stopRecording();
		synchronized (previewLock)
		{
			if(cameraController !=null){
				cameraController.release();
				cameraController=null;
			}


			if(preview !=null){
				preview.release();
				preview=null;
			}
		}

		LSOLog.d("CameraLayer  released...");

	}
	protected final boolean isPreviewing()
	{
		// Valid only before onStop, since cameraController is used without a null check.
		return cameraController.isPreviewing();
	}


    /**
     * 判断是否在合成视频.
     * @return
     */
	public boolean isRecording()
	{
		return recording.get();
	}
    /**
     * 恢复合成视频
     */
	public void resumeRecording()
	{
		recordingPaused.set(false);
	}
    /**
     * 判断是否是暂停合成视频
     * @return
     */
	public boolean isRecordingPaused()
	{
		return recordingPaused.get();
	}
	
	    
    /**
     * 切换前后摄像头.
     */
	public void switchCamera()
	{
		// The old pipeline is released first. Then the camera switches and a new pipeline is built
		// on the reopened camera with its new facing, all under previewLock.
		synchronized (previewLock)
		{
			if(preview !=null){
				preview.release();
				preview=null;
			}
			
			if(cameraController!=null)
			{
				cameraController.switchCamera();
				
				preview = new CameraPipeline(appContext,cameraController.getCamera(),cameraController.isFrontCamera());
                preview.setOutputSize(width, height);
			}
			
			
		}
	}
	/**
	 * 判断当前摄像头是否是前置. <br>
	 * @return
	 */
	public boolean isFrontCamera()
	{
		if (cameraController!=null){
			return cameraController.isFrontCamera();
		}
		
		return false;
	}

	public void startPreview()
	{
		synchronized (previewLock)
		{
			if(preview !=null){
				preview.startPreview();
			}
		}
	}
	
	public int getFrameCounter()
	{
		synchronized (previewLock)
		{
			if (preview != null) {
				return preview.getFrameCount();
			}
		}
		// Returns 0 before initRender and after onStop.
		return 0;
	}

    
    /**
     * 暂停摄像头.
     */
	public void pausePreview() {
		if(this.cameraController!=null){
			this.cameraController.pausePreview();
		}
	}
	
	/**
	 * 重新启动摄像头.
	 */
	public boolean resumePreview(){
		if(this.cameraController !=null){
			return this.cameraController.resumePreview();
		}
		// After onStop a resume request reports true.
		return true;
	}
	
	/**
	 * 判断摄像头是否已被暂停.
	 */
	public boolean isPaused(){
		if(this.cameraController !=null){
			return this.cameraController.isPaused();
		}
		else{
			return false;
		}
	}
}
