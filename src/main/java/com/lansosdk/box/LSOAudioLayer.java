/*
 * An audio layer inside a composition: its decoder plays the cut range [cutStartUs, cutEndUs] of
 * the file, placed at startTimeOfComp on the composition timeline. The composition drives it by
 * calling syncToTime with the current time. Inside the window the decoder is seeked and started;
 * outside it the decoder is paused. pause, resume and setStopped all use the paused flag, and
 * while it is set syncToTime does nothing.
 */
package com.lansosdk.box;

import java.util.concurrent.atomic.AtomicBoolean;

public class LSOAudioLayer extends LSOObject {

	private  AudioDecoderTrack  decoder=null;
	private  AtomicBoolean paused=new AtomicBoolean(false); 
	private  boolean stopped;
	private  boolean decoderStarted;
	
	private  long cutStartUs;
	private  long cutEndUs;
	private  float  audioVolume=1.0f;
	
	/**
	 * 素材起始时间距离合成开始时间的偏移,默认为0,如果需要设置或移动,那么调用.setStartTimeOfComp函数
	 */
	private long startTimeOfComp=0;
	private  long originalDurationUs;
	private  long playbackOffset;
	private  long compositionDurationUs;
	private  long pausedPositionUs=-1;
	
	private   String filePath;
	
	
	public LSOAudioLayer(MediaInfo2  mediaInfo) {
		super();
	
		filePath=mediaInfo.filePath;
		decoder =new AudioDecoderTrack(mediaInfo);
		originalDurationUs =decoder.getDurationUs();
		cutStartUs=0;
		cutEndUs=originalDurationUs;
	}
	
	
	
	/**
	 * isLoop参数不起作用,音频图层不支持循环.
	 * @param mediaInfo
	 */
	public LSOAudioLayer(MediaInfo2  mediaInfo,boolean isLoop) {
		// isLoop is never stored, so this behaves the same as the one-argument constructor.
		super();
	
		filePath=mediaInfo.filePath;
		decoder =new AudioDecoderTrack(mediaInfo);
		originalDurationUs =decoder.getDurationUs();
		cutStartUs=0;
		cutEndUs=originalDurationUs;
	}
	
	private  void stopDecoder(){
		if(decoder!=null){
			decoder.pause();
		}
	}
	
	protected   final String getSourcePath() {
		if(decoder!=null){
			return decoder.getPath();
		}else{
			return null;
		}
	}
	
	protected  final void setPlaybackOffset(long offset){
		playbackOffset=offset;
	}

	protected  final void setCompositionDurationUs(long durationUs){
		compositionDurationUs=durationUs;
	}
	
	/**
	 * Passing true also sets paused, but passing false does not clear it, so resume is still
	 * needed before syncToTime acts again.
	 */
	protected  final void setStopped(boolean stopped){
		this.stopped=stopped;
		if(stopped){
			paused.set(true);
			decoder.pause();
		}
	}
	
	/**
	 * 只有当前不是暂停状态,那么才支持设置暂停状态.
	 */
	protected  final void pause(){
		if(paused.get()==false && decoder!=null){
			paused.set(true); 
			decoder.pause();
		}
	}
	
	final void syncToTime(long timeUs) {

		if (paused.get() == false && this.decoder!=null  ){

			// For example, with startTimeOfComp 3,000,000 and a cut of 1,000,000–5,000,000, the
			// layer is active from 3,000,000 to 7,000,000 inclusive.
			boolean visioable = (timeUs >= this.startTimeOfComp && timeUs <= (this.startTimeOfComp + this.cutEndUs - this.cutStartUs));
			
			if(visioable && !stopped){ // 在显示时间内.
				
				// With the numbers above, a time of 4,000,000 maps to 4,000,000 - 3,000,000 +
				// 1,000,000 = 2,000,000 in the file.
				timeUs = timeUs - this.startTimeOfComp + this.cutStartUs;   // 必须要减去素材本身的偏移 和开始的值. 这样才能得到开始之后的时间
				
				if (timeUs >= 0) { 
					
					if (decoder.isPlaying() == false) {     // 未播放的时候定位并开始.
						decoder.seekTo(timeUs);
						decoder.start();
						decoderStarted = true;
					} else { // 播放中则记录位置
						// A decoder that is already playing is not seeked again; the mapped
						// position is only saved so resume can seek to it.
						pausedPositionUs = timeUs ;
					}
					
				}else{
					if(decoderStarted){
						stopDecoder();
						decoderStarted = false;
					}
				}
			}else{
				stopDecoder();
				decoderStarted = false;
			}
		}
	}

	/**
	 * 支持从暂停恢复.
	 */
	protected final void resume() {
		if (paused.get()==true && decoder!=null) {
			paused.set(false);
			// -1 means no position has been saved yet, so the decoder stays where it is.
			if(pausedPositionUs>=0){
				decoder.seekTo(pausedPositionUs);
			}
		}
	}
	
	public float getAudioVolume() {
		return audioVolume;
	}
	/**
	 * 得到切图的结束时间
	 * @return
	 */
	public long getCutEndTimeUs() {
		return cutEndUs;
	}
	/**
	 * 得到切图的开始时间
	 * @return
	 */
	public long getCutStartTimeUs() {
		return  cutStartUs;
	}
	
	/**
	 * 得到显示时长,等于当前切图时长.
	 */
	public long getDisplayDurationUs() {
		return cutEndUs-cutStartUs;
	}
	/**
	 * 取得原始材料的时长
	 * @return
	 */
	public long getOriginalDurationUs() {
		return originalDurationUs;
	}
	
	/**
	 * 返回起始时间,距离LSOComposition的偏移时长
	 * @return
	 */
	public long getStartTimeOfComp() {
		return startTimeOfComp;
	}
	
	@Override
	public void release() {
		super.release();
		if(decoder!=null){
			decoder.release();
			decoder=null;
		}
	}
	/**
	 * 设置音频的音量.
	 * 最大值可以设置5.0f
	 * 代表播放的声音大小,默认是1.0
	 * @param audioVolume
	 */
	public void setAudioVolume(float audioVolume) {
		// Values above 5.0 are logged and leave the volume unchanged; lower values, including
		// negative ones, are accepted.
		if(audioVolume>5.0f){
			LSOLog.e("setAudioVolume error. audio volume max value is 5.0f");
			return;
		}
		this.audioVolume = audioVolume;
		if(decoder!=null){
			decoder.setVolume(audioVolume);
		}
	}
	
	/**
	 * 设置切图开始和结束时间; 必须end>start才可以;
	 * 默认是0--原始时长;
	 * 
	 * 
	 * @param cutStart
	 * @param cutEnd
	 */
	public void setCutDurationUs(long cutStart,long cutEnd) {
		if(cutEnd>cutStart){
			// The start is clamped up to 0 and the end down to the original duration. For example,
			// (-500,000, 9,000,000) on a 6,000,000 us file gives 0–6,000,000.
			this.cutStartUs =cutStart<0?0:cutStart;
			this.cutEndUs = cutEnd>originalDurationUs?originalDurationUs:cutEnd;
		}
	}
	private String tag;

	/**
	 * 设置图层的Tag
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * 此函数无效, 音频图层不支持循环.
	 */
	public void setLooping(boolean isL) {
		LSOLog.e("lso audio layer not support looping.");
	}
	
	/**
	 * 静音
	 * 0.0f是静音
	 */
	public void setMuting() {
		this.setAudioVolume(0.0f);
	}
	
	
	/**
	 * 设置素材相对于composition开始播放的开始时间偏移. 默认是0
	 * 比如,需要在合成开始时间3秒,播放这个音频,就调用它.
	 * 
	 * @param startTimeOfComp
	 */
	public void setStartTimeOfComp(long startTimeOfComp) {
		// Negative offsets are ignored and the previous value is kept.
		if(startTimeOfComp>=0){
			this.startTimeOfComp = startTimeOfComp;
		}
	}
}
