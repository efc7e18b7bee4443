/*
 * A bottom sheet dialog for changing the playback speed of the clip being edited in
 * VideoEditActivity. It offers a normal tab with a seek bar and a curve tab with a horizontal list
 * of curve presets. Every speed read and write casts mContext to VideoEditActivity and goes
 * through its composition manager, so the dialog must be created with that activity as its
 * Context. setConcatCompositionView has to run after the panel exists, because initData loads the
 * current layer's speed into the bar and keeps it for undo. Releasing the bar applies the speed at
 * once, and close restores the kept value only while the normal tab is showing.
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
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lansosdk.videoeditor.LSOEditPlayer;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.videoedit.VideoEditActivity;
import com.zc.shortvideo.helper.model.CurveSpeedInfo;
import com.zz.ui.dialog.BaseDialog;
import com.zz.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoSpeedDialog extends BaseDialog implements View.OnClickListener {

    private TextView tv_speed_normal;
    private TextView tv_speed_curve;

    private SeekBar sb_speed;
    private TextView tv_speed_min;
    private TextView tv_speed_value;
    private TextView tv_speed_max;
    private View ll_normal_layout;
    private View ll_curve_layout;
    private RecyclerView rv_curve_speed;

    /**
     * Player passed in through setConcatCompositionView; this dialog does not use it itself and
     * only hands it on to VideoSpeedCurveEditDialog.
     */
    private LSOEditPlayer concatCompositionView;
    /**
     * Layer speed read by initData when the dialog is bound, written back by the close button as
     * the undo value.
     */
    private float speed;

    /**
     * Marks that a speed change was already applied in this session, so key frames are cleared
     * only once; initData resets it to false.
     */
    private boolean hasChange = false;

    public VideoSpeedDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, true, R.color.transparent);
        // setStatusBarColor exists only from API 21, so the transparent status bar and the layout
        // behind it are set up only there.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));

            // The base dialog's root view may not be found, hence the null check before turning
            // off fitsSystemWindows.
            View panelMain = findViewById(R.id.dialog_root_layout);
            if (panelMain != null) {
                panelMain.setFitsSystemWindows(false);
            }
        }
    }

    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_video_speed, null);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.iv_ok).setOnClickListener(this);

        tv_speed_normal = view.findViewById(R.id.tv_speed_normal);
        tv_speed_curve = view.findViewById(R.id.tv_speed_curve);
        tv_speed_normal.setOnClickListener(this);
        tv_speed_curve.setOnClickListener(this);
        // The normal tab starts selected, matching ll_normal_layout being made visible further
        // down.
        tv_speed_normal.setSelected(true);

        sb_speed = view.findViewById(R.id.sb_speed);
        // 范围是0.1x至10x
        sb_speed.setMax(990);

        tv_speed_min = view.findViewById(R.id.tv_speed_min);
        tv_speed_max = view.findViewById(R.id.tv_speed_max);
        tv_speed_value = view.findViewById(R.id.tv_speed_value);

        sb_speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress p maps to speed (p + 10) / 100, so progress 0 is 0.1x, 90 is 1.0x and
                // 990 is 10.0x. This runs for programmatic changes too, and it only updates the
                // label; nothing is applied while dragging.
                tv_speed_value.setText(String.valueOf(FormatUtils.formatFloatRound((sb_speed.getProgress() + 10) * 1.0f / 100)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Same mapping as the label, applied once the finger lifts; for example, progress
                // 140 gives 1.5x.
                float speed = FormatUtils.formatFloatRound((sb_speed.getProgress() + 10) * 1.0f / 100);
                // The new speed goes to the clip at the activity's current video index.
                int currentVideoIndex = ((VideoEditActivity)mContext).getCurrentVideoIndex();
                ((VideoEditActivity)mContext).getCompositionManager().setVideoSpeed(currentVideoIndex, speed);
                // The first applied change of a session calls removeAllKeyFrame(-1); later
                // releases skip it until initData clears the flag again.
                if((!hasChange))
                {
                    ((VideoEditActivity)mContext).removeAllKeyFrame(-1);
                    hasChange = true;
                }
            }
        });

        ll_normal_layout = view.findViewById(R.id.ll_normal_layout);
        ll_curve_layout = view.findViewById(R.id.ll_curve_layout);
        // The close button's undo depends on this visibility, so the normal tab must start
        // visible.
        ll_normal_layout.setVisibility(View.VISIBLE);

        rv_curve_speed = view.findViewById(R.id.rv_curve_speed);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_curve_speed.setLayoutManager(layoutManager);
        // The adapter keeps its own selection state, and one adapter is created for each inflated
        // panel.
        rv_curve_speed.setAdapter(new CurveAdapter());
        return view;
    }

    /**
     * Stores the player, then reads the current speed into the views, so sb_speed and
     * tv_speed_value must already exist.
     */
    public void setConcatCompositionView(LSOEditPlayer concatCompositionView) {
        this.concatCompositionView = concatCompositionView;
        initData();
    }

    private void initData() {
        hasChange = false;
        speed = ((VideoEditActivity)mContext).getCompositionManager().getCurrentLayer().getVideoSpeed();
        // Inverse of the label mapping: speed 1.0 gives 1.0 × 100 − 10 = 90. The cast truncates,
        // and a result outside 0..990 is clamped by SeekBar.
        sb_speed.setProgress((int) (speed * 100 - 10));
        // The label is derived from the bar's progress, not from the raw speed, so it shows the
        // clamped value the bar holds.
        tv_speed_value.setText(String.valueOf(FormatUtils.formatFloatRound((sb_speed.getProgress() + 10) * 1.0f / 100)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Undo only applies when the normal tab is visible. With the curve tab open, close
                // keeps whatever speed the clip already has.
                dismiss();
                // 撤销
                if(ll_normal_layout.getVisibility() == View.VISIBLE)
                    ((VideoEditActivity)mContext).getCompositionManager().getCurrentLayer().setVideoSpeed(speed);
                break;
            // Ok keeps the speed already applied on release; nothing more needs writing.
            case R.id.iv_ok:
                dismiss();
                break;
            // The two tab buttons swap their selected state and which of the two layouts is
            // visible.
            case R.id.tv_speed_normal:
                tv_speed_normal.setSelected(true);
                tv_speed_curve.setSelected(false);
                ll_normal_layout.setVisibility(View.VISIBLE);
                ll_curve_layout.setVisibility(View.GONE);
                break;
            case R.id.tv_speed_curve:
                tv_speed_normal.setSelected(false);
                tv_speed_curve.setSelected(true);
                ll_normal_layout.setVisibility(View.GONE);
                ll_curve_layout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * A fixed list of seven curve presets. currentPosition is -1 when none is chosen, and the
     * chosen row shows an edit button and a highlighted background.
     */
    private class CurveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private int currentPosition = -1;
        private List<CurveSpeedInfo> curveSpeedInfos = new ArrayList<>();

        public CurveAdapter() {
            curveSpeedInfos.add(new CurveSpeedInfo(R.drawable.icon_var_speed_none, "正常"));
            curveSpeedInfos.add(new CurveSpeedInfo(R.drawable.icon_var_speed_curve1, "自定义"));
            curveSpeedInfos.add(new CurveSpeedInfo(R.drawable.icon_var_speed_curve2, "蒙太奇"));
            curveSpeedInfos.add(new CurveSpeedInfo(R.drawable.icon_var_speed_curve3, "英雄时刻"));
            curveSpeedInfos.add(new CurveSpeedInfo(R.drawable.icon_var_speed_curve4, "跳接"));
            curveSpeedInfos.add(new CurveSpeedInfo(R.drawable.icon_var_speed_curve5, "闪进"));
            curveSpeedInfos.add(new CurveSpeedInfo(R.drawable.icon_var_speed_curve6, "闪出"));
        }

        /**
         * Sets the selection and rebinds every row so the highlight moves to the new row.
         */
        public void setCurrentPosition(int currentPosition) {
            this.currentPosition = currentPosition;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_video_speed, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            CurveSpeedInfo info = curveSpeedInfos.get(position);
            viewHolder.tv_title.setText(info.title);
            Glide.with(mContext).load(info.imageRes).into(viewHolder.iv_image);
            // In this list the cancel overlay is always hidden and the preset image is always
            // shown.
            viewHolder.rl_cancel.setVisibility(View.GONE);
            viewHolder.rl_image.setVisibility(View.VISIBLE);
            if (position == currentPosition) {
                viewHolder.btn_edit.setVisibility(View.VISIBLE);
                viewHolder.contentView.setBackgroundResource(R.drawable.shape_cut_size_bg_2);
            } else {
                // INVISIBLE rather than GONE keeps the button's space, so a row's layout does not
                // change when the selection moves.
                viewHolder.btn_edit.setVisibility(View.INVISIBLE);
                viewHolder.contentView.setBackgroundResource(R.color.transparent);
            }

            viewHolder.btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edit dialog receives the same player and this row's preset index.
                    VideoSpeedCurveEditDialog editDialog = new VideoSpeedCurveEditDialog(mContext);
                    editDialog.setConcatCompositionView(concatCompositionView, position);
                    editDialog.show();
                }
            });
            viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the first preset clears the selection, so that row never shows an
                    // edit button. Tapping the already selected row does nothing, and any other
                    // row becomes selected; for example, with 2 selected, tapping 0 gives -1 and
                    // tapping 4 gives 4.
                    if (position == 0) {
                        currentPosition = -1;
                        notifyDataSetChanged();
                    } else if (currentPosition != position) {
                        currentPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return curveSpeedInfos.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, which holds because the preset list never changes.
            return position;
        }

        /**
         * Caches the views of one item_video_speed row so binding does not search for them again.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {

            private View contentView;
            private TextView btn_edit;
            private View rl_image;
            private ImageView iv_image;
            private TextView tv_title;
            private View rl_cancel;

            private ViewHolder(View view) {
                super(view);
                contentView = view.findViewById(R.id.content_view);
                btn_edit = view.findViewById(R.id.btn_edit);

                rl_image = view.findViewById(R.id.rl_image);
                rl_cancel = view.findViewById(R.id.rl_cancel);

                iv_image = view.findViewById(R.id.iv_image);

                tv_title = view.findViewById(R.id.tv_title);
            }
        }
    }
}
