/*
 * Applies the range chosen in the cut-time dialog to the video editor. A picture-in-picture layer
 * gets its own cut range. Otherwise the background composition is cut, the touch overlay is bound
 * again to the manager's current layer and all keyframes are removed. Both paths then clear the
 * selection, seek to the start, refresh the current video, show the operation list and pause.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import android.view.View;

import com.lansosdk.box.LSOLayer;
import com.zc.shortvideo.helper.dialog.CutTimeDialog;
import com.zz.utils.DLog;

class VideoEditCutTimeListener implements CutTimeDialog.OnCutTimeListener {
    final VideoEditActivity activity;
    /**
     * The layer to cut when the editor reports a picture-in-picture layer; unused otherwise.
     */
    final LSOLayer lsoLayer;

    VideoEditCutTimeListener(VideoEditActivity activity, LSOLayer lsoLayer) {
        this.activity = activity;
        this.lsoLayer = lsoLayer;
    }

    @Override
    public void success(long startTimeUs, long endTimeUs) {
        DLog.d(activity.TAG, "cutTime: " + startTimeUs + "_" + endTimeUs);
        if (activity.hasPipLayer()) {
            //画中画剪辑
            lsoLayer.setCutDurationUs(startTimeUs, endTimeUs);
        }else{
            //背景视频剪辑
            activity.compositionManager.cutoffLayerDuration(startTimeUs,endTimeUs);
            activity.layerTouchView.setLayer(activity.compositionView, activity.compositionManager.getCurrentLayer());
            //移除所有关键帧
            activity.removeAllKeyFrame(-1);
        }
        activity.compositionManager.unselectedAllLayer();
        activity.compositionView.seekToTimeUs(0);
        activity.compositionManager.onReplaceVideo(activity.compositionManager.getCurrentPosition());
        if (activity.rv_operate.getVisibility() == View.GONE){
            activity.rv_operate.setVisibility(View.VISIBLE);
        }
        activity.pause();
    }
}
