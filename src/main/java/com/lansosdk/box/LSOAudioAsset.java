/*
 * Checks that a path can be probed and has an audio track, records its audio duration in
 * microseconds, and starts an AudioTrimTask for the file when that task prepares. The constructor
 * throws FileNotFoundException if probing fails or no audio is found.
 */
package com.lansosdk.box;

import java.io.FileNotFoundException;

/**
 * 音频资源.
 */
public class LSOAudioAsset {
	/**
	 * 原始文件路径
	 */
	private String path;
	/**
	 * 多媒体信息;
	 */
	private MediaInfo2 mediaInfo;

	private AudioTrimTask trimTask;
	
	
	/**
	 * 时长,单位是微秒
	 */
	private long durationUs;
	

	public LSOAudioAsset(String videoPath) throws Exception {
		mediaInfo = new MediaInfo2(videoPath);
		if (!mediaInfo.prepare() || !mediaInfo.hasAudio()) {
			throw  new FileNotFoundException("LSOAudioAsset input videoPath is error."+"mediaInfo is:"+mediaInfo.toString());
		}
		this.path=videoPath;
		
		// aDuration is in seconds and is converted here, so 2.5 becomes 2,500,000 us.
		this.durationUs =(long)(mediaInfo.aDuration*1000*1000);
		
		trimTask =new AudioTrimTask(videoPath);
		// If prepare fails, the task is released and dropped at once, so release later has nothing
		// to stop.
		if(trimTask.prepare()){
			trimTask.start();
		}else{
			trimTask.release();
			trimTask=null;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	public String getAudioPath(){
		return path;
	}
	/**
	 * 得到多媒体时长(微秒)
	 * 
	 * @return
	 */
	public long getDurationUs() {
		return durationUs;
	}
	
	
	/**
	 * 释放; 请务必在使用完成后进行Release操作;
	 */
	public void release(){
		// Releasing only affects the trim task; the path, duration and media info stay available.
		if(trimTask!=null){
			trimTask.release();
			trimTask=null;
		}
	}
	
	@Override
	public String  toString(){
		if(mediaInfo!=null ){
			return  "LSOAudioAsset : "+mediaInfo.toString();
		}else{
			return  "LSOAudioAsset : "+path;
		}
	}
}
