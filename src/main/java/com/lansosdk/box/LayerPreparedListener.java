/*
 * Starts a PlayerCore's VideoPlayer once it reports prepared. Both channels are first set to the
 * owner's volume, so playback begins at that level.
 */
package com.lansosdk.box;

import com.lansosdk.videoplayer.PlayerPreparedListener;
import com.lansosdk.videoplayer.VideoPlayer;

/**
 * 播放器准备完成监听.
 * 收到后,播放
 */
final class LayerPreparedListener implements PlayerPreparedListener {
	private PlayerCore owner;

	LayerPreparedListener(PlayerCore player) {
		owner = player;
	}

	@Override
	public final void onPrepared(VideoPlayer player) {

		owner.videoPlayer.setVolume(owner.volume, owner.volume);
		owner.videoPlayer.start();
	}
}
