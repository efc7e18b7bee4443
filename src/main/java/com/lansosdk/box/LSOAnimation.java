/*
 * Renders a timed animation onto an input texture. The source is either a mask animation, cached
 * per path in MaskCache, or the transform keyframes of the first layer of an AEX composition.
 * renderFrame draws only while inputUs lies in [compStartTime, compStartTime + displayDurationUs),
 * turning the elapsed fraction into a frame index. Outside that window, or with no source, it
 * returns the input texture unchanged. applyStartTime, setStartTimeOfComp and setDisplayDurationUs
 * measure against the layer end, layerStartTime + maxDuration. requestReset only raises a flag,
 * and the next renderFrame releases the renderers on its own thread.
 */
package com.lansosdk.box;

import com.lansosdk.LanSongAe.parser.AexJsonParser;
import com.lansosdk.aex.AexComposition;
import com.lansosdk.aex.engine.layer.AexCompLayer;
import com.lansosdk.box.AexLayer;
import com.lansosdk.aex.model.transform.FrameTransform;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 将特效动画,或者遮罩动画, 添加到画布上; <br>
 * 这个类,本质上,是提供一个获取纹理的地方(对于动态图而言:每次获取都是变化的纹理);
 */
public class LSOAnimation extends LSOObject {
	
	private LayerTransformRenderer effectRenderer=null;
	private MaskRenderer maskRenderer=null;

	/**
	 * 动画类型: 1和2为入场/出场动画(2为出场动画), 默认为3;
	 */
	private int animationType = 3;
	
	/**
	 * 存放当前的组合合成时的开始时间,默认为零,开始就开始
	 */
	private long compStartTime =0;
	
	/**
	 * reset request 线程安全控制的标志
	 */
	private AtomicBoolean resetRequested; 
	
	/**
	 * 从开始时间, 到结束时间的长度. (结束时间 减去 开始时间)
	 */
	private long maxDuration;
	
	/**
	 * 当前图层加入时的开始时间.
	 */
	private long layerStartTime;


	/**
	 * 动画源总的时长
	 */
	private long sourceDuration;
	
	private long displayDurationUs;
    
	private AexLayer aexLayer;
	
	/**
	 * 构造一个动画对象
	 * 
	 * @param path 动画的文件路径; 遮罩动画或AEX动画文件;
	 * @param layerStartTime  特效图层,在工程的开始时间; 
	 * @param maxDuration  从开始时间开始,到结束时间的长度;
	 * @param animationType 动画类型;
	 * @throws Exception
	 */
	protected LSOAnimation(String path, long layerStartTime,long maxDuration,int animationType) throws Exception 
	{
		synchronized (this) {
			
			resetRequested=new AtomicBoolean(false);
			
			// A missing file leaves sourceDuration at 0, so renderFrame will pass every texture
			// through unchanged.
			if (FileUtils2.fileExists(path)) {
				
				this.animationType = animationType;

				if (MediaUtils.containsMask(path))
				{
					this.maxDuration=maxDuration;
					this.layerStartTime=layerStartTime;
					
					 MaskAnimation mask= null;
					
					// A cached mask is reused and acquired for this object; a new mask is put in
					// the cache only after it loads.
					if(MaskCache.getInstance().contains(path))
					{
						mask=MaskCache.getInstance().get(path);
						mask.acquire();
					}
					else{
						
						mask=new MaskAnimation(path);
						if(mask.loadMask()){
							int totalPixes=mask.getWidth()*mask.getHeight();
							// Larger masks are still accepted; this check only logs.
							if(totalPixes >  (960*544) ){
								LSOLog.e("遮罩请不要使用大于544x960分辨率. 以免内存过大;");
							}
							MaskCache.getInstance().put(path, mask);
						}
						else{
							mask=null;
						}
					}
					if(mask!=null)
					{
						maskRenderer=new MaskRenderer();
						maskRenderer.setMask(mask);
						
						sourceDuration=mask.getDurationUs();
						displayDurationUs=sourceDuration;
						
						aexLayer=null;
					} 
					else{
						// A mask that fails to load makes construction throw.
						throw new Exception("LSOAnimation new error. mask not support.");
					}
					
				}
				else{  // AEX动画
					
					this.maxDuration=maxDuration;
					this.layerStartTime=layerStartTime;
					
					AexComposition composition =  AexJsonParser.parse(path);
					sourceDuration=composition.getDurationUs();
					displayDurationUs=sourceDuration;
					
					if(composition.content!=null){
		            	List<AexCompLayer> aexLayers= composition.content.getLayers();
		            	// Only the first composition layer's transform is used; without layers,
		            	// aexLayer stays null and frames pass through untouched.
		            	if(  aexLayers!=null && aexLayers.size()>0 )
		            		aexLayer=new AexLayer(aexLayers.get(0).source);
		            }
					// The composition is released once the layer source has been taken from it.
					composition.release();
				}
			} 
		}		
	}
	
	/**
	 * 更具传入的纹理id和宽高, 进行组合后的渲染, 并返回新的纹理ID;
	 * @param texture 输入纹理id
	 * @param w 输入的纹理宽度
	 * @param h 输入的纹理高度
	 * @param inputUs: 当前渲染的时间
	 * @return
	 */
	protected final int renderFrame(int w,int h,int texture,long inputUs)
	{
		// A pending reset is handled here, on the rendering thread: the renderers are freed and
		// the input is returned. Because aexLayer and maskRenderer are then null, later frames
		// also return the input.
		if(resetRequested.get()){
			releaseResources();
			resetRequested.set(false);
			return texture;
		}
        if(sourceDuration<=0) return texture;

        synchronized(this){
        	
        	if(inputUs >= compStartTime  && inputUs <compStartTime+displayDurationUs 
        			&& displayDurationUs>0){
        		
        		// For example, compStartTime 1,000,000, displayDurationUs 2,000,000 and inputUs
        		// 2,000,000 give progress 0.5, so a 60-frame layer shows frame 30.
        		float progress=( (float)((inputUs- compStartTime ))/(float)displayDurationUs);
        		
        		if(aexLayer != null)
        		{
        			int currentFrame= (int)(progress*(aexLayer.frameCount));
        			FrameTransform frame=aexLayer.getFrame(currentFrame);
        			
        			// Frame positions are fractions of the target size, e.g. x 0.5 on a 720-wide
        			// texture becomes 360.
        			float new_x= frame.x* w;
        			float new_y=frame.y*h;
        			
        			// The transform renderer is rebuilt whenever the texture size changes.
        			if(effectRenderer==null || w!=effectRenderer.getWidth()||h!=effectRenderer.getHeight() ) {
        				if(effectRenderer!=null){
        					effectRenderer.release();
        					effectRenderer=null;
        				}
        				effectRenderer=new LayerTransformRenderer(w,h);
        			}
            		
        			effectRenderer.setPosition(new_x,new_y);
        			effectRenderer.setRotation(frame.rotation);
            		effectRenderer.setScale(frame.scale);  
            		effectRenderer.setOpacity(frame.opacity);
        			return effectRenderer.render(texture);
        			
        		}else if(maskRenderer!=null){
        			// The same progress fraction is scaled by the mask's frame count instead of
        			// the layer's.
        			int currentIndex=(int)(progress * maskRenderer.getFrameCount() );
                    return maskRenderer.render(texture, w, h, currentIndex);	
        			}
        	}
        	return texture;
		}
	}
	protected final void applyStartTime(long compTime){
		synchronized (this) {
			compStartTime=compTime;
			// Example: layerStartTime 0, maxDuration 5,000,000 and compTime 6,000,000 fall back to
			// a start of 0, because that start would lie past the layer's end.
			if(compStartTime >= (layerStartTime + maxDuration ) ){
				compStartTime=layerStartTime;
			}
		}
	}
	protected final boolean isResetRequested(){
		return resetRequested.get();
	}
	protected final void requestReset(){
		resetRequested.set(true);
	}
	protected final void releaseResources(){
		if(effectRenderer!=null){
			effectRenderer.release();
			effectRenderer=null;
		}
		if(maskRenderer!=null)
		{
			maskRenderer.release();
			maskRenderer=null;
		}
		aexLayer=null;
	}
	/**
	 * 获取当前对象的渲染时长, us为单位
	 * @return
	 */
	public long getDisplayDurationUs() {
		return displayDurationUs;
	}
	/**
	 * 获取当前对象的最大时长; us为单位
	 * @return
	 */
	public long getMaxDuration() {
		return maxDuration;
	}
	/**
	 * 获取当前图层开始时间;
	 * 
	 * @return;
	 */
	public long getStartTimeOfComp() {
		return compStartTime;
	}
	/**
	 * 重新设置LSOAnimation显示的时长;
	 * 注意:对于出场动画, 当设定了新的displayDurationUs后:
	 * startTime=layerStartTime+maxDuration-displayDurationUs;
	 * 
	 * @param duration
	 */
	public void setDisplayDurationUs(long duration) {
		
		synchronized (this) {
			
			String info="";
			if(duration>0){
				
				long limitedDuration;
				if(duration >  maxDuration){
					limitedDuration=maxDuration;
					LSOLog.w("setDisplayDurationUs error(不能超过图层的时长). layer max duration is :"+ maxDuration);
				}else{
					limitedDuration=duration;
				}
				
				// For an exit animation, the start moves so the animation finishes at the layer
				// end. For example, layerStartTime 1,000,000, maxDuration 4,000,000 and duration
				// 1,000,000 give compStartTime 4,000,000.
				if(animationType==2)
				{
					compStartTime=layerStartTime + maxDuration - limitedDuration;
					displayDurationUs=limitedDuration;
				}
				else{
					
					// Other types keep their start and are trimmed to the time left in the layer.
					// For example, layerStartTime 0, maxDuration 5,000,000, compStartTime
					// 3,000,000 and duration 4,000,000 give 2,000,000.
					displayDurationUs = duration;
					/**
					 * 增加对时间的检测
					 */
					long  checkDuration=layerStartTime + maxDuration - compStartTime;
					if(duration > checkDuration ){
						displayDurationUs = checkDuration;
						info="checkDuration:: set duration  error. (特效时长不能大于图层的剩余长度) left:";
						info=info+String.valueOf(checkDuration); 
						LSOLog.e(info);
					}
					
				}
			}else{
				// A zero or negative duration is logged and leaves the current duration unchanged.
				info="setDisplayDurationUs error. input is :";
				info=info+String.valueOf(duration); 
				LSOLog.e(info);
			}
		}
	}
	
	/**
	 * 设置组合的开始时间(相对组合)
	 * 
	 * 注意:
	 * 出现和入场动画, 不能设置开始时间;
	 * @param startTime
	 */
	public void setStartTimeOfComp(long startTime) {
		synchronized (this) {
			// Entrance and exit animations (types 1 and 2) refuse a new start; the call is only
			// logged.
			if (animationType == 1
					|| animationType == 2) {
				LSOLog.e("出场动画和入场动画, 不支持设置开始时间(Start animation and end animation, do not support setting start time)");
			} else {
				compStartTime=startTime;
				if(compStartTime >= (layerStartTime + maxDuration ) ){
				    compStartTime=layerStartTime;
			    }
			}	
		}
	}
	/**
	 * 设置带有LSLayer开始时间的开始时间..
	 * 
	 * @param startTime
	 */
	public void setStartTimeOfCompAndLayerStartTime(long startTime, long layerStartTime) {
		synchronized (this) {
				// Unlike setStartTimeOfComp, no type check or end clamp is applied here.
				this.layerStartTime =layerStartTime;
				compStartTime=startTime;
		}
	}

}
