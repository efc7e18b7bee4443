/*
 * Turns seek-bar movement into a live virtual background setting. Each onSeeking call passes the
 * bar's float progress and the background dialog's apply-to-all choice to the composition manager,
 * while touch start and stop do nothing.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

class VideoEditVirtualBackgroundListener implements OnSeekChangeListener {
    final VideoEditActivity activity;

    VideoEditVirtualBackgroundListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSeeking(SeekParams seekParams) {
        activity.compositionManager.setVirtualBackground(seekParams.progressFloat,activity.backgroundDialog.isApplyAll());
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

    }
}
