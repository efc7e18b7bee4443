/*
 * Shows the uploaded videos passed in the "list" argument as a three-column grid of rounded
 * thumbnails, each with its expiry text. onCreateView keeps one inflated root and builds it in
 * initView once, guarded by init. Tapping an item opens VideoActivity with its url. The share icon
 * or a long press stores that item and a bitmap of its thumbnail, then opens ShareDialog with this
 * fragment as listener. onShareClick builds a share link from the stored item's token, adds the
 * user id, a source tag and a timestamp for the chosen type, and passes it to SocialShareUtils. An
 * absent or empty list hides the grid and shows an empty page instead.
 */
package com.zc.shortvideo.helper.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.VideoActivity;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.base.BaseFragment;
import com.zc.shortvideo.helper.dialog.ShareDialog;
import com.zc.shortvideo.helper.model.VideoWorksInfo;
import com.zc.shortvideo.helper.utils.PageUtils;
import com.zc.shortvideo.helper.utils.SocialShareUtils;
import com.zc.shortvideo.helper.utils.VideoUtils;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.DPUtils;
import com.zz.utils.DrawableUtils;
import com.zz.utils.PackageUtils;

import java.util.List;

public class WebWorksFragment extends BaseFragment implements ShareDialog.OnShareClickListener {


    private View view;
    private RecyclerView rv_works;
    private List<VideoWorksInfo> videoWorksInfos;
    /**
     * Set to true in initView, so the view is built only once even when onCreateView runs again
     * with the cached root.
     */
    private boolean init = false;

    private VideoAdapter videoAdapter;
    /**
     * The adapter's click handlers fill shareBitmap and shareItem just before showing the dialog;
     * onShareClick reads them, so it depends on that order.
     */
    private Bitmap shareBitmap;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String shareImageUrl;

    private VideoWorksInfo shareItem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null){
            // The "list" argument is cast without a type check; with no arguments the list stays
            // null and initView shows the empty page.
            videoWorksInfos = (List<VideoWorksInfo>) getArguments().getSerializable("list");
        }
        // The root view is inflated only on the first call and reused after that.
        if (view == null){
            view = inflater.inflate(R.layout.fragment_local_works, container, false);
        }
        // The cached root must be detached from a previous parent before it is returned again;
        // removeAllViewsInLayout clears every child of that parent, not just this view.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null){
            parent.removeAllViewsInLayout();
        }
        if (!init) {
            initView();
        }
        return view;
    }

    private void initView(){
        init = true;

        // shareUrl is only a starting value here, because onShareClick rebuilds it for every
        // share.
        shareUrl = "";
        shareTitle = getString(R.string.app_name);
        shareContent = "我用"+getString(R.string.app_name)+"制作了一个视频，点开看看吧，我在"+getString(R.string.app_name)+"等你哦~";
        shareImageUrl = "https://pp.myapp.com/ma_icon/0/icon_54084669_1600747001/256";

        rv_works = view.findViewById(R.id.rv_works);
        rv_works.setHasFixedSize(true);
        rv_works.setLayoutManager(new GridLayoutManager(mContext, 3));

        // The adapter is attached only when the list has entries; otherwise the grid is hidden and
        // an empty-page message is shown.
        if (videoWorksInfos != null && videoWorksInfos.size() > 0) {
            videoAdapter = new VideoAdapter(videoWorksInfos);
            rv_works.setAdapter(videoAdapter);
        } else {
            rv_works.setVisibility(View.GONE);
            PageUtils.showEmptyPage(view, "还没有上传作品", R.drawable.ic_empty_works);
        }
    }

    private class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<VideoWorksInfo> videoWorks;

        public VideoAdapter(List<VideoWorksInfo> videoWorks){
            this.videoWorks = videoWorks;
        }

        @Nullable
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_web_works, parent, false);
            return new ViewHolder(view);
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            public View content_view;
            public ImageView iv_image;
            public ImageView iv_share;
            public TextView tv_due_time;

            private ViewHolder(View view){
                super(view);
                this.content_view = view.findViewById(R.id.content_view);
                this.iv_image = view.findViewById(R.id.iv_image);
                this.iv_share = view.findViewById(R.id.iv_share);
                this.tv_due_time = view.findViewById(R.id.tv_due_time);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            VideoWorksInfo videoWorksInfo = videoWorks.get(position);
            // Thumbnails skip the memory cache but are cached on disk, then are center-cropped and
            // given corners of 6 dp converted to pixels.
            Glide.with(mContext).load(videoWorksInfo.url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(mContext, 6)))//圆角
                    .into(viewHolder.iv_image);

            viewHolder.content_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The player receives the same url that was loaded as the thumbnail.
                    Intent intent = new Intent(mContext, VideoActivity.class);
                    intent.putExtra("url", videoWorksInfo.url);
                    startActivity(intent);
                }
            });

            // The item's dueTime is formatted by VideoUtils.getDueTime for the expiry label.
            viewHolder.tv_due_time.setText(VideoUtils.getDueTime(videoWorksInfo.dueTime));

            viewHolder.content_view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The bitmap is taken from whatever drawable the thumbnail shows at the moment
                    // of the press; returning true consumes the long press so the tap handler does
                    // not also fire.
                    shareBitmap = DrawableUtils.drawable2Bitmap(mContext, viewHolder.iv_image.getDrawable());
                    shareItem = videoWorksInfo;
                    new ShareDialog(mContext, WebWorksFragment.this).show();
                    return true;
                }
            });


            viewHolder.iv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same capture as the long press, so both paths fill the fields that
                    // onShareClick reads.
                    shareBitmap = DrawableUtils.drawable2Bitmap(mContext, viewHolder.iv_image.getDrawable());
                    shareItem = videoWorksInfo;
                    new ShareDialog(mContext, WebWorksFragment.this).show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return videoWorks.size();
        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply the positions.
            return position;
        }
    }

    @Override
    public void onShareClick(int type) {
        // Every branch appends the user id, a source tag and the current time in milliseconds; for
        // example, sharing as user 42 to QQ adds "&user_id=42&source=qq&s=" followed by that time.
        shareUrl = "http://share.example/video/template?video_token=" + shareItem.videoToken;
        switch (type) {
            case SocialShareUtils.share_type_moments:
                // The two chat-app types first check that the named package is installed and show
                // wx_not_install if it is not; the QQ and Qzone types make no such check.
                if (PackageUtils.isInstall(mContext, "com.tencent.mm")) {
                    shareUrl += "&user_id=" + MyApplication.getInstance().getUserInfo().user_id + "&source=moments&s=" + System.currentTimeMillis();
                    // Moments passes content before title and false as the last argument, while
                    // friends passes title before content and true.
                    new SocialShareUtils(mActivity).sendURLToweixin(shareContent, shareTitle, shareImageUrl, shareBitmap, shareUrl, false);
                } else {
                    ToastUtils.show(mContext, R.string.wx_not_install);
                }
                break;
            case SocialShareUtils.share_type_friends:
                if (PackageUtils.isInstall(mContext, "com.tencent.mm")) {
                    shareUrl += "&user_id=" + MyApplication.getInstance().getUserInfo().user_id + "&source=friends&s=" + System.currentTimeMillis();
                    new SocialShareUtils(mActivity).sendURLToweixin(shareTitle, shareContent, shareImageUrl, shareBitmap, shareUrl, true);
                } else {
                    ToastUtils.show(mContext, R.string.wx_not_install);
                }
                break;
            case SocialShareUtils.share_type_qzone:
                shareUrl += "&user_id=" + MyApplication.getInstance().getUserInfo().user_id + "&source=qzone&s=" + System.currentTimeMillis();
                new SocialShareUtils(mActivity).shareUrlToQzone(shareTitle,shareContent,shareImageUrl,shareUrl);
                break;
            case SocialShareUtils.share_type_qq:
                shareUrl += "&user_id=" + MyApplication.getInstance().getUserInfo().user_id + "&source=qq&s=" + System.currentTimeMillis();
                new SocialShareUtils(mActivity).shareUrlToQQ(shareTitle,shareContent,shareImageUrl,shareUrl);
                // Any other type builds the base link but sends nothing.
                break;

        }
    }

}
