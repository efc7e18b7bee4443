/*
 * Bottom sheet that edits one TotalLayer's start time and play duration with two seek bars and a
 * loop-lock check box, then reports the choice. setLayerInfo has to be called after customPanel
 * has bound the views; it loads the layer's times and sizes both bars from the composition length
 * of the hosting VideoEditActivity. Dragging a bar only updates the startTime and duration fields;
 * nothing is sent until the delete or OK button dismisses the dialog, after which onDismissed
 * calls the matching listener method and clears the per-layer state.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.videoedit.VideoEditActivity;
import com.zc.shortvideo.helper.manager.TotalLayer;
import com.zz.ui.dialog.BaseDialog;
import com.zz.utils.DLog;

public class MVLayerSettingsDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Records which button closed the dialog so onDismissed can choose the callback; null means it
     * closed some other way and no callback fires.
     */
    private View clickView;
    // 起始时间
    private long startTime;
    // 播放时长
    private long duration;
    /**
     * Layer being edited, set by setLayerInfo and cleared in onDismissed after it has been handed
     * to the listener.
     */
    private TotalLayer totalLayer;
    private String type;

    private TextView tv_title, tv_effects_play_start_min, tv_effects_play_start_max;
    private TextView tv_effects_play_start_value, tv_effects_play_end_min, tv_effects_play_end_max, tv_effects_play_end_value;
    private SeekBar sb_effects_play_start, sb_effects_play_end;
    private CheckBox cb_loop_lock;

    /**
     * Both methods are called from onDismissed, after the dialog has closed; after a slider edit
     * the times are whole bar steps multiplied by 1000.
     */
    public interface OnMenuListener {
        void onLayerDelete(TotalLayer totalLayer);

        void onDurationChange(TotalLayer totalLayer, long startTime, long duration, boolean cb_loop_lock);
    }

    public MVLayerSettingsDialog(Context context, OnMenuListener onMenuListener) {
        super(context, android.R.style.Theme_Light_NoTitleBar,
                Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, true, R.color.transparent);
        this.onMenuListener = onMenuListener;

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));

            View rootView = findViewById(R.id.dialog_root_layout);
            if (rootView != null) {
                rootView.setFitsSystemWindows(false);
            }

        }
    }

    /**
     * Can be replaced through setOnMenuListener; when it is null both buttons just close the
     * dialog.
     */
    private OnMenuListener onMenuListener;

    @Override
    protected View customPanel() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_mv_layer_settings, null);
        tv_title = inflate.findViewById(R.id.tv_title);
        inflate.findViewById(R.id.btn_effects_delete).setOnClickListener(this);
        inflate.findViewById(R.id.iv_ok).setOnClickListener(this);
        cb_loop_lock = inflate.findViewById(R.id.cb_loop_lock);
        initSettingsView(inflate);
        return inflate;
    }

    /**
     * Needs customPanel to have run, since tv_title and the seek bars are only bound there. Bar
     * progress is the time divided by 1000 and the labels divide once more. Example: a composition
     * length of 12,500,000 gives a max of 12500 and a max label of "12"; a start time of 3,200,000
     * gives progress 3200 and a label of "3".
     */
    public void setLayerInfo(String title, String type, TotalLayer totalLayer) {
        this.type = type;
        this.totalLayer = totalLayer;
        tv_title.setText(title);
        // The cast requires mContext to be a VideoEditActivity; the composition length caps both
        // bars.
        long timeUs = ((VideoEditActivity) mContext).getCompositionView().getDurationUs();
        startTime = totalLayer.getStartTime();
        duration = totalLayer.getDuration();
        DLog.d(TAG, "startTime: " + startTime);
        DLog.d(TAG, "duration: " + duration);
        // Remainders under 1000 are dropped only in the bar; startTime keeps its exact value
        // unless the user drags the start bar.
        sb_effects_play_start.setMax((int) (timeUs / 1000));
        sb_effects_play_start.setProgress((int) (startTime / 1000));
        tv_effects_play_start_min.setText(String.valueOf(0));
        tv_effects_play_start_value.setText(String.valueOf(sb_effects_play_start.getProgress() / 1000));
        tv_effects_play_start_max.setText(String.valueOf(timeUs / 1000 / 1000));


        // The second bar edits the play duration rather than an end time, yet it shares the full
        // composition length as its maximum.
        sb_effects_play_end.setMax((int) (timeUs / 1000));
        sb_effects_play_end.setProgress((int) (duration / 1000));
        tv_effects_play_end_min.setText(String.valueOf(0));
        tv_effects_play_end_value.setText(String.valueOf(sb_effects_play_end.getProgress() / 1000));
        tv_effects_play_end_max.setText(String.valueOf(timeUs / 1000 / 1000));

    }

    private void initSettingsView(View rootView) {
        sb_effects_play_start = rootView.findViewById(R.id.sb_effects_play_start);
        sb_effects_play_end = rootView.findViewById(R.id.sb_effects_play_end);
        tv_effects_play_start_min = rootView.findViewById(R.id.tv_effects_play_start_min);
        tv_effects_play_start_value = rootView.findViewById(R.id.tv_effects_play_start_value);
        tv_effects_play_start_max = rootView.findViewById(R.id.tv_effects_play_start_max);
        tv_effects_play_end_min = rootView.findViewById(R.id.tv_effects_play_end_min);
        tv_effects_play_end_value = rootView.findViewById(R.id.tv_effects_play_end_value);
        tv_effects_play_end_max = rootView.findViewById(R.id.tv_effects_play_end_max);
        // Only user drags change startTime; the setProgress calls in setLayerInfo arrive with
        // fromUser false, so the loaded value stays exact.
        sb_effects_play_start.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    int progressMs = seekBar.getProgress();
                    // Progress 4700 becomes a start of 4,700,000 and a label of "4"; casting to
                    // long before multiplying keeps the product out of int range.
                    startTime = (long) progressMs * 1000;
                    tv_effects_play_start_value.setText(String.valueOf(progressMs / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Same handling as the start bar, but it writes duration.
        sb_effects_play_end.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    int progressMs = seekBar.getProgress();
                    duration = (long) progressMs * 1000;
                    tv_effects_play_end_value.setText(String.valueOf(progressMs / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Only these two buttons are registered in customPanel; the click is stored and acted on
        // after dismissal rather than straight away.
        if (viewId == R.id.btn_effects_delete || viewId == R.id.iv_ok) {
            clickView = view;
            dismiss();
        }

    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        // The stored button decides the callback, and the loop-lock state is read at this point,
        // after the dialog has closed.
        if (clickView != null) {
            if (clickView.getId() == R.id.btn_effects_delete) {
                if (onMenuListener != null) {
                    onMenuListener.onLayerDelete(totalLayer);
                }
            } else if (clickView.getId() == R.id.iv_ok) {
                if (onMenuListener != null) {
                    onMenuListener.onDurationChange(totalLayer, startTime, duration, cb_loop_lock.isChecked());
                }
            }
        }
        // Resetting the per-layer state means a later close without a button press, or reuse with
        // another layer, cannot resend this layer.
        clickView = null;
        totalLayer = null;
        type = "";

    }

    public void setOnMenuListener(OnMenuListener onMenuListener) {
        this.onMenuListener = onMenuListener;
    }

}
