/*
 * Wraps a single MediaPlayer for one-shot playback of a file path or a raw resource. Each play
 * call releases the previous player, builds a new one and starts it when asynchronous preparation
 * completes. pause stores the position and reStart resumes from it.
 */
package com.zc.shortvideo.helper.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public class MediaPlayUtils {
	/**
	 * Set only by pause; cleared by reStart and stopPlay.
	 */
	private boolean isPause = false;
	private int currentPosition; //当前播放位置
	public boolean isPlaying(){

		// Returns false right after a play call, because playback starts only in the onPrepared
		// callback.
		return mediaPlayer!=null?mediaPlayer.isPlaying():false;
	}

	/**
	 * 是否已暂停
	 * @return
	 */
	public boolean isPause(){

		return isPause;
	}
	/**
	 * Created up front so that stopPlay and pause work before the first play call.
	 */
	private MediaPlayer mediaPlayer =new MediaPlayer();
	private String path_resource; //全局路径

	public void playSouce(String path){
        stopPlay();
		mediaPlayer =new MediaPlayer();

		try {
			mediaPlayer.setDataSource(path);

			mediaPlayer.prepareAsync();
			mediaPlayer.setLooping(false);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});

		} catch (IOException e) {
			e.printStackTrace();}
	}

	public void playSourceRaw(int resId,Context context){
		// Builds an android.resource URI from the package name and the raw resource id.
		Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
        stopPlay();
		mediaPlayer =new MediaPlayer();


		try {
			mediaPlayer.setDataSource(context,uri);
			mediaPlayer.prepareAsync();
			mediaPlayer.setLooping(false);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});

		} catch (IOException e) {
			e.printStackTrace();}
	}

	/**
	 * 暂停播放
	 */
	public void pause(){
		if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
			currentPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
			isPause = true;
		}
	}

	/**
	 * 继续开始播放
	 */
	public void reStart(){
		if(mediaPlayer!=null&&isPause&&!mediaPlayer.isPlaying()){
			// Seeks back only when the player reports more than 1 ms played.
			if(mediaPlayer.getCurrentPosition()>1){
				mediaPlayer.seekTo(currentPosition);
			}
			mediaPlayer.start();
			isPause = false;
		}
	}


	/**
	 * 停止播放 同时销毁
	 */
	public void stopPlay(){
		isPause = false;
		if(mediaPlayer!=null){
			try{
				mediaPlayer.stop();
			}catch (IllegalStateException e){
				// stop throws in states such as not yet prepared; the player is replaced so that
				// release below still runs on an instance.
				mediaPlayer = null;
				mediaPlayer = new MediaPlayer();
				mediaPlayer.stop();

			}
			mediaPlayer.release();
			// After this, isPlaying returns false and pause and reStart do nothing until the next
			// play call.
			mediaPlayer = null;
		}
	}
}
