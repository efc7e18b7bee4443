/*
 * Shows one sound group as a six-column grid of sound tiles that the user can download, pick and
 * page through. setData installs the group's first items and a new adapter. Pulling up in the
 * refresh layout calls getSoundList, which fetches the next page and appends it to that adapter.
 * Each sound is cached as an mp3 named by the MD5 of its URL under Constants.SOUND_PATH, and its
 * status field drives the tile: 2 once the file exists, 1 while downloading, anything else not yet
 * fetched. Tapping a downloaded tile highlights it and passes its SoundInfo to the
 * OnSoundSelectListener.
 */
package com.zc.shortvideo.helper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.LoginActivity;
import com.zc.shortvideo.helper.activity.NewVipActivity;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.model.SoundGroup;
import com.zc.shortvideo.helper.model.SoundInfo;
import com.zc.shortvideo.helper.utils.Constants;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.SoundListRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.SoundListResponse;
import com.zz.utils.DLog;
import com.zz.utils.DownloadUtils;
import com.zz.utils.FileUtils;
import com.zz.utils.HASH;

import java.io.File;
import java.util.List;

public class SoundEffectsView extends FrameLayout {
    private String TAG = "SoundEffectsView";
    private Context mContext;
    private RecyclerView rv_sound;
    private SoundAdapter soundAdapter;
    private OnSoundSelectListener onSoundSelectListener;
    private SmartRefreshLayout refresh_layout;
    /**
     * Group whose group_id every page request uses; it is null until setData runs.
     */
    private SoundGroup soundGroup;
    private boolean isLock;
    /**
     * Next page number to request. setData sets it to 2 so the first load-more asks for the page
     * after the group's own items, and each response adds one.
     */
    private int page = 1;

    public SoundEffectsView(Context context) {
        super(context);
        init(context);
    }

    public SoundEffectsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SoundEffectsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called from every constructor; inflates the layout into this view and wires the grid,
     * scroll-based image loading and load-more. No adapter is created here, so the grid stays
     * empty until setData.
     */
    public void init(Context context) {
        mContext = context;
        View.inflate(mContext, getLayoutId(), this);
        rv_sound = findViewById(R.id.rv_sound);
        refresh_layout = findViewById(R.id.refresh_layout);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 6);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_sound.setLayoutManager(gridLayoutManager);
        rv_sound.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pause image loading while flinging, resume when idle or dragging
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Glide.with(mContext).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Glide.with(mContext).pauseRequests();
                        break;
                }
            }
        });
        // Only pulling up to load more is used; pull-down refresh is turned off.
        refresh_layout.setEnableRefresh(false);

        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                DLog.d(TAG, "onLoadMore");
                getSoundList();
            }
        });
    }

    /**
     * Requests page number `page` of the current group. setData must have run first, because this
     * reads soundGroup.group_id and appends to soundAdapter.
     */
    private void getSoundList() {
        new SoundListRequest.Builder(mContext)
                .setGroup_id(soundGroup.group_id)
                .setPage(page)
                .build()
                .request(new BaseRequest.RequestListener() {

                    @Override
                    public void onPretreatment(BaseResponse response) {
                        // Applies the same cache check as setData to the new page, so sounds
                        // downloaded earlier show as ready with their local path.
                        List<SoundInfo> soundInfos = ((SoundListResponse) response).getListData();
                        if (soundInfos == null) {
                            return;
                        }
                        for (SoundInfo soundInfo : soundInfos) {
                            if (FileUtils.exists(new File(Constants.SOUND_PATH, HASH.md5(soundInfo.url) + ".mp3").getAbsolutePath())) {
                                soundInfo.path = new File(Constants.SOUND_PATH, HASH.md5(soundInfo.url) + ".mp3").getAbsolutePath();
                                soundInfo.status = 2;
                            }
                        }
                    }

                    @Override
                    public void onResponse(BaseResponse response) {
                        SoundListResponse soundListResponse = (SoundListResponse) response;
                        // The counter advances on every response, including an empty one; on error
                        // it stays put, so the next pull-up retries the same page. For example,
                        // after setData (page 2) one successful load asks for page 2 and leaves
                        // page at 3.
                        page++;
                        List<SoundInfo> soundInfos = soundListResponse.getListData();
                        if (soundInfos != null && soundInfos.size() > 0) {
                            refresh_layout.finishLoadMore(true);
                            soundAdapter.addList(soundInfos);
                        } else {
                            // A null or empty page ends paging, and the layout stops offering
                            // load-more.
                            refresh_layout.finishLoadMoreWithNoMoreData();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        refresh_layout.finishLoadMore(false);
                    }
                });
    }

    /**
     * Installs a group and replaces any earlier adapter, so the selection and loaded pages start
     * over. Each item whose cached mp3 exists is marked status 2 with its path. The adapter keeps
     * this same items list, so later pages are appended into soundGroup.items itself.
     */
    public void setData(SoundGroup soundGroup) {
        this.soundGroup = soundGroup;
        page = 2;
        List<SoundInfo> soundInfos = soundGroup.items;
        for (SoundInfo soundInfo : soundInfos) {
            if (FileUtils.exists(new File(Constants.SOUND_PATH, HASH.md5(soundInfo.url) + ".mp3").getAbsolutePath())) {
                soundInfo.status = 2;
                soundInfo.path = new File(Constants.SOUND_PATH, HASH.md5(soundInfo.url) + ".mp3").getAbsolutePath();
            }
        }
        soundAdapter = new SoundAdapter(soundInfos);
        rv_sound.setAdapter(soundAdapter);
        // Clears any pending refresh or load-more state left over from an earlier group.
        refresh_layout.finishRefresh();
        refresh_layout.finishLoadMore();
    }

    /**
     * Highlights the tile at position without notifying the listener; setData must run first,
     * since it creates soundAdapter.
     */
    public void setSelectPosition(int position) {
        soundAdapter.setCurrentPosition(position);
    }


    public interface OnSoundSelectListener {
        void onSoundSelect(SoundInfo soundInfo);
    }

    public void setOnSoundSelectListener(OnSoundSelectListener onSoundSelectListener) {
        this.onSoundSelectListener = onSoundSelectListener;
    }

    public int getLayoutId() {
        return R.layout.layout_sound_picker;
    }

    /**
     * Binds SoundInfo tiles and runs their download and selection. currentPosition is the
     * highlighted index, with -1 meaning none.
     */
    private class SoundAdapter extends RecyclerView.Adapter {

        private List<SoundInfo> soundInfos;
        private int currentPosition = -1;

        public SoundAdapter(List<SoundInfo> soundInfos) {
            this.soundInfos = soundInfos;
        }

        /**
         * Appends in place and then redraws the whole list.
         */
        public void addList(List<SoundInfo> soundInfos) {
            this.soundInfos.addAll(soundInfos);
            notifyDataSetChanged();
        }

        public void setCurrentPosition(int currentPosition) {
            this.currentPosition = currentPosition;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_sound_info, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            SoundInfo soundInfo = soundInfos.get(position);
            viewHolder.tv_title.setText(soundInfo.name);
            if (position == currentPosition) {
                viewHolder.view_selected.setVisibility(View.VISIBLE);
            } else {
                viewHolder.view_selected.setVisibility(View.GONE);
            }
            // Status 2 (file cached) shows the sound image with its name. Status 1 (downloading)
            // replaces the name with a percentage and fills the progress bar, so progress 40 shows
            // "40%". Any other status shows the download icon.
            if (soundInfo.status == 2) {
                viewHolder.iv_download.setVisibility(View.GONE);
                viewHolder.iv_image.setVisibility(View.VISIBLE);
                viewHolder.tv_title.setText(soundInfo.name);
                viewHolder.pb_progress.setProgress(0);
            } else if (soundInfo.status == 1) {
                viewHolder.iv_download.setVisibility(View.GONE);
                viewHolder.iv_image.setVisibility(View.VISIBLE);
                viewHolder.tv_title.setText(soundInfo.progress + "%");
                viewHolder.pb_progress.setProgress(soundInfo.progress);
            } else {
                viewHolder.iv_download.setVisibility(View.VISIBLE);
                viewHolder.iv_image.setVisibility(View.GONE);
                viewHolder.tv_title.setText(soundInfo.name);
                viewHolder.pb_progress.setProgress(0);
            }

            viewHolder.iv_vip.setVisibility(soundInfo.isVip ? View.VISIBLE : View.GONE);

            viewHolder.contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // VIP sounds need a logged-in VIP user: a guest is sent to login, a logged-in
                    // non-VIP user is sent to the VIP page, and neither proceeds.
                    if (soundInfo.isVip) {
                        if (!MyApplication.getInstance().getUserInfo().isLogin) {
                            LoginActivity.start(mContext);
                            return;
                        } else if (!MyApplication.getInstance().getUserInfo().isVip) {
                            NewVipActivity.start(mContext);
                            return;
                        }
                    }
                    // Tapping the highlighted tile does nothing. A downloaded tile becomes the
                    // selection and is reported. A tile that is not yet downloading starts a
                    // download. A tile already at status 1 is ignored, so one sound is not
                    // downloaded twice at once.
                    if (currentPosition != position) {
                        if (soundInfo.status == 2) {
                            currentPosition = position;
                            SoundAdapter.this.notifyDataSetChanged();
                            if (onSoundSelectListener != null) {
                                onSoundSelectListener.onSoundSelect(soundInfo);
                            }
                        } else if (soundInfo.status != 1) {
                            // Marks the tile as downloading before starting, so repeat taps are
                            // ignored and the tile shows 0% at once.
                            soundInfo.status = 1;
                            soundInfo.progress = 0;
                            SoundAdapter.this.notifyItemChanged(position);
                            DownloadUtils downloadUtils = new DownloadUtils(mContext);
                            downloadUtils.setSavePath(Constants.SOUND_PATH);
                            // Uses the same MD5-of-URL file name that the cache checks look for,
                            // so a finished download is found again after setData or on a new
                            // page.
                            downloadUtils.setFileName(HASH.md5(soundInfo.url) + ".mp3");
                            downloadUtils.setDownloadurl(soundInfo.url);
                            // The callbacks refresh the row by the position captured at bind time.
                            // Error and cancel return the tile to the not-downloaded state.
                            // Success stores the path and makes the tile selectable, but does not
                            // select it.
                            downloadUtils.setDownloadListener(new DownloadUtils.DownloadListener() {
                                @Override
                                public void onError() {
                                    soundInfo.status = 0;
                                    soundInfo.progress = 0;
                                    SoundAdapter.this.notifyItemChanged(position);
                                }

                                @Override
                                public void onCancel() {
                                    soundInfo.status = 0;
                                    soundInfo.progress = 0;
                                    SoundAdapter.this.notifyItemChanged(position);
                                }

                                @Override
                                public void progress(int progress) {
                                    soundInfo.progress = progress;
                                    SoundAdapter.this.notifyItemChanged(position);
                                }

                                @Override
                                public void onDownloaded(String path) {
                                    soundInfo.status = 2;
                                    soundInfo.progress = 0;
                                    soundInfo.path = path;
                                    SoundAdapter.this.notifyItemChanged(position);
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
        public int getItemCount() {
            return soundInfos.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holds each tile's views, looked up once per inflated item.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {
            private View contentView;
            private View view_selected;
            private TextView tv_title;
            private ProgressBar pb_progress;
            private ImageView iv_image;
            private ImageView iv_vip;
            private ImageView iv_download;

            private ViewHolder(View itemView) {
                super(itemView);
                contentView = itemView.findViewById(R.id.content_view);
                view_selected = itemView.findViewById(R.id.view_selected);
                tv_title = itemView.findViewById(R.id.tv_title);
                pb_progress = itemView.findViewById(R.id.pb_progress);
                iv_image = itemView.findViewById(R.id.iv_image);
                iv_vip = itemView.findViewById(R.id.iv_vip);
                iv_download = itemView.findViewById(R.id.iv_download);
            }
        }
    }
}
