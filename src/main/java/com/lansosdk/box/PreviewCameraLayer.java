/*
 * Layer that shows a live camera picture. CameraInstanceCompat owns the camera, and each render
 * passes its frame texture to setVisibility before the base layer draws. initRender, run on the
 * render thread, sets up the camera surface, a frame buffer and a CameraPipeline built on the open
 * camera. previewLock guards the pipeline across switchCamera, onStop and the forwarding setters.
 * onStop destroys both the camera and the pipeline.
 */
package com.lansosdk.box;

import android.content.Context;

import com.lansosdk.box.render.GlRenderer;
import com.lansosdk.box.render.RenderTarget;

/**
 * 显示摄像头画面的图层.<br>
 * */
public final class PreviewCameraLayer extends LSOCamLayer{
	
	private static LSOCameraSizeType defaultSizeType=LSOCameraSizeType.TYPE_720P;

	private CameraInstanceCompat cameraConfig;
	private GlRenderer renderer;

	private FrameBuffer2  frameBuffer;
	private Object  frameLock = new Object();

	private volatile boolean running = false;

 
	private CameraPipeline preview=null;   
	private Object previewLock = new Object();
	private boolean paused=false;

	/**
	 * Static, so every instance builds its pipelines with the context of the layer constructed
	 * most recently.
	 */
	private  static  Context appContext;
	protected PreviewCameraLayer(Context context,boolean isFrontCamera,int previewWidth,int previewHeight)
	{
		super(8);
		appContext=context;
		
		cameraConfig=new CameraInstanceCompat(context,isFrontCamera,previewWidth,previewHeight);
		
		// The source size is the preview size the camera picked, not the requested one, and the
		// duration is Long.MAX_VALUE.
		super.setSource(null, cameraConfig.getPreviewWidth(),cameraConfig.getPreviewHeight(),Long.MAX_VALUE);
		
		LSOLog.d("camera layer size is :"+cameraConfig.getPreviewWidth()+" x "+cameraConfig.getPreviewHeight());
	}
	/**
	 * Sets a static default on CameraInstance, so it applies to every camera created afterwards.
	 */
	protected static void initFrameRate()
	{
		CameraInstance.DEFAULT_FRAME_RATE=30;
	}

	@Override
	protected final int initRender() {
		super.initRender();
		
		cameraConfig.initSurface();
		renderer = new GlRenderer( new RenderTarget((byte) 0));

		frameBuffer = new FrameBuffer2(sourceWidth, sourceHeight);

		synchronized (previewLock) {
			// Built after initSurface so it receives the camera that is already open.
			preview = new CameraPipeline(appContext,cameraConfig.getCamera(),cameraConfig.isFrontCamera());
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
	@Override
	protected final void render()
	{
		// The camera's frame texture is handed to setVisibility on every draw, before the base
		// render.
		int result=cameraConfig.renderFrame();
		setVisibility(result);
		super.render();
	}

	@Override
	protected final void onStop()
	{
		super.onStop();

		synchronized (previewLock)
		{
			if(cameraConfig !=null){
				cameraConfig.destroy();
				cameraConfig=null;
			}
			if(preview !=null){
				preview.release();
				preview=null;
			}
		}
		LSOLog.d("CameraLayer  released...");

	}
	/**
	 * Valid only before onStop, since cameraConfig is used without a null check.
	 */
	protected final boolean isPreviewing()
	{
		return cameraConfig.isWarmedUp();
	}

    /**
     * 切换前后摄像头.
     */
	public void switchCamera()
	{
		// The old pipeline is released first. Then the camera switches and a new pipeline is built
		// on the newly opened camera with the new facing. The setters lock the same object, so
		// they never reach a pipeline bound to the closed camera.
		synchronized (previewLock)
		{
			if(preview !=null){
				preview.release();
				preview=null;
			}
			
			if(cameraConfig!=null)
			{
				cameraConfig.switchCamera();
				
				preview = new CameraPipeline(appContext,cameraConfig.getCamera(),cameraConfig.isFrontCamera());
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
		if (cameraConfig!=null){
			return cameraConfig.isFrontCamera();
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
		if(this.cameraConfig !=null){
			this.cameraConfig.pause();
		}
	}
	
	/**
	 * 重新启动摄像头.
	 */
	public boolean resumePreview(){
		if(this.cameraConfig !=null){
			return this.cameraConfig.resume();
		}
		// After onStop a resume request reports true.
		return true;
	}
	
	/**
	 * 判断摄像头是否已被暂停.
	 */
	public boolean isPaused(){
		if(this.cameraConfig !=null){
			return this.cameraConfig.isPaused();
		}
		else{
			return false;
		}
	}
}
