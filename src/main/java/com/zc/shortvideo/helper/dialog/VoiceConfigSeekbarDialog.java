/*
 * A bottom sheet with two sliders that run from 0 to 15: one for speed, and one that tone and
 * volume share. For types 2, 3 and 4, setType chooses which slider is visible and sets its
 * position. Dragging updates the value label live. The raw progress goes to the constructor's
 * OnSelectListener only when the finger lifts. Both sliders feed the same listener with no tag, so
 * the caller must remember which type it last passed to setType to read the number. setType uses
 * views bound in customPanel, so customPanel must have run first.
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
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.adapter.VoiceConfigTypeAdapter;
import com.zz.ui.dialog.BaseDialog;

public class VoiceConfigSeekbarDialog extends BaseDialog implements View.OnClickListener {
    public static final int type_image = 1;
    public static final int type_text = 0;

    private View view;
    private TextView tv_name, tv_speed_value, tv_tone_value;
    private VoiceConfigTypeAdapter.OnSelectListener listener;

    private SeekBar seekBar_speed, seekBar_tone;
    private LinearLayout layout_speed, layout_tone;

    public VoiceConfigSeekbarDialog(Context context, VoiceConfigTypeAdapter.OnSelectListener listener) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, false, R.color.translucent);
        this.listener = listener;
        //兼容android5.0以上状态栏颜色
        if (Build.VERSION.SDK_INT >= 21) {//21表示5.0
            Window window = getWindow();
            //  取消设置Window半透明的FLAG_TRANSLUCENT_STATUS
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //  内容延伸到状态栏下方
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //  由Window绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //  设置状态栏颜色
            window.setStatusBarColor(mContext.getResources().getColor(R.color.translucent));
            // The root lookup may find nothing, hence the null check. Clearing fitsSystemWindows
            // stops the root from padding itself below the status bar that the flags above let
            // content draw under.
            View view_root = findViewById(R.id.dialog_root_layout);
            if (view_root != null) {
                view_root.setFitsSystemWindows(false);
            }
        }
    }

    @Override
    protected View customPanel() {
        // The layout is inflated with a null parent, so the layout_ attributes on the XML root are
        // not applied against any container.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_voice_config_seekbar, null);

        seekBar_speed = contentView.findViewById(R.id.dialog_voice_speed_progressbar_speed);
        seekBar_tone = contentView.findViewById(R.id.dialog_voice_speed_progressbar_tone);
        tv_name = contentView.findViewById(R.id.dialog_voice_speed_tv_name);
        tv_speed_value = contentView.findViewById(R.id.dialog_voice_speed_tv_value);
        tv_tone_value = contentView.findViewById(R.id.dialog_voice_speed_tv_tone_value);

        layout_speed = contentView.findViewById(R.id.dialog_voice_speed_layout_speed);
        layout_tone = contentView.findViewById(R.id.dialog_voice_speed_layout_tone);

        contentView.findViewById(R.id.dialog_voice_speed_tv_cancel).setOnClickListener(this);
        initSeekbar();
        return contentView;
    }

    private void initSeekbar() {
        // Progress runs from 0 to 15. SeekBar clamps the value that setType passes in, so 20 shows
        // as 15.
        seekBar_speed.setMax(15);
        seekBar_speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This runs for setProgress calls as well as drags, because fromUser is ignored.
                // That means setType also refreshes the label: progress 7 reads "7X".
                tv_speed_value.setText(progress+"X");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reporting only on release sends one value per drag instead of one for every step
                // passed.
                if (listener != null) {
                    listener.onSelect(seekBar.getProgress());
                }
            }
        });

        seekBar_tone.setMax(15);
        seekBar_tone.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Tone and volume share this label, which has a trailing space and no unit, so
                // progress 7 reads "7 ".
                tv_tone_value.setText((progress)+" ");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onSelect(seekBar.getProgress());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Holds the clicked view until onDismissed clears it. The cancel text is the only view
        // wired to this listener.
        view = v;
        dismiss();
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        view = null;
    }

    // type：2 语速，3 音调，4 音量
    public void setType(int progress, int type) {
        // Type 2 leaves tv_name as it is. Types 3 and 4 both use the tone slider and differ only
        // in the title text. Any other type changes nothing.
        switch (type) {
            case 2:
                layout_speed.setVisibility(View.VISIBLE);
                layout_tone.setVisibility(View.GONE);

                seekBar_speed.setProgress(progress);
                break;
            case 3:
                layout_speed.setVisibility(View.GONE);
                layout_tone.setVisibility(View.VISIBLE);

                seekBar_tone.setProgress(progress);
                tv_name.setText(mContext.getString(R.string.center_voice_tone));
                break;
            case 4:
                layout_speed.setVisibility(View.GONE);
                layout_tone.setVisibility(View.VISIBLE);

                seekBar_tone.setProgress(progress);
                tv_name.setText(mContext.getString(R.string.center_voice_volume));

                break;
        }
    }
}
