/*
 * Shows a paged, six-column grid of stickers from one sticker group and lets the user pick one.
 * setData installs the group's first items and creates the adapter, and each load-more gesture
 * then asks StickerListRequest for the next page and appends it. Each sticker is cached on disk as
 * md5(url) plus the url's suffix under Constants.STICKER_PATH, and status (0, 1, 2) tracks whether
 * that file is missing, downloading or present. A tap either gates VIP stickers behind login or
 * membership, starts a download, or hands the cached file to OnImageSelectListener.
 */
package com.zc.shortvideo.helper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.LoginActivity;
import com.zc.shortvideo.helper.activity.NewVipActivity;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.model.StickerGroup;
import com.zc.shortvideo.helper.model.StickerInfo;
import com.zc.shortvideo.helper.utils.Constants;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.StickerListRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.StickerListResponse;
import com.zz.utils.DLog;
import com.zz.utils.DownloadUtils;
import com.zz.utils.DrawableUtils;
import com.zz.utils.FileUtils;
import com.zz.utils.HASH;

import java.io.File;
import java.util.List;

public class StickerSelectView extends FrameLayout {

    private String TAG = "ImageSelectView";

    private Context mContext;

    private RecyclerView rv_sticker;
    private StickerAdapter stickerAdapter;

    private OnImageSelectListener onImageSelectListener;

    private SmartRefreshLayout refresh_layout;

    /**
     * Number of the next page to request; setData resets it to 2 and each successful response
     * advances it by one.
     */
    private int page = 1;

    private StickerGroup stickerGroup;

    private boolean isLock;

    public StickerSelectView(Context context) {
        super(context);
        init(context);
    }

    public StickerSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StickerSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor, so the layout and listeners exist before setData is called.
     */
    public void init(Context context) {
        mContext = context;

        // The layout returned by getLayoutId must contain rv_sticker and refresh_layout, or the
        // lookups below return null.
        inflate(context, getLayoutId(), this);

        rv_sticker = findViewById(R.id.rv_sticker);
        refresh_layout = findViewById(R.id.refresh_layout);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 6);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rv_sticker.setLayoutManager(gridLayoutManager);
        rv_sticker.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 恢复Glide加载图片
                        Glide.with(mContext).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // 惯性滑动时，暂停加载图片
                        Glide.with(mContext).pauseRequests();
                        break;
                }
            }
        });

        // Only load-more paging is used; pull-to-refresh is turned off.
        refresh_layout.setEnableRefresh(false);
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                DLog.d(TAG, "onLoadMore");
                getStickerList();
            }
        });
    }

    /**
     * Needs setData to have run first, because it reads stickerGroup and onResponse appends
     * through stickerAdapter.
     */
    private void getStickerList() {
        new StickerListRequest.Builder(mContext)
                .setGroup_id(stickerGroup.group_id)
                .setPage(page)
                .build()
                .request(new BaseRequest.RequestListener() {
                    @Override
                    public void onPretreatment(BaseResponse baseResponse) {
                        StickerListResponse stickerListResponse = (StickerListResponse) baseResponse;

                        List<StickerInfo> infoList = stickerListResponse.getListData();

                        // Marks stickers whose cache file already exists as downloaded (status 2)
                        // and points path at that file, so they select at once instead of
                        // downloading again.
                        for (StickerInfo info : infoList) {
                            String suffix = FileUtils.getFileSuffix(info.url);
                            File file = new File(Constants.STICKER_PATH, HASH.md5(info.url) + suffix);
                            if (FileUtils.exists(file.getAbsolutePath())) {
                                info.status = 2;
                                info.path = new File(Constants.STICKER_PATH, HASH.md5(info.url) + suffix).getAbsolutePath();
                            }
                        }
                    }

                    @Override
                    public void onResponse(BaseResponse baseResponse) {

                        StickerListResponse stickerListResponse = (StickerListResponse) baseResponse;

                        List<StickerInfo> infoList = stickerListResponse.getListData();

                        // A null or empty page means the group is exhausted, so load-more is
                        // closed with the no-more-data state instead of appending.
                        if (null != infoList && infoList.size() > 0) {
                            refresh_layout.finishLoadMore(true);
                            stickerAdapter.addList(infoList);
                        } else {
                            refresh_layout.finishLoadMoreWithNoMoreData();
                        }

                        // Advances after every successful response, empty or not; for example,
                        // after setData a load requests page 2 and then page becomes 3.
                        page++;
                    }

                    @Override
                    public void onError(Exception e) {

                        // page is left unchanged here, so the next load-more retries the same
                        // page.
                        refresh_layout.finishLoadMore(false);
                    }
                });
    }

    public void setData(StickerGroup stickerGroup) {
        this.stickerGroup = stickerGroup;

        // Page 2 is next because stickerGroup.items already counts as the first page.
        page = 2;

        // This same list object becomes the adapter's backing list, so later pages appended by
        // addList also grow stickerGroup.items.
        List<StickerInfo> infoList = stickerGroup.items;

        // Same cache check as in getStickerList: an existing md5(url)+suffix file under
        // STICKER_PATH means the sticker is already downloaded.
        for (StickerInfo info : infoList) {
            String suffix = FileUtils.getFileSuffix(info.url);
            File file = new File(Constants.STICKER_PATH, HASH.md5(info.url) + suffix);
            if (FileUtils.exists(file.getAbsolutePath())) {
                info.path = new File(Constants.STICKER_PATH, HASH.md5(info.url) + suffix).getAbsolutePath();
                info.status = 2;
            }
        }

        stickerAdapter = new StickerAdapter(infoList);
        rv_sticker.setAdapter(stickerAdapter);

        // Ends any refresh or load-more indicator left over from an earlier group.
        refresh_layout.finishRefresh();
        refresh_layout.finishLoadMore();
    }

    public void setOnImageSelectListener(OnImageSelectListener onImageSelectListener) {
        this.onImageSelectListener = onImageSelectListener;
    }

    /**
     * init inflates whichever layout this returns.
     */
    public int getLayoutId() {

        return R.layout.layout_sticker_picker;
    }

    /**
     * Grid adapter that shows each sticker's thumbnail, download badge and VIP badge, and runs the
     * tap-to-download-or-select flow.
     */
    private class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<StickerInfo> stickerInfos;

        public StickerAdapter(List<StickerInfo> stickerInfos) {
            this.stickerInfos = stickerInfos;
        }

        /**
         * Appends to the list given to the constructor and redraws the whole grid.
         */
        public void addList(List<StickerInfo> stickerInfos) {
            this.stickerInfos.addAll(stickerInfos);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_sticker, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {

            final ViewHolder holder = (ViewHolder) viewHolder;

            final StickerInfo stickerInfo = stickerInfos.get(i);

            // Thumbnails are loaded from the remote url rather than the cached file, kept out of
            // Glide's memory cache but stored in its disk cache.
            Glide.with(mContext).load(stickerInfo.url)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.iv_image);

            // status: 0 未下载, 1 下载中, 2 已下载
            if (stickerInfo.status == 2) {
                // Only a downloaded sticker hides the download badge; states 0 and 1 both keep it
                // visible.
                holder.iv_download.setVisibility(View.GONE);
            } else if (stickerInfo.status == 1) {
                holder.iv_download.setVisibility(View.VISIBLE);
            } else {
                holder.iv_download.setVisibility(View.VISIBLE);
            }

            if (stickerInfo.isVip) {
                holder.iv_vip.setVisibility(View.VISIBLE);
            } else {
                holder.iv_vip.setVisibility(View.GONE);
            }

            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // VIP stickers first require a logged-in user, then VIP membership; either
                    // check opens the matching screen and stops, so nothing is downloaded or
                    // selected.
                    if (stickerInfo.isVip) {
                        if (!MyApplication.getInstance().getUserInfo().isLogin) {
                            LoginActivity.start(mContext);
                            return;
                        } else if (!MyApplication.getInstance().getUserInfo().isVip) {
                            NewVipActivity.start(mContext);
                            return;
                        }
                    }

                    // A downloaded sticker is handed to the listener as a bitmap plus its path,
                    // with name always null.
                    if (stickerInfo.status == 2) {
                        if (null != onImageSelectListener) {
                            onImageSelectListener.onImageSelect(DrawableUtils.getBitmap(stickerInfo.path), null, DrawableUtils.getBitmapPath(stickerInfo.path));
                        }
                    } else if (stickerInfo.status != 1) {
                        // Setting status to 1 before starting makes later taps ignore this sticker
                        // until a callback sets it back to 0 or to 2.
                        stickerInfo.status = 1;
                        stickerInfo.progress = 0;
                        notifyItemChanged(i);

                        DownloadUtils downloadUtils = new DownloadUtils(mContext);
                        downloadUtils.setSavePath(Constants.STICKER_PATH);
                        String suffix = FileUtils.getFileSuffix(stickerInfo.url);
                        // Uses the same md5(url)+suffix name the cache checks look for, so the
                        // finished file is found again in later sessions.
                        downloadUtils.setFileName(HASH.md5(stickerInfo.url) + suffix);
                        downloadUtils.setDownloadurl(stickerInfo.url);
                        downloadUtils.setDownloadListener(new DownloadUtils.DownloadListener() {
                            // Failure and cancel both return the sticker to status 0 so a later
                            // tap can retry.
                            @Override
                            public void onError() {
                                stickerInfo.status = 0;
                                stickerInfo.progress = 0;

                                notifyItemChanged(i);
                            }

                            @Override
                            public void onCancel() {
                                stickerInfo.status = 0;
                                stickerInfo.progress = 0;

                                notifyItemChanged(i);
                            }

                            @Override
                            public void progress(int progress) {
                                // Stores the progress and refreshes the row at the position i
                                // captured when it was bound.
                                stickerInfo.progress = progress;

                                notifyItemChanged(i);
                            }

                            @Override
                            public void onDownloaded(String path) {
                                // Switches the sticker to downloaded and records the path reported
                                // by DownloadUtils, so the next tap selects it.
                                stickerInfo.status = 2;
                                stickerInfo.progress = 0;

                                stickerInfo.path = path;

                                notifyItemChanged(i);
                            }
                        });

                        // Any exception from starting the download is only printed, and the
                        // sticker then stays in status 1.
                        try {
                            downloadUtils.startDownload();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return stickerInfos.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Holds the row's tappable root and its thumbnail, VIP badge and download badge views.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {

            private View contentView;
            private ImageView iv_image;
            private ImageView iv_vip;
            private ImageView iv_download;

            private ViewHolder(View view) {
                super(view);
                contentView = view.findViewById(R.id.content_view);
                iv_image = view.findViewById(R.id.iv_image);
                iv_vip = view.findViewById(R.id.iv_vip);
                iv_download = view.findViewById(R.id.iv_download);

            }
        }
    }

    /**
     * Receives the chosen sticker as a decoded bitmap, a name (null from this view) and a file
     * path.
     */
    public interface OnImageSelectListener {
        void onImageSelect(Bitmap bitmap, String name, String path);
    }
}
