/*
 * Plays an audio file, or the audio track extracted from a video, through a BoxVideoPlayer and
 * keeps it in step with an outside timeline. prepare must run first because it creates the player,
 * and setCutDurationUs only has effect after that and while the player is not playing. The caller
 * then calls syncPlayback again and again with the timeline time; start and pause flip the playing
 * flag that syncPlayback checks. release frees the player, deletes any extracted temporary audio
 * and removes the cut file from AsyncExecutor.
 */
package com.lansosdk.box;

import android.content.Context;

import com.lansosdk.videoplayer.PlayerPreparedListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class LSOAudio {

	 private   Context   context;
	 
	 private String sourcePath;
	 private String tempAudioPath;
	 private boolean usingTempAudio;  
	 private MediaInfo2  mediaInfo;
	 
	 private String cutFilePath;
	 long cutStartUs;
	 long cutEndUs;
	 private long startTimeFromPlayer=0;
	 
	 /**
	  * 音量大小;
	  */
	 private float  volume=1.0f;

	 
	 BoxVideoPlayer player;
	 AtomicBoolean playing=new AtomicBoolean(false);
	 boolean seeked=false;
	 
	public LSOAudio(Context context, String filePath) {
		super();
		this.context = context;
		this.sourcePath =filePath;
		
	}

	protected  final long getCutDurationUs(){
		return  cutEndUs-cutStartUs;
	}
	
	//同步播放位置; 不在播放状态时暂停并返回false;
	protected  final boolean syncPlayback(long timeUs){
		
		boolean isexist=true;
	     if(playing.get()==false){
	        	player.pause();
	        	return false;
	     }
	     
	     // The active window on the timeline is [startTimeFromPlayer, startTimeFromPlayer + cut
	     // length]. For example, with a start of 2,000,000 and a cut of 1,000,000–4,000,000, times
	     // from 2,000,000 to 5,000,000 are inside it.
	     if( timeUs<=(cutEndUs-cutStartUs+startTimeFromPlayer) && timeUs>=startTimeFromPlayer){
	    	 
	    	 if(player.getCurrentPosition() < (cutEndUs)){
	    		 if(player.isPlaying()==false && seeked==false){
	    			 
	    			 // Maps the timeline time back to a position in the file. With the numbers
	    			 // above, a time of 3,000,000 gives 3,000,000 - 2,000,000 + 1,000,000 =
	    			 // 2,000,000 us, which is passed to seekTo as 2000.
	    			 long number=timeUs - startTimeFromPlayer+cutStartUs  ;
	    			
	    			 // seeked is set before the seek, so later calls made while the player has not
	    			 // started yet do not seek again.
	    			 seeked=true;
	    			 player.seekTo((int)(number)/1000);
	    		 }
	    	}else{
	    		player.pause();
	    	}
	     }else{
	    	 player.pause();
	     }
		return isexist;
	}
	
	
	protected  final boolean  prepare(PlayerPreparedListener listener){
		
		 mediaInfo=new MediaInfo2(sourcePath);
		 if(mediaInfo.prepare()){		
			 if(mediaInfo.hasAudio()){

				 player=new BoxVideoPlayer(context);
				 
				 if(mediaInfo.hasVideo()){  //如果就是视频文件,那么就先分离处理出音频来;
					 // A supported video has its audio track extracted to a temporary file, and
					 // release deletes that file; any other input is played from its own path.
					 if(MediaUtils.isSupportedVideo(sourcePath)){
						String audioPath= BoxVideoEditor.getAudioTrack(sourcePath);
						tempAudioPath= audioPath;
						usingTempAudio=true;  
					 }else{
						 tempAudioPath=sourcePath; 
					 }
				 }else{//如果是纯音频;
					 tempAudioPath=sourcePath;
				 }
				 player.setUri(tempAudioPath);
				 player.setOnPreparedListener(new AudioPreparedListener(this,listener));
				 player.setOnSeekCompleteListener(new  AudioSeekCompleteListener(this)); //seek 完成后回调这个接口;
				 // true only means the player was opened; readiness is reported later through the
				 // listener.
				 player.open();

				 return true;
			 }else{
				 return false;
			 }
		 }else{
			 return false;
		 }
	}
	
	protected final void start(){
		playing.set(true);
	}
	
	protected final void pause(){
		if(player!=null){
			this.player.pause();
		}
		playing.set(false);
	}
	
	protected final String getCutFilePath() {
		
		if(cutFilePath==null){
			AudioEditor audioEditor=new AudioEditor();
			// Computed once and then cached. The cut is passed in seconds, so 1,500,000–4,000,000
			// us becomes a start of 1.5 and a length of 2.5.
			cutFilePath =audioEditor.extractPcmSegment(sourcePath, cutStartUs/1000000.0f, (cutEndUs - cutStartUs)/1000000.0f);
		}
		return cutFilePath;
	}

	public  long getCutEndUs() {
		return cutEndUs;
	}

	public  long getCutStartUs() {
		return cutStartUs;
	}

   
    
	public long getStartTimeFromPlayer() {
		return startTimeFromPlayer;
	}

	/**
	 * 获得当前的音量值.
	 * @return
	 */
	public  float getVolume() {
		return volume;
	}

	public  void release() {
		
		if(this.player!=null){
			player.release();
			player=null;
		}
		
		if(usingTempAudio && FileUtils2.fileExist(tempAudioPath)){
			FileUtils2.deleteFile(tempAudioPath);
			tempAudioPath=null;
		}
		
		if(cutFilePath!=null) {
			AsyncExecutor.getInstance().remove(cutFilePath);
			cutFilePath=null;
		}
	}

	/**
	 * 必须在开始播放之前设置好.
	 * @param cutStartUs 开始时间
	 * @param cutEndUs   结束时间
	 */
	public void setCutDurationUs(long cutStartUs, long cutEndUs) {
		
		// The call is ignored before prepare (player is null), while the player is playing, or
		// when end <= start. The end is clamped to the file's duration.
		if(player!=null  &&  player.isPlaying()==false && cutEndUs > cutStartUs){
			this.cutStartUs = cutStartUs; 
			this.cutEndUs = cutEndUs; 
			
			if(this.cutEndUs>mediaInfo.getDurationUs()) {
				this.cutEndUs =  mediaInfo.getDurationUs();
			}
		}
	}

	/**
	 * 默认start,就是从0开始; 但某些情况下,需要设置起点.
	 * 
	 * @param startTimeFromPlayer  单位:us微妙
	 */
	public void setStartTimeFromPlayer(long startTimeFromPlayer) {
		this.startTimeFromPlayer = startTimeFromPlayer;
	}

	/**
	 * 设置音频的音量值.
	 * @param v
	 */
	public void  setVolume(float v) {
		this.volume = v;
		if(this.player!=null){
			// The same value is applied to the left and right channels.
			player.setVolume(v, v);
		}
	}
	
}
