/*
 * When MediaPlayer reports prepared, calls PlayerCore.handlePrepared, then applies the owner's
 * volume to both channels and starts playback, in that order.
 */
package com.lansosdk.box;

import android.media.MediaPlayer;

/**
 * 播放器准备完成监听.
 * 收到后,播放
 */
final class PlayerPreparedHandler implements MediaPlayer.OnPreparedListener {

	private PlayerCore owner;

	PlayerPreparedHandler(PlayerCore player) {
		owner = player;
	}

	@Override
	public final void onPrepared(MediaPlayer mediaPlayer) {

		PlayerCore.handlePrepared(owner);
		owner.mediaPlayer.setVolume(owner.volume, owner.volume);
		owner.mediaPlayer.start();
	}
}
