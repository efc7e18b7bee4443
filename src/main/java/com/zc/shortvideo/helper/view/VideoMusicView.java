/*
 * A music picker panel that shows the tracks of one MusicGroup in a grid, pages in more tracks
 * from the server on load-more, downloads a track into a local cache when tapped, and reports the
 * selected ready track to a listener. setData must run before any load-more or setSelectPosition,
 * because getSoundList reads musicGroup and the adapter is created there. Both setData and every
 * fetched page mark a track as ready (status 2, path set) when a file named by the MD5 of its URL
 * plus ".mp3" already exists under the music folder. The adapter treats status 0, 1 and 2 as not
 * downloaded, downloading and ready, and download callbacks update the tapped item in place.
 * Tracks flagged isVip first require a logged-in VIP user.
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
import androidx.annotation.Nullable;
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
import com.zc.shortvideo.helper.model.MusicGroup;
import com.zc.shortvideo.helper.model.MusicInfo;
import com.zc.shortvideo.helper.utils.Constants;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.MusicListRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.MusicListResponse;
import com.zz.utils.DLog;
import com.zz.utils.DownloadUtils;
import com.zz.utils.FileUtils;
import com.zz.utils.HASH;

import java.io.File;
import java.util.List;

public class VideoMusicView extends FrameLayout {

    private String TAG = "VideoMusicView";
    private Context mContext;
    private MusicAdapter musicAdapter;
    private RecyclerView rv_music;
    private SmartRefreshLayout refresh_layout;
    private boolean isLock;
    /**
     * Number of the next page to request: setData sets it to 2, and onResponse adds one after
     * every reply, including an empty one.
     */
    private int page = 1;
    private MusicGroup musicGroup;
    private OnMusicSelectListener onMusicSelectListener;

    public VideoMusicView(@NonNull Context context) {
        super(context);

        init(context);
    }

    public VideoMusicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoMusicView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
        inflate(context, getLayoutId(), this);
        rv_music = findViewById(R.id.rv_music);
        refresh_layout = findViewById(R.id.refresh_layout);

        // No span size lookup is set, so each item takes one of the six spans and rows hold six
        // tracks.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 6);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rv_music.setLayoutManager(layoutManager);
        rv_music.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Glide requests pause while a fling is settling and resume when the list is idle
                // or dragged, so images are not started for rows that fly past.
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

        // Pull-to-refresh is off. Only load-more at the bottom is used, and each load-more fetches
        // the page held in page.
        refresh_layout.setEnableRefresh(false);
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                DLog.d(TAG, "onLoadMore");
                getSoundList();
            }
        });
    }

    public void setOnMusicSelectListener(OnMusicSelectListener onMusicSelectListener) {
        this.onMusicSelectListener = onMusicSelectListener;
    }

    public interface OnMusicSelectListener {
        void onMusicSelect(MusicInfo musicInfo);
    }

    /**
     * Asks for page `page` of the current group. onPretreatment marks cached tracks and onResponse
     * appends them to the grid. musicGroup must already be set by setData.
     */
    private void getSoundList() {
        new MusicListRequest.Builder(mContext)
                .setGroup_id(musicGroup.group_id)
                .setPage(page)
                .build()
                .request(new BaseRequest.RequestListener() {
                    @Override
                    public void onPretreatment(BaseResponse response) {
                        // Uses the same cache check as setData, so tracks on later pages that were
                        // downloaded before show as ready and can be selected at once.
                        MusicListResponse musicListResponse = (MusicListResponse) response;

                        List<MusicInfo> list = musicListResponse.getListData();
                        for (MusicInfo musicInfo : list) {
                            File file = new File(Constants.MUSIC_PATH, HASH.md5(musicInfo.url) + ".mp3");
                            if (FileUtils.exists(file.getAbsolutePath())) {
                                musicInfo.status = 2;
                                musicInfo.path = new File(Constants.MUSIC_PATH, HASH.md5(musicInfo.url) + ".mp3").getAbsolutePath();
                            }
                        }
                    }

                    @Override
                    public void onResponse(BaseResponse response) {

                        MusicListResponse musicListResponse = (MusicListResponse) response;
                        List<MusicInfo> list = musicListResponse.getListData();
                        // An empty page switches the layout to its no-more-data state. A non-empty
                        // page ends the load-more with success and is appended after the tracks
                        // already shown, so positions of existing items don't change.
                        page++;
                        if (list.size() > 0) {
                            refresh_layout.finishLoadMore(true);
                            musicAdapter.addList(list);
                        } else {
                            refresh_layout.finishLoadMoreWithNoMoreData();
                        }

                    }

                    @Override
                    public void onError(Exception e) {
                        // page is not advanced on failure, so the next load-more asks for the same
                        // page again.
                        refresh_layout.finishLoadMore(false);
                    }
                });
    }

    /**
     * The group's items count as page 1, so page is set to 2 here and the first load-more asks
     * for page 2.
     */
    public void setData(MusicGroup musicGroup) {
        this.musicGroup = musicGroup;
        page = 2;
        List<MusicInfo> list = musicGroup.items;

        // A track is looked up as MUSIC_PATH/<md5 of url>.mp3, the same name the download step
        // below saves under, so a finished download is found again the next time the list is
        // loaded.
        for (MusicInfo musicInfo : list) {
            File file = new File(Constants.MUSIC_PATH, HASH.md5(musicInfo.url) + ".mp3");
            if (FileUtils.exists(file.getAbsolutePath())) {
                musicInfo.status = 2;
                musicInfo.path = new File(Constants.MUSIC_PATH, HASH.md5(musicInfo.url) + ".mp3").getAbsolutePath();
            }
        }
        // A new adapter replaces any earlier one, so the selection resets to -1. The adapter keeps
        // musicGroup.items itself, so pages added later through addList are appended to the
        // group's own list.
        musicAdapter = new MusicAdapter(list);
        rv_music.setAdapter(musicAdapter);
        // Ends any refresh or load-more left running for the previous group.
        refresh_layout.finishRefresh();
        refresh_layout.finishLoadMore();
    }

    /**
     * Position is an index into the combined list of all loaded pages. A value that matches no
     * row, such as -1, clears the highlight. The adapter exists only after setData.
     */
    public void setSelectPosition(int position) {
        musicAdapter.setCurrentPosition(position);
    }

    private class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Index of the one highlighted row; -1 means none.
         */
        private int currentPosition = -1;

        public MusicAdapter(List<MusicInfo> musicInfos) {
            this.musicInfos = musicInfos;
        }

        private List<MusicInfo> musicInfos;

        /**
         * Appends to the same list object given to the constructor, then rebinds every row.
         */
        public void addList(List<MusicInfo> list) {
            musicInfos.addAll(list);
            notifyDataSetChanged();
        }

        public void setCurrentPosition(int currentPosition) {
            this.currentPosition = currentPosition;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_video_music, parent, false);
            return new ViewHolder(view);
        }


        /**
         * Binds the title, the selection highlight, the status-driven icons and progress, and the
         * VIP badge, then attaches the click handler for this position.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            MusicInfo musicInfo = musicInfos.get(position);
            viewHolder.tv_title.setText(musicInfo.name);

            if (position == currentPosition) {
                viewHolder.view_selected.setVisibility(VISIBLE);
            } else {
                viewHolder.view_selected.setVisibility(GONE);
            }

            // Status 2 shows the image and name with an empty bar. Status 1 shows the percentage
            // in the title, e.g. progress 40 gives "40%" and a bar at 40. Any other value shows
            // the download icon.
            if (musicInfo.status == 2) {
                viewHolder.iv_download.setVisibility(GONE);
                viewHolder.iv_image.setVisibility(VISIBLE);
                viewHolder.tv_title.setText(musicInfo.name);
                viewHolder.pb_progress.setProgress(0);
            } else if (musicInfo.status == 1) {
                viewHolder.iv_download.setVisibility(GONE);
                viewHolder.iv_image.setVisibility(VISIBLE);
                viewHolder.tv_title.setText(musicInfo.progress + "%");
                viewHolder.pb_progress.setProgress(musicInfo.progress);
            } else {
                viewHolder.iv_download.setVisibility(VISIBLE);
                viewHolder.iv_image.setVisibility(GONE);
                viewHolder.tv_title.setText(musicInfo.name);
                viewHolder.pb_progress.setProgress(0);
            }

            if (musicInfo.isVip) {
                viewHolder.iv_vip.setVisibility(VISIBLE);
            } else {
                viewHolder.iv_vip.setVisibility(GONE);
            }

            // The handler captures musicInfo and position from this bind. Every state change below
            // calls notify, which rebinds the row and captures fresh values.
            viewHolder.contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For a VIP track, a user who is not logged in is sent to login, and a
                    // logged-in user who is not VIP is sent to the VIP screen. Both paths return
                    // without selecting or downloading.
                    if (musicInfo.isVip) {
                        if (!MyApplication.getInstance().getUserInfo().isLogin) {
                            LoginActivity.start(mContext);
                            return;
                        }
                        if (!MyApplication.getInstance().getUserInfo().isVip) {
                            NewVipActivity.start(mContext);
                            return;
                        }
                    }
                    // Tapping the row that is already selected does nothing. A ready track becomes
                    // the selection and is passed to the listener. A track that is downloading is
                    // ignored. Any other track starts downloading.
                    if (currentPosition != position) {
                        if (musicInfo.status == 2) {
                            currentPosition = position;
                            notifyDataSetChanged();
                            if (onMusicSelectListener != null) {
                                onMusicSelectListener.onMusicSelect(musicInfo);
                            }
                        } else if (musicInfo.status == 1) {
                            //正在下载中，请稍后
                        } else {
                            // The track is set to downloading before the download starts, so
                            // another tap during the download is ignored and the row shows "0%" at
                            // once.
                            musicInfo.status = 1;
                            musicInfo.progress = 0;
                            notifyItemChanged(position);
                            DownloadUtils downloadUtils = new DownloadUtils(mContext);
                            downloadUtils.setSavePath(Constants.MUSIC_PATH);
                            // Uses the same MD5 file name that setData and onPretreatment check,
                            // so this file is seen as cached on later loads.
                            downloadUtils.setFileName(HASH.md5(musicInfo.url) + ".mp3");
                            downloadUtils.setDownloadurl(musicInfo.url);
                            downloadUtils.setDownloadListener(new DownloadUtils.DownloadListener() {
                                @Override
                                public void onError() {
                                    // Error and cancel both reset the track to not downloaded with
                                    // zero progress, so tapping it again starts a new download.
                                    musicInfo.status = 0;
                                    musicInfo.progress = 0;
                                    notifyItemChanged(position);
                                }

                                @Override
                                public void onCancel() {
                                    musicInfo.status = 0;
                                    musicInfo.progress = 0;
                                    notifyItemChanged(position);
                                }

                                @Override
                                public void progress(int progress) {
                                    musicInfo.progress = progress;
                                    notifyItemChanged(position);
                                }

                                // After the download the track is ready but not selected; the user
                                // taps again to select it and notify the listener.
                                @Override
                                public void onDownloaded(String filePath) {
                                    musicInfo.status = 2;
                                    musicInfo.progress = 0;
                                    musicInfo.path = filePath;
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
        public int getItemCount() {
            return musicInfos.size();
        }

        /**
         * The item id is simply the row index.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder extends RecyclerView.ViewHolder {

            private View contentView;
            private View view_selected;
            private TextView tv_title;
            private ImageView iv_image, iv_vip, iv_download;
            private ProgressBar pb_progress;

            private ViewHolder(@NonNull View itemView) {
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


    /**
     * The inflated layout must contain rv_music and refresh_layout, which init looks up right
     * after inflating.
     */
    public int getLayoutId() {
        return R.layout.layout_music_picker;
    }

}
