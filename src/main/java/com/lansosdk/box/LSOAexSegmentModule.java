/*
 * Holds the source of an AEX JSON description, either a file path or a stream, and starts its
 * asynchronous parse through prepareAsync, reporting to the given prepare listener. The size,
 * duration, image and text getters all read composition, so they throw NullPointerException until
 * it has been set. Kept alongside are an optional audio path, a background video played by a
 * FrameFeeder that release stops, an mv video config and a body-segment mode.
 */
package com.lansosdk.box;

import android.content.Context;

import com.lansosdk.LanSongAe.parser.AexJsonParser;
import com.lansosdk.aex.AexComposition;
import com.lansosdk.aex.LSOAexImage;
import com.lansosdk.aex.LSOAexText;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LSOAexSegmentModule {

	
	protected String audioPath;
	
	//背景视频;
	protected MediaInfo2 backgroundVideo=null;
	
	protected AexComposition composition;
	
	OnAexJsonPrepareListener jsonPrepareListener=null;
	
	protected LXMConfig mvVideo;
	
	/**
	 * 背景视频的播放器;
	 */
	FrameFeeder videoPlayer=null;
	
	private List<LSOAexImage> aexImageList=null;
	
	protected final List<LSOAexImage> getAexImages(){
		synchronized (this) {
			return composition.getImageList();
		}
	}

	private String filePath;
	private InputStream inputStream;

	public LSOAexSegmentModule(InputStream inputStream) {
		this.inputStream=inputStream;
	}
	public LSOAexSegmentModule(String jsonpath) {
		this.filePath=jsonpath;
	}
	
	
	/**
	 * Returns false for a null path instead of throwing.
	 */
	public static boolean fileExist(String path) {
		boolean ret = false;

		if (path == null) {
			ret = false;
		} else {
			File file = new File(path);
			if (file.exists() == true) {
				ret = true;
			} else {
				ret = false;
			}
		}
		return ret;
	}
	

	/**
	 * The path is kept only if the file exists, prepares and has an audio track; otherwise the
	 * previous audioPath stays.
	 */
	public void addAudioPath(String path) {
		
		MediaInfo2 info=new MediaInfo2(path);
		if(FileUtils2.fileExists(path) && info.prepare() && info.hasAudio()){
			audioPath=path;
		}
	}
	/**
	 * Builds the list once, holding only the composition's first image, and returns the cached
	 * list afterwards. It stays null while the composition has no images.
	 */
	public List<LSOAexImage> getAexImageList(){
		synchronized (this) {
			if(aexImageList==null && composition.getImageList().size()>0){
				aexImageList=new ArrayList<LSOAexImage>();
				aexImageList.add(composition.getImageList().get(0));
			}
			return aexImageList;
		}
	}
	public List<LSOAexText> getAexTextList(){
		synchronized (this) {
			return composition.getTextList();
		}
	}
	
	public long getDurationUs() {
		return composition.getDurationUs();
	}
	public int getHeight() {
		return composition.getHeight();
	}
	public int getWidth() {
		return composition.getWidth();
	}
	public void prepareAsync(Context ctx,OnAexJsonPrepareListener l) {
		this.jsonPrepareListener=l;
		// With no listener, nothing is parsed at all.
		if(jsonPrepareListener==null){
			return;
		}
		// A file path takes precedence over a stream; with neither, failure is reported at once on
		// the caller's thread.
		if(filePath!=null){
			AexJsonParser.parseAsync(ctx, filePath,new SegmentJsonParseCallback(this));
		}else if(inputStream!=null){
			AexJsonParser.parseAsync(ctx, inputStream,new SegmentJsonParseCallbackAlt(this));
		}else{
			jsonPrepareListener.onPrepared(false,null);
		}
	}
	
	
	public void release() {
		if(videoPlayer !=null){
			videoPlayer.stop();
			videoPlayer=null;
		}
	}
	
	
	public void setBackGroundVideo(String path) throws Exception {
		MediaInfo2 video=new MediaInfo2(path);
		if(video.prepare()){
			backgroundVideo=video;
			
			// The old feeder is stopped only after the new video has prepared; a failed prepare
			// leaves the previous video and feeder in place.
			if(videoPlayer !=null){
				videoPlayer.stop();
				videoPlayer=null;
			}
			videoPlayer=new FrameFeeder(backgroundVideo);
			videoPlayer.start();
		}
	}
	
	/**
	 * 设置mv视频的地址和对应的json文件的地址;
	 * 
	 * @param path mv视频的地址
	 * @param jsonPath json文件的地址
	 */
	public void setMvVideo(String path,String jsonPath) throws Exception {

		if(FileUtils2.fileExists(path) && FileUtils2.fileExists(jsonPath)){
			mvVideo=new LXMConfig(path,jsonPath);
		}
	}
	
	public void setSegmentMode(LSOBodySegmentMode mode) {
		// Any mode other than FAST, null included, selects the default mode. The call is static,
		// so it is not tied to this module.
		if(mode==LSOBodySegmentMode.FAST){
			BodySegmentConfig.useFastMode();
		}else{
			BodySegmentConfig.useDefaultMode();
		}
	}
	
	
	
	@Override
	public String toString() {
		
		  // Returns one line per composition image, or an empty string while composition is null.
		  String infoString="";
		  if(composition!=null){
		      
			  for(LSOAexImage image:composition.getImageList()){
				  infoString+="* 图片名字: "+image.getImageId() + " width: "+image.getWidth() + " height: "+ image.getHeight()
							+ " 开始时间(start Time):"+image.getStartTimeS()
							+ " 时长(duration):"+image.getDurationS();
				  infoString+="\n";
			  }
		  }
		  return infoString;
	}
}
