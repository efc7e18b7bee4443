/*
 * Opens an Android Camera, picks a preview frame rate and size, and turns each YUV preview frame
 * into a texture. The frame has a Y plane of width*height bytes followed by width*height/2 chroma
 * bytes. onPreviewFrame runs on the camera callback thread: it copies each frame into frameData
 * under frameLock and sets newFrameReady. renderFrame runs on the GL thread: it splits that copy
 * into yBuffer and uvBuffer, hands them to a FrameRotator and renders into an offscreen
 * FrameBuffer2, whose texture it returns. The constructor opens and configures the camera, and
 * setupPreview must follow on the GL thread to create the texture, frame buffer and preview.
 * warmupCount and stalled hold back drawing after a restart.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CameraInstance2 implements Camera.PreviewCallback {

	/**
	 * Full-screen quad in clip space, two floats per corner in triangle-strip order; the
	 * constructor copies it into vertexBuffer.
	 */
	private static float vertexCoords[] = { -1.0f, -1.0f, // 0 bottom left
			1.0f, -1.0f, // 1 bottom right
			-1.0f, 1.0f, // 2 top left
			1.0f, 1.0f }; // 3 top right

	private Context context;
	private int cameraOrientation;// 摄像头方向.
	private Camera camera;

	private FrameRotator yuvRenderer;
	private final Object lock = new Object();
	/**
	 * Reset to -1 on restart, pause and release; release deletes the texture only when it holds
	 * some other value.
	 */
	private int textureId = -1;
	private SurfaceTexture surfaceTexture = null;
	/**
	 * 0 selects the back camera and 1 the front; isFrontCamera treats any nonzero value as front.
	 */
	private int cameraFacing = 0;
	private AtomicBoolean previewing = new AtomicBoolean(false); // surface 和摄像头是否已经准备好.
	private final FloatBuffer vertexBuffer;
	private final FloatBuffer texCoordBuffer;
	private FrameBuffer2  frameBuffer = null;
	private volatile boolean stalled = false; // 重启摄像头后, 收到新的预览帧之前为TRUE.

	private int frameCount = 0;

	private int desiredWidth;
	private int desiredHeight;
	private int[] textureHandles = new int[1];
	
	/**
	 * Requested preview rate shared by all instances; configureCamera uses 25 when the device does
	 * not list this value.
	 */
	private  static int previewFrameRate=25;

	private float[] transformMatrix = new float[16]; // 摄像头的旋转矩阵.

	/**
	 * Package-private so PreviewFrameListener can set it; updateFrame clears it after latching the
	 * image into the texture.
	 */
	AtomicBoolean frameAvailable = new AtomicBoolean(false); // 摄像头有数据了
	/**
	 * Set by onPreviewFrame after copying a frame, and cleared by renderFrame once it has checked
	 * for new data.
	 */
	private AtomicBoolean newFrameReady=new AtomicBoolean(false);
	private Object frameLock=new Object();
	private int warmupCount=0; // 预览开始后的帧计数, 超过10帧才进行渲染.
	private boolean paused=false;//是否是被暂停了,默认是false.

	CameraHelper2 	frameListener;

	/**
	 * Latest full YUV frame at width*height*3/2 bytes, e.g. 1280x720 gives 1,382,400 bytes.
	 */
	private byte[] frameData=null;
	protected  int previewWidth;
	protected  int previewHeight;
	private Camera.Size previewSize=null; // 获取到的摄像头预览分辨率.
	/**
	 * yBuffer holds width*height bytes and uvBuffer width*height/2, the two planes split out of
	 * frameData for the rotator.
	 */
	private byte[] yBuffer;
	private byte[] uvBuffer;

	public CameraInstance2(Context context, CameraHelper2 frameListener, boolean hasFrontCamera,int cameraWidth,int cameraHeight) {

		this.context = context;
		// 4 vertices × 2 floats × 4 bytes = 32 bytes, in direct memory with native byte order as
		// GL expects.
		vertexBuffer = ByteBuffer.allocateDirect(4 * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		vertexBuffer.put(CameraInstance2.vertexCoords).position(0);

		texCoordBuffer = ByteBuffer.allocateDirect(4 * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

		// A request for the front camera on a device without one falls back to the back camera.
		if (hasFrontCamera && CameraLayer.isSupportFrontCamera()) {
			cameraFacing = 1;
		} else {
			cameraFacing = 0;
		}

		this.frameListener = frameListener;
		this.cameraOrientation = CameraHelper.getOrientation(this.context, cameraFacing);
		this.camera = CameraHelper.open(cameraFacing);

		this.desiredWidth = cameraWidth;
		this.desiredHeight = cameraHeight;
		
		configureCamera(previewFrameRate);
	}

	/**
	 * The device is released through CameraHelper, which opened it. previewing is cleared in every
	 * case, even when no camera was open.
	 */
	private void releaseCamera() {
		if (camera != null) {
			CameraHelper.release();
			camera = null;
			LSOLog.d("CameraInstance  released...");
		}
		previewing.set(false);
   }

	/**
	 * Needs an open camera. Sets continuous-picture focus when supported and uses fps only if it
	 * is positive and listed by the device. The preview size chooser is picked by the global
	 * RecordingCameraLayer.defaultSizeType.
	 */
	private void configureCamera(int fps) {

		Camera.Parameters params = camera.getParameters();

		int frameRate =fps;

		// 设置为不断自动对焦.
		if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}

		int rate = 25;
		if (frameRate > 0 && params.getSupportedPreviewFrameRates().contains(frameRate)) {
			rate = frameRate;
		}
		
		params.setPreviewFrameRate(rate);
		
		
		// Width and height are swapped and then ordered so that wantWidth is the larger side. For
		// example, desired 720x1280 gives 1280 and 720, and desired 1280x720 swaps twice to give
		// the same result.
		int wantWidth = this.desiredHeight;
		int wantHeight = this.desiredWidth;
        if(wantWidth<=wantHeight){
        	int temp=wantHeight;
        	wantHeight=wantWidth;
        	wantWidth=temp;
        }
        
        List<Camera.Size> supportSizeList=	params.getSupportedPreviewSizes();
        
		try {
			
			if(RecordingCameraLayer.defaultSizeType==LSOCameraSizeType.TYPE_1080P){
				previewSize=MediaUtils.chooseCameraSize1080(wantWidth, wantHeight,supportSizeList);
			}else if(RecordingCameraLayer.defaultSizeType==LSOCameraSizeType.TYPE_720P){
              previewSize=MediaUtils.chooseCameraSize720(wantWidth, wantHeight,supportSizeList);
			}else if(RecordingCameraLayer.defaultSizeType==LSOCameraSizeType.TYPE_640P){
				previewSize=MediaUtils.chooseCameraSize640(wantWidth, wantHeight,supportSizeList);
			}
			
			
			//如果未寻找到合适的尺寸 ,那么强制适配成1280x720
			if(previewSize==null){
				for (Camera.Size size : supportSizeList) {
					if(size.width==1280&&size.height==720){
					    previewSize=size;
					    LSOLog.d("force camera size is 720P.");
						break;
					}
				}
			}
			String SIZE_ERROR="find camera  size is error. return null";
			
			LSOLog.d((previewSize!=null?"get camera use size:"+previewSize.width+" x "+previewSize.height+" wantWidth"+wantWidth+" wantHeight "+wantHeight+" model:"+Build.MODEL:SIZE_ERROR));
			
		   // Only a positive size is applied. Otherwise previewWidth and previewHeight keep their
		   // earlier values (0 on first use) and the camera keeps its own preview size.
		   if(previewSize!=null && previewSize.width>0 && previewSize.height>0){
			   previewWidth=previewSize.width;
			   previewHeight=previewSize.height;
			   params.setPreviewSize(previewSize.width, previewSize.height);
				camera.setParameters(params);		
		   }
		} catch (Exception e) {
			LSOLog.d( "switch to select camera 720P size....");
			previewSize=MediaUtils.chooseCameraSize720(wantWidth, wantHeight,supportSizeList);
			if(previewSize!=null && previewSize.width>0 && previewSize.height>0){
				  previewWidth=previewSize.width;
				   previewHeight=previewSize.height;
				   params.setPreviewSize(previewSize.width, previewSize.height);
					camera.setParameters(params);		
			}
		}
	}
	
	
	/**
	 * Creates the rotator on first use, sized to the preview, or else updates the rotation of the
	 * existing one: back uses 90 with the flag false, front uses 270 with the flag true. It does
	 * nothing when no rotator exists and no preview size was found.
	 */
	private void configureRecorder(int cameraFacing) throws Exception {

		if (yuvRenderer == null && previewSize!=null) {	
			  
			if(cameraFacing==0){	
				yuvRenderer =new FrameRotator(context,previewSize.width,previewSize.height,90,false);
			}
			else{
				yuvRenderer = new FrameRotator(context,previewSize.width,previewSize.height,270,true);
			}

		} else if (yuvRenderer != null) {
			 
			if (cameraFacing==0) {
				yuvRenderer.setRotation(90, false);
			} else {
				yuvRenderer.setRotation(270, true);
			}
		}
	}
	
	/**
	 * 重新启动Camera摄像头. 切换时候用, 需要重置内部的方向等参数.
	 */
	private void restartCamera() {
		// Marks frames as stale, so renderFrame stops drawing until onPreviewFrame clears the flag
		// with a frame from the reopened camera.
		stalled=true;
		
		releaseCamera();
		paused=false;
		textureId = -1;
		// The orientation is read again for the new facing before the camera is reopened.
		cameraOrientation = CameraHelper.getOrientation(context, cameraFacing);
		
		if (camera == null) {
			camera = CameraHelper.open(cameraFacing);
		}

		try {
			// Zeroing the count makes renderFrame skip its first 10 calls after a switch.
			warmupCount=0;
			configureCamera(previewFrameRate);
			configureRecorder(cameraFacing);
			startCameraPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Needs the surfaceTexture made by setupPreview. The camera delivers frames both to that
	 * texture and to onPreviewFrame.
	 */
	private void startCameraPreview() throws Exception {
		camera.setPreviewTexture(surfaceTexture);
		camera.setPreviewCallback(this);
		CameraHelper.startPreview();
		
		previewing.set(true);
		frameCount=0;  // 每次重启从0开始计数.
	}
	
	public int getPreviewWidth(){
		return previewWidth;
	}
	
	public int getPreviewHeight(){
		return previewHeight;
	}
	
	public void updateFrame() {
		// Latches an image only when the listener flagged one. updateTexImage must run on the
		// thread that owns the texture's GL context.
		if (  null!=surfaceTexture && frameAvailable.get()) {		
			surfaceTexture.updateTexImage();
			surfaceTexture.getTransformMatrix(transformMatrix);
			frameAvailable.set(false);
		}
	}
	
	/**
	 * 第一次进行创建的.
	 */
	protected void setupPreview() {
		 	
		try {
			configureRecorder(cameraFacing);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		GlesHelper.genTextures(1, textureHandles, 0);

		surfaceTexture = new SurfaceTexture(textureHandles[0]);
		surfaceTexture.setOnFrameAvailableListener(new PreviewFrameListener(this));
		 
		try {
            frameBuffer=new FrameBuffer2(previewWidth, previewHeight);
            
            // Starting at 20 lets renderFrame draw from its first call, unlike restartCamera,
            // which starts at 0.
            warmupCount=20;
			startCameraPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected boolean isFrontCamera(){
		return cameraFacing!=0;
	}

	public  boolean isPreviewing(){
		return previewing.get();
	}


	/**
	 * 将YUV数据进行渲染. 
	 * @return
	 */
 	protected int renderFrame() {
 		
		warmupCount++;
		
		if(!stalled && warmupCount>10 && yuvRenderer!=null){
			
			if(warmupCount>20){
				warmupCount=20;
			}
			synchronized (frameLock) {
				//已经从摄像头获取到数据了.
				if(newFrameReady.get() ){
					if(yuvRenderer !=null && frameData !=null){
						
						// The first width*height bytes are Y and the next width*height/2 are
						// chroma. For example, at 1280x720 it copies 921,600 bytes, then 460,800
						// bytes starting from offset 921,600.
						System.arraycopy(frameData, 0, yBuffer, 0, yBuffer.length);
						System.arraycopy(frameData, previewWidth*previewHeight, uvBuffer, 0, uvBuffer.length);

						yuvRenderer.setUvBuffer(uvBuffer);
						yuvRenderer.setYBuffer(yBuffer);

					}
					// Cleared while frameLock is still held, so a frame that arrives meanwhile is
					// picked up on the next call.
					newFrameReady.set(false);
				}
			}

			frameBuffer.bind();
			yuvRenderer.render();
			
			GlesHelper.deleteFramebuffer(0);
		} 
		return frameBuffer.getTexture();
	}

	/**
	 * 前后切换摄像头,外部调用的.
	 */
	protected void switchCameraFacing() {
		
		if (cameraFacing == 0) {

			if(CameraLayer.isSupportFrontCamera()){
				frameCount=0;
				cameraFacing = 1;
				restartCamera();
			}else{
				LSOLog.w("not support front camera. no work");
			}

			
		} else {
			frameCount=0;
			cameraFacing = 0;
			restartCamera();
		}

	}
	
	 /**
	  * 暂停摄像头的实现函数.<br>
	  * 注意:暂停只释放了Camera. **/
	 public void pausePreview()
	 {
		if(!paused){
			if(previewing.get()){
				releaseCamera();
				
				paused=true;
				textureId = -1;
			}
		}
	}

	/**
	 * 恢复摄像头的实现函数
	 * @return
	 */
	 public boolean resumePreview()
	{
		if(!paused){
			return true;
		}
		else{
			paused=false;
			if(!previewing.get()){
				cameraOrientation = CameraHelper.getOrientation(context, cameraFacing);
				if (camera == null) {
					camera = CameraHelper.open(cameraFacing);
				}
				
				if(null!=camera){
					try{
						// Starts at 20 so drawing resumes on the first renderFrame call.
						warmupCount=20;
						configureCamera(previewFrameRate);
						configureRecorder(cameraFacing);
						startCameraPreview();
					}catch(Exception exception){
						exception.printStackTrace();
					}
					return true;
				}else{
					
					return false;
				}
			}
			return true;
		}
	}
	 public boolean isPaused(){
		 return paused;
	 }
	 
	 protected Camera  getCamera(){
		 return camera;
	 }
	/**
	 * 释放Camera.
	 */
	protected void release() {
		
       releaseCamera();
		if (frameBuffer !=null) {
			frameBuffer.release();
			frameBuffer = null;
		}
		
		if (textureId != -1) {
			GlesHelper.deleteTextures(1, new int[] { textureId });
		}
		textureId = -1;
		paused=false;
		frameCount=0;
	}

	// 捕获摄像头的数据来到Camera中来.
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {

		// Capped at 50 so the count cannot overflow during a long preview.
		frameCount++;
		if(frameCount>50){
			frameCount=50;
		}
		stalled = false;		
		int width=previewWidth;
		int height=previewHeight;
		try {  //为了保证一致,这里再次进行检查.大部分情况下是一致的.
			// The size is read again from the camera so the buffers follow the frame actually
			// delivered; if that read fails, the stored preview size is used.
			Camera.Size size=camera.getParameters().getPreviewSize();
			width=size.width;
			height=size.height;
		
        }catch(Exception e){
        	e.printStackTrace();
        }
		// 1.5 bytes per pixel: the full Y plane plus half as many chroma bytes.
		int frameSize=width * height * 3 / 2;
        synchronized (frameLock) {
			
			// Buffers are allocated on the first frame and again when the frame size changes. Other
			// frames reuse them, and safeArrayCopy copies into the existing array.
			if(frameData==null || frameData.length!=frameSize){
				frameData=new byte[frameSize];//创建成和预览尺寸一致的.
				
				MediaUtils.fillChromaNeutral(frameData, width, height);
				
				yBuffer=new byte[width*height];
				uvBuffer=new byte[width*height/2];
				// The stored preview size follows the real frame, so renderFrame splits the planes
				// at the matching offset.
				previewWidth=width;
				previewHeight=height;
			}
			//将数据拷贝过来.
			MediaUtils.safeArrayCopy(data, 0, frameData, 0, frameSize);
			newFrameReady.set(true);
		}
        
		if (null != frameListener) {
			// The listener gets null and 0, the same call PreviewFrameListener makes.
			frameListener.onFrameAvailable(null, 0L);
		}
	}
}
