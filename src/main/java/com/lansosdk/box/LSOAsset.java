/*
 * Wraps one media source picked at construction: a bitmap, a video, an MV made of an mp4 plus an
 * xml config, a GIF, or an audio file. Each getter tests the source fields in a fixed order and
 * answers from the first one that is set, with fixed defaults when none is set. The path
 * constructors do nothing when the file is missing, so the asset is left with no source at all.
 * release sets the released flag and then frees and clears the sources.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * LSOAsset(every media assets,containt bitmap/video/audio/gif/mv)
 */
public class LSOAsset extends LSOObject {

	
	/**
	 * Each constructor sets at most one of these five fields, and the getters test them in the
	 * order bitmap, video, MV, GIF, audio.
	 */
	protected BitmapAsset bitmapSource=null;
	protected MediaAsset videoSource=null;
	protected LXMConfig  mvSource=null;
    protected GifDecoder gifSource=null;
	
	
	
    private AudioAsset audioSource=null;
	/**
	 * 如果这个标志设置为true，则这个对象已经被销毁，不能再使用
	 */
	private AtomicBoolean released = new AtomicBoolean(false);


	public LSOAsset(Bitmap bitmap) throws Exception {
			
		if(bitmap!=null && !bitmap.isRecycled()){
			// This is a pixel count, not a byte size: 1920x1440 gives 2,764,800 and is accepted,
			// while 1921x1440 goes over the limit and throws.
			int memory=(bitmap.getWidth() * bitmap.getHeight());
			if(memory>1920*1440){
				throw  new Exception("LSOAsset ERROR. input bitmap Consume memory, please use String Path : bitmap size :"+bitmap.getWidth() +" x "+bitmap.getHeight());
			}else{
				// Passing false leaves recycling of the bitmap to the caller.
				bitmapSource=new BitmapAsset(bitmap,false);
			}
		}else{
			throw  new Exception("LSOAsset ERROR. input bmp error :");
		}
	}
	
    /**
     * 当isExclusiveBitmap=true时,代表该传进来的参数,不要再使用,直接交给 内部进行回收.
     * 当为false时,不使用内部的回收机制.用户自己需要管理这张图片的回收;
     * 
     * @param bitmap
     * @param isExclusiveBitmap
     * @throws Exception
     */
	public LSOAsset(Bitmap bitmap,boolean isExclusiveBitmap) throws Exception {
			
		if(bitmap!=null && !bitmap.isRecycled()){
			int memory=(bitmap.getWidth() * bitmap.getHeight());
			if(memory>1920*1440){
				throw  new Exception("LSOAsset ERROR. input bitmap Consume memory, please use String Path : bitmap size :"+bitmap.getWidth() +" x "+bitmap.getHeight());
			}else{
				bitmapSource=new BitmapAsset(bitmap,isExclusiveBitmap);
			}
		}else{
			throw  new Exception("LSOAsset ERROR. input bmp error :");
		}
	}

	public LSOAsset(String path) throws Exception {
	
		// A missing file throws nothing and leaves every source null, so the getters fall back to
		// their defaults.
		if(FileUtils2.fileExist(path)){
		
			String extension=MediaUtils.extractExtension(path);
			
			// The extension is tested as image, then video, then GIF, then audio, and the first
			// match wins.
			if(MediaUtils.isImageExtension(extension)){
				bitmapSource=new BitmapAsset(path);
			}else if(MediaUtils.isVideoExtension(extension)){
	  		    videoSource=new MediaAsset(path);
			}else if(MediaUtils.isGifExtension(extension)){
				gifSource=new GifDecoder(path);
			}else if(MediaUtils.isAudioExtension(extension)){
			    audioSource=new AudioAsset(path);
			}else{
				throw  new Exception("LSOAsset ERROR. input path error :"+path);
			}
		}
	}

	/**
	 *
	 * @param mp4Path  lxm格式的动画视频文件
	 * @param xmlPath  与之伴随的xml文件，配置文件; 正常该文件和lxm文件在同一个目录下,相同的前缀.(仅扩展名不一样)
	 * @throws Exception 没有加载成功的话，会抛出异常
	 */
	public LSOAsset(String mp4Path,String xmlPath) throws Exception {
	
		if(FileUtils2.fileExist(mp4Path) && FileUtils2.fileExist(xmlPath)){
		
			// Only the extension of the mp4 path is checked; the xml path only has to exist.
			String extension=MediaUtils.getFileExtension(mp4Path);
			if("mp4".equalsIgnoreCase(extension)){
			  mvSource =new LXMConfig(mp4Path, xmlPath);	
			}else{
				throw  new Exception("LSOAsset ERROR. input path error :"+mp4Path);
			}
		}
	}

	
	/**
	 * 取得该资源的时长,单位是微秒
	 * 如果是图片,默认是3s
	 * 如果是Video,直接返回这个视频的时长
	 * 如果是MV,直接返回这个MV动画的时长 
	 * 
	 * @return 返回对应的微秒数
	 */
	public long getDurationUs() {
		
		if(bitmapSource!=null){
			// Images get a fixed 3,000,000 us no matter what the bitmap holds.
			return 3*1000*1000;
		}else if(videoSource!=null){
			return videoSource.getDurationUs();
		}else if(mvSource !=null){
			return mvSource.getDurationUs();
		}else if(gifSource !=null){
			return gifSource.getDurationUs();
		}else if(audioSource!=null){
			return audioSource.getDurationUs();
		}else{
			// With no source set, for example after a missing path, the duration is 1,000,000 us.
			return 1000*1000;
		}
	}
	
	/**
	 * 返回这个资源的高度.如果设置资源后. Video --video的高度 MV---MV的视频高度 Bitmap---Bitmap的高度 Audio---音频 音频无画面
	 * 会返回默认值320 
	 * @return  返回对应的高度值.
	 */
	public int  getHeight(){
		if(bitmapSource!=null){
			return bitmapSource.getHeight();
		}else if(videoSource!=null){
			return videoSource.getHeight();
		}else if(mvSource !=null){
			// The MV size is read from fields on the config rather than from a getter.
			return mvSource.height;
		}else if(gifSource !=null){
			return gifSource.getHeight();
		}else{
			LSOLog.e(" get height is error. return 320");
			return 320;
		}
	}
	
	/**
	 * 返回这个资源的宽度.如果设置资源后. 
	 * Video --video的宽度;
	 * MV---MV的视频宽度;
	 * Bitmap---Bitmap的宽度;
	 * Audio---音频,没有画面
	 * 
	 * 当未设置资源; 或者是音频设置后,会返回默认值320
	 *  
	 * @return  返回对应的宽度值.
	 */
	public int  getWidth(){
		if(bitmapSource!=null){
			return bitmapSource.getWidth();
		}else if(videoSource!=null){
			return videoSource.getWidth();
		}else if(mvSource !=null){
			return mvSource.width;
		}else if(gifSource !=null){
			return gifSource.getWidth();
		}else{
			LSOLog.e(" get width is error. return 320");
			return 320;
		}
	}

	/**
	 * 判断这个素材,是否是音频对象
	 * @return true是;
	 */
	public boolean isAudio() {
		if(audioSource!=null){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 判断这个素材,是否是图片对象
	 * @return true是;
	 */
	public boolean isBitmap() {
		if(bitmapSource!=null){
			return true;
		}else{
			return false;
		}
	}

	
	/**
	 * 判断这个素材,是否是动画对象(GIF格式)
	 * @return true是;
	 */
	public boolean isGif() {

		if(gifSource !=null){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 判断这个素材,是否是MV对象(lxm格式)
	 * @return true是;
	 */
	public boolean isMV() {
		if(mvSource!=null){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 判断这个对象是否已经被销毁.
	 * 如果为true,那么直接返回.
	 * 如果是false,代表可以使用.
	 * 
	 * @return  如果已经回收了,就返回true;
	 */
	public boolean isReleased() {
		return released.get();
	}

	/**
	 * 判断这个素材,是否是视频对象
	 * @return true是;
	 */
	public boolean isVideo() {
		if(videoSource!=null){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 对于这个素材进行销毁,释放资源.
	 */
	@Override
	public void release() {
		// The flag is set before the sources are freed, so isReleased already reports true while
		// release is still running.
		released.set(true);

		if (bitmapSource!= null) {
			bitmapSource.release();
			bitmapSource=null;
		}
		if (videoSource!= null) {
			videoSource=null;
		}
		if (mvSource!= null) {
			mvSource.release();
			mvSource=null;
		}

		if (this.gifSource!= null) {
			gifSource.release();
			gifSource=null;
		}
	}

}
