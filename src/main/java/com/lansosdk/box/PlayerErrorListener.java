/*
 * Passes MediaPlayer errors to PlayerCore.handlePlayerError along with the stored context.
 */
package com.lansosdk.box;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 播放器的错误监听器
 */
final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
	private PlayerCore owner;
	private Context context;

	PlayerErrorListener(PlayerCore player, Context ctx) {
		owner = player;
		context = ctx;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		PlayerCore.handlePlayerError(owner, context);
		// Returning false tells MediaPlayer the error was not handled, so it goes on to call any
		// completion listener that is set.
		return false;
	}
}
