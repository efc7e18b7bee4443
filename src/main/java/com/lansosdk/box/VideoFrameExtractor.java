/*
 * Decodes a video on its own thread and stores selected frames, read back from an offscreen GL
 * surface, back to back in a single raw file. run sets up a FrameBuffer4 context and drives a
 * VideoDecodeLayer frame by frame. It keeps a frame only when at least 60 ms of video time has
 * passed since the last kept one, appends the frame's bytes to the file and records a FrameSlot
 * with its time. getFrameAtTime can serve frames while decoding continues, because slot updates,
 * file writes and reads share fileLock. stop ends the loop and releases the output file.
 */
package com.lansosdk.box;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 解码视频帧并保存到临时文件中.
 */
public final class VideoFrameExtractor implements Runnable
{
    private final Object workLock;
    private volatile boolean workDone;
    private Context context;
    private MediaInfo2 info;
    private VideoDecodeLayer layer;
    private FrameReader frameReader;
    private AtomicBoolean running;
    private FrameBuffer4 frameBuffer;
    private String sourcePath;
    private int outWidth,outHeight;
    
    /**
     * Time of the newest decoded frame; getFrameAtTime refuses requests beyond it.
     */
    private long lastDecodedPtsUs=-1L;
    private long frameIntervalUs=40;
    
    private OnCompletedListener completedListener;
    private OnProgressListener progressListener;
    
    private long durationUs=0;
    
    private MediaInfo2 sourceInfo;
    
    private AtomicBoolean stopped;
    private long seekPtsUs=0;
    
    private byte[] frameBytes;
    private String outputPath;
    private long timeLimitUs=MediaUtils.unlimitedDuration();


    private List<FrameSlot> frameSlots;
    private RawFileWriter fileWriter;
    private Object fileLock;
    private int frameCount=0;
    
    /**
     * Static, so every instance shares it. start clears it, and a run that leaves its loop without
     * an exception sets it.
     */
    private static  AtomicBoolean decodeFinished=new AtomicBoolean(false);;
    private byte[] frameCopy;
 
    public VideoFrameExtractor(final Context context, final MediaInfo2 info) {
    	this.workLock = new Object();
        this.workDone = false;
        this.running = new AtomicBoolean(false);

		this.frameSlots=new ArrayList<FrameSlot>();
        this.stopped = new AtomicBoolean(false);
        this.fileLock=new Object();
         
     
        this.context = context;
        this.sourceInfo = info;
        this.sourcePath = sourceInfo.filePath;
    	this.info=sourceInfo;
    	
    	if(info.vFrameRate>0) {
    		this.frameIntervalUs=info.getFrameIntervalUs();
    	}
    	this.durationUs=sourceInfo.getDurationUs();
    	

    	/**
    	 * 会自动把图片的尺寸调整到32的倍数.
    	 */
        if(info.getWidth()*info.getHeight()>720*720) {
        	
        	
        	// Sources above 720x720 pixels are first fitted inside 960x544, or inside 544x960 when
        	// not wider than tall, and then rounded down to multiples of 32 by dividing and
        	// shifting left by 5. A 640x360 source skips the fitting and becomes 640x352, since
        	// 360/32 is 11 and 11<<5 is 352.
        	if(info.getWidth()>info.getHeight()) {
        		SizeF dimension = MediaUtils.fitSizeChecked(info.getWidth(), info.getHeight(), 960,544 );
        		this.outWidth=(int)dimension.width;
        		this.outHeight=(int)dimension.height;
        	}else {
        		SizeF dimension = MediaUtils.fitSizeChecked(info.getWidth(), info.getHeight(), 544,960 );
        		this.outWidth=(int)dimension.width;
        		this.outHeight=(int)dimension.height;
        		
        	}
        	this.outWidth=this.outWidth/32;
        	this.outHeight=this.outHeight/32;
        	
        	this.outWidth = (this.outWidth << 5);
        	this.outHeight=(this.outHeight << 5);
        }else {
        	this.outWidth = info.getWidth();
        	this.outHeight = info.getHeight();
        }
        
        // This second rounding repeats the first one for large sources and is the only rounding
        // for small ones.
        this.outWidth=this.outWidth/32;
		this.outHeight=this.outHeight/32;
    	
        this.outWidth=(this.outWidth << 5);
        this.outHeight=(this.outHeight << 5);
        LSOLog.d("prepare size is :"+outWidth+" x "+outHeight);
    }
    
    private void signalDone() {
        synchronized (this.workLock) {
            this.workDone = true;
            this.workLock.notify();
        }
    }
    
    public final int getFrameSize() {
    	return FrameReader.computeRowStride(this.outWidth)/4;
    }

    public final void setOnCompletedListener(final OnCompletedListener listener) {
        this.completedListener = listener;
    }
    
    public final void setOnProgressListener(final OnProgressListener listener) {
        	this.progressListener=listener;
    }

    public final boolean getFrameAtTime(final byte[] buffer, final long ptsUs) {
        synchronized (this.fileLock) {
            // Returns false after stop, for a time past the newest decoded frame, or before any
            // frame is stored.
            if (this.stopped.get()) {
                return false;
            }
            if (ptsUs > this.lastDecodedPtsUs || this.frameSlots.isEmpty()) {
                LSOLog.e("get Frame at Time error.  ptsUs: " + ptsUs + " last decode:" + this.lastDecodedPtsUs);
                return false;
            }

         
            for(int i=0;i<this.frameSlots.size();i++) {
            	final FrameSlot frameSlot = this.frameSlots.get(i);
                if (frameSlot.ptsUs >= ptsUs) {
                    // Frames sit back to back in the file in slot order, so buffer.length must be
                    // exactly one frame's size. The first slot at or after ptsUs, found at
                    // position i, is read from byte i times buffer.length.
                    final int offset = i * buffer.length;
                    synchronized (this.fileLock) {
                        MediaUtils.readFileData(this.outputPath, buffer, offset);
                    }
                    return true;
                }
            }
        }
        LSOLog.e("--getFrameAtTime error. ------:" );
        return false;
    }
    
    public final int getOutHeight() {
        return this.outHeight;
    }
    
    public final void start() {
    	VideoFrameExtractor.decodeFinished.set(false);
        new Thread(this).start();
    }
    
    public final long getDurationUs() {
    	return this.durationUs;
	}
  
    
    public final void stop() {
        // When run is not active, the output file is released here and the path is forgotten.
        // Clearing running makes a live loop exit at its next check, and stopped makes
        // getFrameAtTime return false from now on.
        if (!this.running.get()) {
        	//如果run()没有在执行,主动释放掉outputPath;
			AsyncExecutor.getInstance().releaseFile(this.outputPath);
            this.outputPath = null;
        }
        this.running.set(false);
        stopped.set(true);
    	AsyncExecutor.getInstance().releaseFile(this.outputPath);
    }

    
    @Override
    public final void run() {
        try {
        	// The GL context is created and made current on this thread, so the layer and every GL
        	// call below must stay on it.
        	this.frameBuffer = new FrameBuffer4();
        	this.frameBuffer.setup(this.outWidth, this.outHeight);
        	this.frameBuffer.makeCurrent();
            this.running.set(true);
            this.signalDone();
            
            GlViewport.set(this.outWidth, this.outHeight);
            GlesHelper.clearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GlesHelper.enableVertexAttrib(16384);
            
            LayerShader.prepare();
            this.layer = new VideoDecodeLayer(this.info,this.context);
            this.layer.setViewSize(this.outWidth,this.outHeight,this.outWidth,this.outHeight);
            this.layer.initRender();
            this.layer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
            this.layer.setGreenMattingLevel(80);
            synchronized (this.fileLock) { this.frameSlots.clear(); } //可以多次调用start函数, 因此clear掉重新获取;
            this.frameCount=0;
            
            int cnt=0;
            long lastDecodePtsUs=0;
            
            // Loops while not stopped, while the layer has not reported its end, and while the
            // decoded time is within timeLimitUs.
            while(this.running.get() && !this.layer.hasMoreFrames() && this.lastDecodedPtsUs<=this.timeLimitUs) {
                 if (this.layer.advanceFrame()) {
                	  GlViewport.set(this.outWidth, this.outHeight);
                      LayerShader.drawBackground(0.0f, 0.0f, 0.0f, 0.0f, 6);

                      final long setTexturePtsUs = this.layer.ensureBasicFilters();
                      if (setTexturePtsUs >= 0L) {
                          this.lastDecodedPtsUs = setTexturePtsUs;
                      }
                   
                      /**
                       * 隔帧提取
                       */
                      if(this.lastDecodedPtsUs >= (lastDecodePtsUs+60000L) || this.lastDecodedPtsUs==0  || this.layer.hasMoreFrames()) {
                    	  lastDecodePtsUs=this.lastDecodedPtsUs;
                    	  
                          this.layer.prepareTransform();

                          GlViewport.set(this.outWidth, this.outHeight);
                          GlViewport.apply();
                          
                          GlesHelper.clearColor(0.0f, 0.0f, 0.0f, 0.0f);
                          GlesHelper.enableVertexAttrib(16384);
                          this.layer.beginRender();
                          this.layer.drawLayer();
                          this.layer.endRender();
                          
                          LayerShader.finish();
                          
                          // Percent of the duration; for example, 2500000 of 10000000 us gives 25.
                          // A durationUs of 0 throws ArithmeticException, which ends the run
                          // through the catch.
                          int decPercent=(int)((this.lastDecodedPtsUs*100)/this.durationUs);
                          if(this.progressListener!=null) {
                        	  this.progressListener.onProgress(this.lastDecodedPtsUs,decPercent);
                          }
                          
                          // The reader, frame byte buffer and output file are created lazily on
                          // the first kept frame. The file is deleted first so the writer starts
                          // from an empty file.
                          if(this.frameReader==null) {
                          	 this.frameReader=new FrameReader(this.outWidth,this.outHeight);
                          	 this.frameBytes = new byte[this.frameReader.getRowStride() * this.outHeight];
                          	 
                          	 this.outputPath =FileUtils2.createFilePathWithSuffix(".ls");
                             FileUtils2.deleteFile(this.outputPath);
                             this.fileWriter = new RawFileWriter(this.outputPath);
                          }
                          
                          //第一帧不保存;
                          if(this.frameReader.readPixels(this.frameBytes)) {
                          	 if(cnt>0) {
                              	// The slot is added and its bytes are written under the lock that
                              	// getFrameAtTime holds, so a reader never finds a slot whose bytes
                              	// are not yet in the file.
                              	synchronized (this.fileLock) {
                              		if(this.frameCopy==null) {
                                         this.frameCopy = new byte[this.frameReader.getRowStride() * this.outHeight];
                                         MediaUtils.safeArrayCopy(this.frameBytes, 0, this.frameCopy, 0, this.frameCopy.length);
                              		}
                      		        this.frameSlots.add(new FrameSlot(this, this.lastDecodedPtsUs, this.frameCount++));
                                    this.fileWriter.write(this.frameBytes);
                      		    }
                             }
                             cnt++;
                         }
                    }
                   
                   
                 }else {
                	 // No new frame yet, so only the decoded time is refreshed before a 5 ms
                	 // pause.
                	 long setTexturePtsUs = this.layer.ensureBasicFilters();
                     if (setTexturePtsUs >= 0L) {
                         this.lastDecodedPtsUs = setTexturePtsUs;
                     }
                 	 MediaUtils.sleepMillis(5);
                  }
            }
            
            if(this.frameReader!=null) {
                // Reads the surface once more after the loop and stores it under the last decoded
                // time, so a request at that time finds a slot.
                if( this.frameReader.readPixels(this.frameBytes) ){
              		synchronized (this.fileLock) {
              			//加最后一帧图像;
              	        this.frameSlots.add(new FrameSlot(this, this.lastDecodedPtsUs, this.frameCount++));
                        this.fileWriter.write(this.frameBytes);
              		}
                }
            }
            
            VideoFrameExtractor.decodeFinished.set(true);
        }
        catch (Exception e) {
        	LSOLog.e("convert frame run is error!!!",e);
            e.printStackTrace();
            LayerShader.release();
            MediaUtils.sleepMillis(20);
        }finally {
            // Cleanup runs on both normal and failed exits. running is cleared before the
            // completion listener gets outputPath, and the final signal is sent last.
            this.layer.ensureBasicFilters();
            LayerShader.release();
            this.layer.releaseResources();
            
            if(this.fileWriter!=null) {
            	this.fileWriter.close();
            	this.fileWriter=null;
            }
            
            if(this.frameBuffer!=null) {
            	this.frameBuffer.release();
            	this.frameBuffer=null;
            }
            this.running.set(false);
			if (this.completedListener != null) {
				this.completedListener.onCompleted(this.outputPath);
			}
			
            this.signalDone();
        }
    }
    
    
    
}
