/*
 * Plays video in a setup where several players run at once. Each instance routes playback and
 * release through MultiVideoManager, not the global manager, under a string key built from its
 * play position and play tag. Both values should be set before the view plays; otherwise unset
 * players share the same key.
 */
package com.zc.shortvideo.helper.gsyvideo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;
import com.zc.shortvideo.helper.R;

public class TogetherGSYVideoPlayer extends StandardGSYVideoPlayer {
    private static final String TAG = "TogetherGSYVideoPlayer";

    public TogetherGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public TogetherGSYVideoPlayer(Context context) {
        super(context);
    }

    public TogetherGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_muti_controller_video;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        // The manager gets the application context rather than the view's, so it does not hold an
        // Activity. Both lookups use the same key.
        MultiVideoManager.getCustomManager(getKey()).initContext(getContext().getApplicationContext());
        return MultiVideoManager.getCustomManager(getKey());
    }

    @Override
    protected void releaseVideos() {
        MultiVideoManager.releaseAllVideos(getKey());
    }

    /**
     * Example: position 3 and tag "feed" give "TogetherGSYVideoPlayer3feed". A null tag is
     * appended as the text null.
     */
    public String getKey() {
        if (mPlayPosition == -22)
            Debuger.printfError(getClass().getSimpleName() + " used getKey() ******* PlayPosition never set. ********");
        if (TextUtils.isEmpty(mPlayTag))
            Debuger.printfError(getClass().getSimpleName() + " used getKey() ******* PlayTag never set. ********");
        return TAG + mPlayPosition + mPlayTag;
    }
}
