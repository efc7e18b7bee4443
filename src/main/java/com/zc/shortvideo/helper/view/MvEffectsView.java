/*
 * Shows one effects group as a five-column grid, fetches further pages from the server on
 * load-more, and lets a tap download, unzip and hand an item to a listener. setData must run
 * first: it stores the group, creates the adapter over the group's own item list and sets the page
 * counter that getMvList reads and advances. An item's status drives its tile: 2 means its zip is
 * on disk, 1 means a download is running and its progress is shown, anything else shows the
 * download icon. Zips live under Constants.MV_PATH, named by the md5 of the item's url, so the
 * same url always maps to the same file.
 */
package com.zc.shortvideo.helper.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.LoginActivity;
import com.zc.shortvideo.helper.activity.NewVipActivity;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.model.MvEffectsGroup;
import com.zc.shortvideo.helper.model.MvEffectsInfo;
import com.zc.shortvideo.helper.utils.Constants;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.MVListRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.MVListResponse;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.DLog;
import com.zz.utils.DPUtils;
import com.zz.utils.DownloadUtils;
import com.zz.utils.FileUtils;
import com.zz.utils.HASH;
import com.zz.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Holds the group, the adapter and the paging cursor for one group at a time; setSelectPosition
 * and load-more both rely on the adapter or group that setData sets up.
 */
public class MvEffectsView extends FrameLayout {

    private String TAG = MvEffectsView.class.getSimpleName();

    private Context mContext;

    private SmartRefreshLayout refresh_layout;
    private RecyclerView rv_mv;

    private MvEffectsGroup mvEffectsGroup;

    private MVAdapter mvAdapter;

    /**
     * Next server page to request; setData sets it to 2, and every answered request adds one, even
     * when the page came back empty.
     */
    private int page = 1;

    public MvEffectsView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MvEffectsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MvEffectsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called from every constructor, so the view is fully wired before any setData call; the
     * layout comes from getLayoutId and must contain rv_mv and refresh_layout.
     */
    public void init(Context context) {
        this.mContext = context;
        View.inflate(context, getLayoutId(), this);
        rv_mv = (RecyclerView) findViewById(R.id.rv_mv);
        refresh_layout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 5);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_mv.setLayoutManager(gridLayoutManager);
        rv_mv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pause image loading while flinging, resume otherwise
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Glide.with(mContext).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Glide.with(mContext).pauseRequests();
                        break;
                }
            }
        });
        // Pull-to-refresh is switched off, so the only fetch path is the load-more gesture, which
        // requests the current page.
        refresh_layout.setEnableRefresh(false);
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                DLog.d(TAG, "onLoadMore");
                getMvList();
            }
        });

    }

    private OnMVSelectListener onMVSelectListener;

    public void setOnMVSelectListener(OnMVSelectListener onMVSelectListener) {
        this.onMVSelectListener = onMVSelectListener;
    }

    public interface OnMVSelectListener {
        void onMVSelect(MvEffectsInfo mvEffectsInfo);
    }

    /**
     * Only moves the highlight and redraws; it neither checks the download state nor notifies the
     * listener.
     */
    public void setSelectPosition(int position) {
        mvAdapter.setCurrentPosition(position);
    }

    /**
     * Requests one page of the stored group's items, using the page field as it stands when the
     * gesture fires.
     */
    private void getMvList() {
        new MVListRequest.Builder(mContext)
                .setGroup_id(mvEffectsGroup.group_id)
                .setPage(page)
                .build()
                .request(new BaseRequest.RequestListener() {
                    @Override
                    public void onPretreatment(BaseResponse response) {
                        // Applies the same on-disk check as setData to each returned item, so
                        // already downloaded items arrive with status 2 and their zip path.
                        MVListResponse res = (MVListResponse) response;
                        for (MvEffectsInfo mvEffectsInfo : res.getListData()) {
                            if (FileUtils.exists(new File(Constants.MV_PATH, HASH.md5(mvEffectsInfo.url) + ".zip").getAbsolutePath())) {
                                mvEffectsInfo.status = 2;
                                mvEffectsInfo.path = new File(Constants.MV_PATH, HASH.md5(mvEffectsInfo.url) + ".zip").getAbsolutePath();
                            }
                        }
                    }

                    @Override
                    public void onResponse(BaseResponse response) {
                        MVListResponse res = (MVListResponse) response;
                        // The page counter advances before the emptiness check, so an empty reply
                        // also moves it forward.
                        page++;
                        List<MvEffectsInfo> list = res.getListData();
                        // A non-empty page is appended and load-more finishes normally; a null or
                        // empty page puts the layout into its no-more-data state, which ends
                        // further paging.
                        if (list != null && list.size() > 0) {
                            refresh_layout.finishLoadMore(true);
                            mvAdapter.addList(list);
                        } else {
                            refresh_layout.finishLoadMoreWithNoMoreData();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // The page counter is left alone here, so the next load-more asks for the
                        // same page again.
                        refresh_layout.finishLoadMore(false);
                    }
                });
    }

    /**
     * Replaces whatever was shown before; the new adapter starts with no selection, because its
     * currentPosition begins at -1.
     */
    public void setData(MvEffectsGroup mvEffectsGroup) {
        this.mvEffectsGroup = mvEffectsGroup;
        // setData treats the group's own items as page 1, so the first load-more asks for page 2.
        page = 2;
        List<MvEffectsInfo> items = mvEffectsGroup.items;
        for (MvEffectsInfo mvEffectsInfo : items) {
            // For example, an item whose url hashes to h counts as downloaded when MV_PATH/h.zip
            // exists, and its path is set to that file.
            if (FileUtils.exists(new File(Constants.MV_PATH, HASH.md5(mvEffectsInfo.url) + ".zip").getAbsolutePath())) {
                mvEffectsInfo.status = 2;
                mvEffectsInfo.path = new File(Constants.MV_PATH, HASH.md5(mvEffectsInfo.url) + ".zip").getAbsolutePath();
            }
        }
        // The adapter keeps the group's own list, so pages added later through addList are
        // appended into mvEffectsGroup.items as well.
        mvAdapter = new MVAdapter(items);
        rv_mv.setAdapter(mvAdapter);
        // Clears any pending refresh or load-more indicator left from a previous group.
        refresh_layout.finishRefresh();
        refresh_layout.finishLoadMore();
    }


    /**
     * Renders the tiles and runs the tap flow: VIP gate, then either select a downloaded item
     * (unzipping it if needed) or start its download.
     */
    private class MVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<MvEffectsInfo> mvEffectsInfos;

        public MVAdapter(List<MvEffectsInfo> mvEffectsInfos) {
            this.mvEffectsInfos = mvEffectsInfos;
        }

        /**
         * Appends in place and redraws every tile, since the new rows follow the existing ones.
         */
        public void addList(List<MvEffectsInfo> list) {
            mvEffectsInfos.addAll(list);
            notifyDataSetChanged();
        }

        public void setCurrentPosition(int currentPosition) {
            this.currentPosition = currentPosition;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_mv_effects, parent, false);
            return new ViewHolder(view);
        }

        /**
         * -1 means no tile is highlighted; a tile is highlighted only when its position equals
         * this value.
         */
        private int currentPosition = -1;

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            MvEffectsInfo mvEffectsInfo = mvEffectsInfos.get(position);
            viewHolder.tv_title.setText(mvEffectsInfo.name);
            // Memory cache is skipped but results stay in the disk cache; previews are
            // center-cropped with 6dp rounded corners.
            Glide.with(mContext).load(mvEffectsInfo.preview).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(mContext, 6))).into(viewHolder.iv_image);
            if (position == currentPosition) {
                viewHolder.view_selected.setVisibility(View.VISIBLE);
            } else {
                viewHolder.view_selected.setVisibility(View.GONE);
            }
            // Status 2 hides both the icon and the progress text, status 1 shows only the progress
            // text, and any other value shows only the download icon.
            if (mvEffectsInfo.status == 2) {
                viewHolder.iv_download.setVisibility(View.GONE);
                viewHolder.tv_progress.setVisibility(View.GONE);
            } else if (mvEffectsInfo.status == 1) {
                viewHolder.iv_download.setVisibility(View.GONE);
                // A progress value of 45, for example, is shown as "45%".
                viewHolder.tv_progress.setText(mvEffectsInfo.progress + "%");
                viewHolder.tv_progress.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_download.setVisibility(View.VISIBLE);
                viewHolder.tv_progress.setVisibility(View.GONE);
            }
            viewHolder.iv_vip.setVisibility(mvEffectsInfo.isVip ? View.VISIBLE : View.GONE);
            // The listener captures this binding's position, and the download callbacks below
            // refresh the tile by that same position.
            viewHolder.contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A VIP item sends a logged-out user to login and a logged-in non-VIP user to
                    // the VIP screen; either way the tap stops there.
                    if (mvEffectsInfo.isVip) {
                        if (!MyApplication.getInstance().getUserInfo().isLogin) {
                            LoginActivity.start(mContext);
                            return;
                        } else if (!MyApplication.getInstance().getUserInfo().isVip) {
                            NewVipActivity.start(mContext);
                            return;
                        }
                    }
                    // Tapping the tile that is already selected does nothing.
                    if (currentPosition != position) {
                        // The highlight moves before the unzip, so the tile is marked selected
                        // even while its files are still being checked.
                        if (mvEffectsInfo.status == 2) {
                            currentPosition = position;
                            notifyDataSetChanged();
                            // The unzip is skipped once both paths are stored on the item;
                            // otherwise the folder MV_PATH/md5(url) must hold color.mp4 and
                            // mask.mp4, and the zip is extracted only if either is missing.
                            if (TextUtils.isEmpty(mvEffectsInfo.mvColorPath) || TextUtils.isEmpty(mvEffectsInfo.mvMaskPath)) {
                                try {
                                    String unZipPath = new File(Constants.MV_PATH, HASH.md5(mvEffectsInfo.url)).getAbsolutePath();
                                    String unZipColorPath = new File(unZipPath, "color.mp4").getAbsolutePath();
                                    String unZipMaskPath = new File(unZipPath, "mask.mp4").getAbsolutePath();
                                    if (!FileUtils.exists(unZipColorPath) || !FileUtils.exists(unZipMaskPath)) {
                                        FileUtils.createMediaFolder(unZipPath);
                                        ZipUtils.upZipFile(new File(mvEffectsInfo.path), unZipPath);
                                    }
                                    // Both paths are stored only when both files exist after the
                                    // unzip; an IOException leaves them empty, which leads to the
                                    // reset branch below.
                                    if (FileUtils.exists(unZipColorPath) && FileUtils.exists(unZipMaskPath)) {
                                        mvEffectsInfo.mvColorPath = unZipColorPath;
                                        mvEffectsInfo.mvMaskPath = unZipMaskPath;
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The listener receives the item only when both video paths are set,
                            // so a receiver can count on color and mask files being present.
                            if (!TextUtils.isEmpty(mvEffectsInfo.mvColorPath) && !TextUtils.isEmpty(mvEffectsInfo.mvMaskPath)) {
                                if (onMVSelectListener != null) {
                                    onMVSelectListener.onMVSelect(mvEffectsInfo);
                                }
                            } else {
                                // An unusable zip is deleted and the item goes back to status 0
                                // with no path, so the next tap downloads it again; a toast asks
                                // the user to retry.
                                FileUtils.deleteFileByPath(mvEffectsInfo.path);
                                mvEffectsInfo.path = null;
                                mvEffectsInfo.status = 0;
                                mvEffectsInfo.progress = 0;
                                notifyItemChanged(position);
                                ToastUtils.show(mContext, "素材下载失败，请重试");
                            }
                        } else if (mvEffectsInfo.status != 1) {
                            // The tile switches to 0% before the download begins, so the progress
                            // text shows at once.
                            mvEffectsInfo.status = 1;
                            mvEffectsInfo.progress = 0;
                            notifyItemChanged(position);
                            DownloadUtils downloadUtils = new DownloadUtils(mContext);
                            downloadUtils.setSavePath(Constants.MV_PATH);
                            // The file name matches the md5 check in setData and getMvList, so a
                            // finished download is found again the next time the list loads.
                            downloadUtils.setFileName(HASH.md5(mvEffectsInfo.url) + ".zip");
                            downloadUtils.setDownloadurl(mvEffectsInfo.url);
                            downloadUtils.setDownloadListener(new DownloadUtils.DownloadListener() {
                                @Override
                                public void onError() {
                                    // Status returns to 0 so that the download icon comes back and
                                    // a later tap can try again.
                                    mvEffectsInfo.status = 0;
                                    mvEffectsInfo.progress = 0;
                                    notifyItemChanged(position);
                                }

                                @Override
                                public void onCancel() {
                                    mvEffectsInfo.status = 0;
                                    mvEffectsInfo.progress = 0;
                                    notifyItemChanged(position);
                                }

                                @Override
                                public void progress(int value) {
                                    // Each progress value goes straight onto the item and redraws
                                    // its tile, which shows it as a percentage.
                                    mvEffectsInfo.progress = value;
                                    notifyItemChanged(position);
                                }

                                @Override
                                public void onDownloaded(String filePath) {
                                    // The finished item becomes status 2 but is not selected; the
                                    // user has to tap it again to unzip it and notify the
                                    // listener.
                                    mvEffectsInfo.status = 2;
                                    mvEffectsInfo.progress = 0;
                                    mvEffectsInfo.path = filePath;
                                    notifyItemChanged(position);
                                }
                            });
                            try {
                                downloadUtils.startDownload();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply adapter positions.
            return position;
        }

        @Override
        public int getItemCount() {
            // Counts the shared list, so items appended through addList are included.
            return mvEffectsInfos.size();
        }

        /**
         * Looks up each child view of item_mv_effects once, when the holder is created, so binding
         * can reuse them.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {

            private View contentView;
            private TextView tv_title;
            private TextView tv_progress;
            private ImageView iv_image;
            private ImageView iv_vip;
            private ImageView iv_download;
            private View view_selected;

            private ViewHolder(@NonNull View itemView) {
                super(itemView);
                contentView = itemView.findViewById(R.id.content_view);
                tv_title = itemView.findViewById(R.id.tv_title);
                tv_progress = itemView.findViewById(R.id.tv_progress);
                iv_image = itemView.findViewById(R.id.iv_image);
                iv_vip = itemView.findViewById(R.id.iv_vip);
                iv_download = itemView.findViewById(R.id.iv_download);
                view_selected = itemView.findViewById(R.id.view_selected);
            }
        }

    }

    private boolean isLock;

    /**
     * init inflates whatever this returns, so an override must supply a layout that has the same
     * rv_mv and refresh_layout ids.
     */
    public int getLayoutId() {
        return R.layout.layout_mv_picker;
    }

}
