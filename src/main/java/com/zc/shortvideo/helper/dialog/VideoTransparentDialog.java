/*
 * A bottom sheet dialog that sets the transparency of one LSOLayer with a 0–100% seek bar, where
 * the percent shown is the inverse of the layer's opacity. setVideoLayer must be called before the
 * user drags, because it sets the range and labels, keeps the starting opacity, and the drag
 * listener writes straight to that layer. Each drag step is applied live. Close restores the kept
 * opacity, and ok keeps the live value.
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

public class VideoTransparentDialog extends BaseDialog implements View.OnClickListener {

    private TextView tv_alpha_min;
    private TextView tv_alpha_value;
    private TextView tv_alpha_max;
    private SeekBar sb_alpha;

    private LSOLayer mVideoLayer;
    /**
     * Opacity read in setVideoLayer, written back by the close button.
     */
    private float value;

    public VideoTransparentDialog(@NonNull Context context) {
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_video_transparent, null);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.iv_ok).setOnClickListener(this);

        tv_alpha_min = view.findViewById(R.id.tv_alpha_min);
        tv_alpha_value = view.findViewById(R.id.tv_alpha_value);
        tv_alpha_max = view.findViewById(R.id.tv_alpha_max);

        sb_alpha = view.findViewById(R.id.sb_alpha);
        sb_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress in setVideoLayer reports fromUser as false, so binding a layer does
                // not write its own value back. Only real drags change the layer.
                if (fromUser) {
                    tv_alpha_value.setText(seekBar.getProgress() + "%");
                    // Transparency p% becomes opacity 1 − p/100; for example, 30% gives 0.7.
                    mVideoLayer.setOpacityPercent( 1f - FormatUtils.formatFloatRound(seekBar.getProgress() * 1.0f / 100));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return view;
    }

    public void setVideoLayer(LSOLayer videoLayer) {
        mVideoLayer = videoLayer;
        value = mVideoLayer.getOpacityPercent();
        // One bar step per percent, from fully opaque at 0 to fully transparent at 100.
        sb_alpha.setMax(100);
        // Opacity 0.75 gives (1 − 0.75) × 100 = 25, shown as 25%. The cast truncates rather than
        // rounds.
        sb_alpha.setProgress((int) ((1-value) * 100));
        tv_alpha_min.setText("0%");
        tv_alpha_value.setText(sb_alpha.getProgress() + "%");
        tv_alpha_max.setText("100%");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Puts back the opacity kept at bind time before dismissing, undoing every live
                // change.
                mVideoLayer.setOpacityPercent( value);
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
