/*
 * Plays a GSY video with its own layout and a progress bar that is visible only while playback
 * reports progress. init sets the default scale type and finds the bar, then wires its visibility.
 * Each progress tick fills and reveals the bar, and preparation and natural completion reset it
 * and hide it. The bar starts hidden.
 */
package com.zc.shortvideo.helper.gsyvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.zc.shortvideo.helper.R;
import com.zz.utils.DLog;

public class SimpleControllerViewPlayer extends StandardGSYVideoPlayer {

    private ProgressBar video_progressbar;

    public SimpleControllerViewPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }
    public SimpleControllerViewPlayer(Context context) {
        super(context);
    }
    public SimpleControllerViewPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_simple_controller_video;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // The show type is static, so this changes scaling for every player, not just this one,
        // before it is applied to this texture view.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        changeTextureViewShowType();
        if (mTextureView != null ) {
            mTextureView.requestLayout();
        }
        video_progressbar=(ProgressBar)findViewById(R.id.video_progressbar);
        setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                DLog.d("SimpleControllerViewPlayer","onProgress: progress="+progress+"|currentPosition="+currentPosition+"|duration="+duration);
                video_progressbar.setProgress(progress);
                // The bar is revealed on every tick rather than once, because onPrepared and
                // onAutoComplete hide it again. A replay therefore shows it again on its first
                // tick.
                video_progressbar.setVisibility(View.VISIBLE);
            }
        });
        setVideoAllCallBack(new GSYSampleCallBack(){
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                DLog.d("SimpleControllerViewPlayer","onPrepared");
                video_progressbar.setProgress(0);
                video_progressbar.setVisibility(View.GONE);
            }
            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                DLog.d("SimpleControllerViewPlayer","onAutoComplete");
                video_progressbar.setProgress(100);
                video_progressbar.setVisibility(View.GONE);
            }
        });
        // This runs after both listeners are attached, so the bar starts hidden until the first
        // progress callback rather than only after the first onPrepared.
        video_progressbar.setVisibility(View.GONE);
    }

    /**
     * Colours the view with id controller_bg in the inflated layout, so it must be called after
     * construction, once that view exists.
     */
    public  void  setVideoBgColor(int color){
        findViewById(R.id.controller_bg).setBackgroundColor(color);
    }
}
