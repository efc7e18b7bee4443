/*
 * Lets the user edit an AE template video, then export it. The AE module arrives through the
 * application singleton, and the template record arrives through the launch intent. initData
 * builds a preview player from the module, plus two horizontal lists, one for image/video slots
 * and one for text layers. Player callbacks and row taps keep the selected row and the playback
 * position in step. Results from the picker and editor screens write new paths back into the
 * module. Export is gated on login and, for some dialog choices, on VIP, and a finished export
 * opens the preview screen.
 */
package com.zc.shortvideo.helper.activity.aevideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lansosdk.aex.LSOAexImage;
import com.lansosdk.aex.LSOAexText;
import com.lansosdk.box.LSOAexModule;
import com.lansosdk.box.OnAexImageSelectedListener;
import com.lansosdk.box.OnAexTextSelectedListener;
import com.lansosdk.box.OnCompressListener;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnLSOAexImageChangedListener;
import com.lansosdk.box.OnLanSongSDKCompressListener;
import com.lansosdk.box.OnLanSongSDKExportCompletedListener;
import com.lansosdk.box.OnLanSongSDKExportProgressListener;
import com.lansosdk.box.OnPrepareListener;
import com.lansosdk.box.OnResumeListener;
import com.lansosdk.videoeditor.LSOAexPlayer;
import com.lansosdk.videoeditor.MediaInfo;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.LoginActivity;
import com.zc.shortvideo.helper.activity.NewVipActivity;
import com.zc.shortvideo.helper.activity.videoedit.VideoPreviewActivity;
import com.zc.shortvideo.helper.ae.AeConfigUtils;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.dialog.TextEditDialog;
import com.zc.shortvideo.helper.dialog.VideoExportDialog;
import com.zc.shortvideo.helper.model.AEConfig;
import com.zc.shortvideo.helper.model.VideoTemplateInfo;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.utils.Constants;
import com.zc.shortvideo.helper.utils.FileManager;
import com.zc.shortvideo.helper.view.CustomSeekBar;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.VideoUsedRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zz.ui.toast.ToastUtils;
import com.zz.ui.utils.ZZProgressDialog;
import com.zz.utils.DLog;
import com.zz.utils.DPUtils;
import com.zz.utils.DateUtils;

import java.io.File;
import java.util.List;

/**
 * 单独视频编辑界面
 */
public class TemplateVideoEditActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Treated as a percentage of the template duration: dragging turns it into microseconds, and
     * the player's time callback pushes the percent back in.
     */
    private CustomSeekBar seekBar;
    private TextView tv_total, tv_current;
    private ImageView img_play;
    private LSOAexPlayer aeVideoPlayer;
    private TextView btn_export;
    // AE 模板
    private LSOAexModule aexModule;
    /**
     * Read from the intent under "info". Its aeConfig elements decide each slot's label and which
     * buttons show, and the record is passed on to the preview screen after export.
     */
    private VideoTemplateInfo videoTemplateInfo;

    /**
     * Slot index recorded when the replace button is tapped. A result under request code 1000
     * writes the returned path into this slot of the module's image list.
     */
    private int mEditPos;

    private RecyclerView rv_image;
    private RecyclerView rv_text;
    private TextView tv_image, tv_text;
    /**
     * Taken from the module's getAexImageList and given to the image adapter as its data;
     * updateImagePath indexes into it by the adapter's selection.
     */
    private List<LSOAexImage> mAexImageList;
    private ImageEditAdapter imageEditAdapter;

    /**
     * Set only when the module has text layers; stays null otherwise, as do rv_text and
     * textEditAdapter.
     */
    private List<LSOAexText> mAexTextList;
    private TextEditAdapter textEditAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout and banner are set up here, but the player and lists are built in
        // initViewAndEvent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_video_edit);
        BannerUtils.setTitle(mActivity, "视频编辑");
        BannerUtils.setBannerStyle(mActivity, true);
        btn_export = findViewById(R.id.btn_export);
        btn_export.setBackground(getResources().getDrawable(R.drawable.btn_app_color_redius_4_background));
        btn_export.setText("导出");
        btn_export.setVisibility(View.VISIBLE);
        // Export needs a logged-in user; a guest is sent to the login screen and nothing else
        // happens.
        btn_export.setOnClickListener(v -> {
            if (!MyApplication.getInstance().getUserInfo().isLogin) {
                startActivity(new Intent(mContext, LoginActivity.class));
                return;
            }
            // Built once and reused on later taps, so its choice callback is registered only once.
            if (videoExportDialog == null) {
                videoExportDialog = new VideoExportDialog(mContext, type -> {
                    // Dialog choices 2 and 3 need VIP. Any other choice, or a VIP user, goes
                    // straight to startExport, whose progress and completion arrive through the
                    // listeners registered in startAEPreview.
                    if (type == 2 || type == 3) {
                        if (!MyApplication.getInstance().getUserInfo().isVip) {
                            startActivity(new Intent(mContext, NewVipActivity.class));
                            return;
                        }
                    }
                    aeVideoPlayer.startExport();
                });
            }
            videoExportDialog.show();
        });
    }

    @Override
    public void initViewAndEvent() {
        // The intent must carry the template, since addUsedCount dereferences it on the next line.
        videoTemplateInfo = (VideoTemplateInfo) getIntent().getSerializableExtra("info");
        addUsedCount();
        // The module is taken from the application singleton, and the field there is cleared. A
        // second launch without a fresh module therefore ends in the toast-and-finish branch of
        // initData.
        aexModule = MyApplication.getInstance().mLsoAexModule;
        MyApplication.getInstance().mLsoAexModule = null;

        seekBar = findViewById(R.id.ae_video_edit_seekbar);
        tv_total = findViewById(R.id.ae_video_edit_tv_total);
        tv_current = findViewById(R.id.ae_video_edit_tv_cur);
        img_play = findViewById(R.id.ae_video_edit_img_play);
        aeVideoPlayer = findViewById(R.id.ae_video_edit_aeVideoPlayer);

        tv_image = findViewById(R.id.tv_image);
        tv_text = findViewById(R.id.tv_text);

        rv_image = findViewById(R.id.rv_image);

        initData();
    }

    /**
     * Fills the time labels, starts async player creation and builds the lists and controls. With
     * no module it shows a toast and finishes before touching any list.
     */
    private void initData() {
        if (aexModule != null) {
            Log.e(TAG, "initData getAexImageList: " + aexModule.getAexImageList().size());
            Log.e(TAG, "initData getAexTextList: " + aexModule.getAexTextList().size());
            Log.e(TAG, "initData getAudioVolume: " + aexModule.getAudioVolume());
            Log.e(TAG, "initData getDurationUs: " + aexModule.getDurationUs());
            Log.e(TAG, "initData getHeight: " + aexModule.getHeight());
            Log.e(TAG, "initData getWidth: " + aexModule.getWidth());
            // The module reports microseconds; dividing by 1000 gives the milliseconds
            // parseVideoTime receives, e.g. 15,000,000 µs becomes 15000 ms.
            tv_total.setText(DateUtils.parseVideoTime(aexModule.getDurationUs() / 1000));
            tv_current.setText(DateUtils.parseVideoTime(0));
            // 需要预加载下
            aeVideoPlayer.onCreateAsync(aexModule, () -> {
                try {
                    startAEPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } else {
            ToastUtils.show(mContext, "素材未加载，请重试");
            finish();
            // The return matters because finish does not stop this method, and everything below
            // dereferences aexModule.
            return;
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_image.setLayoutManager(linearLayoutManager);
        mAexImageList = aexModule.getAexImageList();
        imageEditAdapter = new ImageEditAdapter(R.layout.item_ae_video_select, mAexImageList);
        rv_image.setAdapter(imageEditAdapter);
        // The text tab and list exist only when the module has text layers. The tab click
        // listeners are registered only in this branch, so onClick never reaches rv_text while it
        // is unset.
        if (aexModule.getAexTextList() != null && aexModule.getAexTextList().size() > 0) {
            tv_image.setSelected(true);
            tv_text.setSelected(false);
            tv_image.setOnClickListener(this);
            tv_text.setOnClickListener(this);
            rv_text = findViewById(R.id.rv_text);
            LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(mContext);
            linearLayoutManager2.setOrientation(RecyclerView.HORIZONTAL);
            rv_text.setLayoutManager(linearLayoutManager2);
            mAexTextList = aexModule.getAexTextList();
            textEditAdapter = new TextEditAdapter(R.layout.item_ae_text_edit, mAexTextList);
            rv_text.setAdapter(textEditAdapter);
        } else {
            // With no text layers the text tab is hidden and the image list is the only list.
            tv_image.setSelected(false);
            tv_text.setVisibility(View.GONE);
        }

        //设置是否显示滑动到的进度范围值
        seekBar.setShowValueLimitText(false);
        seekBar.setShowCurrentValueTextEnable(false);
        seekBar.setOnProgressListener(new CustomSeekBar.OnProgressListener() {
            @Override
            public void onProgressChange(float curValue) {
                // The value is treated as a percentage. For example, 25 on a 20,000,000 µs
                // template gives 0.25 and seeks to 5,000,000 µs.
                float progressI = curValue / 100.0f;
                // Seeking happens only while paused. onChangeStart pauses first, so a drag always
                // seeks.
                if (!aeVideoPlayer.isPlaying()) {
                    aeVideoPlayer.seekToTimeUs((long) ((float) aeVideoPlayer.getDurationUs() * progressI));
                }
            }

            @Override
            public void onChangeStart(float startValue) {
                pause();
            }

            @Override
            public void onChangeEnd(float endValue) {

            }
        });
        img_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles playback, then changeUI reads the new state back from the player to pick
                // the icon.
                if (aeVideoPlayer.isPlaying()) {
                    aeVideoPlayer.pause();
                } else {
                    aeVideoPlayer.resume();
                }
                changeUI();
            }
        });
    }

    /**
     * 创建预览播放器
     */
    private void startAEPreview() throws Exception {
        if (aeVideoPlayer.isRunning()) {
            return;
        }
        // Looping keeps the preview replaying the template.
        aeVideoPlayer.setLooping(true);
        aeVideoPlayer.addAeModule(aexModule);
        // 素材切换
        aeVideoPlayer.setOnAexImageChangedListener(new OnLSOAexImageChangedListener() {
            @Override
            public void onAexPlayerAexImageChanged(int pos, LSOAexImage aexImage) {
                // 素材切换中 上面选择列表滚动
                imageEditAdapter.updateCurrentPosition(pos);
                rv_image.scrollToPosition(pos);
            }
        });
        // 播放进度
        aeVideoPlayer.setOnLanSongSDKTimeChangedListener((timeUs, percent) -> {
            // timeUs is in microseconds and is divided by 1000 for the label. percent uses the
            // same 0–100 scale that onProgressChange reads back.
            DLog.d(TAG, "视频播放进度: " + percent + "%");
            tv_current.setText(DateUtils.parseVideoTime(timeUs / 1000));
            seekBar.setProgressValue(percent);
        });
        aeVideoPlayer.setOnLanSongSDKPlayCompletedListener(() -> {
            // Refreshes the icon first, then rewinds the player to 0 and resets the label and bar
            // to match.
            DLog.d(TAG, "视频播放完成");
            changeUI();
            aeVideoPlayer.seekToTimeUs(0);
            tv_current.setText(DateUtils.parseVideoTime(0));
            seekBar.setProgressValue(0);
        });
        // 素材压缩进度
        aeVideoPlayer.setOnCompressListener(new OnCompressListener() {
            @Override
            public void onPercent(int percent) {
                // Shows the compression percent in the shared progress dialog until onSuccess
                // releases it.
                ZZProgressDialog.showMessage(mActivity, "压缩中:" + percent);
            }

            @Override
            public void onSuccess(boolean b) {
                ZZProgressDialog.releaseDialog();
            }
        });
        // 播放异常
        aeVideoPlayer.setOnLanSongSDKErrorListener(errorCode -> {
            // On any error code the player is destroyed, and the code is only logged.
            aeVideoPlayer.onDestroy();
            DLog.d(TAG, "播放错误: " + errorCode);
        });
        // 视频导出进度
        aeVideoPlayer.setOnLanSongSDKExportProgressListener(new OnLanSongSDKExportProgressListener() {
            @Override
            public void onLanSongSDKExportProgress(long pts, int percent) {
                // The progress dialog stays up during export and is released in the completion
                // callback.
                ZZProgressDialog.showMessage((Activity) mContext, "视频导出中: " + percent + "%");
            }
        });
        // 素材压缩
        aeVideoPlayer.setOnLanSongSDKCompressListener(new OnLanSongSDKCompressListener() {
            @Override
            public void onCompressProgress(int percent, int curSourceIndex, int maxSourceCount) {
                // Shows overall percent plus which source is being prepared out of how many, until
                // onCompressCompleted releases the dialog.
                ZZProgressDialog.showMessage((Activity) mContext, "正在准备素材: " + percent + "% index:" + curSourceIndex + "/" + maxSourceCount);
            }

            @Override
            public void onCompressCompleted() {
                ZZProgressDialog.releaseDialog();
            }
        });
        // 视频导出完成
        aeVideoPlayer.setOnLanSongSDKExportCompletedListener(new OnLanSongSDKExportCompletedListener() {
            @Override
            public void onLanSongSDKExportCompleted(String path) {
                // The dialog is released first. The export counts as successful only if a file
                // exists at the reported path; otherwise a toast asks the user to retry.
                ZZProgressDialog.releaseDialog();
                MediaInfo.checkFile(path);
                if (new File(path).exists()) {
                    // On success this screen finishes, and the exported file opens in the preview
                    // screen together with the template record.
                    finish();
                    // 播放
                    VideoPreviewActivity.start(mContext, path, Constants.getCameraTargetPath(), videoTemplateInfo);
                } else {
                    ToastUtils.show(mContext, "导出失败，请重试");
                }
            }
        });
        // A tap on an image layer in the player selects the list row with that layer's index and
        // scrolls to it. Cancel clears the selection with -1, which matches no row.
        aeVideoPlayer.setOnAexImageSelectedListener(new OnAexImageSelectedListener() {
            @Override
            public void onSelected(LSOAexImage aexImage) {
                DLog.d(TAG, "OnAexImageSelected: " + aexImage.index);
                if (imageEditAdapter != null) {
                    imageEditAdapter.updateCurrentPosition(aexImage.index);
                }
                rv_image.scrollToPosition(aexImage.index);
            }

            @Override
            public void onCancel() {
                imageEditAdapter.updateCurrentPosition(-1);
            }
        });
        // 选中文字
        aeVideoPlayer.setOnAexTextSelectedListener(new OnAexTextSelectedListener() {
            // Same selection sync as for images, but driven by text layers and the text list.
            @Override
            public void onSelected(LSOAexText aexText) {
                DLog.d(TAG, "OnAexTextSelected: " + aexText.index);
                if (textEditAdapter != null) {
                    textEditAdapter.updateCurrentPosition(aexText.index);
                }
                rv_text.scrollToPosition(aexText.index);
            }

            @Override
            public void onCancel() {
                textEditAdapter.updateCurrentPosition(-1);
            }
        });
        // Playback starts from here only once the player reports a valid layout.
        if (aeVideoPlayer.isLayoutValid()) {
            play();
        }
    }

    /**
     * The icon mirrors isPlaying: the pause icon while playing, the play icon otherwise. A null
     * player leaves the icon untouched.
     */
    private void changeUI() {
        if (aeVideoPlayer == null) {
            return;
        }
        if (aeVideoPlayer.isPlaying()) {
            img_play.setBackground(getResources().getDrawable(R.drawable.ic_pause_white_small));
        } else {
            img_play.setBackground(getResources().getDrawable(R.drawable.ic_play_white_small));
        }
    }

    /**
     * Prepares the player asynchronously with a progress dialog. Only on success does it start
     * playback and switch to the pause icon.
     */
    private void play() {
        aeVideoPlayer.prepareAsync(new OnPrepareListener() {
            @Override
            public void onPercent(int percent) {
                ZZProgressDialog.showMessage(mActivity, "压缩中:" + percent);
            }

            @Override
            public void onSuccess(boolean b) {
                ZZProgressDialog.releaseDialog();
                aeVideoPlayer.start();
                img_play.setBackground(getResources().getDrawable(R.drawable.ic_pause_white_small));
            }
        });
    }

    /**
     * Sends the used-count request for this template's id. Only a successful response increments
     * the local use_count; pretreatment and errors are ignored.
     */
    private void addUsedCount() {
        VideoUsedRequest request = new VideoUsedRequest.Builder(mContext)
                .setTemplateId(videoTemplateInfo.template_id)
                .build();
        //  使用数 + 1
        request.request(new BaseRequest.RequestListener() {
            @Override
            public void onPretreatment(BaseResponse baseResponse) {

            }

            @Override
            public void onResponse(BaseResponse baseResponse) {
                if (baseResponse.isSuccess()) {
                    videoTemplateInfo.use_count += 1;
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Switches between the image and text tabs. INVISIBLE keeps the hidden list's space in the
     * layout.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_image:
                // Acts only when the image list is not already showing, so tapping the active tab
                // again does nothing.
                if (rv_image.getVisibility() != View.VISIBLE) {
                    tv_image.setSelected(true);
                    rv_image.setVisibility(View.VISIBLE);

                    tv_text.setSelected(false);
                    rv_text.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.tv_text:
                if (rv_text.getVisibility() != View.VISIBLE) {
                    tv_text.setSelected(true);
                    rv_text.setVisibility(View.VISIBLE);

                    tv_image.setSelected(false);
                    rv_image.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Safe to call with no player. It pauses only when playing, but always refreshes the icon.
     */
    private void pause() {
        DLog.d(TAG, "pause");
        if (aeVideoPlayer == null) {
            return;
        }
        if (aeVideoPlayer.isPlaying()) {
            aeVideoPlayer.pause();
        }
        changeUI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 with OK: the returned path replaces the slot at mEditPos from start time 0.
        // The adapter then applies the same path to its selected row and rebinds.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            String path = data.getStringExtra("path");
            aexModule.getAexImageList().get(mEditPos).updatePathWithStartTime(path, 0);
            imageEditAdapter.updateImagePath(path);
            imageEditAdapter.notifyDataSetChanged();
        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            // Request 1002 with OK: the returned element replaces the config entry with the same
            // aeKey, so later binds read the new settings.
            AEConfig.Element element = (AEConfig.Element) data.getSerializableExtra("element");
            if (element != null) {
                // 父 Activity 更新下 config
                for (int i = 0; i < videoTemplateInfo.aeConfig.elements.size(); i++) {
                    AEConfig.Element target = videoTemplateInfo.aeConfig.elements.get(i);
                    if (element.aeKey.equals(target.aeKey)) {
                        videoTemplateInfo.aeConfig.elements.set(i, element);
                        break;
                    }
                }
                // Then the first image whose imageId equals the aeKey gets the element's imagePath
                // from time 0, and the method returns after that single match.
                for (int i = 0; i < imageEditAdapter.getItemCount(); i++) {
                    LSOAexImage item = imageEditAdapter.getItem(i);
                    if (item != null) {
                        if (element.aeKey.equals(item.imageId)) {
                            item.updatePathWithStartTime(element.imagePath, 0);
                            imageEditAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Resumes the player asynchronously, and the callback re-enters startAEPreview. changeUI runs
     * right away, before the resume completes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (aeVideoPlayer == null) {
            return;
        }
        aeVideoPlayer.onResumeAsync(new OnResumeListener() {
            @Override
            public void onResume() {
                try {
                    startAEPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        changeUI();
    }

    /**
     * Pauses playback when the screen leaves the foreground, so onResume can resume it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (aeVideoPlayer == null) {
            return;
        }
        if (aeVideoPlayer.isPlaying()) {
            aeVideoPlayer.pause();
        }
        changeUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清理缓存
        AeConfigUtils.deleteAeSource(videoTemplateInfo);
        // Clears the handoff slot the cut button fills, so the last slot passed to the cut screen
        // is dropped.
        MyApplication.getInstance().aexImage = null;
        if (aeVideoPlayer != null) {
            aeVideoPlayer.onDestroy();
        }
        FileManager.getInstance().release();
    }

    /**
     * Lists the text layers. currentPosition is the selected row, with -1 meaning none; only that
     * row shows the edit button and the highlight.
     */
    private class TextEditAdapter extends BaseQuickAdapter<LSOAexText, BaseViewHolder> {

        private int currentPosition;

        public TextEditAdapter(int layoutResId, List<LSOAexText> data) {
            super(layoutResId, data);
            currentPosition = -1;
        }

        public void updateCurrentPosition(int currentPosition) {
            this.currentPosition = currentPosition;
            notifyDataSetChanged();
        }

        @Override
        protected void convert(BaseViewHolder holder, LSOAexText item) {
            // The position captured at bind time is the one the click listeners below use.
            int position = holder.getAdapterPosition();
            View content_view = holder.getView(R.id.content_view);
            TextView btn_edit = holder.getView(R.id.btn_edit);
            holder.setText(R.id.tv_position, String.valueOf(holder.getAdapterPosition() + 1));
            // Shows the replacement text once one is set, otherwise the layer's original text.
            if (item.getUpdateText() != null) {
                holder.setText(R.id.tv_text, item.getUpdateText());
            } else {
                holder.setText(R.id.tv_text, item.getOriginalText());
            }
            if (position == currentPosition) {
                btn_edit.setVisibility(View.VISIBLE);
                content_view.setBackgroundResource(R.drawable.shape_cut_size_bg_2);
            } else {
                btn_edit.setVisibility(View.GONE);
                content_view.setBackgroundResource(R.color.transparent);
            }
            content_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a different row pauses playback, moves the selection, rebinds and
                    // seeks the player to that text layer. Tapping the selected row does nothing.
                    if (currentPosition != position) {
                        // 视频暂停
                        pause();
                        currentPosition = position;
                        notifyDataSetChanged();
                        aeVideoPlayer.seekToAexText(item);
                    }
                }
            });
            btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 视频暂停
                    if (aeVideoPlayer.isPlaying()) {
                        pause();
                    }
                    // The dialog is prefilled with the current text. The input is written into the
                    // layer with updateText, and only this row is rebound.
                    TextEditDialog textEditDialog = new TextEditDialog(mContext, new TextEditDialog.OnTextListener() {
                        @Override
                        public void onTextInput(String text) {
                            // 替换文字
                            item.updateText(text);
                            notifyItemChanged(position);
                        }
                    });
                    if (item.getUpdateText() != null) {
                        textEditDialog.setText(item.getUpdateText());
                    } else {
                        textEditDialog.setText(item.getOriginalText());
                    }
                    textEditDialog.show();
                }
            });
        }
    }

    /**
     * Lists the image/video slots. currentPosition works as in the text list, and each row's
     * buttons depend on the slot's AE config element.
     */
    private class ImageEditAdapter extends BaseQuickAdapter<LSOAexImage, BaseViewHolder> {

        private int currentPosition;

        public ImageEditAdapter(int layoutResId, List<LSOAexImage> data) {
            super(layoutResId, data);
            currentPosition = -1;
        }

        public void updateCurrentPosition(int currentPosition) {
            this.currentPosition = currentPosition;
            notifyDataSetChanged();
        }

        /**
         * Expects a selected row: it indexes mAexImageList by currentPosition, so -1 throws
         * IndexOutOfBoundsException.
         */
        public void updateImagePath(String path) {
            mAexImageList.get(currentPosition).updatePathWithStartTime(path, 0);
            notifyDataSetChanged();
        }

        @Override
        protected void convert(BaseViewHolder holder, LSOAexImage item) {
            int position = holder.getAdapterPosition();
            if (item == null) {
                return;
            }
            // AE配置
            AEConfig.Element element = AeConfigUtils.getElement(videoTemplateInfo.aeConfig.elements, item);
            holder.setText(R.id.tv_time, String.valueOf(item.durationS));
            View content_view = holder.getView(R.id.content_view);
            TextView btn_edit = holder.getView(R.id.btn_edit);
            ImageView iv_image = holder.getView(R.id.iv_image);
            ImageView iv_delete = holder.getView(R.id.iv_delete);
            // here the control opens the picker for the slot (the layout's word is the select screen's 删除)
            iv_delete.setContentDescription("替换");
            ImageView iv_cut = holder.getView(R.id.iv_cut);
            // The label is the 1-based row number plus the kind. For example, index 2 with an
            // editable type 1 element reads "3.视频".
            if (element != null) {
                if (element.canEdit) {
                    // 可以替换
                    if (element.type == 2) {
                        // 文字图片
                        holder.setText(R.id.tv_position, String.valueOf(holder.getAdapterPosition() + 1) + ".文字");
                    } else if (element.type == 1) {
                        // 视频
                        holder.setText(R.id.tv_position, String.valueOf(holder.getAdapterPosition() + 1) + ".视频");
                    } else {
                        // 图片
                        holder.setText(R.id.tv_position, String.valueOf(holder.getAdapterPosition() + 1) + ".图片");
                    }
                } else {
                    holder.setText(R.id.tv_position, String.valueOf(holder.getAdapterPosition() + 1) + ".不可替换");
                }
            } else {
                holder.setText(R.id.tv_position, String.valueOf(holder.getAdapterPosition() + 1) + ".图片/视频");
            }
            // 是否可裁剪
            if (!TextUtils.isEmpty(item.getUpdatePath()) && item.isVideo() && position == currentPosition) {
                if (AeConfigUtils.cannotChange(element) || AeConfigUtils.canEditText(element)) {
                    // 不能替换则不可以裁剪
                    iv_cut.setVisibility(View.GONE);
                } else {
                    iv_cut.setVisibility(View.VISIBLE);
                }
            } else {
                iv_cut.setVisibility(View.GONE);
            }
            // A replaced slot shows the replace icon and a center-cropped thumbnail with rounded
            // corners; an empty slot shows the add icon and no image.
            if (!TextUtils.isEmpty(item.getUpdatePath())) {
                iv_delete.setImageResource(R.drawable.ic_ae_replace);
                if (AeConfigUtils.canEditText(element)) {
                    // Text-editable thumbnails skip the disk cache and use element.updateKey as
                    // the cache signature, so a file regenerated at the same path reloads once
                    // updateKey changes.
                    Glide.with(mActivity).load(new File(item.getUpdatePath()))
                            .transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(mContext, 6f)))
                            .signature(new ObjectKey(element.updateKey))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(iv_image);
                } else {
                    Glide.with(mActivity).load(new File(item.getUpdatePath()))
                            .transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(mContext, 6f)))
                            .into(iv_image);
                }
            } else {
                iv_delete.setImageResource(R.drawable.ic_ae_add);
                iv_image.setImageBitmap(null);
            }
            // The replace and edit buttons appear only on the selected row. Replace is hidden for
            // unchangeable or text-editable elements, and edit shows only for text-editable ones.
            if (position == currentPosition) {
                // 是否可以替换
                if (AeConfigUtils.cannotChange(element) || AeConfigUtils.canEditText(element)) {
                    // 不能替换则隐藏替换按钮
                    iv_delete.setVisibility(View.GONE);
                } else {
                    iv_delete.setVisibility(View.VISIBLE);
                }
                if (AeConfigUtils.canEditText(element)) {
                    // 可编辑
                    btn_edit.setVisibility(View.VISIBLE);
                } else {
                    btn_edit.setVisibility(View.GONE);
                }
            } else {
                btn_edit.setVisibility(View.GONE);
                iv_delete.setVisibility(View.GONE);
            }
            holder.setVisible(R.id.view_selected, position == currentPosition);
            content_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same selection flow as the text list, but it seeks the player to this image
                    // slot.
                    if (currentPosition != position) {
                        // 视频暂停
                        pause();
                        currentPosition = position;
                        notifyDataSetChanged();
                        aeVideoPlayer.seekToAexImage(item);
                    }
                }
            });
            btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the text-image editor with the template's aePath, and only for a
                    // text-editable element.
                    if (AeConfigUtils.canEditText(element)) {
                        AEImageEditTextActivity.start(mActivity, videoTemplateInfo.aePath, element);
                    }
                }
            });
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the slot for the result, then picks the picker mode: element type 0
                    // gives mode 2, type 1 gives mode 1, and no element gives mode 0. Any other
                    // type opens nothing.
                    mEditPos = position;
                    if (element != null) {
                        // 有 AE 配置
                        if (element.type == 0) {
                            AEVideoSelectActivity.start(mActivity, 2, true);
                        } else if (element.type == 1) {
                            AEVideoSelectActivity.start(mActivity, 1, true);
                        }
                    } else {
                        AEVideoSelectActivity.start(mActivity, 0, true);
                    }
                }
            });
            iv_cut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The slot is handed to the cut screen through the application singleton
                    // rather than the intent; onDestroy clears it.
                    MyApplication.getInstance().aexImage = item;
                    AeVideoCutTimeActivity.start(mContext);
                }
            });
        }
    }

    /**
     * Created lazily by the export button and kept for reuse.
     */
    private VideoExportDialog videoExportDialog;

    /**
     * Puts the template under "info", the key initViewAndEvent reads. The AE module is not in the
     * intent: it must already be in the application's mLsoAexModule, or the screen closes with a
     * toast.
     */
    public static void start(Context context, VideoTemplateInfo videoTemplateInfo) {
        Intent intent = new Intent(context, TemplateVideoEditActivity.class);
        intent.putExtra("info", videoTemplateInfo);
        context.startActivity(intent);
    }
}
