/*
 * Thin facade over a CameraInstance that forwards preview setup, frame rendering, pause and
 * resume, facing switch and release, and checks for a released instance on most calls. initCamera
 * has to run before frames are drawn. getFrameTexture and switchCamera share one lock, so a switch
 * cannot interleave with drawing a frame. After release the instance is null and the queries
 * return fixed defaults.
 */
package com.lansosdk.box;

import android.content.Context;
import android.hardware.Camera;

/**
 * 对CameraInstance进行封装的摄像头控制类. <br>
 *
 */
  
public final class  CameraController {
	
	private int width;
	private int height;
	private CameraInstance cameraInstance;
	private final Context context;
	private boolean frontFacing=false;
	
	/**
	 * Serializes getFrameTexture against switchCamera; the other methods run without it.
	 */
	private Object lock = new Object();
	
	public CameraController(Context context,boolean isFrontCamera,int width,int height) {
		this.width=width;
		this.height=height;
		this.context=context;
		this.frontFacing=isFrontCamera;
		
		cameraInstance=new CameraInstance(context, frontFacing,width,height);
	}
	/**
	 * Call getWidth and getHeight only before release, because they use cameraInstance without a
	 * null check.
	 */
	public int getWidth(){
		return cameraInstance.getPreviewWidth();
	}
	public int getHeight(){
		return cameraInstance.getPreviewHeight();
	}
	
	public int initCamera()
	{
		cameraInstance.initSurface();
		return 0;
	}
	
	public   boolean isPreviewing()
	{
		if(cameraInstance != null){
			return cameraInstance.isWarmedUp();
		}
		// After release this reports true, the same answer as a warmed-up camera.
		return true;
	}

	public int getFrameTexture(){
		
		synchronized (lock) {
			if(cameraInstance !=null){
				return cameraInstance.renderFrame();	
			}
		}
		// -1 means no texture. It is returned only once the instance has been released.
		return -1;
	}
	
	public boolean isFrontCamera(){
		if(cameraInstance !=null){
			return cameraInstance.isFrontCamera();
		}
		return false;
	}
	
	public void pausePreview(){
		if(cameraInstance !=null){
			cameraInstance.pause();
		}
	}
	
	 
	public boolean resumePreview(){
		if(cameraInstance !=null){
			return cameraInstance.resume();	
		}
	
		// After release a resume request reports true.
		return true;
	}
	
	public boolean isPaused(){
		if(cameraInstance !=null){
			return cameraInstance.isPaused();	
		}else{
			return false;
		}
	}
	/**
	 * True while the camera is open and its preview runs; false once released.
	 */
	public boolean isCameraReady() {
		if(cameraInstance !=null){
			return cameraInstance.isPreviewing();
		}
		else{
			return false;
		}
	}

	public  Camera getCamera() {
		if(cameraInstance !=null){
			return cameraInstance.getCamera();
		}
		else{
			return null;
		}
	}

	public void switchCamera() {
		synchronized (lock) {
		   if(cameraInstance !=null){
				cameraInstance.switchCamera();
			}
		}
	}

	public void release()
	{
		if(cameraInstance !=null){
			cameraInstance.destroy();
			cameraInstance=null;
		}
	}
}
