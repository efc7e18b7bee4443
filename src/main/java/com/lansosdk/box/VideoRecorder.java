/*
 * Records GL output to a video file. startRecording prepares a MediaEncoder writing to a fresh
 * output path, wraps the encoder's input surface in an EglWindowSurface on the given EglCore,
 * starts an AudioRecorder feeding the encoder and makes the surface current. Each stepFrame then
 * stamps the drawn frame with wall-clock time since the first frame and swaps it into the encoder.
 * stopRecording stops the audio, drains and releases the encoder and surface, and returns the
 * output path.
 */
package com.lansosdk.box;

/**
 * 帮助类, 将画面录制成视频使用.
 * 
 *
 */
 
final class VideoRecorder {
	private int width; //确定的输出视频width
	private int height;
	private long frameInterval=40;
    private long startTime=-1;
    /**
     * Largest timestamp written so far, in microseconds; -1 before the first frame.
     */
    private long elapsedTime=-1;
	private MediaEncoder encoder = null;
	private  EglWindowSurface muxer=null;
	private String outputPath = null;
	private AudioRecorder mixer = null;
	private boolean muted=false;
	private boolean recording=false;  //是否已经开始录制了.
	
	public VideoRecorder(int w,int h , boolean isMute){
		this.width=w;
		this.height=h;
		this.muted=isMute;
		frameInterval=40;  //帧间隔时间. 
	}
	
	/**
	 * Returns the microseconds since the first frame, or -1 when not recording. If time fails to
	 * move forward, recording is cleared and later calls return -1 until startRecording runs
	 * again. For example, the first call writes 0, and a call 40 ms later writes 40,000.
	 */
	public long stepFrame(){
		
		if(recording && muxer!=null){
		
			long ptsUsec =MediaUtils.currentTimeMillis()*1000L;// pts是微秒为单位.
			
			if(startTime==-1){  //第一次写入时记录起始时间.
				
				startTime=ptsUsec;
			}
			LayerShader.finishDraw();
			encoder.drain();
			
			
			if(ptsUsec -startTime > elapsedTime){
				elapsedTime=ptsUsec -startTime;
				
				// The surface takes nanoseconds, hence ×1000: 40,000 µs becomes 40,000,000 ns.
				muxer.setPresentationTime( (elapsedTime*1000L)  );
				
				muxer.swapBuffers();
			   
				return elapsedTime;
			}
			else{
				recording=false;
				
			}
		}
		return -1;
	}
	
	
	
	/**
	 * Sets up only when no encoder exists, so a later call just makes the surface current again
	 * and resumes stepping. Returns false if setup failed, in which case the encoder and surface
	 * have been released and nulled.
	 */
	public  boolean startRecording(EglCore eglCore){
		if (encoder == null) {
			try {
				startTime=-1;
				elapsedTime=-1;
				outputPath = FileUtils2.createOutputPath();
				
				int bitrate=MediaUtils.computeBufferSize(this.width*this.height,0);
				encoder = new MediaEncoder();
				encoder.prepare(this.width,this.height, bitrate,30, outputPath);
				
				
				muxer=new EglWindowSurface(eglCore,encoder.getInputSurface());
				if(muxer.isValid() ){
					mixer = new AudioRecorder();
					encoder.prepareAudio();
					mixer.setEncoder(encoder);
					// A muted recorder still records an audio track, at volume 0.
					mixer.setVolume(muted ? 0.0f : 1.0f);
					mixer.start();
					encoder.start();
				
				}else{
					throw new IllegalStateException("window surface is invalid");
				}
				
			} catch (Exception e) {
				LSOLog.e("camera setup recorder error.", e);
	 
				if(encoder !=null){
					try {
						encoder.release();
					} catch (Exception e1) {
						e1.printStackTrace();
						encoder=null;
						
					}
					encoder=null;
				}
				if(muxer!=null){
					muxer.release();
					muxer=null;
				}
			}
		}
		
		if(muxer==null){
			return false;
		}
		muxer.makeCurrent();
		
		GlViewport.set(width, height);
		LayerShader.clearColor(0.0f, 0.0f, 0.0f, 0.0f, 1); //清理FrameBuffer.
		recording=true;
		return true;
	}
	
	public long getElapsedTime()
	{
		return elapsedTime;
	}

	public String stopRecording() {
		// Each part is released only if present, so this also runs after a failed start. The path
		// of the last start is returned, or null if no start created one.
		if(mixer!=null){
			mixer.stop();
			mixer.release();
			mixer=null;
		}
		
		if(encoder!=null){
			encoder.drain();
			try {
				encoder.release();
			} catch (Exception e) {
				e.printStackTrace();
				encoder=null;
			}
			encoder=null;
		}
		
		
		if(muxer!=null){
			muxer.release();
			muxer=null;
		}
        
		return outputPath;
	}

}
