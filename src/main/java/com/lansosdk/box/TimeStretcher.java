/*
 * Maps incoming presentation times to stretched output times by accumulating each gap between
 * inputs divided by a speed factor. setSpeed fixes one factor for all frames; without it, the
 * factor comes from speed ranges added through addTimeRange. mapTime keeps the previous input and
 * the running output between calls, and reset clears both together with the speed settings.
 */
package com.lansosdk.box;

import java.util.ArrayList;

public final class TimeStretcher {
	private long lastInputUs = -1;
	private long outputUs = -1;
	
	private float speed = 1.0f;
	private  boolean speedSet=false;	
	
	private boolean unused=false; 
	private long unusedOffset=0;
	private Object rangeLock=new Object();
	
	private ArrayList<LSOTimeRange> timeRanges=new ArrayList<LSOTimeRange>();
	
	
	public TimeStretcher(){
		lastInputUs = -1; 
		outputUs = 0;  
	}
	 
	protected long mapTime(long inputUs) {
		// The first call anchors both clocks to the input and returns it unchanged.
		if (lastInputUs == -1) {
			lastInputUs = inputUs;
			outputUs = inputUs;
			return outputUs;
		}
		// 负值输入时返回上一次的结果.
		if (inputUs < 0) {
			return outputUs;
		}		
		
		float speedForFrame = 1.0f;
		if(speedSet){
			speedForFrame = speed;
		}else{
			 // The input is converted to milliseconds before comparing with the range bounds, so
			 // ranges are matched in milliseconds.
			 long valueMs=inputUs/1000;
		     
			 if(timeRanges.size()!=0){
			     // Every range is checked without breaking, so when ranges overlap the last added
			     // match wins.
			     for(LSOTimeRange r:timeRanges){
			    	 if( (valueMs>=r.startUs && valueMs<=r.endUs) ||
			    		 (valueMs>=r.startUs && r.endUs==-1)){
			    		 speedForFrame=r.value; 
			    	 }
			     }
		     }
		} 
		
		long interval=inputUs-lastInputUs;
	    lastInputUs = inputUs; 
	     
	    //时间间隔为负值的时候.
	    if(interval<0){
	    	// A backwards jump in input time advances output by a fixed 20 seconds.
	    	interval= 1000*1000*20;
	    }
		// Example at speed 2.0: inputs 0 then 40,000 give outputs 0 then 20,000.
		outputUs += (long) (interval / speedForFrame);
		return outputUs; // 返回的结果是综合这个区间的速度后得到的时间.
	}

	protected void resetState() {
		outputUs = 0;
		lastInputUs = -1;
		speed = 1.0f;
		speedSet = false;
		timeRanges.clear();
	}

	protected void setSpeed(float value){
		if(value>0){
			speedSet = true;
			speed = value; 
		}else{
			LSOLog.w("speed inavailable");
		}
	}	 
	
	/**
	 * 注意:speed的范围为0.5f---2.0f; 
	 */
	public void addTimeRange(float speed,long start, long end){
		// Speeds outside 0.5 to 2.0 are logged and ignored.
		if(!(speed>=0.5f && speed<=2.0f)){
			LSOLog.d("time stretch add error, rate max =2.0, mix=0.5f");
			return;
		}
		
		synchronized (rangeLock) {
			// Ranges with a non-positive end or an end not after the start are dropped without a
			// log.
			if(end>0 && end>start){  
				LSOTimeRange item=new LSOTimeRange(start,end,speed);
			    timeRanges.add(item); 
		    }
		}	
	}

	public void reset() {
	    resetState();	
	}

 

}
