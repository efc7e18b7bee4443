package com.lansosdk.box;

/**
 * 内部TextureUpdate的回调类。
 */
final class PositionSyncListener implements OnTextureUpdateListener {
    private LSOAddAudioPlayer player;

    PositionSyncListener(LSOAddAudioPlayer player) {
        this.player = player;
    }
    
    /**
     * 每次纹理更新后调用, 按需暂停播放器, 并同步当前播放位置.
     */
    @Override
    public final void onTextureUpdate() {
        if(player.mediaPlayer!=null && player.canResume)
        {
            player.mediaPlayer.pause();
            player.onPlayerPaused();
        }
        // The position is synced on every update while a media player exists, paused or not; MediaPlayer gives milliseconds,
        // so 1,500 ms becomes 1,500,000 us.
        if(player.mediaPlayer!=null) {
            player.updatePlayPosition(player.mediaPlayer.getCurrentPosition()*1000L);
        }
    }
}
