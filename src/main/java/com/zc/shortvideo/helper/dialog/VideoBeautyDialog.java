/*
 * A bottom-sheet dialog that sets the beauty level of one video layer with a 0–100 slider,
 * applying each change live. The OK button keeps the current level, and close resets it to 0
 * before dismissing.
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

import com.lansosdk.box.LSOLayer;
import com.zc.shortvideo.helper.R;
import com.zz.ui.dialog.BaseDialog;
import com.zz.utils.FormatUtils;

/**
 * 美颜滤镜
 */
public class VideoBeautyDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Receives every slider change through setBeautyLevel, so it must be set before the slider
     * moves.
     */
    private LSOLayer mVideoLayer;
    private TextView tv_beauty_min, tv_beauty_value, tv_beauty_max;
    private SeekBar sb_beauty;

    public VideoBeautyDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar,
                Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, 0, true, R.color.transparent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View mDialogContentView = findViewById(R.id.dialog_root_layout);
            if (mDialogContentView != null) {
                mDialogContentView.setFitsSystemWindows(false);
            }
        }
    }

    @Override
    protected View customPanel() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_video_beauty, null);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        rootView.findViewById(R.id.iv_ok).setOnClickListener(this);

        tv_beauty_min = rootView.findViewById(R.id.tv_beauty_min);
        tv_beauty_value = rootView.findViewById(R.id.tv_beauty_value);
        tv_beauty_max = rootView.findViewById(R.id.tv_beauty_max);

        sb_beauty = rootView.findViewById(R.id.sb_beauty);
        sb_beauty.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows a 0–10 scale and the layer gets 0–1: progress 35 shows 3.5 and
                // sets level 0.35.
                tv_beauty_value.setText(String.valueOf(FormatUtils.formatFloatRound(seekBar.getProgress() * 0.1f)));
                mVideoLayer.setBeautyLevel(FormatUtils.formatFloatRound(seekBar.getProgress() * 0.01f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return rootView;
    }

    public void setVideoLayer(LSOLayer videoLayer) {
        // The layer is assigned first because setProgress can fire onProgressChanged, which calls
        // setBeautyLevel on it. Each call resets the slider and labels to 0 instead of reading the
        // layer's current level.
        mVideoLayer = videoLayer;
        sb_beauty.setMax(100);
        sb_beauty.setProgress(0);
        tv_beauty_min.setText(String.valueOf(0));
        tv_beauty_value.setText(String.valueOf(0));
        tv_beauty_max.setText(String.valueOf(10));
    }


    @Override
    protected void onDismissed() {
        super.onDismissed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ok:
                dismiss();
                break;
            case R.id.iv_close:
                // Close discards the change by setting the level back to 0, while OK leaves
                // whatever level the slider last applied.
                mVideoLayer.setBeautyLevel(0);
                dismiss();
                break;

            default:
                break;
        }
    }

}
