/*
 * Bottom dialog for adjusting seven picture parameters of a video layer with a single seek bar. A
 * seven-column grid lists the parameters, and choosing one sets mType and moves the seek bar to
 * that parameter's stored value. Each seek bar change is scaled by 0.1, sent to the matching
 * LSOLayer filter setter and saved in that parameter's progress. The reset button puts every
 * parameter and the layer back to 1.0 and reselects the first entry. setVideoLayer must be called
 * before the seek bar moves or reset is tapped, since both call the layer directly.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansosdk.box.LSOLayer;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.model.VideoParameterInfo;
import com.zz.ui.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class VideoParameterAdjustDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Parameter names from a string array; the code reads indexes 0 to 6, so the array needs at
     * least seven entries.
     */
    private String[] titles;
    /**
     * Seven entries in the same order as titles. Each progress holds that parameter's last value
     * on the layer scale, where 1.0 is the starting value.
     */
    private List<VideoParameterInfo> videoParameterInfos;
    private RecyclerView rv_parameter;
    private VideoParameterAdapter videoParameterAdapter;
    private LSOLayer mVideoLayer;
    /**
     * Title of the parameter the seek bar currently drives; an empty value makes seek bar changes
     * touch neither the layer nor the stored values.
     */
    private String mType;
    private SeekBar sb_value;
    private float value=0;

    public VideoParameterAdjustDialog(Context context) {
        // Bottom-anchored and full width. On Lollipop and later the window draws under a
        // transparent status bar, and the root is not padded for that bar.
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, 0, true, R.color.transparent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View viewRoot = findViewById(R.id.dialog_root_layout);
            if (viewRoot != null) {
                viewRoot.setFitsSystemWindows(false);
            }
        }
    }

    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_video_parameter_adjust, null);
        view.findViewById(R.id.btn_reset).setOnClickListener(this);
        view.findViewById(R.id.iv_ok).setOnClickListener(this);
        sb_value = view.findViewById(R.id.sb_value);
        sb_value.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps to value as progress * 0.1, so 10 gives 1.0 and 15 gives 1.5; zero
                // is set directly to 0.
                if(seekBar.getProgress()==0)
                {
                    value=0;
                }else {
                    value = seekBar.getProgress() * 0.1f;
                }

                // Only the branch whose title equals mType receives the value, so the order of
                // titles must match the order of setters and list indexes below.
                if(!TextUtils.isEmpty(mType)) {
                    if (mType.equals(titles[0])) {
                        mVideoLayer.setBrightnessPercent2X(value);
                        videoParameterInfos.get(0).progress=value;
                    } else if (mType.equals(titles[1])) {
                        mVideoLayer.setContrastFilterPercent2X(value);
                        videoParameterInfos.get(1).progress=value;
                    } else if (mType.equals(titles[2])) {
                        mVideoLayer.setSaturationFilterPercent2X(value);
                        videoParameterInfos.get(2).progress=value;
                    } else if (mType.equals(titles[3])) {
                        mVideoLayer.setSharpFilterPercent2X(value);
                        videoParameterInfos.get(3).progress=value;
                    } else if (mType.equals(titles[4])) {
                        mVideoLayer.setWhiteBalanceFilterPercent2X(value);
                        videoParameterInfos.get(4).progress=value;
                    } else if (mType.equals(titles[5])) {
                        mVideoLayer.setHueFilterPercent2X(value);
                        videoParameterInfos.get(5).progress=value;
                    } else if (mType.equals(titles[6])) {
                        mVideoLayer.setExposurePercent2X(value);
                        videoParameterInfos.get(6).progress=value;
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        titles = mContext.getResources().getStringArray(R.array.video_parameter_titles);
        videoParameterInfos = new ArrayList<>();
        initRvData();
        rv_parameter = view.findViewById(R.id.rv_parameter);
        // Seven columns for seven entries lay the parameters out in a single row.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 7);
        rv_parameter.setLayoutManager(layoutManager);
        videoParameterAdapter = new VideoParameterAdapter();
        rv_parameter.setAdapter(videoParameterAdapter);

        return view;
    }

    private void initRvData() {
        videoParameterInfos.add(new VideoParameterInfo(R.drawable.ic_liangdu_select, R.drawable.ic_liangdu, titles[0],1.0f));
        videoParameterInfos.add(new VideoParameterInfo(R.drawable.ic_duibidu, R.drawable.ic_duibidu, titles[1],1.0f));
        videoParameterInfos.add(new VideoParameterInfo(R.drawable.ic_baohedu_select, R.drawable.ic_baohedu, titles[2],1.0f));
        videoParameterInfos.add(new VideoParameterInfo(R.drawable.ic_ruihua_select, R.drawable.ic_ruihua, titles[3],1.0f));
        videoParameterInfos.add(new VideoParameterInfo(R.drawable.ic_baipingheng_select, R.drawable.ic_baipingheng, titles[4],1.0f));
        videoParameterInfos.add(new VideoParameterInfo(R.drawable.ic_sewen_select, R.drawable.ic_sewen, titles[5],1.0f));
        videoParameterInfos.add(new VideoParameterInfo(R.drawable.ic_baohedu_select, R.drawable.ic_baohedu, titles[6],1.0f));
        // The first parameter starts selected, matching the adapter's initial currentPosition of
        // 0.
        mType=videoParameterInfos.get(0).title;
    }

    public void setVideoLayer(LSOLayer mVideoLayer) {
        this.mVideoLayer=mVideoLayer;
    }

    private class VideoParameterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Index of the highlighted entry; it starts at 0 and is also written by the reset button.
         */
        private int currentPosition;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_video_parameter, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder itemHolder = (ViewHolder) holder;
            final VideoParameterInfo videoParameterInfo = videoParameterInfos.get(position);
            itemHolder.tv_title.setText(videoParameterInfo.title);
            // The highlighted entry shows its iconSelect drawable and a selected title; the others
            // show the plain icon.
            if (currentPosition == position) {
                itemHolder.iv_image.setImageResource(videoParameterInfo.iconSelect);
            } else {
                itemHolder.iv_image.setImageResource(videoParameterInfo.icon);
            }
            itemHolder.tv_title.setSelected(currentPosition == position);
            itemHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mType changes before setProgress so the seek bar listener writes the
                    // restored value back to the newly chosen parameter; for example, a stored 1.5
                    // becomes progress 15. notifyDataSetChanged redraws every row so the old entry
                    // loses its selected icon.
                    if (currentPosition != position) {
                        currentPosition = position;
                        mType=videoParameterInfo.title;
                        sb_value.setProgress((int)(videoParameterInfo.progress*10));
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return videoParameterInfos != null ? videoParameterInfos.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            private View contentView;
            private ImageView iv_image;
            private TextView tv_title;

            private ViewHolder(View itemView) {
                super(itemView);
                contentView = itemView.findViewById(R.id.content_view);
                iv_image = itemView.findViewById(R.id.iv_image);
                tv_title = itemView.findViewById(R.id.tv_title);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset:
                // Clearing mType first makes the listener ignore the setProgress(10) call, so the
                // layer values are set only by resetPercent and not through one parameter's
                // branch.
                mType = "";
                sb_value.setProgress(10);
                resetPercent();
                for (VideoParameterInfo videoParameterInfo:videoParameterInfos){
                    videoParameterInfo.progress=1.0f;
                }
                // The highlight and mType return to the first parameter after the reset, with the
                // seek bar already at 10, which is 1.0.
                videoParameterAdapter.currentPosition = 0;
                videoParameterAdapter.notifyDataSetChanged();
                mType=videoParameterInfos.get(0).title;
                break;
            case R.id.iv_ok:
                dismiss();
                break;
        }
    }

    /**
     * Sets every filter on the layer to 1.0, the same value each entry starts with.
     */
    private void resetPercent() {
        mVideoLayer.setBrightnessPercent2X(1.0f);
        mVideoLayer.setContrastFilterPercent2X(1.0f);
        mVideoLayer.setSaturationFilterPercent2X(1.0f);
        mVideoLayer.setSharpFilterPercent2X(1.0f);
        mVideoLayer.setWhiteBalanceFilterPercent2X(1.0f);
        mVideoLayer.setHueFilterPercent2X(1.0f);
        mVideoLayer.setExposurePercent2X(1.0f);
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
    }

}
