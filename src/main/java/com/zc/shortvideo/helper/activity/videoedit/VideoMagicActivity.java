/*
 * Plays one video. The path comes from "path", or else from the first entry of "pathList", and the
 * player view fills the screen above a horizontal controller. Playback pauses with the activity
 * and resumes with it.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.gsyvideo.CustomGSYVideoView;
import com.zc.shortvideo.helper.gsyvideo.GSYHorizontalVideoController;

import java.util.ArrayList;

/**
 * Tool type 11 ("video magic"). Nothing in the code says what its effect is, so this screen only
 * shows the chosen video ("path", or the first of "pathList") in the player as CutSizeActivity does.
 */
public class VideoMagicActivity extends BaseFragmentActivity {
    private CustomGSYVideoView gsyVideoView;
    private GSYHorizontalVideoController gsyHorizontalVideoController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        gsyVideoView = new CustomGSYVideoView(this);
        root.addView(gsyVideoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        gsyHorizontalVideoController = new GSYHorizontalVideoController(this);
        root.addView(gsyHorizontalVideoController, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    @Override
    public void initViewAndEvent() {
        String path = getIntent().getStringExtra("path");
        ArrayList<String> pathList = getIntent().getStringArrayListExtra("pathList");
        // "path" wins when both extras are present; an empty list counts the same as no list.
        if (path == null && pathList != null && !pathList.isEmpty()) {
            path = pathList.get(0);
        }
        // With no path at all, the controller is never bound to the player and nothing plays.
        if (path != null) {
            gsyHorizontalVideoController.setGsyVideoView(gsyVideoView, path);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only when the controller reports a paused state, such as after the pause in
        // onPause below.
        if (gsyHorizontalVideoController.isPause()) {
            gsyHorizontalVideoController.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only a video that is playing, so a stopped player gets no pause call.
        if (gsyHorizontalVideoController.isPlaying()) {
            gsyHorizontalVideoController.pause();
        }
    }
}
