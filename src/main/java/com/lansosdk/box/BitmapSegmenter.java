/*
 * Grabs one frame of a video at a chosen time, renders it through the segmentation path in an
 * offscreen GL context, and hands the result to a listener as an ARGB_8888 Bitmap. The constructor
 * probes the video and computes a render size aligned to 32. setStartTimeUs and setListener must
 * be called before run, which does all GL work on the calling thread. run stops after the first
 * frame whose mask is read. Its finally block then releases the GL objects and always reaches
 * notifyResult, so a listener also fires, with a null Bitmap, when no mask was read.
 */
package com.lansosdk.box;

import android.app.Activity;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 按给定的时间点,从视频中取一帧做抠图,结果以带透明通道的Bitmap回调.<br>
 */
public final  class  BitmapSegmenter implements Runnable{	 
	private String  sourcePath=null;
	
	private int padWidth;
	private int padHeight;
	
	/**
	 * Set true once the GL context is ready; cleared to end the render loop after a result is
	 * taken or when a frame cannot begin.
	 */
	private AtomicBoolean running = new AtomicBoolean(false);
	
	private FrameBuffer4 engine;
	private MediaInfo2 mediaSource=null;
	private VideoFrameLayer2 segmentLayer;
	private MaskReader maskReader;
	private byte[] maskBuffer;
	
	private Activity activity=null;
	private long startTimeUs=0;
	
	OnSegmentBitmapListener listener=null;
	Bitmap resultBitmap=null;
	
	/**
	 * 创建BitmapSegmenter抠图对象
	 * @param act
	 * @param source  需要处理的视频的路径.
	 * 注意,视频的像素数如果大于960x540,则会等比例缩放到960x544以内.宽高按32的倍数对齐.
	 */
	public BitmapSegmenter(Activity act,String source){
		sourcePath=source;
		activity = act;
		mediaSource = new MediaInfo2(source);
		// If probing fails or there is no video track, padWidth and padHeight stay 0.
		if(mediaSource.prepare() && mediaSource.hasVideo() ){
			final int VALUE=960*540;
			if((mediaSource.getWidth()*mediaSource.getHeight())>VALUE){

				// The bounding box follows the source orientation: 960x544 for landscape, 544x960
				// for portrait or square.
				int maxWidth=960; int maxHeight=544;
		    	 if(mediaSource.getWidth() >mediaSource.getHeight()){
		    		 maxWidth=960; maxHeight=544;
		    	 }else{
		    		 maxWidth=544; maxHeight=960;
		    	 }
				SizeF  dm=MediaUtils.fitSizeChecked(mediaSource.getWidth(),mediaSource.getHeight(),maxWidth,maxHeight);
	             
	    		 // Integer division then multiplication floors each side to a multiple of 32.
	    		 int shortSide=(int)dm.width/32;
	    		 padWidth=shortSide*32;
	    		 
	    		 int longSide=(int)dm.height/32;
	    		 padHeight=longSide*32;

			}else{
	    		// Smaller videos keep their size, floored to multiples of 32; 640x360 becomes
	    		// 640x352 because 360/32 is 11.
	    		int shortSide=(int)mediaSource.getWidth()/32;
	    		padWidth=shortSide*32;;
	    		int longSide=(int)mediaSource.getHeight()/32;
	    		padHeight =longSide*32;
			}
			LSOLog.d("prepare pad size is :"+padWidth+" x "+padHeight);
		}		
	}
   
	@Override
	public void run(){
		try{
			engine = new FrameBuffer4();
			engine.create(padWidth, padHeight);
			engine.makeCurrent();
			 
			running.set(true);
			GlViewport.set(padWidth, padHeight);

			GlesHelper.clearColor(0f, 0f, 0f, 0f);
			GlesHelper.enableVertexAttrib(GLES20.GL_COLOR_BUFFER_BIT);

			LayerShader.init();
			FilterPipeline.initAlternate();
			 
			// The layer only needs a one-second window starting at startTimeUs, because only one
			// frame is kept.
			segmentLayer=new VideoFrameLayer2(mediaSource, startTimeUs,startTimeUs+(1000*1000));
			segmentLayer.setup(padWidth, padHeight, padWidth, padHeight);
			segmentLayer.prepare(); 

			segmentLayer.setScaledValue(padWidth, padHeight);
			
			// Loops until a bitmap has been produced, a frame fails to begin, or the layer runs
			// past its one-second window.
			while (running.get() && !segmentLayer.isFinished()){
				if (!segmentLayer.isReady()) {
					segmentLayer.ensureBasicFilters();
					// The decoder has no frame yet; poll again after 5 ms.
					MediaUtils.sleepMillis(5);
					continue;
				}

				GlViewport.set(padWidth, padHeight);
				GlesHelper.clearColor(0f, 0f, 0f, 0f);

				 // A failed frame start ends run here, but the finally block still releases
				 // everything and notifies the listener.
				 if (!LayerShader.beginFrame(0, 0f, 0f,0f,  7)) {
					running.set(false);
					// 失败时直接结束, 不调用LayerShader.release()
					return;
			    }

				segmentLayer.ensureBasicFilters();
				segmentLayer.updateFrame();
				segmentLayer.renderStep();
				
				GlViewport.set(padWidth, padHeight);
				 GlViewport.apply(); 
				GlesHelper.clearColor(0f, 0f, 0f, 0f);
				GlesHelper.enableVertexAttrib(GLES20.GL_COLOR_BUFFER_BIT);
				
				 segmentLayer.drawLayer();
				 segmentLayer.finishDraw();
				LayerShader.endFrame();
				 
				// The reader and its buffer are created once, on the first rendered frame, sized
				// by the reader's row stride so a padded row fits.
				if(maskReader==null){
					maskReader =new MaskReader(padWidth, padHeight);
					maskBuffer = new byte[maskReader.getRowStride() * padHeight];
				} 
				// A failed read is not fatal; the loop renders the next frame and tries again.
				if (!maskReader.read(maskBuffer)) {
					continue;
				}
			 				 
				// Only the first frame that is read successfully becomes the result, and clearing
				// running stops the loop.
				resultBitmap =Bitmap.createBitmap(padWidth,padHeight, Bitmap.Config.ARGB_8888);
				resultBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(maskBuffer));
		 
				running.set(false); 
			} 
			LayerShader.release();

		
		} catch (Exception e) {
			e.printStackTrace();
			LayerShader.release();
		} finally {
			if(segmentLayer!=null){
				segmentLayer.release();
				segmentLayer=null;
			}
			if (engine != null) {
				engine.release();
				engine = null;
			}
			if (maskReader != null) {
				maskReader = null;
			}
 
			running.set(false);
			// Clears the shared MediaUtils busy flag whether run succeeded or failed.
			MediaUtils.busy.set(false);
			
			notifyResult();
		}
	}

	private void notifyResult() {
		if(listener!=null){
			if(activity!=null){
				// With an Activity the callback runs on the UI thread; otherwise it runs on the
				// thread that called run.
				activity.runOnUiThread(new SegmentCallbackRunner(this));
			}else{
				listener.onSegmentBitmap(resultBitmap);
			}
		}
	}
	
	/**
	 * 设置要处理的图像对应的时间.
	 * @param timeUs
	 */
	public void setStartTimeUs(long timeUs){
		 startTimeUs=timeUs;
		 // Times at or past the end are pulled back one second; with a 5,000,000 us video,
		 // 6,000,000 becomes 4,000,000.
		 if(startTimeUs>=mediaSource.getDurationUs()){
			 startTimeUs=mediaSource.getDurationUs()-(1000*1000);
		 }
	}
	
	public void setListener(OnSegmentBitmapListener listen){
		listener=listen;
	}
}
