/*
 * Shows the user's locally saved video works in a vertical list and offers per-item actions from a
 * menu: share, rename, details, delete and upload. The works arrive as a serializable list in the
 * fragment arguments, and the inner adapter binds each one and opens a toolbar dialog when the
 * more icon is tapped or the row is long-pressed. Share choices come back through onShareClick,
 * which reads the shareItem field that the menu sets just before the share dialog appears. Rename,
 * delete and upload change the file on disk, its cached record through VideoCacheUtils and the
 * in-memory list, then refresh the adapter.
 */
package com.zc.shortvideo.helper.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.NewVipActivity;
import com.zc.shortvideo.helper.activity.VideoActivity;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.base.BaseFragment;
import com.zc.shortvideo.helper.dao.VideoCacheUtils;
import com.zc.shortvideo.helper.dialog.FileDetailDialog;
import com.zc.shortvideo.helper.dialog.FileRenameDialog;
import com.zc.shortvideo.helper.dialog.FileToolbarDialog;
import com.zc.shortvideo.helper.dialog.ShareDialog;
import com.zc.shortvideo.helper.model.MediaData;
import com.zc.shortvideo.helper.model.VideoWorksInfo;
import com.zc.shortvideo.helper.utils.PageUtils;
import com.zc.shortvideo.helper.utils.SocialShareUtils;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.VideoUploadRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.VideoUploadResponse;
import com.zz.ui.dialog.OnButtonClickListener;
import com.zz.ui.dialog.TipsDialog;
import com.zz.ui.toast.ToastUtils;
import com.zz.ui.utils.ZZProgressDialog;
import com.zz.utils.DLog;
import com.zz.utils.DPUtils;
import com.zz.utils.DateUtils;
import com.zz.utils.DrawableUtils;
import com.zz.utils.FileUtils;
import com.zz.utils.FormatUtils;
import com.zz.utils.PackageUtils;
import com.zz.utils.ShareUtils;

import java.io.File;
import java.util.List;

public class LocalWorksFragment extends BaseFragment implements ShareDialog.OnShareClickListener {
    /**
     * Cached across onCreateView calls, so the inflated layout and the adapter already set on it
     * survive when the fragment's view is requested again.
     */
    private View view;
    /**
     * shareUrl is rebuilt at the start of each onShareClick from the chosen work; the link-based
     * targets then append the user id, channel name and a timestamp to it.
     */
    private String shareTitle, shareContent, shareImageUrl, shareUrl;
    private RecyclerView rv_works;
    private VideoAdapter videoAdapter;
    private List<VideoWorksInfo> videoWorksInfos;
    /**
     * Assigned by the share menu entry right before the ShareDialog is shown; onShareClick
     * dereferences it directly, so the dialog must only be opened after this field is set.
     */
    private VideoWorksInfo shareItem;
    private Bitmap shareBitmap;
    /**
     * Makes initView run once per fragment instance, even when onCreateView is called again and
     * returns the cached view.
     */
    private boolean init = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list is read on every onCreateView call, but only the first initView hands it to an
        // adapter; later reads only replace this field.
        if (getArguments() != null) {
            videoWorksInfos = (List<VideoWorksInfo>) getArguments().getSerializable("list");
        }
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_local_works, container, false);
        }

        // A view that still has a parent cannot be added to a new container, so the cached view is
        // detached first; removeAllViewsInLayout clears every child of the old parent, not just
        // this view.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }

        if (!init) {
            initView();
        }
        return view;
    }

    private void initView() {
        init = true;
        shareTitle = getString(R.string.app_name);
        shareContent = "给你分享一个你一定喜欢的视频模版，快来" + getString(R.string.app_name) + "制作吧~";
        shareImageUrl = "https://pp.myapp.com/ma_icon/0/icon_54084669_1600747001/256";
        rv_works = view.findViewById(R.id.rv_works);
        rv_works.setHasFixedSize(true);
        rv_works.setLayoutManager(new LinearLayoutManager(mContext));
        // A null or empty list hides the RecyclerView and shows the empty page instead, and in
        // that case videoAdapter stays null.
        if (videoWorksInfos != null && videoWorksInfos.size() > 0) {
            videoAdapter = new VideoAdapter(videoWorksInfos);
            rv_works.setAdapter(videoAdapter);
        } else {
            rv_works.setVisibility(View.GONE);
            PageUtils.showEmptyPage(view, "还没有作品，快去创作吧~", R.drawable.ic_empty_works);
        }
    }

    @Override
    public void onShareClick(int type) {
        // A token from an earlier upload takes priority over the template id. The share menu opens
        // the ShareDialog only when videoToken is non-empty, so calls from that path always take
        // the token branch.
        if (!TextUtils.isEmpty(shareItem.videoToken)) {
            shareUrl = "http://video.example/video/template?video_token=" + shareItem.videoToken;
        } else if (!TextUtils.isEmpty(shareItem.template_id)) {
            shareUrl = "http://video.example/video/template?id=" + shareItem.template_id;
        }

        // The thumbnail bytes become the preview bitmap passed to the two link senders that accept
        // one.
        shareBitmap = DrawableUtils.byte2Bitmap(mContext, shareItem.thumb_b);
        String appName;
        // The first four cases share a link with tracking parameters. For example, a link ending
        // in video_token=abc becomes video_token=abc&user_id=<id>&source=moments&s=<current
        // millis> for the moments target.
        switch (type) {
            // Moments and friends use the same sender, but they swap the title and content
            // arguments and differ in the final boolean; both require the package checked by
            // isInstall and show a toast when it is absent.
            case SocialShareUtils.share_type_moments:
                appName = "moments";
                if (PackageUtils.isInstall(mContext, "com.tencent.mm")) {
                    shareUrl += "&user_id=" + MyApplication.getInstance().getUserInfo().user_id + "&source=" + appName + "&s=" + System.currentTimeMillis();
                    new SocialShareUtils(mActivity).sendURLToweixin(shareContent, shareTitle, shareImageUrl, shareBitmap, shareUrl, false);
                } else {
                    ToastUtils.show(mContext, R.string.wx_not_install);
                }
                break;
            case SocialShareUtils.share_type_friends:
                appName = "friends";
                if (PackageUtils.isInstall(mContext, "com.tencent.mm")) {
                    shareUrl += "&user_id=" + MyApplication.getInstance().getUserInfo().user_id + "&source=" + appName + "&s=" + System.currentTimeMillis();
                    new SocialShareUtils(mActivity).sendURLToweixin(shareTitle, shareContent, shareImageUrl, shareBitmap, shareUrl, true);
                } else {
                    ToastUtils.show(mContext, R.string.wx_not_install);
                }
                break;
            // The qzone and qq cases send the link without checking first whether any package is
            // installed.
            case SocialShareUtils.share_type_qzone:
                appName = "qzone";
                shareUrl += "&user_id=" + MyApplication.getInstance().getUserInfo().user_id + "&source=" + appName + "&s=" + System.currentTimeMillis();
                new SocialShareUtils(mActivity).shareUrlToQzone(shareTitle, shareContent, shareImageUrl, shareUrl);
                break;
            case SocialShareUtils.share_type_qq:
                appName = "qq";
                shareUrl += "&user_id=" + MyApplication.getInstance().getUserInfo().user_id + "&source=" + appName + "&s=" + System.currentTimeMillis();
                new SocialShareUtils(mActivity).shareUrlToQQ(shareTitle, shareContent, shareImageUrl, shareUrl);
                break;
            // The last three cases send the video file itself rather than a link, either to a
            // named package or to the system share chooser.
            case SocialShareUtils.share_type_douyin:
                SocialShareUtils.sendFileToApp(mContext, "抖音", "com.ss.android.ugc.aweme", shareItem.mediaData.path);
                break;
            case SocialShareUtils.share_type_kuaishou:
                SocialShareUtils.sendFileToApp(mContext, "快手", "com.smile.gifmaker", shareItem.mediaData.path);
                break;
            case SocialShareUtils.share_type_more:
                ShareUtils.sendFile(mContext, shareItem.mediaData.path);
                break;
        }
    }

    /**
     * Keeps the same list instance it is given, so removals made through videoWorks also change
     * the fragment's videoWorksInfos.
     */
    private class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<VideoWorksInfo> videoWorks;

        public VideoAdapter(List<VideoWorksInfo> videoWorks) {
            this.videoWorks = videoWorks;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_local_works, viewGroup, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Row text comes from the work's mediaData. Duration is stored in milliseconds and
            // divided by 1000 before formatting, so 125000 is shown as 125 seconds.
            final MediaData videoFile = videoWorks.get(position).mediaData;
            viewHolder.tv_name.setText(videoFile.name);
            viewHolder.tv_size.setText("大小：" + FormatUtils.formatBytesInByte(videoFile.size));
            viewHolder.tv_duration.setText("时长：" + DateUtils.parseSecond(videoFile.duration / 1000));
            viewHolder.tv_date.setText(DateUtils.parseLongTime(videoFile.lastModified));
            // Stored thumbnail bytes are preferred over decoding a frame from the work's path.
            // Both loads skip the memory cache, keep the disk cache, and apply a center crop with
            // corners rounded to 6dp.
            if (videoWorks.get(position).thumb_b != null) {
                Glide.with(mContext).load(videoWorks.get(position).thumb_b).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(mContext, 6))).into(viewHolder.iv_image);
            } else {
                Glide.with(mContext).load(videoWorks.get(position).path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(mContext, 6))).into(viewHolder.iv_image);
            }

            // A tap plays the file in VideoActivity, which receives the media path as the "path"
            // extra.
            viewHolder.content_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, VideoActivity.class);
                    intent.putExtra("path", videoFile.path);
                    startActivity(intent);
                }
            });

            // The more icon and a long press open the same menu for the item at the position
            // captured when the row was bound.
            viewHolder.iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenu(videoWorks.get(position));

                }
            });

            viewHolder.content_view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showMenu(videoWorks.get(position));
                    // Returning true consumes the long press, so the row's click listener does not
                    // also start playback.
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return videoWorks.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds the toolbar dialog; its callback receives an index where 0 is share, 1 rename, 2
         * details, 3 delete and 4 upload.
         */
        private void showMenu(final VideoWorksInfo item) {
            final MediaData videoFile = item.mediaData;
            FileToolbarDialog dialog = new FileToolbarDialog(mContext, new FileToolbarDialog.OnMenuClickListener() {
                @Override
                public void onMenuClick(int which) {
                    switch (which) {
                        // Only works that already have a video token get the platform share
                        // dialog; any other work is sent as a plain file through the system share.
                        case 0:
                            if (!TextUtils.isEmpty(item.videoToken)) {
                                shareItem = item;
                                ShareDialog shareDialog = new ShareDialog(mContext, LocalWorksFragment.this);
                                shareDialog.showMore();
                                shareDialog.show();
                            } else {
                                ShareUtils.sendFile(mContext, videoFile.path);
                            }
                            break;
                        case 1:
                            // Renaming happens only on the right button; the left button just
                            // closes the dialog.
                            FileRenameDialog renameDialog = new FileRenameDialog(mContext, new FileRenameDialog.OnButtonClickListener() {
                                @Override
                                public void onLeftButtonClick() {

                                }

                                @Override
                                public void onRightButtonClick(String name) {
                                    String oldPath = videoFile.path;
                                    File oldFile = new File(oldPath);
                                    // The new file stays in the same directory as the old one, and
                                    // the entered name is used as the whole file name, so renaming
                                    // /x/a.mp4 to "b.mp4" gives /x/b.mp4.
                                    File newFile = new File(oldFile.getParentFile(), name);
                                    String newPath = newFile.getAbsolutePath();
                                    boolean isRetame = new File(videoFile.path).renameTo(new File(newPath));
                                    // The name and path in memory are updated only when renameTo
                                    // succeeds, and the list is refreshed right away.
                                    if (isRetame) {
                                        videoFile.name = name;
                                        videoFile.path = newPath;
                                    }
                                    // The list is refreshed whether or not the rename succeeded;
                                    // on failure it simply redraws the unchanged name.
                                    videoAdapter.notifyDataSetChanged();
                                    DLog.d(TAG, "rename path: " + name + "|result:" + isRetame);
                                    if (isRetame) {
                                        // the work's record follows the file
                                        item.path = newPath;
                                        VideoCacheUtils.updateVideoWorksPath(mContext, item.id, newPath);
                                        // Two scan broadcasts are sent, one for the new path so
                                        // the media index picks up the renamed file and one for
                                        // the old path so the index drops the stale entry.
                                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        Uri uri = Uri.fromFile(new File(newPath));
                                        intent.setData(uri);
                                        mContext.sendBroadcast(intent);
                                        Intent delete_intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        Uri delete_uri = Uri.fromFile(new File(oldPath));
                                        delete_intent.setData(delete_uri);
                                        mContext.sendBroadcast(delete_intent);
                                    }
                                }
                            });
                            // Prefills the dialog from the media data before it is shown.
                            renameDialog.setName(videoFile);
                            renameDialog.show();
                            break;
                        case 3:
                            TipsDialog deleteDialog = new TipsDialog(mContext, new OnButtonClickListener() {
                                @Override
                                public void onLeftButtonClick() {

                                }

                                @Override
                                public void onRightButtonClick() {
                                    // Deletion removes the cached record, then the file, then the
                                    // list entry, and refreshes the list; the final scan uses
                                    // videoFile.path, which still holds the removed path, so the
                                    // media index forgets it.
                                    VideoCacheUtils.deleteVideoWorks(mContext, item.id);
                                    FileUtils.deleteFileByPath(videoFile.path);
                                    videoAdapter.videoWorks.remove(item);
                                    videoAdapter.notifyDataSetChanged();
                                    mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(videoFile.path))));
                                }
                            });
                            deleteDialog.setMessage("删除后您将无法恢复此文件，是否删除？");
                            deleteDialog.show();
                            break;
                        case 2:
                            FileDetailDialog detailDialog = new FileDetailDialog(mContext);
                            detailDialog.setFileInfo(videoFile);
                            detailDialog.show();
                            break;
                        case 4:
                            // Quota comes from the user config. For example, a maximum of 10 with
                            // 3 used leaves 7 remaining, and the dialog offers an upload; at 0 or
                            // below it offers the VIP page instead.
                            int maxCount = MyApplication.getInstance().getUserInfo().config.uploadMaxCount;
                            // remaining uploads for the current user
                            int uploadCount = maxCount - MyApplication.getInstance().getUserInfo().config.uploadCount;
                            TipsDialog uploadDialog = new TipsDialog(mContext, new OnButtonClickListener() {
                                @Override
                                public void onLeftButtonClick() {

                                }

                                @Override
                                public void onRightButtonClick() {
                                    // uploadCount was captured when this menu entry was chosen, so
                                    // the action taken always matches the message the dialog
                                    // showed.
                                    if (uploadCount > 0) {
                                        upload(item);
                                    } else {
                                        NewVipActivity.start(mContext);
                                    }
                                }
                            });
                            uploadDialog.setTitle("作品上传");
                            if (uploadCount > 0) {
                                uploadDialog.setRightButtonName("上传");
                                uploadDialog.setMessage(String.format("作品上传数量有总数限制，请确认是否上传本视频？当前用户最大上传次数为: %1$d，剩余次数为：%2$d", maxCount, uploadCount));
                            } else {
                                uploadDialog.setRightButtonName("开通VIP");
                                uploadDialog.setMessage("当前用户上传已达到上限，开通或提升VIP等级可增加上传次数");
                            }
                            uploadDialog.show();
                            break;
                    }
                }
            });

            // The upload entry appears only for works without a token, so the menu does not offer
            // it again for a work that has already been uploaded.
            if (TextUtils.isEmpty(item.videoToken)) {
                dialog.showUpload();
            }
            dialog.setName(videoFile.name);
            dialog.show();
        }

        /**
         * Shows a progress dialog and then sends the template id, the user's token and the file
         * path; the progress dialog is released in both the response and the error callbacks.
         */
        private void upload(final VideoWorksInfo item) {
            ZZProgressDialog.showMessage(mActivity, "上传中");
            new VideoUploadRequest.Builder(mContext)
                    .setTemplateId(item.template_id)
                    .setToken(MyApplication.getInstance().getUserInfo().token)
                    .setVideoFile(item.path)
                    .build()
                    .request(new BaseRequest.RequestListener() {
                        @Override
                        public void onResponse(BaseResponse response) {
                            ZZProgressDialog.releaseDialog();
                            if (response.isSuccess()) {
                                VideoUploadResponse response1 = (VideoUploadResponse) response;
                                // On success the returned data becomes the work's token and is
                                // saved to the cache. The local upload count is then incremented
                                // and persisted through updateUserInfo, so the next quota check in
                                // the menu sees it.
                                item.videoToken = response1.getData();
                                VideoCacheUtils.updateVideoWorks(mContext, item);
                                ToastUtils.show(mContext, "上传成功");
                                MyApplication.getInstance().getUserInfo().config.uploadCount++;
                                MyApplication.getInstance().updateUserInfo();
                            } else {
                                // Result code 401 is reported as the upload limit being reached;
                                // any other failure shows the message returned by the server.
                                if (response.getResultCode() == 401) {
                                    ToastUtils.show(mContext, "上传次数达到上限");
                                } else {
                                    ToastUtils.show(mContext, response.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onPretreatment(BaseResponse response) {

                        }

                        @Override
                        public void onError(Exception e) {
                            ZZProgressDialog.releaseDialog();
                            ToastUtils.show(mContext, "上传失败");
                        }
                    });
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            public View content_view, divider;
            public ImageView iv_image, iv_more;
            public TextView tv_name, tv_size, tv_date, tv_duration;

            /**
             * Each view is looked up once when the holder is created, so binding only sets data on
             * these fields.
             */
            private ViewHolder(@NonNull View itemView) {
                super(itemView);
                content_view = itemView.findViewById(R.id.content_view);
                iv_image = itemView.findViewById(R.id.iv_image);
                iv_more = itemView.findViewById(R.id.iv_more);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_size = itemView.findViewById(R.id.tv_size);
                tv_duration = itemView.findViewById(R.id.tv_duration);
                tv_date = itemView.findViewById(R.id.tv_date);
                divider = itemView.findViewById(R.id.divider);
            }
        }
    }
}
