/*
 * Drives batch generation of AE-template videos: the user picks a template (request 1001) and a
 * media library (request 1002), then the third button downloads the template zip, unpacks it,
 * loads its JSON animation and renders several videos. updateVideoInfo turns the selections and
 * download state into button labels and enabled flags, and onClick routes the third button to
 * download, unzip or render depending on isDownload and initAeConfig. batchCreateVideoInit builds
 * one BatchVideoInfo per video, each with its own shuffled media list, and hands the list to the
 * adapter, which then serves as the task queue. createVideo renders the task at currentIndex, and
 * its completion callback advances the index and calls it again, so renders run one after another.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lansosdk.LanSongAe.LSOAeDrawable;
import com.lansosdk.LanSongAe.LSOLoadAeJsons;
import com.lansosdk.LanSongAe.OnLSOAeJsonLoadedListener;
import com.lansosdk.box.OnAERenderCompletedListener;
import com.lansosdk.box.OnAERenderErrorListener;
import com.lansosdk.box.OnAERenderProgressListener;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.aevideo.AEVideoSelectActivity;
import com.zc.shortvideo.helper.activity.aevideo.TemplateCollectListActivity;
import com.zc.shortvideo.helper.ae.AECompositionExecute;
import com.zc.shortvideo.helper.ae.AeConfigUtils;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.model.BatchVideoInfo;
import com.zc.shortvideo.helper.model.MediaData;
import com.zc.shortvideo.helper.model.VideoTemplateInfo;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.utils.Constants;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.DLog;
import com.zz.utils.DPUtils;
import com.zz.utils.DownloadUtils;
import com.zz.utils.FileUtils;
import com.zz.utils.HASH;
import com.zz.utils.RxJavaUtil;
import com.zz.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * 批量AE模版视频合成
 */
public class BatchVideoActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Holds the selection buttons; it is hidden and replaced by ll_result_layout once the batch
     * tasks are built.
     */
    private View ll_button_layout;
    private View ll_result_layout;
    private Button btn_select_template;
    private Button btn_select_library;
    private Button btn_create_video;
    //视频模板信息
    private VideoTemplateInfo videoTemplateInfo;
    //素材数据
    private List<MediaData> mediaDataList;
    //aey Json是否初始化
    private boolean configInit;
    //当前合成的第几个视频了
    private int currentIndex;
    //展示视频合成的进度
    private RecyclerView rv_result;

    /**
     * Its data list is the task queue itself: createVideo reads tasks from it by currentIndex, so
     * batchCreateVideoInit must fill it before rendering starts.
     */
    private VideoProgressAdapter videoProgressAdapter;
    //视频合成送进器
    private AECompositionExecute aeCompositionExecute;
    //资源是否下载
    private boolean isDownload;

    /**
     * A new downloader is created and stored here on each downloadSource call.
     */
    private DownloadUtils downloadUtils;


    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_ae_video);
        BannerUtils.setTitle(mActivity,"批量短视频");
    }

    /**
     * Wires the three step buttons to onClick and sets up a three-column grid whose adapter starts
     * empty; tasks arrive later through setNewData.
     */
    @Override
    public void initViewAndEvent() {
        ll_button_layout = findViewById(R.id.ll_button_layout);
        ll_result_layout = findViewById(R.id.ll_result_layout);

        btn_select_template = findViewById(R.id.btn_select_template);
        btn_select_library = findViewById(R.id.btn_select_library);
        btn_create_video = findViewById(R.id.btn_create_video);

        btn_select_template.setOnClickListener(this);
        btn_select_library.setOnClickListener(this);
        btn_create_video.setOnClickListener(this);

        rv_result = findViewById(R.id.rv_result);
        rv_result.setHasFixedSize(true);
        rv_result.setLayoutManager(new GridLayoutManager(mContext, 3));
        //准备展示数据
        videoProgressAdapter = new VideoProgressAdapter(R.layout.item_batch_video_progress, new ArrayList<>());
        rv_result.setAdapter(videoProgressAdapter);
    }

    /**
     * 修改选择的数据展示状态
     */
    private void updateVideoInfo() {
        // Recomputes button state from what has been chosen so far, and is rerun after a download
        // ends and after unzip errors. Choosing a template locks step 1 and unlocks step 2; a
        // non-empty library locks step 2.
        if (videoTemplateInfo != null) {
            btn_select_template.setText("1.模版已选择");
            btn_select_template.setEnabled(false);
            btn_select_library.setEnabled(true);
        }
        if (mediaDataList != null && mediaDataList.size() > 0) {
            btn_select_library.setText("2.素材库已选择");
            btn_select_library.setEnabled(false);
        }
        if (videoTemplateInfo != null && mediaDataList != null && mediaDataList.size() > 0) {
            // The download state is checked only when both selections exist; isDownload decides
            // whether step 3 downloads or renders, and the label says which. An empty library
            // leaves step 3 disabled, which keeps the later modulo by the library size from seeing
            // zero.
            isDownload = AeConfigUtils.isAeSourceDownload(videoTemplateInfo);
            if (isDownload) {
                btn_create_video.setText("3.批量生成视频");
            } else {
                btn_create_video.setText("3.下载模版");
            }
            btn_create_video.setEnabled(true);
        }
    }

    /**
     * The template and library pickers are opened with a batch flag, and their results come back
     * in onActivityResult under request codes 1001 and 1002.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_template:
                Intent intent = new Intent(mContext, TemplateCollectListActivity.class);
                intent.putExtra("batch", true);
                startActivityForResult(intent, 1001);
                break;
            case R.id.btn_select_library:
                Intent library = new Intent(mContext, LibraryActivity.class);
                library.putExtra("batch", true);
                startActivityForResult(library, 1002);
                break;
            case R.id.btn_create_video:
                // With the zip present, initAeConfig picks the path: true goes straight to
                // rendering; false disables the button and runs unzipSource, which unpacks and
                // calls initAeConfig again.
                if (isDownload) {
                    configInit = AeConfigUtils.initAeConfig(mContext, videoTemplateInfo);
                    if (configInit) {
                        batchCreateVideoInit();
                    } else {
                        btn_create_video.setEnabled(false);
                        unzipSource();
                    }
                } else {
                    downloadSource();
                }
                break;
        }
    }

    /**
     * 远程视频模版下载
     */
    private void downloadSource() {
        // Downloads the template zip into Constants.AE_PATH while the button shows the percentage.
        // Neither success nor error starts rendering: both call updateVideoInfo, which re-reads
        // the download state and relabels the button, so the user taps again to continue.
        btn_create_video.setEnabled(false);
        btn_create_video.setText("下载中：0%");
        //下载
        downloadUtils = new DownloadUtils(mContext);
        //配设远程 模版下载的路径和名字
        downloadUtils.setSavePath(Constants.AE_PATH);
        // The zip is named after an MD5 hash of the source URL, so the same template always maps
        // to the same file name.
        downloadUtils.setFileName(HASH.md5sum(videoTemplateInfo.source_url) + ".zip");
        downloadUtils.setDownloadListener(new DownloadUtils.DownloadListener() {
            @Override
            public void onError() {
                ToastUtils.show(mContext, "下载失败");
                updateVideoInfo();
            }

            @Override
            public void progress(int progress) {
                btn_create_video.setText("下载中：" + progress + "%");
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDownloaded(String filePath) {
                updateVideoInfo();
            }
        });
        downloadUtils.setDownloadurl(videoTemplateInfo.source_url);
        try {
            //开始下载
            downloadUtils.startDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载好的zip进行解压
     */
    private void unzipSource() {
        // doInBackground unpacks the downloaded zip into a folder named by the URL hash under the
        // app's private ae directory and reports success. onFinish re-enables the button and
        // reruns initAeConfig. An IO failure, a thrown error or a failed config load all end in
        // unzipError.
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                try {
                    // 1. 解压到相应目录
                    String zipPath = new File(Constants.AE_PATH, HASH.md5(videoTemplateInfo.source_url) + ".zip").getAbsolutePath();
                    String unzipPath = new File(mContext.getFileStreamPath("ae"), HASH.md5(videoTemplateInfo.source_url)).getAbsolutePath();
                    FileUtils.createMediaFolder(unzipPath);
                    ZipUtils.upZipFile(new File(zipPath), unzipPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            public void onFinish(Boolean aBoolean) {
                btn_create_video.setEnabled(true);
                if (aBoolean) {
                    boolean aeConfig = AeConfigUtils.initAeConfig(mContext, videoTemplateInfo);
                    if (aeConfig) {
                        //开始批量合成视频
                        batchCreateVideoInit();
                    } else {
                        unzipError();
                    }
                } else {
                    unzipError();
                }
            }

            @Override
            public void onError(Throwable error) {
                unzipError();
            }
        });
    }

    /**
     * Deletes the template files through AeConfigUtils, then refreshes the buttons, which re-read
     * the download state.
     */
    private void unzipError() {
        btn_create_video.setEnabled(true);
        AeConfigUtils.deleteTemplateFile(videoTemplateInfo);

        ToastUtils.show(mContext, "模版素材有误，请重新下载");
        updateVideoInfo();
    }

    /**
     * Loads the template's AE JSON asynchronously. When at least one drawable comes back, it
     * builds nine tasks, shows the result grid and starts the first render. A null or empty result
     * leaves the screen unchanged.
     */
    private void batchCreateVideoInit() {
        LSOLoadAeJsons.loadAsync(mContext, new String[]{videoTemplateInfo.aeConfig.aeJson}, new OnLSOAeJsonLoadedListener() {
            @Override
            public void onCompositionsLoaded(LSOAeDrawable[] lsoAeDrawables) {
                if (lsoAeDrawables != null && lsoAeDrawables.length > 0) {

                    //整个批量合成视频的任务消息
                    List<BatchVideoInfo> batchVideoList = new ArrayList<>();
                    //总共合成个数
                    int nCreateCount = 9;
                    //如果有需要，也可以根据Json中图片的数量和素材库中图片的数量取一个最小值，就是说生成的视频总数量不会超过素材库中图片的数量
                    for (int i = 0; i < nCreateCount; i++) {
                        // Each task gets the first loaded drawable and a media list sized exactly
                        // to the number of replaceable images in the JSON, so that createVideo can
                        // index the list by image position.
                        BatchVideoInfo videoInfo = new BatchVideoInfo();
                        //取加载好的Json动画
                        videoInfo.lsoAeDrawable = lsoAeDrawables.clone()[0];

                        videoInfo.mediaDataList = new ArrayList<>();

                        //需要替换素材的地方
                        int jsonImageCount = videoInfo.lsoAeDrawable.getJsonImages().size();
                        DLog.d(TAG, "可以替换的图片数量: " + jsonImageCount);

                        //为了每个视频都要能随机从素材库中取出来的图片给模版文件中的图片占位，我们直接随机打乱我们的素材库的地址列表，然后顺序取出存储
                       List<MediaData> tmpMediaList = new ArrayList<>(mediaDataList);
                        // Shuffling a copy keeps mediaDataList in its picked order while giving
                        // each task its own random arrangement.
                        Collections.shuffle(tmpMediaList);

                        // With too many materials, only the first jsonImageCount after shuffling
                        // are kept. With too few, extras are appended. With an equal count, the
                        // shuffled list is used as is.
                        if (tmpMediaList.size() > jsonImageCount) {
                            //截取出所需要的素材图片的长度
                            tmpMediaList = tmpMediaList.subList(0, jsonImageCount);
                        } else if (tmpMediaList.size() < jsonImageCount) {
                            int needMoreSize = jsonImageCount - tmpMediaList.size();
                            // 素材图片不够用？循环从素材库中取出素材补足，跟要填充的图片形成一对一的映射。
                            // 就是说总有某些视频中可能会出现同一种素材在同一个模板中占位
                            for (int moreSizeCount = 0; moreSizeCount < needMoreSize; moreSizeCount++) {
                                // Extras come from the unshuffled library in a cycle: with 3
                                // materials and 7 image slots, needMoreSize is 4 and indexes 0, 1,
                                // 2, 0 are appended, giving 7 entries.
                                tmpMediaList.add(mediaDataList.get(moreSizeCount % mediaDataList.size()));
                            }
                        }

                        videoInfo.mediaDataList = tmpMediaList;

                        for (MediaData item : videoInfo.mediaDataList) {
                            DLog.d(TAG, "第" + i + "个模版：" + item.path);
                        }
                        batchVideoList.add(videoInfo);
                    }
                    //准备生成视频，把总任务给适配器
                    videoProgressAdapter.setNewData(batchVideoList);
                    // Switching to the result grid hides the step buttons, so this screen offers
                    // no way to start a second batch.
                    ll_button_layout.setVisibility(View.GONE);
                    ll_result_layout.setVisibility(View.VISIBLE);
                    //从第一号开始
                    currentIndex = 0;
                    //开始合成视频
                    createVideo();
                }
            }
        });
    }

    /**
     * 合成当前序号的视频，完成后继续合成下一个
     */

    private void createVideo() {
        // Renders the task at currentIndex. Exceptions while building or starting the render are
        // printed, and no further task runs, because only the completion callback moves to the
        // next one.
        try {
            //拿到合成任务列表每次取一个任务去执行
            BatchVideoInfo videoInfo = videoProgressAdapter.getItem(currentIndex);
            if (videoInfo == null) return;

            //替换当前image
            Set<String> imageLayerNameList = videoInfo.lsoAeDrawable.getJsonImages().keySet();     //获取json中可以替换的图片图层键列表
            // Image layers and materials are paired by position: the n-th key of the JSON image
            // map gets the n-th material, so the task's list must be at least as long as the key
            // set.
            int nListIndex = 0;

            //依次用素材替换Json中的图片图层
            for (String imageLayerName : imageLayerNameList) {
                //本图层对应的素材
                MediaData item = videoInfo.mediaDataList.get(nListIndex);
                // Video materials replace the layer with a video source; every other item's path
                // is used as an image.
                if (item.isVideo) {
                    videoInfo.lsoAeDrawable.updateVideoBitmap(imageLayerName, item.path);    //替换json中该图层的素材为视频
                } else {
                    videoInfo.lsoAeDrawable.updateBitmap(imageLayerName, item.path);    //替换json中该图层的图片素材
                }
                nListIndex++;
            }

            //aeCompositionExecute在生成每一个视频中都是新建，需要在OnAERenderCompletedListener回调中释放掉，以免影响到下一个视频的生成：
            aeCompositionExecute = new AECompositionExecute(mContext);
            //将背景video添加为第一层（底层）
            aeCompositionExecute.addFirstLayer(videoTemplateInfo.aeConfig.bgVideo);
            //第2层：Json动画层
            aeCompositionExecute.addSecondLayer(videoInfo.lsoAeDrawable);
            //第5层：调色和蒙板层
            aeCompositionExecute.addFifthLayer(videoTemplateInfo.aeConfig.mvColor, videoTemplateInfo.aeConfig.mvMask);
            //添加音乐到合成层
            aeCompositionExecute.addAudioLayer(videoTemplateInfo.aeConfig.music);
            // Render errors are only logged and do not advance currentIndex.
            aeCompositionExecute.setOnAERenderErrorListener(new OnAERenderErrorListener() {
                @Override
                public void onError(String info) {
                    DLog.d(TAG, "AECompositionExecute onError: " + info);
                }
            });
            aeCompositionExecute.setOnAERenderProgressListener(new OnAERenderProgressListener() {
                @Override
                public void onProgress(long currentTimeUs, int percent) {
                    // The listener holds this task's videoInfo, but the cell to refresh comes from
                    // currentIndex. That index still points to this task while it renders, because
                    // it changes only on completion.
                    DLog.d(TAG, "AECompositionExecute onProgress: " + percent + "%_index=" + currentIndex);
                    //展示百分比
                    videoInfo.progress = percent;
                    videoProgressAdapter.notifyItemChanged(currentIndex);
                }
            });
            aeCompositionExecute.setOnAERenderCompletedListener(new OnAERenderCompletedListener() {
                @Override
                public void onCompleted(final String dstPath) {
                    //释放资源
                    if (aeCompositionExecute != null) {
                        // A new AECompositionExecute is built for each task, so the finished one
                        // is released and cleared before the next task creates its own.
                        aeCompositionExecute.release();
                        aeCompositionExecute = null;
                    }
                    DLog.d(TAG, "AECompositionExecute onCompleted: " + dstPath + "_index=" + currentIndex);
                    videoInfo.progress = 100;
                    videoInfo.resultVideo = dstPath;
                    videoProgressAdapter.notifyItemChanged(currentIndex);

                    // Chains to the next task until the last index: with nine tasks, completion at
                    // index 8 fails this test and the batch ends.
                    if (currentIndex < videoProgressAdapter.getItemCount() - 1) {
                        currentIndex++;
                        createVideo();
                    }
                }
            });
            // startExport reports whether the export began; a false result is only logged and
            // nothing further is scheduled.
            if (aeCompositionExecute.startExport()) {
                DLog.d(TAG, "AECompositionExecute startExport");
            } else {
                DLog.d(TAG, "AECompositionExecute 执行导出失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Request 1001 returns the chosen template as the serializable extra info, and 1002 returns
     * the material list as list. Cancelled results, or results without data, change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            videoTemplateInfo = (VideoTemplateInfo) data.getSerializableExtra("info");
            updateVideoInfo();
        } else if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {
            mediaDataList = (List<MediaData>) data.getSerializableExtra("list");
            updateVideoInfo();
        }
    }

    /**
     * Cancels and releases a render still in progress when the screen is destroyed; a finished
     * render was already released and nulled in its completion callback.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (aeCompositionExecute != null) {
            aeCompositionExecute.cancel();
            aeCompositionExecute.release();
            aeCompositionExecute = null;
        }
    }


    /**
     * Shows one cell per batch task, reading the progress and resultVideo values that the render
     * callbacks write into the task objects.
     */
    private class VideoProgressAdapter extends BaseQuickAdapter<BatchVideoInfo, BaseViewHolder> {

        private VideoProgressAdapter(int layoutResId, List<BatchVideoInfo> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, final BatchVideoInfo item) {
            ImageView ivImage = baseViewHolder.getView(R.id.iv_image);

            // Every cell shows the template thumbnail, centre-cropped with 6dp rounded corners,
            // rather than anything from its own video.
            Glide.with(mContext)
                    .load(videoTemplateInfo.thumb)
                    .transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(mContext, 6)))
                    .into(ivImage);


            // Progress reaches 100 when onCompleted sets it, so the spinner hides and preview
            // starts working at that point.
            baseViewHolder.setVisible(R.id.progress, item.progress != 100);
            baseViewHolder.setText(R.id.tv_progress, String.valueOf(item.progress) + "%");

            baseViewHolder.setOnClickListener(R.id.btn_edit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Edit opens the single-template editor for the same template, without this
                    // task's materials.
                    AEVideoSelectActivity.start(mContext, videoTemplateInfo);
                }
            });
            baseViewHolder.setOnClickListener(R.id.btn_preview, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.progress == 100) {
                        VideoPreviewActivity.start(mActivity, item.resultVideo);
                    }
                }
            });
        }
    }

}
