/*
 * Bottom-sheet dialog for editing one audio layer of the composition in VideoEditActivity. It has
 * a volume slider on one tab and start and duration sliders on another. setLayerInfo loads the
 * layer's current values into the sliders. Volume is written to the LSOAudioLayer as soon as a
 * drag ends, while start and duration are only held in fields. When the delete or OK button closes
 * the dialog, onDismissed reports that action to the OnMenuListener, then drops its references to
 * the layer. Sliders count milliseconds; the start and duration fields hold microseconds.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lansosdk.box.LSOAudioLayer;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.videoedit.VideoEditActivity;
import com.zc.shortvideo.helper.manager.TotalLayer;
import com.zz.ui.dialog.BaseDialog;
import com.zz.utils.FormatUtils;

public class AudioLayerSettingsDialog extends BaseDialog implements View.OnClickListener {

    private OnMenuListener onMenuListener;
    private TextView tv_title;
    /**
     * Start offset in the composition and display duration of the layer, both in microseconds;
     * seeded by setLayerInfo, overwritten by the position sliders during a drag, and passed to the
     * listener on OK.
     */
    private long startTime, duration;
    private float originalVolume;
    private TotalLayer totalLayer;
    private LSOAudioLayer lsoAudioLayer;
    /**
     * The button that closed the dialog, recorded by onClick so onDismissed can tell a delete from
     * an OK.
     */
    private View clickView;
    private String type;


    private TextView tv_audio_base, tv_audio_duration;
    private View ll_audio_base, ll_audio_duration;

    //base
    private SeekBar sb_audio_volume;
    private TextView tv_audio_volume_value, tv_audio_volume_max;

    //duration
    private SeekBar sb_audio_play_start, sb_audio_play_end;
    private TextView tv_audio_play_start_min, tv_audio_play_start_value, tv_audio_play_start_max, tv_audio_play_end_min, tv_audio_play_end_value, tv_audio_play_end_max;
    private CheckBox cb_loop_lock;

    private StickerOnClickListener audioOnClickListener;

    /**
     * Shows the panel at the bottom, full width and content height; setLayerInfo casts the context
     * to VideoEditActivity, so it must be that activity.
     */
    public AudioLayerSettingsDialog(Context context, OnMenuListener onMenuListener) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.BOTTOM,  WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, 0, true, R.color.transparent);
        this.onMenuListener = onMenuListener;
        // From Lollipop on, lets the window lay out under the status bar and paints that bar
        // transparent, so system insets do not push the panel down.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View decorView = findViewById(R.id.dialog_root_layout);
            if(decorView != null)decorView.setFitsSystemWindows(false);
        }
    }

    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_audio_layer_settings, null);
        tv_title = view.findViewById(R.id.tv_title);
        view.findViewById(R.id.btn_audio_delete).setOnClickListener(this);
        view.findViewById(R.id.iv_ok).setOnClickListener(this);
        initAudioSettingsView(view);
        return view;
    }

    /**
     * Must run after customPanel has inflated the panel, since it writes into its views; both
     * position sliders take the composition length as their maximum.
     */
    public void setLayerInfo(String title, String type, TotalLayer layer){
        this.type = type;
        totalLayer = layer;
        tv_title.setText(title);
        lsoAudioLayer = totalLayer.getLsoAudioLayer();
        originalVolume = lsoAudioLayer.getAudioVolume();
        // Volume maps to progress at 1000 steps per unit, so a volume of 1.25 shows as progress
        // 1250 of the 5000 maximum.
        sb_audio_volume.setProgress((int) (originalVolume * 1000));
        tv_audio_volume_value.setText(String.valueOf(FormatUtils.formatFloatRound(originalVolume)));
        long durationUs = ((VideoEditActivity) mContext).getCompositionView().getDurationUs();
        startTime  = lsoAudioLayer.getStartTimeOfComp();
        duration = lsoAudioLayer.getDisplayDurationUs();
        // Progress is in milliseconds: a 30,000,000 µs composition gives a maximum of 30000, and a
        // start of 2,500,000 µs gives progress 2500.
        sb_audio_play_start.setMax((int) (durationUs / 1000));
        sb_audio_play_start.setProgress((int) (startTime / 1000));
        tv_audio_play_start_min.setText(String.valueOf(0));
        // Labels show whole seconds by integer division, so progress 2500 reads as 2; the max
        // label divides the microsecond length by 1000 twice for the same unit.
        tv_audio_play_start_value.setText(String.valueOf(sb_audio_play_start.getProgress() / 1000));
        tv_audio_play_start_max.setText(String.valueOf(durationUs / 1000 / 1000));
        sb_audio_play_end.setMax((int) (durationUs / 1000));
        // This slider holds the display duration rather than an end time, on the same millisecond
        // scale as the start slider.
        sb_audio_play_end.setProgress((int) (duration  / 1000));
        tv_audio_play_end_min.setText(String.valueOf(0));
        tv_audio_play_end_value.setText(String.valueOf(sb_audio_play_end.getProgress() / 1000));
        tv_audio_play_end_max.setText(String.valueOf(durationUs / 1000 / 1000));
    }

    private void initAudioSettingsView(View view) {
        tv_audio_base = view.findViewById(R.id.tv_audio_base);
        tv_audio_duration = view.findViewById(R.id.tv_audio_duration);
        audioOnClickListener = new StickerOnClickListener();
        tv_audio_base.setOnClickListener(audioOnClickListener);
        tv_audio_duration.setOnClickListener(audioOnClickListener);

        ll_audio_base = view.findViewById(R.id.ll_audio_base);
        ll_audio_duration = view.findViewById(R.id.ll_audio_duration);
        tv_audio_volume_value = view.findViewById(R.id.tv_audio_volume_value);
        tv_audio_volume_max = view.findViewById(R.id.tv_audio_volume_max);
        sb_audio_volume = view.findViewById(R.id.sb_audio_volume);
        // A maximum of 5000 keeps the chosen volume between 0 and 5.0 at the 1000-per-unit scale
        // used in setLayerInfo.
        sb_audio_volume.setMax(5000);
        sb_audio_volume.setProgress(0);
        sb_audio_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // During a drag only the label changes; progress set in code has fromUser
                    // false and leaves the label alone.
                    tv_audio_volume_value.setText(String.valueOf(FormatUtils.formatFloatRound(seekBar.getProgress() * 1f / 1000)));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Applied to the layer when the finger lifts, whichever button later closes the
                // dialog.
                lsoAudioLayer.setAudioVolume(FormatUtils.formatFloatRound(seekBar.getProgress() * 1f / 1000));
            }
        });

        sb_audio_play_start = view.findViewById(R.id.sb_audio_play_start);
        sb_audio_play_end = view.findViewById(R.id.sb_audio_play_end);
        tv_audio_play_start_min = view.findViewById(R.id.tv_audio_play_start_min);
        tv_audio_play_start_value = view.findViewById(R.id.tv_audio_play_start_value);
        tv_audio_play_start_max = view.findViewById(R.id.tv_audio_play_start_max);
        tv_audio_play_end_min = view.findViewById(R.id.tv_audio_play_end_min);
        tv_audio_play_end_value = view.findViewById(R.id.tv_audio_play_end_value);
        tv_audio_play_end_max = view.findViewById(R.id.tv_audio_play_end_max);
        cb_loop_lock = view.findViewById(R.id.cb_loop_lock);

        sb_audio_play_start.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress in milliseconds becomes microseconds, so 2500 becomes 2,500,000;
                    // the layer is not changed here, and the value goes out through
                    // onDurationChange on OK.
                    startTime  = seekBar.getProgress() * 1000L;
                    tv_audio_play_start_value.setText(String.valueOf(seekBar.getProgress() / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sb_audio_play_end.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    duration  = seekBar.getProgress() * 1000L;
                    tv_audio_play_end_value.setText(String.valueOf(seekBar.getProgress() / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Opens on the volume tab; StickerOnClickListener switches between it and the duration
        // tab.
        tv_audio_base.setSelected(true);
        ll_audio_base.setVisibility(View.VISIBLE);
    }

    /**
     * Both buttons only record the tapped view and dismiss; the action itself runs in onDismissed.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_audio_delete:
            case R.id.iv_ok:
                clickView = view;
                dismiss();
                break;
        }
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        // Closing any other way leaves clickView null, so no callback fires; clickView is cleared
        // below, so a later dismiss cannot repeat the last action.
        if (clickView != null) {
            if (clickView.getId() == R.id.btn_audio_delete) {
                if (onMenuListener != null)
                    onMenuListener.onLayerDelete(totalLayer);
            }else if (clickView.getId() == R.id.iv_ok){
                if (onMenuListener != null)
                    onMenuListener.onDurationChange(totalLayer, startTime, duration, cb_loop_lock.isChecked());
            }
        }
        // Drops the layer and type so nothing is held between showings; setLayerInfo must be
        // called again before the dialog is reused.
        lsoAudioLayer = null;
        totalLayer = null;
        type = "";
        clickView = null;
    }

    public void setOnMenuListener(OnMenuListener onAnimationSetListener) {
        this.onMenuListener = onAnimationSetListener;
    }

    /**
     * Receives the dialog's outcome from onDismissed: a delete request, or the start and duration
     * in microseconds plus the loop checkbox state on OK.
     */
    public interface OnMenuListener {
        void onLayerDelete(TotalLayer totalLayer);

        void onDurationChange(TotalLayer totalLayer, long startTime, long duration, boolean isLoop);
    }

    /**
     * Selecting a tab header marks it selected, shows its panel and hides the other one.
     */
    private class StickerOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_audio_base:
                    tv_audio_base.setSelected(true);
                    tv_audio_duration.setSelected(false);
                    ll_audio_base.setVisibility(View.VISIBLE);
                    ll_audio_duration.setVisibility(View.GONE);
                    break;
                case R.id.tv_audio_duration:
                    tv_audio_base.setSelected(false);
                    tv_audio_duration.setSelected(true);
                    ll_audio_base.setVisibility(View.GONE);
                    ll_audio_duration.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
