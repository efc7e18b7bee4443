/*
 * A bottom-sheet dialog for choosing in, out and insert animations for one video layer and setting
 * how long they last. setVideoLayer binds the layer pair, then initData loads the animation
 * catalogue and restores the UI from the CommonLayer's stored animations. The three tab labels
 * switch which option panel is visible, and that visibility is the only record of the active tab.
 * Both the slider callbacks and updateDurationUI read it to decide which CommonLayer duration to
 * read or write. A picked animation and a released slider are both written straight to the
 * CommonLayer.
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
import com.zc.shortvideo.helper.activity.videoedit.VideoEditActivity;
import com.zc.shortvideo.helper.manager.CommonLayer;
import com.zc.shortvideo.helper.model.VideoAnimationInfo;
import com.zc.shortvideo.helper.view.AnimationSelectView;
import com.zz.ui.dialog.BaseDialog;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.FileUtils;
import com.zz.utils.FormatUtils;
import com.zz.utils.RxJavaUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频动画
 */
public class VideoAnimationDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Read only for its display duration, which sets the upper limit of the duration slider and
     * the max label.
     */
    private LSOLayer mVideoLayer;
    /**
     * Holds the animation state this dialog edits: the in and out animations with their duration
     * and index, and the insert group with its shared duration.
     */
    private CommonLayer mConnectLayer;

    private TextView tv_animation_in, tv_animation_out, tv_animation_insert;
    private AnimationSelectView inAnimationSelectView, outAnimationSelectView, insertAnimationSelectView;
    private TextView tv_animation_count;
    private SeekBar sb_animation_duration;
    private TextView tv_animation_time_min, tv_animation_time_max, tv_animation_time_duration;
    /**
     * Exactly one of these panels is made VISIBLE at a time, and the slider code checks them in
     * in, out, insert order to decide which duration to write.
     */
    private View ll_in_animation_layout, ll_out_animation_layout, ll_insert_animation_layout;

    /**
     * False until the first background load finishes; after that, setVideoLayer only refreshes the
     * UI instead of rebuilding the lists.
     */
    private boolean init;
    /**
     * Each list starts with a "无" entry at position 0, so the select listeners treat position 0 as
     * "remove" and real animations start at position 1.
     */
    private List<VideoAnimationInfo> inVideoAnimationInfos;
    private List<VideoAnimationInfo> outVideoAnimationInfos;
    private List<VideoAnimationInfo> insertVideoAnimationInfos;
    /**
     * Set from fromUser on every progress change, so programmatic setProgress calls do not refresh
     * the duration label; code that sets progress sets the label itself.
     */
    private boolean userTouch;

    public VideoAnimationDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar,
                Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, 0, true, R.color.transparent);

        // On Lollipop and later, the status bar is made transparent and the layout extends behind
        // it, and the root does not fit system windows, so the sheet is not padded down by the
        // status bar height.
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
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_video_animation, null);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);

        tv_animation_in = rootView.findViewById(R.id.tv_animation_in);
        tv_animation_out = rootView.findViewById(R.id.tv_animation_out);
        tv_animation_insert = rootView.findViewById(R.id.tv_animation_insert);
        tv_animation_in.setOnClickListener(this);
        tv_animation_out.setOnClickListener(this);
        tv_animation_insert.setOnClickListener(this);
        // The in tab and its panel start selected; updateDataUI can later move the selection to
        // whichever kind of animation the layer already has.
        tv_animation_in.setSelected(true);

        tv_animation_count = rootView.findViewById(R.id.tv_animation_count);
        sb_animation_duration = rootView.findViewById(R.id.sb_animation_duration);
        tv_animation_time_min = rootView.findViewById(R.id.tv_animation_time_min);
        tv_animation_time_max = rootView.findViewById(R.id.tv_animation_time_max);
        tv_animation_time_duration = rootView.findViewById(R.id.tv_animation_time_duration);
        sb_animation_duration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Slider progress p stands for p + 100 ms, so the shortest duration is 0.1 s; for
                // example p = 400 shows 0.5秒.
                userTouch = fromUser;
                if (userTouch) {
                    tv_animation_time_duration.setText(FormatUtils.formatFloatRound((sb_animation_duration.getProgress() + 100) * 1.0f / 1000f) + "秒");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The duration is written only when the drag ends, to the kind whose panel is
                // visible, in microseconds: p = 400 gives (400 + 100) * 1000 = 500000.
                if (ll_in_animation_layout.getVisibility() == View.VISIBLE) {
                    mConnectLayer.setAnimationInDuration((seekBar.getProgress() + 100) * 1000, true);
                } else if (ll_out_animation_layout.getVisibility() == View.VISIBLE) {
                    mConnectLayer.setAnimationOutDuration((seekBar.getProgress() + 100) * 1000, true);
                } else if (ll_insert_animation_layout.getVisibility() == View.VISIBLE) {
                    mConnectLayer.setAnimationGroupDuration((seekBar.getProgress() + 100) * 1000, true);
                }
            }
        });
        ll_in_animation_layout = rootView.findViewById(R.id.ll_in_animation_layout);
        ll_out_animation_layout = rootView.findViewById(R.id.ll_out_animation_layout);
        ll_insert_animation_layout = rootView.findViewById(R.id.ll_insert_animation_layout);

        ll_in_animation_layout.setVisibility(View.VISIBLE);

        inAnimationSelectView = rootView.findViewById(R.id.inAnimationSelectView);
        inAnimationSelectView.setOnAnimationSelectListener(new AnimationSelectView.OnAnimationSelectListener() {
            @Override
            public void onAnimationSelect(int position, VideoAnimationInfo videoAnimationInfo) {
                // Position 0 is the "无" entry: the in animation is removed and the slider goes
                // back to the 1 s default (900 + 100 ms), with the label set by hand because the
                // slider callback skips programmatic changes.
                if (position == 0) {
                    mConnectLayer.removeAnimationIn();
                    sb_animation_duration.setProgress(900);
                    tv_animation_time_duration.setText(FormatUtils.formatFloatRound((sb_animation_duration.getProgress() + 100) * 1.0f / 1000f) + "秒");
                } else {
                    // An existing in duration is kept when the user switches animations; only when
                    // none is stored (0) is it taken from the slider, e.g. progress 900 gives
                    // 1000000.
                    long inDuration = mConnectLayer.getAnimationInDuration();
                    if (inDuration == 0)
                        inDuration = (sb_animation_duration.getProgress() + 100) * 1000;
                    mConnectLayer.setLsoAnimationIn(videoAnimationInfo.path, position, false);
                    mConnectLayer.setAnimationInDuration(inDuration, false);
                    // The position is stored so updateDurationUI can highlight the same entry when
                    // the dialog is reopened.
                    mConnectLayer.setAnimationInIndex(position);
                }
            }
        });

        outAnimationSelectView = rootView.findViewById(R.id.outAnimationSelectView);
        outAnimationSelectView.setOnAnimationSelectListener(new AnimationSelectView.OnAnimationSelectListener() {
            @Override
            public void onAnimationSelect(int position, VideoAnimationInfo videoAnimationInfo) {
                // Mirrors the in-animation listener, but for the out animation and its own
                // duration and index.
                if (position == 0) {
                    mConnectLayer.removeAnimationOut();
                    sb_animation_duration.setProgress(900);
                    tv_animation_time_duration.setText(FormatUtils.formatFloatRound((sb_animation_duration.getProgress() + 100) * 1.0f / 1000f) + "秒");
                } else {
                    long outDuration = mConnectLayer.getAnimationOutDuration();
                    if (outDuration == 0)
                        outDuration = (sb_animation_duration.getProgress() + 100) * 1000;
                    mConnectLayer.setLsoAnimationOut(videoAnimationInfo.path, position, false);
                    mConnectLayer.setAnimationOutDuration(outDuration, false);
                    mConnectLayer.setAnimationOutIndex(position);
                }
            }
        });

        insertAnimationSelectView = rootView.findViewById(R.id.insertAnimationSelectView);
        insertAnimationSelectView.setOnAnimationSelectListener(new AnimationSelectView.OnAnimationSelectListener() {
            @Override
            public void onAnimationSelect(int position, VideoAnimationInfo videoAnimationInfo) {
                // Choosing "无" on the insert tab clears the insert animations of every layer
                // through the composition manager, not only this one, and resets the counter to
                // 0/20.
                if (position == 0) {
                    sb_animation_duration.setProgress(900);
                    tv_animation_time_duration.setText(FormatUtils.formatFloatRound((sb_animation_duration.getProgress() + 100) * 1.0f / 1000f) + "秒");
                    ((VideoEditActivity) mContext).getCompositionManager().removeAllLayerAnimationGroup();
                    tv_animation_count.setText("0/20");
                } else {
                    // All insert animations share one group duration, so the stored value is
                    // reused and the slider is read only when none is set yet.
                    long insertDuration = mConnectLayer.getAnimationGroupDuration();
                    if (insertDuration == 0)
                        insertDuration = (sb_animation_duration.getProgress() + 100) * 1000;
                    // At most 20 insert animations per layer: with 19 stored the add goes ahead
                    // and the label shows 20/20, and with 20 stored a toast is shown instead.
                    if (mConnectLayer.getLsoAnimationGroup().size() < 20) {
                        // Each insert animation is placed at the composition view's current
                        // playback time, so the user picks where it starts by moving the playhead
                        // before choosing.
                        mConnectLayer.setLsoAnimationGroup(videoAnimationInfo.path, position, ((VideoEditActivity) mContext).getCompositionView().getCurrentTimeUs(), false);
                        mConnectLayer.setAnimationGroupDuration(insertDuration, false);
                        tv_animation_count.setText(mConnectLayer.getLsoAnimationGroup().size() + "/20");
                    } else {
                        ToastUtils.show(mContext, "最多只能添加20个动画");
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * Both layers are stored before initData, because updateDataUI and updateDurationUI read them.
     * The views created in customPanel must already exist.
     */
    public void setVideoLayer(LSOLayer videoLayer, CommonLayer connectLayer) {
        mVideoLayer = videoLayer;
        mConnectLayer = connectLayer;
        initData();
    }

    private void initData() {
        // Already loaded: only the tab choice and the slider are restored for the newly bound
        // layer.
        if (init) {
            updateDataUI();
            updateDurationUI();
        } else {
            RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<Boolean>() {
                @Override
                public Boolean doInBackground() throws Throwable {
                    // Builds all three lists off the main thread, because each entry copies a JSON
                    // asset to disk.
                    inVideoAnimationInfos = new ArrayList<>();
                    inVideoAnimationInfos.add(new VideoAnimationInfo("无", R.drawable.ic_unselect, ""));
                    String[] inArray = mContext.getResources().getStringArray(R.array.animation_in);
                    outVideoAnimationInfos = new ArrayList<>();
                    outVideoAnimationInfos.add(new VideoAnimationInfo("无", R.drawable.ic_unselect, ""));
                    String[] outArray = mContext.getResources().getStringArray(R.array.animation_in);
                    insertVideoAnimationInfos = new ArrayList<>();
                    insertVideoAnimationInfos.add(new VideoAnimationInfo("无", R.drawable.ic_unselect, ""));
                    String[] insertArray = mContext.getResources().getStringArray(R.array.animation_insert);
                    // Entry i (0-based) pairs the i-th name in the string array with drawable
                    // animation_in_(i+1) and asset startAnimate/animation_in_(i+1).json, so the
                    // arrays must hold at least 29 names (3 for insert).
                    for (int i = 0; i < 29; i++) {
                        int resId = mContext.getResources().getIdentifier("animation_in_" + (i + 1), "drawable", mContext.getPackageName());
                        String assetFilename = "startAnimate/animation_in_" + (i + 1) + ".json";
                        String dstPath = new File(mContext.getFilesDir(), assetFilename).getAbsolutePath();
                        // The asset is copied under the app's files directory with the same
                        // relative path, and the returned path is what the CommonLayer setters
                        // receive later.
                        String path = FileUtils.copyAssetFile(mContext, assetFilename, dstPath);
                        VideoAnimationInfo animationInfo = new VideoAnimationInfo(inArray[i], resId, path);
                        inVideoAnimationInfos.add(animationInfo);
                    }
                    for (int i = 0; i < 29; i++) {
                        int resId = mContext.getResources().getIdentifier("animation_out_" + (i + 1), "drawable", mContext.getPackageName());
                        String assetFilename = "startAnimate/animation_out_" + (i + 1) + ".json";
                        String dstPath = new File(mContext.getFilesDir(), assetFilename).getAbsolutePath();
                        String path = FileUtils.copyAssetFile(mContext, assetFilename, dstPath);
                        VideoAnimationInfo animationInfo = new VideoAnimationInfo(outArray[i], resId, path);
                        outVideoAnimationInfos.add(animationInfo);
                    }
                    for (int i = 0; i < 3; i++) {
                        int resId = mContext.getResources().getIdentifier("animation_insert_" + (i + 1), "drawable", mContext.getPackageName());
                        String assetFilename = "startAnimate/animation_insert_" + (i + 1) + ".json";
                        String dstPath = new File(mContext.getFilesDir(), assetFilename).getAbsolutePath();
                        String path = FileUtils.copyAssetFile(mContext, assetFilename, dstPath);
                        VideoAnimationInfo animationInfo = new VideoAnimationInfo(insertArray[i], resId, path);
                        insertVideoAnimationInfos.add(animationInfo);
                    }
                    return true;
                }

                @Override
                public void onFinish(Boolean result) {
                    // Runs back on the UI thread: the lists are handed to the selectors before the
                    // UI is restored, so setSelectPosition works on filled lists.
                    inAnimationSelectView.setData(inVideoAnimationInfos);
                    outAnimationSelectView.setData(outVideoAnimationInfos);
                    insertAnimationSelectView.setData(insertVideoAnimationInfos);

                    updateDataUI();
                    updateDurationUI();

                    init = true;
                }

                @Override
                public void onError(Throwable t) {

                }
            });
        }
    }

    /**
     * Opens the tab for the first kind the layer has, in the order in, out, insert. A layer with
     * both in and out animations opens on in, and a layer with none opens on in.
     */
    private void updateDataUI() {
        tv_animation_in.setSelected(false);
        tv_animation_out.setSelected(false);
        tv_animation_insert.setSelected(false);
        ll_in_animation_layout.setVisibility(View.GONE);
        ll_out_animation_layout.setVisibility(View.GONE);
        ll_insert_animation_layout.setVisibility(View.GONE);
        if (mConnectLayer.getLsoAnimationIn() != null) {
            tv_animation_in.setSelected(true);
            ll_in_animation_layout.setVisibility(View.VISIBLE);
            tv_animation_count.setVisibility(View.GONE);
        } else if (mConnectLayer.getLsoAnimationOut() != null) {
            tv_animation_out.setSelected(true);
            ll_out_animation_layout.setVisibility(View.VISIBLE);
            tv_animation_count.setVisibility(View.GONE);
        } else if (mConnectLayer.getLsoAnimationGroup().size() > 0) {
            tv_animation_insert.setSelected(true);
            ll_insert_animation_layout.setVisibility(View.VISIBLE);
            tv_animation_count.setVisibility(View.VISIBLE);
        } else {
            tv_animation_in.setSelected(true);
            ll_in_animation_layout.setVisibility(View.VISIBLE);
            tv_animation_count.setVisibility(View.GONE);
        }
    }

    private void updateDurationUI() {
        if (mConnectLayer == null) {
            ToastUtils.show(mContext, "获取特效失败");
            return;
        }
        // The slider range covers 0.1 s up to the layer's full display length: a 5000000 µs layer
        // gives max 4900, which is 5000 ms.
        sb_animation_duration.setMax((int) (mVideoLayer.getDisplayDurationUs() / 1000) - 100);
        if (ll_in_animation_layout.getVisibility() == View.VISIBLE && mConnectLayer.getLsoAnimationIn() != null) {
            // Stored microseconds are mapped back to slider steps: 500000 µs becomes 500 ms, then
            // progress 400.
            sb_animation_duration.setProgress((int) (mConnectLayer.getAnimationInDuration() / 1000 - 100));
            inAnimationSelectView.setSelectPosition(mConnectLayer.getAnimationInIndex());
        } else if (ll_out_animation_layout.getVisibility() == View.VISIBLE && mConnectLayer.getLsoAnimationOut() != null) {
            sb_animation_duration.setProgress((int) (mConnectLayer.getAnimationOutDuration() / 1000 - 100));
            outAnimationSelectView.setSelectPosition(mConnectLayer.getAnimationOutIndex());
        } else if (ll_insert_animation_layout.getVisibility() == View.VISIBLE && mConnectLayer.getLsoAnimationGroup().size() != 0) {
            sb_animation_duration.setProgress((int) (mConnectLayer.getAnimationGroupDuration() / 1000 - 100));
            // No single insert entry is highlighted, because the group can hold several different
            // animations.
            insertAnimationSelectView.setSelectPosition(-1);
        } else {
            // Nothing stored for the visible tab: the slider shows 1 s, and that 1000000 µs
            // default is also written to the layer so later selections read a non-zero duration.
            sb_animation_duration.setProgress(900);
            if (ll_in_animation_layout.getVisibility() == View.VISIBLE) {
                inAnimationSelectView.setSelectPosition(-1);
                mConnectLayer.setAnimationInDuration(1000000, false);
            } else if (ll_out_animation_layout.getVisibility() == View.VISIBLE) {
                outAnimationSelectView.setSelectPosition(-1);
                mConnectLayer.setAnimationOutDuration(1000000, false);
            } else if (ll_insert_animation_layout.getVisibility() == View.VISIBLE) {
                insertAnimationSelectView.setSelectPosition(-1);
                mConnectLayer.setAnimationGroupDuration(1000000, false);
            }
        }
        tv_animation_time_min.setText("0.1秒");
        // Whole seconds from integer division, so a 5500000 µs layer shows 5秒 even though the
        // slider reaches 5.5 s.
        tv_animation_time_max.setText((mVideoLayer.getDisplayDurationUs() / 1000 / 1000) + "秒");
        tv_animation_time_duration.setText(FormatUtils.formatFloatRound((sb_animation_duration.getProgress() + 100) * 1.0f / 1000f) + "秒");
    }

    @Override
    public void onClick(View v) {
        // Each tab click shows its panel and hides the other two before updateDurationUI runs,
        // because that method decides what to restore from which panel is visible. The count label
        // appears only on the insert tab.
        switch (v.getId()) {
            case R.id.tv_animation_in:
                tv_animation_in.setSelected(true);
                tv_animation_out.setSelected(false);
                tv_animation_insert.setSelected(false);
                ll_in_animation_layout.setVisibility(View.VISIBLE);
                ll_out_animation_layout.setVisibility(View.GONE);
                ll_insert_animation_layout.setVisibility(View.GONE);
                tv_animation_count.setVisibility(View.GONE);
                updateDurationUI();
                break;
            case R.id.tv_animation_out:
                tv_animation_in.setSelected(false);
                tv_animation_out.setSelected(true);
                tv_animation_insert.setSelected(false);
                ll_in_animation_layout.setVisibility(View.GONE);
                ll_out_animation_layout.setVisibility(View.VISIBLE);
                ll_insert_animation_layout.setVisibility(View.GONE);
                tv_animation_count.setVisibility(View.GONE);
                updateDurationUI();
                break;
            case R.id.tv_animation_insert:
                tv_animation_in.setSelected(false);
                tv_animation_out.setSelected(false);
                tv_animation_insert.setSelected(true);
                ll_in_animation_layout.setVisibility(View.GONE);
                ll_out_animation_layout.setVisibility(View.GONE);
                ll_insert_animation_layout.setVisibility(View.VISIBLE);
                tv_animation_count.setVisibility(View.VISIBLE);
                updateDurationUI();
                break;
            case R.id.iv_close:
                dismiss();
                break;

            default:
                break;
        }
    }
}
