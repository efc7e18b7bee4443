/*
 * A standard GSY player that can run alongside other instances in one layout because each instance
 * uses its own video manager. getKey joins a fixed prefix, the play position and the play tag.
 * getGSYVideoManager and releaseVideos both look up MultiVideoManager by that key, so each
 * player's tag and position must be set before playback, and together they must differ between the
 * players on screen.
 */
package com.zc.shortvideo.helper.gsyvideo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;
import com.zc.shortvideo.helper.R;

/**
 * 一个布局中同时播放多个视频
 * 布局中开启多个视频播放时，重写 getGSYVideoManager() && releaseVideos() && getKey()
 */
public class MultiGSYVideoPlayer extends StandardGSYVideoPlayer {
    private static final String TAG = "MutiGSYVideoPlayer";

    public MultiGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public MultiGSYVideoPlayer(Context context) {
        super(context);
    }

    public MultiGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the library's show type to full-screen and reapplies it to this view's texture. The
     * setting is static, so it also applies to every other GSY player.
     */
    @Override
    protected void init(Context context) {
        super.init(context);

        //支持按"全屏"方式展示视频
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL);
        //应用新的显示比例
        changeTextureViewShowType();
        //重新布局
        if (mTextureView != null) {
            mTextureView.requestLayout();
        }
    }

    /**
     * initContext is called with the application context on each lookup, before the same keyed
     * manager is returned.
     */
    @Override
    public GSYVideoViewBridge getGSYVideoManager() {

        //设置当前Key找到自己独有的Manager
        MultiVideoManager.getCustomManager(getKey()).initContext(getContext().getApplicationContext());
        return MultiVideoManager.getCustomManager(getKey());
    }

    @Override
    protected void releaseVideos() {
        // 单独的 MutiVideoManager 管理类 #releaseAllVideos 方法
        MultiVideoManager.releaseAllVideos(getKey());
    }

    public String getKey() {
        // Errors are only logged when the position is still -22 or the tag is empty; a key is
        // returned in every case.
        if (mPlayPosition == -22) {
            Debuger.printfError(getClass().getSimpleName() + " used getKey() ******* PlayPosition never set. ********");
        }
        if (TextUtils.isEmpty(mPlayTag)) {
            Debuger.printfError(getClass().getSimpleName() + " used getKey() ******* PlayTag never set. ********");
        }
        return TAG + mPlayPosition + mPlayTag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_muti_controller_video;
    }

}
