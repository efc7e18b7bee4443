/*
 * Lets the user pick gallery videos and images, either to fill every replaceable slot of an AE
 * template or, in replace mode, to hand one picked file back to the caller. initViewAndEvent reads
 * the intent extras and sets up two four-column media grids and a horizontal slot list. It starts
 * background MediaStore queries whose rows arrive one at a time through mHandler. When a template
 * is passed, it prepares an LSOAexModule held on the application instance. After a successful
 * prepare, jsonPathPrepared pre-fills fixed and text slots and builds VideoSelectAdapter over the
 * module's image list, which grid clicks then fill through updatePhotoData. The confirm button
 * moves on to the edit screen only once every slot in that list has a path, and text slots are
 * refreshed from edit results in onActivityResult.
 */
package com.zc.shortvideo.helper.activity.aevideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.lansosdk.box.LSOAexModule;
import com.lansosdk.box.OnAexJsonPrepareListener;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.ae.AeConfigUtils;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.model.AEConfig;
import com.zc.shortvideo.helper.model.MediaData;
import com.zc.shortvideo.helper.model.MediaEntityBean;
import com.zc.shortvideo.helper.model.VideoTemplateInfo;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.utils.FileManager;
import com.zz.ui.toast.ToastUtils;
import com.zz.ui.utils.ZZProgressDialog;
import com.zz.utils.DLog;
import com.zz.utils.DPUtils;
import com.zz.utils.DateUtils;
import com.zz.utils.HASH;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * AE模版选择视频、图片
 */
public class AEVideoSelectActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Four-column grid of gallery videos, shown for type 1 and for type 0 while the video tab is
     * active.
     */
    private RecyclerView rv_video;
    /**
     * Four-column grid of gallery images, shown for type 2 and for type 0 while the image tab is
     * active.
     */
    private RecyclerView rv_image;
    /**
     * Horizontal list of template slots; it gets an adapter only after the template has finished
     * preparing.
     */
    private RecyclerView rv_select;
    private TextView tv_image;
    private TextView tv_video;
    /**
     * Filled in jsonPathPrepared with the number of slots the template exposes.
     */
    private TextView tv_video_number;
    private TextView btn_ok;
    /**
     * Set only by the template launch; replace-mode launches put no info extra, so it stays null
     * and template parsing is skipped.
     */
    private VideoTemplateInfo videoTemplateInfo;
    private VideoAdapter videoAdapter;
    /**
     * The same grid adapter class also serves images; mHandler picks between the two adapters by
     * each row's isVideo flag.
     */
    private VideoAdapter imageAdapter;
    /**
     * Null until template preparation succeeds, so grid clicks and the confirm button check it
     * before use.
     */
    private VideoSelectAdapter videoSelectAdapter;
    /**
     * 是否是替换
     */
    private boolean replace;
    /**
     * 1: 视频 2:图片
     */
    private int showIndex = 1;
    /**
     * 0:都有 1：视频 2：照片
     */
    private int type;
    /**
     * The same list instance is passed to VideoSelectAdapter as its data, so a path set through
     * either reference is seen by both, and getSelectCount counts over it.
     */
    private List<LSOAexImage> mAexImageList;
    public List<MediaEntityBean> videoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ae_video_select);
        BannerUtils.setBannerStyle(mActivity, true);
        // From API 24 on, installs a VM policy built with no detections enabled, which replaces
        // whatever VM policy was active in the process before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }

    @Override
    public void initViewAndEvent() {
        // Replace-mode launches carry no info extra, so this is null there.
        videoTemplateInfo = (VideoTemplateInfo) getIntent().getSerializableExtra("info");
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            BannerUtils.setTitle(mActivity, "选择素材");
        } else if (type == 1) {
            BannerUtils.setTitle(mActivity, "选择视频");
        } else if (type == 2) {
            BannerUtils.setTitle(mActivity, "选择图片");
        }
        //替换模式是直接替换了视频，更换照片 | 视频的模式是右边的视频更换照片或视频
        replace = getIntent().getBooleanExtra("replace", true);
        btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        tv_video = findViewById(R.id.tv_video);
        tv_image = findViewById(R.id.tv_image);
        tv_video.setOnClickListener(this);
        tv_image.setOnClickListener(this);
        // In replace mode the slot panel is hidden, because a grid click returns the file straight
        // to the caller instead of filling a slot.
        if (replace) {
            findViewById(R.id.ll_ae_video_select).setVisibility(View.GONE);
        }
        // Type 0 keeps the default showIndex of 1, so the mixed picker opens on the video tab.
        if (type == 1) {
            showIndex = 1;
        } else if (type == 2) {
            showIndex = 2;
        }

        //视频
        rv_video = findViewById(R.id.rv_video);
        // Fixed size tells RecyclerView that adapter changes never resize the grid, which matters
        // because items are added one by one while loading.
        rv_video.setLayoutManager(new GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false));
        rv_video.setHasFixedSize(true);
        rv_video.setNestedScrollingEnabled(false);
        videoAdapter = new VideoAdapter(mContext);
        rv_video.setAdapter(videoAdapter);
        tv_video_number = findViewById(R.id.tv_video_number);

        //图片
        rv_image = findViewById(R.id.rv_image);
        rv_image.setLayoutManager(new GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false));
        rv_image.setHasFixedSize(true);
        rv_image.setNestedScrollingEnabled(false);
        imageAdapter = new VideoAdapter(mContext);
        rv_image.setAdapter(imageAdapter);

        rv_select = findViewById(R.id.rv_select);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_select.setLayoutManager(layoutManager);
        // Visibility is set before loading; for type 0 both grids are filled even though only one
        // is visible at a time.
        updateTabUI();
        if (type == 0) {
            loadVideoData();
            loadImageData();
        } else if (type == 1) {
            loadVideoData();
        } else if (type == 2) {
            loadImageData();
        }
        // Template parsing runs only in template mode, and the slot list stays empty until it
        // completes.
        if (videoTemplateInfo != null) {
            parseAEVideo();
        }
    }

    /**
     * Type 0 shows the tab bar and toggles the grids by showIndex; any other type hides the tab
     * bar and shows the video grid for type 1 and the image grid otherwise.
     */
    private void updateTabUI() {
        if (type == 0) {
            tv_image.setSelected(false);
            tv_video.setSelected(false);
            if (showIndex == 1) {
                tv_video.setSelected(true);
                rv_video.setVisibility(View.VISIBLE);
                rv_image.setVisibility(View.GONE);
            } else {
                tv_image.setSelected(true);
                rv_video.setVisibility(View.GONE);
                rv_image.setVisibility(View.VISIBLE);
            }
        } else {
            if (type == 1) {
                rv_video.setVisibility(View.VISIBLE);
                rv_image.setVisibility(View.GONE);
            } else {
                rv_video.setVisibility(View.GONE);
                rv_image.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.ll_tab).setVisibility(View.GONE);
        }
    }

    /**
     * 解析模版
     */
    private void parseAEVideo() {
        DLog.d(TAG, "parseAEVideo 开始");
        // Start time for the elapsed-time log in onPrepared.
        final long startTime = System.currentTimeMillis();
        ZZProgressDialog.showMessage(mActivity, "正在解析模版...");
        try {
            // The module lives on the application instance, so a module left from an earlier
            // template is released before a new one replaces it.
            if (MyApplication.getInstance().mLsoAexModule != null) {
                MyApplication.getInstance().mLsoAexModule.release();
                MyApplication.getInstance().mLsoAexModule = null;
            }
            // Built from the template JSON; the background video, the colour/mask MV pair and the
            // music path are set before prepareAsync, which reports back through onPrepared.
            MyApplication.getInstance().mLsoAexModule = new LSOAexModule(videoTemplateInfo.aeConfig.aeJson);

            String mvColorMp4 = videoTemplateInfo.aeConfig.mvColor;
            String mvAlphaPng = videoTemplateInfo.aeConfig.mvMask;
            String bgVideo = videoTemplateInfo.aeConfig.bgVideo;

            MyApplication.getInstance().mLsoAexModule.setBackGroundVideo(bgVideo);
            MyApplication.getInstance().mLsoAexModule.setMvVideo(mvColorMp4, mvAlphaPng);

            String musicPath = videoTemplateInfo.aeConfig.music;
            MyApplication.getInstance().mLsoAexModule.addAudioPath(musicPath);

            MyApplication.getInstance().mLsoAexModule.prepareAsync(this.getApplicationContext(), new OnAexJsonPrepareListener() {
                @Override
                public void onPrepared(boolean isPrepared, String errorCode) {
                    if (!isPrepared) {
                        DLog.e(TAG, "onPrepared errorCode: " + errorCode);
                    }
                    // The dialog is released on both outcomes, but only a successful prepare goes
                    // on to slot setup.
                    ZZProgressDialog.releaseDialog();
                    if (isPrepared) {
                        jsonPathPrepared();
                    } else {
                        ToastUtils.show(mContext, "模版有误，请重试");
                    }
                    // Milliseconds divided by 1000f, so 2500 ms is logged as 2.5 seconds.
                    DLog.d(TAG, "parseAEVideo 用时： " + ((System.currentTimeMillis() - startTime) / 1000f) + "秒");
                }
            });
        } catch (Exception e) {
            // Catches synchronous failures, such as a null aeConfig; failures during preparation
            // arrive instead as isPrepared false.
            e.printStackTrace();
            ZZProgressDialog.releaseDialog();
            ToastUtils.show(mContext, "模版有误，请重试");
        }
    }

    /**
     * Runs after a successful prepare; pre-fills slots the user does not pick media for, then
     * shows the slot count and builds the slot list.
     */
    private void jsonPathPrepared() {
        mAexImageList = MyApplication.getInstance().mLsoAexModule.getAexImageList();
        for (LSOAexImage aeImage : mAexImageList) {
            DLog.d(TAG, "index=" + aeImage.index + ",image_id=" + aeImage.imageId);
            AEConfig.Element element = AeConfigUtils.getElement(videoTemplateInfo.aeConfig.elements, aeImage);
            //未定制和可定制更新模版中的路径
            if (AeConfigUtils.cannotChange(element) || AeConfigUtils.canEditText(element)) {
                // Fixed and text slots point at the template's bundled asset, e.g. aePath "/t/a"
                // with imageName "img_1.png" gives "/t/a/img_1.png", starting at time 0, so they
                // already count as selected.
                aeImage.updatePathWithStartTime(videoTemplateInfo.aePath + "/" + element.imageName, 0);
                if (AeConfigUtils.canEditText(element)) {
                    //可定制文本记录第一次的路径
                    element.imagePath = videoTemplateInfo.aePath + "/" + element.imageName;
                    //可定制文本内容改变时改变下update_path的key，防止生成的编辑预览图被缓存住了
                    element.updateKey = HASH.md5(String.valueOf(System.currentTimeMillis()));
                }
            }
        }
        tv_video_number.setText("可选择" + mAexImageList.size() + "个图片或视频");
        //列表选择
        videoSelectAdapter = new VideoSelectAdapter(R.layout.item_ae_video_select, mAexImageList);
        rv_select.setAdapter(videoSelectAdapter);
    }

    //==获取相册视频
    private void loadVideoData() {
        //避免重复加载
        if (FileManager.getInstance().getVideoList() != null && FileManager.getInstance().getVideoList().size() > 0) {
            // The adapter then holds the FileManager list itself rather than its own list.
            videoAdapter.setList(FileManager.getInstance().getVideoList());
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Queries all columns sorted newest first; each row becomes one message, so the
                // grid grows item by item as mHandler adds rows on the main thread.
                Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                        null, null, "date_modified DESC ");
                // An empty result makes moveToFirst false, so the cursor is closed and no messages
                // are sent.
                if (cursor != null && cursor.moveToFirst()) {
                    int number = cursor.getCount();
                    DLog.d(TAG, "共有视频: " + number);
                    do {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                        long lastModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
                        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                        // MediaStore duration is in milliseconds; the grid divides it by 1000 for
                        // display.
                        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));//毫秒
                        MediaData photoData = new MediaData();
                        photoData.id = id;
                        photoData.path = path;
                        photoData.lastModified = lastModified;
                        photoData.size = size;
                        photoData.isVideo = true;
                        photoData.duration = duration;
                        Message message = new Message();
                        message.what = 1;
                        message.obj = photoData;
                        mHandler.sendMessage(message);
                    } while (cursor.moveToNext());
                    // Closed only after the last row has been read.
                    cursor.close();
                } else if (cursor != null) {
                    cursor.close();
                }
            }
        }).start();
    }

    //==获取相册图片
    private void loadImageData() {
        //避免重复加载
        if (FileManager.getInstance().getImageList() != null && FileManager.getInstance().getImageList().size() > 0) {
            // Same cached-list shortcut as for videos, using the image list.
            imageAdapter.setList(FileManager.getInstance().getImageList());
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same query shape as for videos; image rows leave isVideo unset and carry no
                // duration.
                Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                        null, null, "date_modified DESC ");
                if (cursor != null && cursor.moveToFirst()) {
                    int number = cursor.getCount();
                    DLog.d(TAG, "共有图片: " + number);
                    do {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        long lastModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                        DLog.d(TAG, path);
                        File file = new File(path);
                        // Files whose lowercase name ends in "gif" are skipped, e.g. "Clip.GIF";
                        // in a do-while, continue jumps to moveToNext, so the cursor still
                        // advances.
                        if (file.getName().toLowerCase().endsWith("gif")) {
                            continue;
                        }
                        MediaData photoData = new MediaData();
                        photoData.id = id;
                        photoData.path = path;
                        photoData.lastModified = lastModified;
                        photoData.size = size;
                        Message message = new Message();
                        message.what = 1;
                        message.obj = photoData;
                        mHandler.sendMessage(message);
                    } while (cursor.moveToNext());
                    cursor.close();
                } else if (cursor != null) {
                    cursor.close();
                }
            }
        }).start();
    }

    /**
     * Grid adapter for gallery items; clicks either return the file to the caller or fill the
     * selected template slot.
     */
    private class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<MediaData> photoDataList = new ArrayList<>();
        private Context mContext;

        public VideoAdapter(Context context) {
            this.mContext = context;
        }

        /**
         * Replaces the backing list wholesale; used for the FileManager cache.
         */
        public void setList(List<MediaData> photoDataList) {
            this.photoDataList = photoDataList;
            notifyDataSetChanged();
        }

        /**
         * Appends one row from the background query; each call rebinds the whole grid.
         */
        public void addItem(MediaData photoData) {
            photoDataList.add(photoData);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ae_video, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemHolder itemHolder = (ItemHolder) holder;
            MediaData data = photoDataList.get(position);
            Glide.with(mContext)
                    .load(new File(data.path))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .thumbnail(0.1f)
                    .into(itemHolder.iv_image);
            // In replace mode returns the path and MediaStore id with RESULT_OK and closes;
            // otherwise the item goes into the currently selected slot.
            itemHolder.content_view.setOnClickListener(v -> {
                if (replace) {
                    Intent intent = new Intent();
                    intent.putExtra("path", data.path);
                    intent.putExtra("id", data.id);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    //更新右边视频列表
                    if (data != null && videoSelectAdapter != null) {
                        videoSelectAdapter.updatePhotoData(data);
                    }
                }
            });
            // Duration is shown in whole seconds, e.g. 95000 ms becomes 95 before formatting.
            if (data.isVideo) {
                itemHolder.tv_duration.setVisibility(View.VISIBLE);
                itemHolder.tv_duration.setText(DateUtils.parseSecond(data.duration / 1000));
            } else {
                itemHolder.tv_duration.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return photoDataList.size();
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            public View content_view;
            public ImageView iv_image;
            public TextView tv_duration;

            public ItemHolder(View v) {
                super(v);
                content_view = v.findViewById(R.id.content_view);
                iv_image = v.findViewById(R.id.iv_image);
                tv_duration = v.findViewById(R.id.tv_duration);
            }
        }
    }

    /**
     * Slot list for the template; currentPosition marks the slot that the next grid click fills.
     */
    private class VideoSelectAdapter extends BaseQuickAdapter<LSOAexImage, BaseViewHolder> {
        //当前index
        private int currentPosition = 0;

        /**
         * Selects the first slot that is neither text-editable nor fixed, treating slots with no
         * matching element as replaceable; if none qualifies, position 0 stays selected.
         */
        public VideoSelectAdapter(int layoutResId, @Nullable List<LSOAexImage> data) {
            super(layoutResId, data);
            //判断默认选中，过滤可定制文本
            for (int i = 0; i < data.size(); i++) {
                LSOAexImage image = data.get(i);
                AEConfig.Element element = AeConfigUtils.getElement(videoTemplateInfo.aeConfig.elements, image);
                //既不是可定制文本也不是不可修改素材时默认选中
                if (element == null || (!AeConfigUtils.canEditText(element) && !AeConfigUtils.cannotChange(element))) {
                    currentPosition = i;
                    break;
                }
            }
        }

        /**
         * Counts slots with a non-empty update path; the confirm button requires this to equal the
         * slot count.
         */
        public int getSelectCount() {
            int count = 0;
            for (int i = 0; i < mAexImageList.size(); i++) {
                if (!TextUtils.isEmpty(mAexImageList.get(i).getUpdatePath())) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Fills the selected slot with the picked file after a type check, then moves the
         * selection to the next empty replaceable slot and scrolls to it.
         */
        public void updatePhotoData(MediaData photoData) {
            LSOAexImage image = mAexImageList.get(currentPosition);
            AEConfig.Element element = AeConfigUtils.getElement(videoTemplateInfo.aeConfig.elements, image);
            //判断类型
            if (element != null && element.type == 0) {
                if (photoData.isVideo) {
                    ToastUtils.show(mContext, "该素材仅可选择图片");
                    return;
                }
            } else if (element != null && element.type == 1) {
                if (!photoData.isVideo) {
                    ToastUtils.show(mContext, "该素材仅可选择视频");
                    return;
                }
            }
            // The file is used from time 0.
            image.updatePathWithStartTime(photoData.path, 0);
            notifyDataSetChanged();
            //更新选中的位置
            if (currentPosition < (mAexImageList.size() - 1)) {
                for (int i = currentPosition + 1; i < mAexImageList.size(); i++) {
                    if (TextUtils.isEmpty(mAexImageList.get(i).getUpdatePath())) {
                        AEConfig.Element nextElement = AeConfigUtils.getElement(videoTemplateInfo.aeConfig.elements, mAexImageList.get(i));
                        if (nextElement == null || (!AeConfigUtils.canEditText(nextElement) && !AeConfigUtils.cannotChange(nextElement))) {
                            currentPosition = i;
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
            // Then scans from the start and takes the lowest empty replaceable slot, which
            // overrides the first scan; with slots 0 and 3 empty after filling 2, the selection
            // ends on 0. If no slot is empty, the selection stays on the one just filled.
            for (int i = 0; i < mAexImageList.size(); i++) {
                if (TextUtils.isEmpty(mAexImageList.get(i).getUpdatePath())) {
                    AEConfig.Element nextElement = AeConfigUtils.getElement(videoTemplateInfo.aeConfig.elements, mAexImageList.get(i));
                    if (nextElement == null || (!AeConfigUtils.canEditText(nextElement) && !AeConfigUtils.cannotChange(nextElement))) {
                        currentPosition = i;
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
            //确保滑到指定位置
            rv_select.scrollToPosition(currentPosition);
        }

        /**
         * Binds one slot: its label, thumbnail, delete button, click handling and selection
         * marker.
         */
        @Override
        protected void convert(BaseViewHolder helper, LSOAexImage item) {
            // Captured by the listeners below, so they act on the position this view was bound
            // for.
            int index = helper.getAdapterPosition();
            AEConfig.Element element = AeConfigUtils.getElement(videoTemplateInfo.aeConfig.elements, item);
            // Slot length as the module reports it in durationS.
            helper.setText(R.id.tv_time, String.valueOf(item.durationS));
            TextView btn_edit = helper.getView(R.id.btn_edit);
            ImageView iv_image = helper.getView(R.id.iv_image);
            ImageView iv_delete = helper.getView(R.id.iv_delete);

            // Labels are 1-based from item.index, e.g. index 0 on an editable video element reads
            // "1.视频"; elements that are not editable read "不可替换", and slots without an element
            // read "图片/视频".
            if (element != null) {
                if (element.canEdit) {
                    if (element.type == 2) {//文本
                        btn_edit.setVisibility(View.VISIBLE);
                        helper.setText(R.id.tv_position, String.valueOf(item.index + 1) + ".文字");
                    } else if (element.type == 1) {//视频
                        btn_edit.setVisibility(View.GONE);
                        helper.setText(R.id.tv_position, String.valueOf(item.index + 1) + ".视频");
                    } else {//图片
                        btn_edit.setVisibility(View.GONE);
                        helper.setText(R.id.tv_position, String.valueOf(item.index + 1) + ".图片");
                    }
                } else {
                    btn_edit.setVisibility(View.GONE);
                    helper.setText(R.id.tv_position, String.valueOf(item.index + 1) + ".不可替换");
                }
            } else {
                btn_edit.setVisibility(View.GONE);
                helper.setText(R.id.tv_position, String.valueOf(item.index + 1) + ".图片/视频");
            }

            // Only slots with a path show a thumbnail, drawn center-cropped with 6 dp rounded
            // corners.
            if (!TextUtils.isEmpty(item.getUpdatePath())) {
                // Text slots skip the disk cache and key the request on updateKey, since an edited
                // text image can be written to the same path.
                if (AeConfigUtils.canEditText(element)) {
                    //可定制文本
                    Glide.with(mActivity)
                            .load(new File(item.getUpdatePath()))
                            .transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(mContext, 6)))
                            .signature(new ObjectKey(element.updateKey))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(iv_image);
                } else {
                    Glide.with(mActivity)
                            .load(new File(item.getUpdatePath()))
                            .transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(mContext, 6)))
                            .into(iv_image);
                }
                // Fixed and text slots cannot be cleared, so only filled replaceable slots show a
                // delete button.
                if (AeConfigUtils.cannotChange(element) || AeConfigUtils.canEditText(element)) {
                    iv_delete.setVisibility(View.GONE);
                } else {
                    iv_delete.setVisibility(View.VISIBLE);
                }
            } else {
                // Views are recycled, so an empty slot must clear any thumbnail left from an
                // earlier binding.
                iv_delete.setVisibility(View.GONE);
                iv_image.setImageBitmap(null);
            }

            // Deleting clears the slot's path and selects it, so the next grid click refills that
            // slot.
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.updatePathWithStartTime(null, 0);
                    currentPosition = index;
                    notifyDataSetChanged();
                }
            });
            helper.getView(R.id.content_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Text slots open the text editor; its result returns through
                    // onActivityResult.
                    if (AeConfigUtils.canEditText(element)) {
                        //可编辑文字
                        AEImageEditTextActivity.start(mActivity, videoTemplateInfo.aePath, element);
                    } else {
                        //照片视频
                        if (AeConfigUtils.cannotChange(element)) {
                            //不可编辑
                            return;
                        }
                        // Otherwise the tapped slot becomes the target of the next grid click.
                        if (currentPosition != index) {
                            currentPosition = index;
                            notifyDataSetChanged();
                        }
                    }
                }
            });
            // The marker shows only on the slot that currentPosition points to.
            helper.setVisible(R.id.view_selected, index == currentPosition);
        }
    }

    /**
     * Created during activity construction on the main thread, so it runs there and background
     * query rows can safely touch the adapters.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1 is sent; each message carries one MediaData routed to the video or image
            // grid.
            if (msg.what == 1) {
                MediaData photoData = (MediaData) msg.obj;
                if (photoData.isVideo) {
                    videoAdapter.addItem(photoData);
                } else {
                    imageAdapter.addItem(photoData);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                //选择完成
                if (videoSelectAdapter != null && videoSelectAdapter.getSelectCount() == mAexImageList.size()) {
                    //记录数据
                    if (videoAdapter != null) {
                        // Saves the loaded gallery lists so the next visit shows them without
                        // querying MediaStore again.
                        FileManager.getInstance().setVideoList(videoAdapter.photoDataList);
                    }
                    if (imageAdapter != null) {
                        FileManager.getInstance().setImageList(imageAdapter.photoDataList);
                    }
                    // Opens the edit screen with the template info, whose elements may have been
                    // updated by text edits, and closes this picker.
                    TemplateVideoEditActivity.start(mContext, videoTemplateInfo);
                    finish();
                } else {
                    ToastUtils.show(mContext, "请替换全部素材后再进行下一步操作");
                }
                break;
            case R.id.tv_image:
                // Switches tabs only when the selection changes; updateTabUI swaps grid
                // visibility.
                if (showIndex != 2) {
                    showIndex = 2;
                    updateTabUI();
                }
                break;
            case R.id.tv_video:
                if (showIndex != 1) {
                    showIndex = 1;
                    updateTabUI();
                }
                break;
        }
    }

    /**
     * Handles text-edit results: request code 1002 with RESULT_OK and an element extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {
            AEConfig.Element element = (AEConfig.Element) data.getSerializableExtra("element");
            if (element != null) {
                // Replaces the template element that has the same aeKey, so its edited text and
                // new updateKey are kept.
                for (int i = 0; i < videoTemplateInfo.aeConfig.elements.size(); i++) {
                    if (element.aeKey.equals(videoTemplateInfo.aeConfig.elements.get(i).aeKey)) {
                        videoTemplateInfo.aeConfig.elements.set(i, element);
                        break;
                    }
                }
                //更新
                for (int i = 0; i < videoSelectAdapter.getItemCount(); i++) {
                    LSOAexImage image = videoSelectAdapter.getItem(i);
                    if (image != null) {
                        if (element.aeKey.equals(image.imageId)) {
                            image.updatePathWithStartTime(element.imagePath, 0);
                            videoSelectAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Template mode: passes the template, turns replace off and uses type 0, so both tabs show and
     * the slot panel is used; no result is expected.
     */
    public static void start(Context context, VideoTemplateInfo templateInfo) {
        Intent intent = new Intent(context, AEVideoSelectActivity.class);
        intent.putExtra("info", templateInfo);
        intent.putExtra("replace", false);
        intent.putExtra("type", 0);
        context.startActivity(intent);
    }

    /**
     * 图片替换
     */
    public static void start(Activity activity, int type, boolean replace) {
        // Replace mode, started for result with request code 1000; a grid click returns the chosen
        // path and id, and type limits the grid to videos (1) or images (2).
        Intent intent = new Intent(activity, AEVideoSelectActivity.class);
        intent.putExtra("replace", replace);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 1000);
    }
}
