/*
 * Keeps a camera preview running and turns each preview frame into a texture. On the camera
 * callback, onPreviewFrame stores the newest frame in frameData under frameLock and sets
 * frameReady. renderFrame splits that frame into Y and chroma planes for a FrameRotator, which
 * draws into an offscreen FrameBuffer2. Unlike CameraInstance, the 1080P size search always tries
 * 1920x1080 first. The constructor opens the camera and applies the preview settings, and
 * initSurface then creates the SurfaceTexture that startPreview, restart and resume hand to the
 * camera.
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

/**
 * 与CameraInstance相同，但预览画面后置摄像头按180度、前置摄像头按0度处理。
 */
 public final class CameraInstanceCompat implements Camera.PreviewCallback  {
    /**
     * Full-screen quad corners as x,y pairs in triangle-strip order.
     */
    private static float VERTEX_COORDS[] = { -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f };
    /**
     * Passed by the constructor, restart and resume to applyPreviewSettings; an unsupported rate
     * becomes 25.
     */
    private static  int DEFAULT_FRAME_RATE=25;
    
    private int textureSource = 0;
	private int[] textureIds=new int[1];

	private FrameBuffer2 renderTarget = null;
    private Camera camera;
    private SurfaceTexture surfaceTexture = null;
    
    private int cameraFacing;
    /**
     * Taken from the chosen preview size and later replaced by the size onPreviewFrame reads from
     * the camera.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * Survives between calls; setupFrameProcessor builds the FrameRotator from it.
     */
    private Camera.Size previewSize=null;
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer textureBuffer;
    private Context context;
    private CameraHelper2 renderer;
    private int cameraOrientation;
    private int requestedWidth;
    private int requestedHeight;

	/**
	 * True between startPreview and release; pause and resume branch on it.
	 */
	private AtomicBoolean previewing=new AtomicBoolean(false);
	
	private boolean paused=false;
	
	private FrameRotator frameProcessor;

	private final Object lock = new Object();

	/**
	 * Set by restart and cleared by the next preview frame; while set, renderFrame skips drawing.
	 */
	private boolean updatePending=false;  
    private int textureId = -1;
	/**
	 * Frames since the last startPreview or switch, capped at 50 by onPreviewFrame.
	 */
	private int frameCount = 0;  
	/**
	 * Written and read under frameLock, so each stored frame is uploaded to the rotator once.
	 */
	private AtomicBoolean frameReady = new AtomicBoolean(false);
	private byte[] frameData = null;     //从onPreviewFrame中保存的原始数据。 

	private Object frameLock = new Object();  //线程锁
	private Thread thread=null;
    /**
     * Both plane arrays are reallocated together with frameData whenever the frame size changes.
     */
    private byte[] yPlane;  //Y数据
	private byte[] uvPlane;  //UV数据
	
    public CameraInstanceCompat(final Context context,boolean isFrontCamera, int wantWidth, int wantHeight) {
    	
        this.context=context;
    	
        // 4 vertices x 2 floats x 4 bytes = 32 bytes in native order.
        vertexBuffer = ByteBuffer.allocateDirect(4 * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(VERTEX_COORDS).position(0);
       
        textureBuffer = ByteBuffer.allocateDirect(4 * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

        // Falls back to the back camera when the front one is not requested or CameraLayer reports
        // none.
        if(isFrontCamera && CameraLayer.isSupportFrontCamera()){
        	this.cameraFacing=Camera.CameraInfo.CAMERA_FACING_FRONT;
        }else{
        	this.cameraFacing=Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        
        this.renderer = null;
        this.cameraOrientation=CameraHelper.getCameraOrientation(this.context, cameraFacing);
        
        this.camera=CameraHelper.openCamera(cameraFacing);
        
        this.requestedWidth=wantWidth;
        this.requestedHeight=wantHeight;

        // Must follow openCamera and the stored requested size, since both are read inside.
        this.applyPreviewSettings(DEFAULT_FRAME_RATE);
    } 
    /**
     * Null for a null or empty list. Otherwise it picks an exact 1280x720, then the last
     * exact-ratio size no wider than wantWidth and 1280, then the first size inside wantWidth x
     * wantHeight at most 640 wide.
     */
    private static Camera.Size chooseFallbackSize(int wantWidth, int wantHeight, List<Camera.Size> choices) {
        if (choices != null && !choices.isEmpty()) {
            Camera.Size result = null;
            float wantRatio = (float)wantHeight / (float)wantWidth;

            for (Camera.Size size : choices) {
                if (size.width == 1280 && size.height == 720) {
                    result = size;
                    break;
                }
            }
            
            if (result==null) {
                for (Camera.Size candidate : choices) {
                    float ratio = (float) candidate.height / candidate.width;
                    // Last match wins; e.g. wantWidth 1920 and wantHeight 1080 accept 960x540 but
                    // not 1920x1080.
                    if (ratio == wantRatio && wantWidth >= candidate.width  && candidate.width <=1280 ) {
                        result = candidate;
                    }
                }
            }
            if (result == null) {
                for (Camera.Size size : choices) {
                    if (size.width <= wantWidth && size.height <= wantHeight && size.width<=640) {
                        result = size;
                        break;
                    }
                }
            }
            return result;
        } else {
            return null;
        }
    }
    private void applyPreviewSettings(int newRate) {
        Camera.Parameters params = camera.getParameters();
        
        // Continuous-picture focus is chosen only when the camera lists it.
        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        int chooseRate = 25;
        // The requested rate is kept only if positive and supported; otherwise 25.
        if (newRate > 0 && params.getSupportedPreviewFrameRates().contains(newRate)) {
        	chooseRate = newRate;
        }
        params.setPreviewFrameRate(chooseRate);
        
        // Supported preview sizes are searched; the chosen one is set as the preview size.
        List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
        
         int wantHeight=this.requestedHeight;
         int wantWidth=this.requestedWidth;
         // Normalizes to wantHeight = longer side and wantWidth = shorter one, so 1280x720 and
         // 720x1280 both become 1280 and 720.
         if( wantHeight<=wantWidth){
        	 wantHeight=requestedWidth;
        	 wantWidth=requestedHeight;
         }
         
         try {
        	 if( PreviewConfig.defaultSizeType == LSOCameraSizeType.TYPE_1080P){
        		 previewSize = null;
        		 // Short over long side, e.g. 720/1280 = 0.5625.
        		 float webHW=(float)wantWidth/(float)wantHeight;
        		 // Tried regardless of the requested size, so a 720x1280 request still gets
        		 // 1920x1080 when the camera lists it.
        		 for (Camera.Size choice : previewSizes) {  //先找1080P
        			 if(choice.width==1920 && choice.height==1080){
        				 previewSize=choice;
        				 break;
        			 }
        		 }
        		 if(previewSize==null){ //没有找到1080P时找720P
        			 for (Camera.Size choice : previewSizes) {
            			 if(choice.width==1280 && choice.height==720){
            				 previewSize=choice;
            				 break;
            			 }
            		 }	 
        		 }
        		 if(previewSize==null){
    	        	 for(Camera.Size choice:previewSizes){
    	        		 float choiceHW=(float)choice.height/(float)choice.width;
    	    				// Exact float match without break, so the last qualifying size in the
    	    				// list is kept.
    	    				if( (choiceHW==webHW) && wantHeight>=choice.width){
    	    					previewSize=choice;
    	    				}
    	    			 }
             		}
        		if(previewSize ==null){//最后才找不大于期望宽高的尺寸.
        			
        			for(Camera.Size choice:previewSizes){
        				// First size fitting the request, width against the long side and height
        				// against the short side.
        				if( (choice.width<=wantHeight) && (choice.height<=wantWidth) ){
        					previewSize=choice;
        					break;
        				}
        			}
        		}
        	 }else if(PreviewConfig.defaultSizeType == LSOCameraSizeType.TYPE_720P ){
    			// Long side is passed first to match chooseFallbackSize's wantWidth.
    			previewSize =chooseFallbackSize(wantHeight,wantWidth,previewSizes);//720P.
             }else if(PreviewConfig.defaultSizeType == LSOCameraSizeType.TYPE_640P ){
            	// Looks for 640x480, then an exact-ratio size at most 640 wide, then any fitting
            	// size at most 640 wide.
            	previewSize = null;
             	float webHW=(float)wantWidth/(float)wantHeight;
             	for (Camera.Size choice : previewSizes) {  
            		 if(choice.width==640 && choice.height==480){
            			previewSize=choice;
            			 break;
            		 }
            	 }
             	if(previewSize==null){
	        	 for(Camera.Size choice:previewSizes){
	        		 float choiceHW=(float)choice.height/(float)choice.width;
	    				if( (choiceHW==webHW) && wantHeight>=choice.width && choice.width<=640){
	    					previewSize=choice;
	    				}
	    			 }
	         		}
             	if(previewSize==null){//如果参数设错了，也能找一个最合适的
             		for(Camera.Size choice:previewSizes){
         				if( (choice.width<=wantHeight) && (choice.height<=wantWidth) &&(choice.width<=640) ){
         					previewSize=choice;
         					break;
         				}
         			}
             	}
             }
	        // For a size type matching no branch, previewSize keeps its earlier value, so this
	        // search runs only when nothing was chosen before.
	        if(previewSize==null){//都没找到时强制使用720P
        		for(Camera.Size choice:previewSizes){
        			if( (choice.width==1280) && (choice.height==720) ){
        				previewSize=choice;
        				LSOLog.d("force camera size is 720P.");
        				break ;
        			}
        		}
	        }
	        if(previewSize !=null){
	        	LSOLog.d("get camera use size:"+previewSize.width+" x "+ previewSize.height +" wantWidth"+wantHeight+" wantHeight " +wantWidth+" model:"+Build.MODEL);
	        }else{
	        	LSOLog.d("find camera  size is error. return null");
	        }
	        // Without a size nothing is written to the camera, not even focus or frame rate, and
	        // the stored preview size stays as before.
	        if(previewSize !=null && previewSize.width>0 && previewSize.height>0){
	        	this.previewWidth=previewSize.width;
	        	this.previewHeight=previewSize.height;
	        	params.setPreviewSize(previewSize.width,previewSize.height);//设置要获取的视频裸流大小。
		        camera.setParameters(params);
	        }
         } catch (Exception e) {
        	 // Any exception above retries with chooseFallbackSize; an exception from this
        	 // setParameters propagates to the caller.
        	 LSOLog.d("switch to select camera 720P size....");// 如果抛出异常就找720P的尺寸.
         	previewSize =chooseFallbackSize(wantHeight,wantWidth,previewSizes);
         	if(previewSize !=null && previewSize.width>0 && previewSize.height>0){
	        	this.previewWidth=previewSize.width;
	        	this.previewHeight=previewSize.height;
	        	params.setPreviewSize(previewSize.width,previewSize.height);//设置要获取的视频裸流大小。
		        camera.setParameters(params);
	        }
     	}
     	
	}
    
    /**
     * Creates the FrameRotator once, sized from previewSize, and afterwards only updates its
     * rotation and flag. 000 is an octal literal equal to 0.
     */
    private void setupFrameProcessor(int phoneFacing) throws Exception {

        if (frameProcessor ==null && previewSize!=null) {
        	if(phoneFacing == Camera.CameraInfo.CAMERA_FACING_BACK){
        		frameProcessor = new FrameRotator(this.context,previewSize.width, previewSize.height, 180, false);
            }else {
            	frameProcessor = new FrameRotator(this.context,previewSize.width, previewSize.height, 000, true);
            }
        }else{
			if(phoneFacing == Camera.CameraInfo.CAMERA_FACING_BACK){
        		frameProcessor.setRotation(180, false);
            }else {
            	frameProcessor.setRotation(000, true);
            }
        }
    }
    
    /**
     * updatePending is set before releasing so renderFrame draws nothing until a frame from the
     * reopened camera arrives. Errors are printed and leave previewing false.
     */
    private void restart() {
    	updatePending=true;
    	
        this.release();
        
        paused=false;
        
		this.textureId = -1;

    	this.cameraOrientation=CameraHelper.getCameraOrientation(this.context, cameraFacing);
    	
    	// Always true after release, so the camera is reopened with the current facing.
    	if(camera==null)
    		camera=CameraHelper.openCamera(cameraFacing);
    	
		try {
			this.applyPreviewSettings(DEFAULT_FRAME_RATE);
			
			setupFrameProcessor(cameraFacing);
			
			startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}	
    /**
     * previewing is cleared whether or not a camera was open.
     */
    private void release() {
        if(camera !=null) {
        	CameraHelper.releaseCamera();
        	camera = null;
        	LSOLog.d("CameraInstance  released...");
        }
        previewing.set(false);
    }
    /**
     * surfaceTexture must already exist from initSurface; setting this as callback routes frames
     * to onPreviewFrame, and frameCount restarts for isWarmedUp.
     */
    private void startPreview() throws Exception {
         this.camera.setPreviewTexture(this.surfaceTexture);
         this.camera.setPreviewCallback(this);
         
         CameraHelper.startPreview(); //开始预览

         previewing.set(true);  //设置preview的标志为真
         frameCount=0;
    }
    
    public final int getPreviewWidth() {
        return previewWidth;
    }
    public final int getPreviewHeight() {
        return previewHeight;
    }
    /**
     * Builds the rotator, then the preview texture and its SurfaceTexture, then a framebuffer of
     * the current preview size, and finally starts preview; failures are printed.
     */
    protected final void initSurface() {

		try {//先去初始化,为旋转做准备.
			setupFrameProcessor(cameraFacing);
		} catch (Exception e1) {
			e1.printStackTrace();
		}  

    	  GlesHelper.genTextures(1, textureIds,0);
    	  
    	  this.surfaceTexture = new SurfaceTexture(textureIds[0]);
    	  this.surfaceTexture.setOnFrameAvailableListener(new CameraInstanceCompatFrameListener(this));

    	  this.textureSource = GlUtils.createTexture();
    	 
    	 try {
    		 renderTarget = new FrameBuffer2(this.previewWidth, this.previewHeight);
			 this.startPreview(); //启动预览
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    protected final boolean isFrontCamera() {
        return this.cameraFacing != Camera.CameraInfo.CAMERA_FACING_BACK;
    }
    public final boolean isPreviewing() {
        return previewing.get();
    }

    /**
     * Needs more than 15 frames since the last start or switch.
     */
    protected final boolean isWarmedUp() {
        return frameCount > 15;
    }
    
    /**
     * 将onPreviewFrame中保存的最新一帧数据绘制到fb中，返回fb的纹理。
     */
    protected final int renderFrame() {
		// Skipped entirely while a restart waits for its first frame.
		if (!updatePending) {

			
				synchronized (this.frameLock) {
					// Only the latest stored frame is split; without a new one draw() still runs.
					if (this.frameReady.get()) {
						if (frameProcessor != null && frameData != null) { // 处理数据,并填充到fb中
							// For 640x480, Y is the first 307200 bytes and chroma the following
							// 153600.
							System.arraycopy(frameData, 0, yPlane, 0, yPlane.length); // y数据
							System.arraycopy(frameData, previewWidth * previewHeight, uvPlane, 0,
									uvPlane.length); // uv数据.

							frameProcessor.setUVData(uvPlane);
							frameProcessor.setYData(yPlane);
						}
						frameReady.set(false); // 已经使用完成了
					}
				} // end lock
			/******
			 * FrameRotator将数据通过OpenGL处理后，绘制到fb中。
			 */

			renderTarget.bind();

			frameProcessor.draw();

			GlesHelper.deleteFramebuffer(0);

		}

		return  renderTarget.getTextureId();
    }
    
    /**
     * Switching to front needs CameraLayer to report one, otherwise it only logs; switching to
     * back always restarts.
     */
    protected final void switchCamera() {
        if (this.cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            if (CameraLayer.isSupportFrontCamera()) {
            	frameCount=0;
                this.cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
                this.restart();
            }else{
            	LSOLog.w("not support front camera. no work");
            }
        } else {
            frameCount=0;
            this.cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
            restart();
        }
    }
    /**
     * Ignored when already paused or not previewing.
     */
    public final void pause() {
        if(paused==false && previewing.get()){
            this.release();
            previewing.set(false);
            
            paused=true;
            
    		this.textureId = -1;
        }
    }
    /**
     * True if not paused or if setup ran; false only when the camera could not be reopened.
     */
    public final boolean resume() {
        if(paused==false){
        	return true;
        }
        paused=false;
        
        if(previewing.get()==false){
        	this.cameraOrientation=CameraHelper.getCameraOrientation(this.context, this.cameraFacing);
        	
        	if(this.camera ==null){
        		this.camera=CameraHelper.openCamera(this.cameraFacing);
        	}

		    if(this.camera !=null){
		    	try {
		    		this.applyPreviewSettings(DEFAULT_FRAME_RATE);
					
					setupFrameProcessor(cameraFacing);
					
					startPreview();
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }else{
		    	return false;
		    }
        }
        return true;
    }
    
  
    public final boolean isPaused(){
    	return paused;
    }
    
    protected final Camera getCamera() {
        return camera;
    }

    /**
     * renderTarget becomes null, so no renderFrame call may follow.
     */
    protected final void destroy() {
        this.release();
        
        if(this.renderTarget !=null){
	    	this.renderTarget.release();
	    	this.renderTarget=null;
	      }      
	       
	        if(this.textureId !=-1){
	        	GlesHelper.deleteTextures(1, new int[] {this.textureId }); 
	        }
	        
	        this.textureId=-1;
	        
	        paused=false;
	        frameCount=0;
    }

	/**************************************
	 * 保存最新一帧预览数据，由renderFrame绘制。
	 */
	@Override
	public final void onPreviewFrame(byte[] data, Camera camera) {
		
		// Stops at 50, which is enough for the over-15 warm-up test.
		if (++this.frameCount > 50)
			this.frameCount = 50;   //防止溢出。

		// First frame after a restart re-enables drawing in renderFrame.
		if (this.updatePending)
			this.updatePending = false;
		
		int width = 0; int height = 0;
		// Falls back to the stored preview size if the camera's parameters cannot be read.
		try {
			Camera.Parameters cameraPara = camera.getParameters();
			Camera.Size cameraSize = cameraPara.getPreviewSize();
			width = cameraSize.width;
			height = cameraSize.height;
		} catch (Exception e) {
        	e.printStackTrace();
        	width=this.previewWidth;
        	height=this.previewHeight;
		}
	 
		synchronized (this.frameLock) {
			// Buffers are sized from the first frame and again when the frame size changes.
			// Every later frame copies width*height*3/2 bytes.
			if (this.frameData == null || this.frameData.length != width * height * 3 / 2) {
				this.frameData = new byte[width * height * 3 / 2]; //这里是新建一个数据  这个跟onPreviewFrame数据大小相同。
				MediaUtils.fillChromaNeutral(this.frameData, width, height);
				this.yPlane = new byte[width * height];
				this.uvPlane = new byte[width * height / 2]; 
				
				// Updated under the lock so renderFrame's chroma offset always matches yPlane's
				// length.
				this.previewWidth=width;
				this.previewHeight=height;
			}

			MediaUtils.safeArrayCopy(data, 0, this.frameData, 0, width * height * 3 / 2);
			// Overwrites any unconsumed frame; only the newest is drawn.
			this.frameReady.set(true); // 准备好下一次更新的数据内容
		}//end lock
	}
}
