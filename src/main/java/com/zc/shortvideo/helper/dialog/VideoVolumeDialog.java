/*
 * A bottom sheet dialog that sets the audio volume of one LSOLayer with a seek bar from 0 to 5 in
 * steps of 0.1. setVideoLayer must be called first, because it sets the range and labels and keeps
 * the starting volume that close restores. The label follows the bar while dragging, but the layer
 * only gets the new volume when the finger lifts. Ok keeps it.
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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lansosdk.box.LSOLayer;
import com.zc.shortvideo.helper.R;
import com.zz.ui.dialog.BaseDialog;
import com.zz.utils.FormatUtils;

public class VideoVolumeDialog extends BaseDialog implements View.OnClickListener {

    private TextView tv_volume_min;
    private TextView tv_volume_value;
    private TextView tv_volume_max;
    private SeekBar sb_volume;

    private LSOLayer mVideoLayer;
    /**
     * Volume read when the layer is bound, written back by the close button.
     */
    private float former;

    public VideoVolumeDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, true, R.color.transparent);
        // From API 21, makes the status bar transparent and lets the content lay out behind it.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));

            View panelMain = findViewById(R.id.dialog_root_layout);
            if (panelMain != null) {
                panelMain.setFitsSystemWindows(false);
            }
        }
    }

    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_video_volume, null);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.iv_ok).setOnClickListener(this);
        tv_volume_min = view.findViewById(R.id.tv_volume_min);
        tv_volume_value = view.findViewById(R.id.tv_volume_value);
        tv_volume_max = view.findViewById(R.id.tv_volume_max);

        sb_volume = view.findViewById(R.id.sb_volume);
        sb_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress p shows as p/10; for example, 37 shows 3.7. This also runs for the
                // setProgress call in setVideoLayer.
                tv_volume_value.setText(String.valueOf(FormatUtils.formatFloatRound(seekBar.getProgress() * 1.0f / 10)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Applied only on release and not rounded, so a drag sends one volume change
                // instead of one per step.
                mVideoLayer.setAudioVolume(seekBar.getProgress() * 1.0f / 10);
            }
        });

        return view;
    }

    public void setVideoLayer(LSOLayer videoLayer) {
        mVideoLayer = videoLayer;
        former = mVideoLayer.getAudioVolume();
        // Fifty steps of 0.1 give the 0 to 5 range shown by the min and max labels.
        sb_volume.setMax(50);
        // Volume 1.0 gives progress 10. A volume above 5 puts the bar at its 50 limit, while the
        // label below shows the layer's own value.
        sb_volume.setProgress((int) (former * 10));
        tv_volume_min.setText(String.valueOf(0));
        tv_volume_value.setText(String.valueOf(FormatUtils.formatFloatRound(former)));
        tv_volume_max.setText(String.valueOf(5));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Restores the volume kept at bind time before dismissing, undoing any change
                // applied on release.
                mVideoLayer.setAudioVolume(former);
                dismiss();
                break;
            case R.id.iv_ok:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
    }
}
