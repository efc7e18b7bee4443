/*
 * Shows a horizontal strip of canvas backgrounds, where positions 0 and 1 are fixed slots drawn
 * from app drawables and each later position shows one CanvasInfo. The canvas list comes from
 * SourceCacheManager's cache when it is non-empty; otherwise it is requested from the server, and
 * the raw result is also written back to that cache. CanvasAdapter owns the list and the
 * highlighted position. It tracks each item's download state in CanvasInfo.status: 2 means the
 * file exists locally, 1 means a download is running, and any other value means not downloaded. A
 * tap on a downloaded item highlights it and reports its bitmap and path through
 * OnImageSelectListener.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.LoginActivity;
import com.zc.shortvideo.helper.activity.NewVipActivity;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.manager.SourceCacheManager;
import com.zc.shortvideo.helper.model.CanvasInfo;
import com.zc.shortvideo.helper.utils.Constants;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.CanvasListRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.CanvasListResponse;
import com.zz.utils.DLog;
import com.zz.utils.DPUtils;
import com.zz.utils.DownloadUtils;
import com.zz.utils.DrawableUtils;
import com.zz.utils.FileUtils;
import com.zz.utils.HASH;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CanvasSelectView extends FrameLayout {
    private String TAG = "CanvasSelectView";

    private Context mContext;
    private RecyclerView rv_image;
    /**
     * May stay null; every call through it in the adapter checks for null first.
     */
    private OnImageSelectListener onImageSelectListener;
    private CanvasAdapter canvasAdapter;

    public CanvasSelectView(Context context) {
        super(context);
        init(context);
    }

    public CanvasSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CanvasSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called from each constructor, so the adapter exists before any caller can reach
     * setCurrentPosition or the listener setter.
     */
    public void init(Context context) {
        mContext = context;
        inflate(mContext, getLayoutId(), this);
        rv_image = findViewById(R.id.rv_image);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_image.setLayoutManager(linearLayoutManager);
        canvasAdapter = new CanvasAdapter();
        rv_image.setAdapter(canvasAdapter);

        // A null or empty cache falls through to the network request, so an empty cached list
        // never blocks a refetch.
        List<CanvasInfo> canvasInfos = SourceCacheManager.getCanvasCacheData(mContext);
        if (canvasInfos != null && canvasInfos.size() > 0) {
            DLog.d(TAG, "从缓存中加载画布数据");
            canvasAdapter.addList(canvasInfos);
        } else {
            DLog.d(TAG, "从服务器获取画布数据");
            // Only the first page of up to 50 canvases is requested; no later pages are fetched
            // here.
            new CanvasListRequest.Builder(mContext)
                    .setPage(1)
                    .setSize(50)
                    .build()
                    .request(new BaseRequest.RequestListener() {
                        // Saves the received list into SourceCacheManager, so later views of this
                        // type load it from the cache branch above.
                        @Override
                        public void onPretreatment(BaseResponse response) {
                            CanvasListResponse canvasListResponse = (CanvasListResponse) response;
                            if (canvasListResponse.getListData() != null) {
                                SourceCacheManager.addCanvasCache(mContext, canvasListResponse.getListData());
                            }
                        }

                        @Override
                        public void onResponse(BaseResponse response) {
                            CanvasListResponse canvasListResponse = (CanvasListResponse) response;
                            if (canvasListResponse.getListData() != null) {
                                canvasAdapter.addList(canvasListResponse.getListData());
                            }
                        }

                        // Errors are ignored, leaving the strip with only the two fixed slots.
                        @Override
                        public void onError(Exception e) {
                        }
                    });
        }
    }

    /**
     * The position counts the two fixed slots, so canvas index 0 is position 2; passing -1 clears
     * the highlight.
     */
    public void setCurrentPosition(int position) {
        if (canvasAdapter != null) {
            canvasAdapter.setCurrentPosition(position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnImageSelectListener(OnImageSelectListener onImageSelectListener) {
        this.onImageSelectListener = onImageSelectListener;
    }

    /**
     * Whatever layout this returns must contain a RecyclerView with id rv_image, because init
     * looks it up right after inflating.
     */
    public int getLayoutId() {
        return R.layout.layout_image_selector;
    }

    private class CanvasAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<CanvasInfo> allCanvasInfos;
        /**
         * Adapter position of the highlighted cell, with -1 meaning no cell is highlighted.
         */
        private int currentPosition = -1;

        public CanvasAdapter() {
            allCanvasInfos = new ArrayList<>();
        }

        public void setCurrentPosition(int currentPosition) {
            this.currentPosition = currentPosition;
            notifyDataSetChanged();
        }

        /**
         * Before adding, marks each entry whose file already exists under CANVAS_PATH, named by
         * the MD5 of its url, as downloaded (status 2) and records that path. The entries are
         * appended to the current ones, not swapped in.
         */
        public void addList(List<CanvasInfo> list) {
            for (CanvasInfo info : list) {
                File file = new File(Constants.CANVAS_PATH, HASH.md5(info.url));
                if (FileUtils.exists(file.getAbsolutePath())) {
                    info.path = new File(Constants.CANVAS_PATH, HASH.md5(info.url)).getAbsolutePath();
                    info.status = 2;
                }
            }
            allCanvasInfos.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_canvas, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Positions 0 and 1 have no CanvasInfo; for later positions the list index is position
            // - 2, e.g. position 5 reads allCanvasInfos[3].
            if (position == 0) {
                viewHolder.iv_vip.setVisibility(View.GONE);
                viewHolder.iv_download.setVisibility(View.GONE);
                Glide.with(mContext).load(R.drawable.ic_unselect).transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(mContext, 6))).into(viewHolder.iv_image);
            } else if (position == 1) {
                viewHolder.iv_vip.setVisibility(View.GONE);
                viewHolder.iv_download.setVisibility(View.GONE);
                Glide.with(mContext).load(R.drawable.ic_camera_album).transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(mContext, 6))).into(viewHolder.iv_image);
            } else {
                final CanvasInfo canvasInfo = allCanvasInfos.get(position - 2);
                // Thumbnails bypass Glide's memory cache but keep both source and transformed
                // images on disk, so rebinding reloads from disk rather than memory.
                Glide.with(mContext).load(canvasInfo.url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(mContext, 6))).into(viewHolder.iv_image);
                // The download badge is hidden only for a local file; status 1 (running) and 0
                // (not downloaded) both show it.
                if (canvasInfo.status == 2) {
                    viewHolder.iv_download.setVisibility(View.GONE);
                } else if (canvasInfo.status == 1) {
                    viewHolder.iv_download.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_download.setVisibility(View.VISIBLE);
                }

                if (canvasInfo.isVip) {
                    viewHolder.iv_vip.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_vip.setVisibility(View.GONE);
                }
            }
            // Highlight is driven only by currentPosition, so every notifyDataSetChanged redraws
            // it for all visible cells.
            viewHolder.view_selected.setVisibility(position == currentPosition ? View.VISIBLE : View.GONE);
            viewHolder.contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Slot 0 and slot 1 report position 0 or 1 with null bitmap and path, and both
                    // clear the canvas highlight.
                    if (position == 0) {
                        if (onImageSelectListener != null) {
                            onImageSelectListener.onImageSelect(null, 0, null);
                        }
                        currentPosition = -1;
                        notifyDataSetChanged();
                    } else if (position == 1) {
                        if (onImageSelectListener != null) {
                            onImageSelectListener.onImageSelect(null, 1, null);
                        }
                        currentPosition = -1;
                        notifyDataSetChanged();
                    } else {
                        final CanvasInfo canvasInfo = allCanvasInfos.get(position - 2);
                        // VIP items need a logged-in VIP user: a logged-out user is sent to
                        // LoginActivity and a logged-in non-VIP user to NewVipActivity, and both
                        // cases return before selecting or downloading.
                        if (canvasInfo.isVip) {
                            if (MyApplication.getInstance().getUserInfo().isLogin) {
                                if (!MyApplication.getInstance().getUserInfo().isVip) {
                                    NewVipActivity.start(mContext);
                                    return;
                                }
                            } else {
                                LoginActivity.start(mContext);
                                return;
                            }
                        }

                        // Only a local file can be selected; the bitmap is decoded from
                        // canvasInfo.path and passed with that path.
                        if (canvasInfo.status == 2) {
                            currentPosition = position;
                            notifyDataSetChanged();
                            if (onImageSelectListener != null) {
                                onImageSelectListener.onImageSelect(DrawableUtils.getBitmap(canvasInfo.path), 0, canvasInfo.path);
                            }
                        } else if (canvasInfo.status == 1) {
                            // 下载中
                        } else {
                            // Status is set to 1 before the download starts, so further taps land
                            // in the downloading branch and do not start a second download.
                            canvasInfo.status = 1;
                            canvasInfo.progress = 0;
                            notifyItemChanged(position);

                            DownloadUtils downloadUtils = new DownloadUtils(mContext);
                            downloadUtils.setSavePath(Constants.CANVAS_PATH);
                            // The file name matches the MD5 naming that addList checks, so a
                            // finished file is recognised as downloaded the next time the list
                            // loads.
                            downloadUtils.setFileName(HASH.md5(canvasInfo.url));
                            downloadUtils.setDownloadurl(canvasInfo.url);
                            downloadUtils.setDownloadListener(new DownloadUtils.DownloadListener() {
                                @Override
                                public void onError() {
                                    // Error and cancel both reset status to 0, so the next tap
                                    // starts the download again.
                                    canvasInfo.status = 0;
                                    canvasInfo.progress = 0;
                                    notifyItemChanged(position);
                                }

                                @Override
                                public void onCancel() {
                                    canvasInfo.status = 0;
                                    canvasInfo.progress = 0;
                                    notifyItemChanged(position);
                                }

                                @Override
                                public void progress(int progress) {
                                    canvasInfo.progress = progress;
                                    notifyItemChanged(position);
                                }

                                // Completion stores the path and marks the item downloaded but
                                // does not highlight it or notify the listener; a second tap
                                // selects it.
                                @Override
                                public void onDownloaded(String savePath) {
                                    canvasInfo.status = 2;
                                    canvasInfo.progress = 0;
                                    canvasInfo.path = savePath;

                                    notifyItemChanged(position);
                                }
                            });
                            // An exception from starting the download is caught and printed here,
                            // not reported through the download listener.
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
            return position;
        }

        @Override
        public int getItemCount() {
            // The two fixed slots are always present, so an empty canvas list still yields 2
            // items.
            return allCanvasInfos.size() + 2;
        }

        /**
         * Holds the views of item_canvas; contentView receives the click listener set in
         * onBindViewHolder.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {
            private View contentView;
            private ImageView iv_image;
            private ImageView iv_vip;
            private ImageView iv_download;
            private View view_selected;

            private ViewHolder(View itemView) {
                super(itemView);
                contentView = itemView.findViewById(R.id.content_view);
                iv_image = itemView.findViewById(R.id.iv_image);
                iv_vip = itemView.findViewById(R.id.iv_vip);
                iv_download = itemView.findViewById(R.id.iv_download);
                view_selected = itemView.findViewById(R.id.view_selected);
            }
        }
    }

    /**
     * The bitmap and the image's path are null for the fixed slots. The position is 0 or 1 for
     * those slots and 0 for any canvas item.
     */
    public interface OnImageSelectListener {
        void onImageSelect(Bitmap bitmap, int position, String path);
    }
}
