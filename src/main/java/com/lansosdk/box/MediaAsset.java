/*
 * Describes a source video file. A MediaSource that GlManager already holds for the path is
 * prepared and its info reused; otherwise the file is probed with MediaInfo2 and checked before
 * use. getAsset creates and prepares the shared source on first request and returns the same one
 * afterwards.
 */
package com.lansosdk.box;

import java.io.IOException;

import com.lansosdk.LanSongAe.utils.FileUtils;

/**
 * 用来获取原始视频的信息.<br/>
 */
public final class MediaAsset {
	private MediaInfo2 mediaInfo;
	private MediaSource sharedAsset;
	private String filePath;
	private boolean released = false;
	
	public MediaAsset(String inputPath) throws IOException,LSOFileNotSupportException {

		sharedAsset=GlManager.getInstance().findSource(inputPath);
		if(sharedAsset != null){
			sharedAsset.prepare();
			mediaInfo = sharedAsset.mediaInfo;
		}else{
			mediaInfo = new MediaInfo2(inputPath);
			// Accepted only when probing succeeds, a video track exists, and vDuration is above 0
			// and at most 1800; any other result throws IOException.
			if(mediaInfo.prepare() && mediaInfo.hasVideo() && mediaInfo.vDuration > 0 && mediaInfo.vDuration<=1800){
			 filePath=inputPath;
			
				if(FileUtils.isFileValid(inputPath) && MediaUtils.canOpenFile(filePath))
				{
						
				}else{
					// A file that passes probing but fails the file checks throws
					// LSOFileNotSupportException instead.
					throw new LSOFileNotSupportException("LSOAsset error.ExtHWBefore not support.. info is : "+ mediaInfo.toString() );
					
				}
			}else{
				throw  new IOException("LSOAsset ERROR. input file error. media Info :" + mediaInfo);
			}
		}
	}

	public final int getWidth() {
		return mediaInfo.getWidth();
	}

	public final int getHeight() {
		return mediaInfo.getHeight();
	}

	public final long getDurationUs() {
		return mediaInfo.getDurationUs();
	}

	protected final MediaSource getAsset() {

		if (sharedAsset == null) {
			sharedAsset = GlManager.getInstance().createSource(mediaInfo);
			sharedAsset.prepare();
		}
		return sharedAsset;
	}
	
	@Override
	protected final void finalize() throws Throwable {
		super.finalize();
	}
}
