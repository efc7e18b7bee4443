/*
 * Opens an Android camera, picks and applies a preview size, and turns each preview frame into a
 * texture. onPreviewFrame, the camera callback, copies the newest frame (Y bytes followed by
 * width*height/2 chroma bytes) into frameData under frameLock and raises frameReady. renderFrame
 * then splits that buffer into Y and chroma planes, hands them to a FrameRotator and draws into an
 * offscreen FrameBuffer2. The constructor opens the camera and sets its parameters. initSurface
 * must run before switchCamera or resume restart the preview, because startPreview hands the
 * camera the SurfaceTexture that initSurface creates.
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
 * 自行设置摄像头的预览尺寸：根据LSOCameraSizeType在摄像头支持的尺寸里寻找1920x1080、1280x720或640x480，
 * 找不到时再按宽高比和期望的宽高选择。
 */
 public final class CameraInstance implements Camera.PreviewCallback  {
    /**
     * Four full-screen corners as x,y pairs in triangle-strip order: bottom-left, bottom-right,
     * top-left, top-right.
     */
    private static float VERTEX_COORDS[] = { -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f };

    /**
     * Public and mutable: the constructor, restart and resume all pass it to applyPreviewSettings,
     * so a change affects every later camera open; a rate the camera does not list falls back to
     * 25.
     */
    public static int DEFAULT_FRAME_RATE=25;

    
   private FrameBuffer2 renderTarget = null;
    
    private Camera camera;
    private SurfaceTexture surfaceTexture = null;

    private int cameraFacing;   //前置摄像头还是后置摄像头。
    /**
     * Set from the chosen preview size, then overwritten by onPreviewFrame with the size the
     * camera reports, so after the first frame it matches frameData's layout.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * Kept across calls: only the 1080P and 640P branches of applyPreviewSettings clear it before
     * searching, and setupFrameProcessor reads it to size a new FrameRotator.
     */
    private Camera.Size previewSize=null;
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer textureBuffer;
	private int textureId = -1;
	
    private Context context;
    private CameraHelper2 renderer;
    
    private int requestedWidth;
    private int requestedHeight;
	private boolean paused=false;	
    private int textureSource = 0;
	private int[] textureIds=new int[1];
	
	private FrameRotator frameProcessor;
	private final Object lock = new Object();
	private byte[] yPlane;  //Y数据
	private byte[] uvPlane;  //UV数据
	private int cameraOrientation = 0;
	
    /**
     *  需要切换摄像头时设置的。
     */
    private boolean updatePending=false;  

	/**
	 * Counts callbacks since the last startPreview or camera switch; onPreviewFrame caps it at 50
	 * and isWarmedUp compares it with 15.
	 */
	private int frameCount = 0;//记录预览的帧数


	
	/**
	 * Set true by startPreview and false by release; pause and resume use it to tell whether a
	 * preview is running.
	 */
	private AtomicBoolean previewing=new AtomicBoolean(false);
	/**
	 * Raised by onPreviewFrame and cleared by renderFrame, both under frameLock, so each stored
	 * frame is split into planes at most once.
	 */
	private AtomicBoolean frameReady = new AtomicBoolean(false);
	private byte[] frameData = null;     //从onPreviewFrame中保存的原始数据。 

	/**
	 * Guards frameData, yPlane, uvPlane, previewWidth and previewHeight between the preview
	 * callback and renderFrame.
	 */
	private Object frameLock = new Object();  //线程锁
	private Thread thread=null;
    
    public CameraInstance(final Context context,boolean isFrontCamera, int wantWidth, int wantHeight) {
    	
        this.context=context;
    	
        // 4 vertices x 2 coordinates x 4 bytes per float = 32 bytes; native byte order is what
        // OpenGL expects from direct buffers.
        vertexBuffer = ByteBuffer.allocateDirect(4 * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(VERTEX_COORDS).position(0);
       
        textureBuffer = ByteBuffer.allocateDirect(4 * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

        // The front camera is used only when it was asked for and CameraLayer reports one;
        // otherwise the back camera is opened.
        if(isFrontCamera && CameraLayer.isSupportFrontCamera()){
        	this.cameraFacing=Camera.CameraInfo.CAMERA_FACING_FRONT;
        }else{
        	this.cameraFacing=Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        
        this.renderer = null;
        
        cameraOrientation=CameraHelper.getCameraOrientation(this.context, cameraFacing);
        
        this.camera=CameraHelper.openCamera(cameraFacing);
        
        this.requestedWidth=wantWidth;
        this.requestedHeight=wantHeight;

        // Runs last because it reads the parameters of the camera opened above and the requested
        // size stored just before.
        this.applyPreviewSettings(DEFAULT_FRAME_RATE);
    }
 
    /**
     * Returns null for a null or empty list. Otherwise it returns, in order: an exact 1280x720;
     * else the last size whose height/width equals wantHeight/wantWidth with width at most
     * wantWidth and 1280; else the first size within wantWidth x wantHeight whose width is at most
     * 640; else null. Callers pass the long side as wantWidth.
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
                    // No break, so the last match wins. Example: wantWidth 1920 and wantHeight
                    // 1080 give 0.5625; 960x540 qualifies, while 1920x1080 is excluded by the 1280
                    // cap.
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

        // Continuous-picture focus is set only if listed; otherwise the focus mode is left
        // unchanged.
        List<String> focusModes = params.getSupportedFocusModes();
        
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        int chooseRate = 25;
        if (newRate > 0 && params.getSupportedPreviewFrameRates().contains(newRate)) {
        	chooseRate = newRate;
        }
        params.setPreviewFrameRate(chooseRate);
        
        // Candidates come from the supported preview sizes. The chosen one is applied as the
        // preview size.
        List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
        
         int wantHeight=this.requestedHeight;
         int wantWidth=this.requestedWidth;
         // After this swap wantHeight holds the longer requested side and wantWidth the shorter
         // one. Both 720x1280 and 1280x720 give wantHeight 1280 and wantWidth 720. Below,
         // choice.width is compared with the long side and choice.height with the short side.
         if( wantHeight<=wantWidth){
        	 wantHeight=this.requestedWidth;
        	 wantWidth=this.requestedHeight;
         }
         
         try {
        	 if( PreviewConfig.defaultSizeType == LSOCameraSizeType.TYPE_1080P){
        		 previewSize = null;
        		 // Short side over long side, e.g. 720/1280 = 0.5625, compared with each choice's
        		 // height/width.
        		 float webHW=(float)wantWidth/(float)wantHeight;
        		 // 1920x1080 is tried only when the long side asked for is at least 1920; a
        		 // 720x1280 request goes straight to the 1280x720 search.
        		 if(wantHeight>=1920){
        			 for (Camera.Size choice : previewSizes) {  //先找1080P
        				 if(choice.width==1920 && choice.height==1080){
        					 previewSize=choice;
        					 break;
        				 }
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
    	    				// Exact float equality and no break: the last equal-ratio size whose
    	    				// width fits the long side wins.
    	    				if( (choiceHW==webHW) && wantHeight>=choice.width){
    	    					previewSize=choice;
    	    				}
    	    			 }
             		}
        		if(previewSize ==null){//最后才找不大于期望宽高的尺寸.
        			
        			for(Camera.Size choice:previewSizes){
        				// First size that fits inside the request, long side against width and
        				// short side against height.
        				if( (choice.width<=wantHeight) && (choice.height<=wantWidth) ){
        					previewSize=choice;
        					break;
        				}
        			}
        		}
        	}else if(PreviewConfig.defaultSizeType == LSOCameraSizeType.TYPE_720P ){
    			// Arguments go long side first, so chooseFallbackSize compares its wantWidth with
    			// each camera width.
    			previewSize =chooseFallbackSize(wantHeight,wantWidth,previewSizes);//720P.
            }else if(PreviewConfig.defaultSizeType == LSOCameraSizeType.TYPE_640P ){
            	// Same cascade as the 1080P branch but aimed at 640x480, with widths capped at 640
            	// in both later searches.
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
        				if( (choice.width<=wantHeight) && (choice.height<=wantWidth) &&(choice.width<=640)){
        					previewSize=choice;
        					break;
        				}
        			}
            	}
            }
            // When the size type matches none of the branches, previewSize keeps the value from an
            // earlier call, so this 1280x720 search runs only if nothing was chosen before.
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
	        // With no usable size, setParameters is skipped. The focus mode and frame rate set
	        // above are then not applied either, and previewWidth/previewHeight keep their earlier
	        // values (zero on the first call).
	        if(previewSize !=null && previewSize.width>0 && previewSize.height>0){
	        	this.previewWidth=previewSize.width;
	        	this.previewHeight=previewSize.height;
	        	params.setPreviewSize(previewSize.width,previewSize.height);//设置要获取的视频裸流大小。
		        camera.setParameters(params);
	        }
         } catch (Exception e) {
        	 // Any exception from the search or from setParameters ends up here, and
        	 // chooseFallbackSize is tried on the same parameters. An exception from this second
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
     * Builds the FrameRotator once from previewSize: the back camera gets 90 degrees and false,
     * the front gets 270 and true. Later calls only change rotation and flag; no new size is
     * passed.
     */
    private void setupFrameProcessor(int phoneFacing) throws Exception {

        if (frameProcessor ==null && previewSize!=null) {
        	if(phoneFacing == Camera.CameraInfo.CAMERA_FACING_BACK){
        		frameProcessor = new FrameRotator(this.context,previewSize.width, previewSize.height, 90, false);
            }else {
            	frameProcessor = new FrameRotator(this.context,previewSize.width, previewSize.height, 270, true);
            }
        }else{
			if(phoneFacing == Camera.CameraInfo.CAMERA_FACING_BACK){
        		frameProcessor.setRotation(90, false);
            }else {
            	frameProcessor.setRotation(270, true);
            }
        }
    }
    
    
    
    /**
     * Sets updatePending first so renderFrame stops drawing until onPreviewFrame gets a frame from
     * the reopened camera and clears it. Setup exceptions are only printed, which leaves
     * previewing false.
     */
    private void restart() {
    	updatePending=true;
    	
        this.release();
        
        paused=false;
        
		textureId=-1;
		
    	cameraOrientation=CameraHelper.getCameraOrientation(this.context, cameraFacing);
    	
    	// release has just set camera to null, so this always reopens with the current facing.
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
     * Clears previewing even when no camera is open.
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
     * Needs surfaceTexture from initSurface; registering this as the preview callback is what
     * feeds onPreviewFrame, and frameCount restarts so isWarmedUp waits for frames of this
     * session.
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
     * The rotator is built from the preview size chosen in the constructor, and the SurfaceTexture
     * wraps the texture generated just before it. The framebuffer is sized to previewWidth x
     * previewHeight as they are now and is not resized here later. Exceptions are printed, not
     * thrown.
     */
    protected final void initSurface() {

		try {//先去初始化,为旋转做准备.
			setupFrameProcessor(cameraFacing);
		} catch (Exception e1) {
			e1.printStackTrace();
		}  

    	  GlesHelper.genTextures(1, textureIds,0);
    	  
    	  this.surfaceTexture = new SurfaceTexture(textureIds[0]);
    	  this.surfaceTexture.setOnFrameAvailableListener(new CameraInstanceFrameListener(this));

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
     * True once more than 15 preview frames arrived since the last start or camera switch.
     */
    protected final boolean isWarmedUp() {
        return frameCount > 15;
    }
    
  
    /**
     * While updatePending is set nothing is drawn and the framebuffer's current texture id is
     * returned.
     */
    protected final int renderFrame() {
		if (!updatePending) {

			synchronized (this.frameLock) {
				// Frames arriving between two calls overwrite frameData, so only the newest is
				// split; draw() below still runs when no new frame came.
				if (this.frameReady.get()) {
					if (frameProcessor != null && frameData != null) { // 处理数据,并填充到fb中
						// Split by offset: for 1280x720 the Y plane is bytes 0 to 921599 and the
						// chroma plane the next 460800 bytes, 1382400 = 1280*720*3/2 in all.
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
     * Back to front happens only when CameraLayer reports a front camera, otherwise nothing
     * changes; front to back always restarts.
     */
    protected final void switchCamera() {
    	
        if (this.cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
        	
            if (CameraLayer.isSupportFrontCamera()) {
            	frameCount=0; //切换摄像头后，重置摄像头预览的帧数。
                this.cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
                this.restart();
            }else{
            	LSOLog.w("not support front camera. no work");
            }
        } else {
        	frameCount=0; //切换摄像后，重置摄像头预览的帧数。
          this.cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
          restart();
        }
    }
    /**
     * Does nothing when already paused or when no preview runs, e.g. after a restart whose setup
     * threw.
     */
    public final void pause() {
        if(paused==false && previewing.get()){
            this.release();
            previewing.set(false);
            
            paused=true;
            
    		textureId=-1;
        }
    }
    /**
     * Returns true when not paused. Otherwise it reopens the camera and repeats restart's setup
     * chain. It returns false only when the camera cannot be opened; setup exceptions are printed
     * and still give true.
     */
    public final boolean resume() {
        if(paused==false){
        	return true;
        }
        paused=false;
        
        if(previewing.get()==false){
        	this.cameraOrientation =CameraHelper.getCameraOrientation(this.context, this.cameraFacing);
        	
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
     * After this renderTarget is null, so renderFrame must not be called again.
     */
    protected final void destroy() {
        this.release();

      if(this.renderTarget !=null){
    	this.renderTarget.release();
    	this.renderTarget=null;
      }      
       
        if(this.textureId !=-1){
        	GlesHelper.deleteTextures(1, new int[] { this.textureId }); 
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
		// Capped at 50 so the counter stays bounded while isWarmedUp only needs it to exceed 15.
		if (++this.frameCount > 50)
			this.frameCount = 50;   //防止溢出。

		// The first frame after a restart clears the flag, which lets renderFrame draw again.
		if (this.updatePending) {
			this.updatePending = false;
		}
		int width = 0; 
		int height = 0;
		// The size is read from the camera on every frame; if that fails the stored preview size
		// is used instead.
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
			// Buffers are allocated from the first frame's size and again when the frame size
			// changes. Later frames always copy width*height*3/2 bytes into them.
			if (this.frameData == null || this.frameData.length != width * height * 3 / 2) { 
				this.frameData = new byte[width * height * 3 / 2]; //这里是新建一个数据  这个跟onPreviewFrame数据大小相同。
				MediaUtils.fillChromaNeutral(this.frameData, width, height);
				this.yPlane = new byte[width * height];
				this.uvPlane = new byte[width * height / 2]; 
				
				// Updating the size inside the lock keeps renderFrame's chroma offset equal to the
				// Y plane length.
				this.previewWidth=width;
				this.previewHeight=height;
				
			}
			MediaUtils.safeArrayCopy(data, 0, this.frameData, 0,
					width * height * 3 / 2);
			// Only the newest frame is kept; renderFrame consumes it and clears the flag.
			this.frameReady.set(true); // 准备好下一次更新的数据内容
		}// end lock	
	}

}
