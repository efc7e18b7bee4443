/*
 * Bottom sheet for editing when an effect on a layer plays. setLayerInfo reads the effect's start
 * time and display duration in microseconds from a TotalLayer. It then sets up two seek bars in
 * milliseconds, each spanning the influenced layer's duration. Moving a bar by hand writes
 * startTime or duration back in microseconds and shows whole seconds. Delete and ok both dismiss,
 * and onDismissed reports onLayerDelete or onDurationChange for the clicked view, then clears the
 * layer state. setLayerInfo uses views made in customPanel, so the panel must exist first.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lansosdk.box.LSOEffect;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.manager.TotalLayer;
import com.zz.ui.dialog.BaseDialog;
import com.zz.utils.DLog;

public class EffectsLayerSettingsDialog extends BaseDialog implements View.OnClickListener {

    private OnMenuListener onMenuListener;

    private TextView tv_title;
    private TextView tv_effects_play_start_min;
    private TextView tv_effects_play_start_value;
    private TextView tv_effects_play_start_max;
    private TextView tv_effects_play_end_min;
    private TextView tv_effects_play_end_value;
    private TextView tv_effects_play_end_max;
    private SeekBar sb_effects_play_start;
    private SeekBar sb_effects_play_end;

    private String type;
    private TotalLayer totalLayer;
    /**
     * Effect start within the composition, in microseconds; sent as is through onDurationChange.
     */
    private long startTime;
    private long duration;//当前播放的是时长 us

    private LSOEffect lsoEffect;

    /**
     * Button behind the last dismiss; null when the dialog was closed any other way.
     */
    private View clickView;

    public EffectsLayerSettingsDialog(Context context, OnMenuListener onMenuListener) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, 0, true, R.color.transparent);
        // The listener given here can later be swapped through setOnMenuListener.
        this.onMenuListener = onMenuListener;
        //沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //去除状态栏部分的灰色背景
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View decorView = findViewById(R.id.dialog_root_layout);
            if (decorView != null) {
                decorView.setFitsSystemWindows(false);
            }
        }
    }

    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_effects_layer_settings, null);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        view.findViewById(R.id.btn_effects_delete).setOnClickListener(this);
        view.findViewById(R.id.iv_ok).setOnClickListener(this);
        initSettingsView(view);
        return view;
    }

    /**
     * Requires a TotalLayer whose effect and influence layer are both set.
     */
    public void setLayerInfo(String title,String type,TotalLayer totalLayer) {
        this.type = type;
        this.totalLayer = totalLayer;
        tv_title.setText(title);
        lsoEffect = totalLayer.getLsoEffect();

        long layerDuration = totalLayer.getInfluenceLayer().getDisplayDurationUs();
        startTime = lsoEffect.getStartTimeOfComp();
        duration = lsoEffect.getDisplayDurationUs();

        DLog.d(TAG,"startTime: " + startTime);
        DLog.d(TAG,"duration: " + duration);

        // The bars count milliseconds: a 12 000 000 us layer gives max 12 000, and a 3 000 000 us
        // start gives progress 3 000 and a label of 3.
        sb_effects_play_start.setMax((int) (layerDuration / 1000));
        sb_effects_play_start.setProgress((int) (startTime / 1000));
        tv_effects_play_start_min.setText(String.valueOf(0));
        // The label is read back from the bar, so it shows the value after the bar has clamped it
        // to its range, in whole seconds.
        tv_effects_play_start_value.setText(String.valueOf(sb_effects_play_start.getProgress() / 1000));
        tv_effects_play_start_max.setText(String.valueOf(layerDuration / 1000 / 1000));

        sb_effects_play_end.setMax((int) (layerDuration / 1000));
        // The second bar holds the effect's duration, not an end time, measured over the same
        // layer-length range.
        sb_effects_play_end.setProgress((int) (duration / 1000));
        tv_effects_play_end_min.setText(String.valueOf(0));
        tv_effects_play_end_value.setText(String.valueOf(sb_effects_play_end.getProgress() / 1000));
        tv_effects_play_end_max.setText(String.valueOf(layerDuration / 1000 / 1000));
    }

    private void initSettingsView(View view) {
        sb_effects_play_start = (SeekBar) view.findViewById(R.id.sb_effects_play_start);
        sb_effects_play_end = (SeekBar) view.findViewById(R.id.sb_effects_play_end);
        tv_effects_play_start_min = (TextView) view.findViewById(R.id.tv_effects_play_start_min);
        tv_effects_play_start_value = (TextView) view.findViewById(R.id.tv_effects_play_start_value);
        tv_effects_play_start_max = (TextView) view.findViewById(R.id.tv_effects_play_start_max);
        tv_effects_play_end_min = (TextView) view.findViewById(R.id.tv_effects_play_end_min);
        tv_effects_play_end_value = (TextView) view.findViewById(R.id.tv_effects_play_end_value);
        tv_effects_play_end_max = (TextView) view.findViewById(R.id.tv_effects_play_end_max);

        sb_effects_play_start.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the fields, so setting the bars from setLayerInfo leaves
                // the values it read untouched.
                if (fromUser){
                    // Milliseconds back to microseconds, e.g. progress 4 500 stores 4 500 000 and
                    // shows 4.
                    startTime = seekBar.getProgress() * 1000L;
                    tv_effects_play_start_value.setText(String.valueOf(seekBar.getProgress() / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sb_effects_play_end.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser){
                    // Same conversion for the duration bar: progress 2 000 stores 2 000 000 us.
                    duration = seekBar.getProgress() * 1000L;
                    tv_effects_play_end_value.setText(String.valueOf(seekBar.getProgress() / 1000));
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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_effects_delete:
            // Both buttons share one path; onDismissed tells them apart by the stored view's id.
            case R.id.iv_ok:
                this.clickView = v;
                dismiss();
                break;
        }
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        // A dismiss without a button press reports nothing to the listener.
        if (clickView != null){
            if (clickView.getId() == R.id.btn_effects_delete){
                if (onMenuListener != null) {
                    onMenuListener.onLayerDelete(totalLayer);
                }
            }else if (clickView.getId() == R.id.iv_ok){
                if (onMenuListener != null) {
                    // Bars the user never moved pass on the effect's original values unchanged.
                    onMenuListener.onDurationChange(totalLayer,startTime,duration);
                }
            }
        }
        // State is cleared on every dismiss, so the next use must call setLayerInfo again.
        lsoEffect = null;
        totalLayer = null;
        type = "";
        clickView = null;
    }

    public void setOnMenuListener(OnMenuListener onMenuListener) {
        this.onMenuListener = onMenuListener;
    }

    public interface OnMenuListener{
        void onLayerDelete(TotalLayer totalLayer);
        void onDurationChange(TotalLayer totalLayer,long startTime,long duration);
    }
}
