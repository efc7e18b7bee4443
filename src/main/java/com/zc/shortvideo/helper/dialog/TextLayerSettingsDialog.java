/*
 * Bottom dialog that edits one text layer of the video composition: where it sits on the frame and
 * when it is shown. setLayerInfo must be called after the panel is built. It binds a TotalLayer,
 * marks its LSOLayer selected and loads the layer's start time and display length into two seek
 * bars. The position controls (nine-cell grid, arrow nudges, reset) change the layer at once,
 * while timing edits are only held in startTime and duration. Closing through delete or OK reports
 * to OnMenuListener from onDismissed, which also deselects the layer and clears all bound state.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.LSOLayerPosition;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.videoedit.VideoEditActivity;
import com.zc.shortvideo.helper.manager.TotalLayer;
import com.zc.shortvideo.helper.view.NinePositionView;
import com.zz.ui.dialog.BaseDialog;

/**
 * 文字层设置
 **/
public class TextLayerSettingsDialog extends BaseDialog implements View.OnClickListener {

    private TextView tv_title, tv_text_location, tv_text_duration, tv_text_play_start_min, tv_text_play_start_value, tv_text_play_start_max,
            tv_text_play_end_min, tv_text_play_end_value, tv_text_play_end_max;
    private OnMenuListener onMenuListener;
    /**
     * The button that closed the dialog; onDismissed reads it to choose which listener callback to
     * fire.
     */
    private View clickView;
    private View ll_text_location, ll_text_duration;
    private SeekBar sb_text_play_start, sb_text_play_end;
    private NinePositionView ninePositionView;
    private StickerOnClickListener textOnClickListener;
    private TotalLayer totalLayer;

    private LSOLayer lsoLayer;
    private String type;
    /**
     * Both values are in microseconds, as read from the layer, while the seek bars hold them in
     * milliseconds.
     */
    private long startTime, duration;

    public TextLayerSettingsDialog(Context context, OnMenuListener onMenuListener) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.BOTTOM, -1, -2, 0, true, R.color.transparent);
        this.onMenuListener = onMenuListener;

        // Same status-bar handling as the edit dialog, but the bar colour here is transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View rootLayout = findViewById(R.id.dialog_root_layout);
            if (rootLayout != null) {
                rootLayout.setFitsSystemWindows(false);
            }
        }
    }

    @Override
    protected View customPanel() {
        View panel = LayoutInflater.from(mContext).inflate(R.layout.dialog_text_layer_settings, null);
        tv_title = (TextView) panel.findViewById(R.id.tv_title);

        View btn_delete = panel.findViewById(R.id.btn_delete);
        View iv_ok = panel.findViewById(R.id.iv_ok);

        btn_delete.setOnClickListener(this);
        iv_ok.setOnClickListener(this);
        initSettingsView(panel);

        return panel;
    }

    /**
     * Precondition: customPanel has run so the seek bars exist, and mContext is a
     * VideoEditActivity, or the cast below throws ClassCastException.
     */
    public void setLayerInfo(String title, String type, TotalLayer totalLayer) {
        this.type = type;
        this.totalLayer = totalLayer;
        tv_title.setText(title);
        lsoLayer = totalLayer.getLsoLayer();
        lsoLayer.setSelected(true);
        long durationUs = ((VideoEditActivity) mContext).getCompositionView().getDurationUs();
        startTime = lsoLayer.getStartTimeOfComp();
        duration = lsoLayer.getDisplayDurationUs();

        // Seek bars work in milliseconds and the labels in whole seconds. A 15,000,000 µs
        // composition gives max 15000 and a max label of 15. A start of 2,500,000 µs gives
        // progress 2500, shown as 2 because integer division truncates.
        sb_text_play_start.setMax((int) (durationUs / 1000));
        sb_text_play_start.setProgress((int) (startTime / 1000));
        tv_text_play_start_min.setText(String.valueOf(0));
        tv_text_play_start_value.setText(String.valueOf(sb_text_play_start.getProgress() / 1000));
        tv_text_play_start_max.setText(String.valueOf((durationUs / 1000) / 1000));

        sb_text_play_end.setMax((int) (durationUs / 1000));
        // The second bar holds the display length (duration), not an end point, and shares the
        // composition-length maximum with the first bar.
        sb_text_play_end.setProgress((int) (duration / 1000));
        tv_text_play_end_min.setText(String.valueOf(0));
        tv_text_play_end_value.setText(String.valueOf(sb_text_play_end.getProgress() / 1000));
        tv_text_play_end_max.setText(String.valueOf((durationUs / 1000) / 1000));
    }


    private void initSettingsView(View rootView) {

        tv_text_location = (TextView) rootView.findViewById(R.id.tv_text_location);
        tv_text_duration = (TextView) rootView.findViewById(R.id.tv_text_duration);
        textOnClickListener = new StickerOnClickListener();
        tv_text_location.setOnClickListener(textOnClickListener);
        tv_text_duration.setOnClickListener(textOnClickListener);
        ll_text_location = rootView.findViewById(R.id.ll_text_location);
        ll_text_duration = rootView.findViewById(R.id.ll_text_duration);
        // The location tab header starts selected.
        tv_text_location.setSelected(true);

        ninePositionView = (NinePositionView) rootView.findViewById(R.id.ninePositionView);
        // Cells are numbered 0 to 8 row by row: 0 is top-left, 4 centre, 8 bottom-right, and any
        // other number is ignored. Taps after a dismissal do nothing because lsoLayer is then
        // null.
        ninePositionView.setOnClickPosition(new NinePositionView.onClickPosition() {
            @Override
            public void onClickPos(int num) {
                if (lsoLayer == null) {
                    return;
                }
                switch (num) {
                    case 0:
                        lsoLayer.setPosition(LSOLayerPosition.LEFT_TOP);
                        break;
                    case 1:
                        lsoLayer.setPosition(LSOLayerPosition.TOP);
                        break;
                    case 2:
                        lsoLayer.setPosition(LSOLayerPosition.RIGHT_TOP);
                        break;
                    case 3:
                        lsoLayer.setPosition(LSOLayerPosition.LEFT);
                        break;
                    case 4:
                        lsoLayer.setPosition(LSOLayerPosition.CENTER);
                        break;
                    case 5:
                        lsoLayer.setPosition(LSOLayerPosition.RIGHT);
                        break;
                    case 6:
                        lsoLayer.setPosition(LSOLayerPosition.LEFT_BOTTOM);
                        break;
                    case 7:
                        lsoLayer.setPosition(LSOLayerPosition.BOTTOM);
                        break;
                    case 8:
                        lsoLayer.setPosition(LSOLayerPosition.RIGHT_BOTTOM);
                        break;
                }
            }
        });

        ImageView iv_direction_up = (ImageView) rootView.findViewById(R.id.iv_text_up_direction);
        ImageView iv_direction_right = (ImageView) rootView.findViewById(R.id.iv_text_right_direction);
        ImageView iv_direction_down = (ImageView) rootView.findViewById(R.id.iv_text_down_direction);
        ImageView iv_direction_left = (ImageView) rootView.findViewById(R.id.iv_text_left_direction);
        TextView btn_text_reset = (TextView) rootView.findViewById(R.id.btn_text_reset);
        // The arrows and reset share the tab listener, which moves the bound layer directly.
        iv_direction_up.setOnClickListener(textOnClickListener);
        iv_direction_right.setOnClickListener(textOnClickListener);
        iv_direction_down.setOnClickListener(textOnClickListener);
        iv_direction_left.setOnClickListener(textOnClickListener);
        btn_text_reset.setOnClickListener(textOnClickListener);

        sb_text_play_start = (SeekBar) rootView.findViewById(R.id.sb_text_play_start);
        sb_text_play_end = (SeekBar) rootView.findViewById(R.id.sb_text_play_end);
        tv_text_play_start_min = (TextView) rootView.findViewById(R.id.tv_text_play_start_min);
        tv_text_play_start_value = (TextView) rootView.findViewById(R.id.tv_text_play_start_value);
        tv_text_play_start_max = (TextView) rootView.findViewById(R.id.tv_text_play_start_max);
        tv_text_play_end_min = (TextView) rootView.findViewById(R.id.tv_text_play_end_min);
        tv_text_play_end_value = (TextView) rootView.findViewById(R.id.tv_text_play_end_value);
        tv_text_play_end_max = (TextView) rootView.findViewById(R.id.tv_text_play_end_max);

        sb_text_play_start.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update startTime. The setProgress calls in setLayerInfo also
                // fire this callback, with fromUser false, and skipping them keeps the exact
                // microsecond value read from the layer. Dragging to 2500 stores 2,500,000 µs.
                if (fromUser) {
                    startTime = seekBar.getProgress() * 1000L;
                    tv_text_play_start_value.setText(String.valueOf(seekBar.getProgress() / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sb_text_play_end.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Same rule as the start bar: progress 4000 stores 4,000,000 µs in duration
                    // and shows 4.
                    duration = seekBar.getProgress() * 1000L;
                    tv_text_play_end_value.setText(String.valueOf(seekBar.getProgress() / 1000));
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
        int id = v.getId();
        // Other views are ignored; the matching callback runs later, in onDismissed.
        if (id == R.id.btn_delete || id == R.id.iv_ok) {
            clickView = v;
            dismiss();
        }
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        // A dismissal caused by neither button (clickView null) reports nothing, but the cleanup
        // below still runs. Position changes already applied to the layer are kept.
        if (clickView != null) {
            if (clickView.getId() == R.id.btn_delete && onMenuListener != null) {
                onMenuListener.onLayerDelete(totalLayer);
            } else if (clickView.getId() == R.id.iv_ok && onMenuListener != null) {
                // Passes startTime and duration in microseconds with isSeek false. These are the
                // last values the bars set, or the layer's own values if the bars were untouched.
                onMenuListener.onDurationChange(totalLayer, startTime, duration, false);
            }
        }

        // Undoes the selection made in setLayerInfo.
        if (lsoLayer != null && lsoLayer.isSelected()) {
            lsoLayer.setSelected(false);
        }

        if (ninePositionView != null)
            ninePositionView.clearCheck();

        // Dropping the bound layer turns later grid and arrow taps into no-ops until setLayerInfo
        // binds a new one.
        lsoLayer = null;
        totalLayer = null;
        type = "";
        clickView = null;
    }

    public void setOnMenuListener(OnMenuListener onMenuListener) {
        this.onMenuListener = onMenuListener;
    }

    public interface OnMenuListener {
        void onDurationChange(TotalLayer totalLayer, long startDurationUs, long endDurationUs, boolean isSeek);

        void onLayerDelete(TotalLayer totalLayer);
    }

    /**
     * Handles the arrow nudges, the position reset and the two tab headers.
     */
    private class StickerOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();

            switch (id) {
                case R.id.iv_text_up_direction:
                    // Each arrow moves the layer 3.0 units along one axis, and up subtracts from
                    // Y. Three taps on the right arrow from X 100 leave X at 109.
                    if (lsoLayer != null)
                        lsoLayer.setPosition(lsoLayer.getPositionX(), lsoLayer.getPositionY() - 3.0f);
                    break;
                case R.id.iv_text_right_direction:
                    if (lsoLayer != null)
                        lsoLayer.setPosition(lsoLayer.getPositionX() + 3.0f, lsoLayer.getPositionY());
                    break;
                case R.id.iv_text_down_direction:
                    if (lsoLayer != null)
                        lsoLayer.setPosition(lsoLayer.getPositionX(), lsoLayer.getPositionY() + 3.0f);
                    break;
                case R.id.iv_text_left_direction:
                    if (lsoLayer != null)
                        lsoLayer.setPosition(lsoLayer.getPositionX() - 3.0f, lsoLayer.getPositionY());
                    break;
                case R.id.btn_text_reset:
                    if (lsoLayer != null) {
                        // Reset recentres the layer and clears its rotation; it does not touch the
                        // timing values.
                        lsoLayer.setPosition(LSOLayerPosition.CENTER);
                        lsoLayer.setRotation(0.0f);
                    }
                    break;
                // The tabs switch which settings panel is visible and mark the matching header
                // selected.
                case R.id.tv_text_location:
                    tv_text_location.setSelected(true);
                    tv_text_duration.setSelected(false);
                    ll_text_location.setVisibility(View.VISIBLE);
                    ll_text_duration.setVisibility(View.GONE);
                    break;
                case R.id.tv_text_duration:
                    tv_text_location.setSelected(false);
                    tv_text_duration.setSelected(true);
                    ll_text_location.setVisibility(View.GONE);
                    ll_text_duration.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
