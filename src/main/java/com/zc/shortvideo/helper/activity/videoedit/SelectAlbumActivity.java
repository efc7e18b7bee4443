/*
 * Lets the user pick videos, images or audio files from the device's MediaStore and returns them
 * to the caller as a result list. The launch extras are read in initViewAndEvent, which builds the
 * views and calls getMediaAll. getMediaAll queries the media tables into folder groups plus one
 * combined group, then fills the folder spinner and the grid adapter. The inner adapter shows one
 * group at a time as a header row followed by thumbnails. It keeps the ordered selection list that
 * the OK button sends back. Choosing a spinner entry swaps which group the adapter shows, and the
 * spinner entries and adapter groups share the same list order.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.VideoActivity;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.model.MediaData;
import com.zc.shortvideo.helper.model.PhotoGroupData;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.DLog;
import com.zz.utils.DateUtils;
import com.zz.utils.RxJavaUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;

/**
 * Screen state is filled in initViewAndEvent from the intent extras and is then read by the
 * background query, the adapter's click rules and the result intent.
 */
public class SelectAlbumActivity extends BaseFragmentActivity {

    private View ll_content_layout;
    private ProgressBar loading_progressbar;
    private TextView tv_empty;
    private TextView btn_ok;
    private NiceSpinner folderNiceSpinner;
    private RecyclerView rv_list;
    private VideoImageAdapter videoImageAdapter;
    /**
     * Maps a parent-folder name to its group while the queries run. It is cleared at the start of
     * each load and again once the list is built, so it only serves to merge rows from the same
     * folder name.
     */
    private Map<String, PhotoGroupData> photoGroupDataMap = new HashMap<>();
    /**
     * Read from the "model" extra (default 0). Within this class it is only echoed back in the
     * result intent.
     */
    private int model;
    /**
     * Media kind from the "media" extra (default 0): 0 means videos and images, 1 video, 2 image
     * and 3 audio. It picks the title, the tables queried and whether the mixing rule applies.
     */
    private int media;
    /**
     * Selection cap from the "max" extra (default 1). A value of 1 switches clicks to
     * single-choice replace mode and shows a check mark instead of a number.
     */
    private int max;
    private boolean onlyOneType = true;//只能选择视频、图像、或者音频中的一个，不能混选

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_album);
        BannerUtils.showBannerDivider(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }

    @Override
    public void initViewAndEvent() {
        // The extras are read before any view work because the title, the queries and the
        // adapter's click rules all depend on them.
        model = getIntent().getIntExtra("model", 0);
        media = getIntent().getIntExtra("media", 0);
        max = getIntent().getIntExtra("max", 1);
        onlyOneType = getIntent().getBooleanExtra("onlyOneType", true);
        // media: 0 all, 1 video, 2 image, 3 audio
        if (media == 0) {
            BannerUtils.setTitle(mActivity, "选择素材");
        } else if (media == 1) {
            BannerUtils.setTitle(mActivity, "选择视频");
        } else if (media == 2) {
            BannerUtils.setTitle(mActivity, "选择图片");
        } else if (media == 3) {
            BannerUtils.setTitle(mActivity, "选择音频");
        }
        ll_content_layout = findViewById(R.id.ll_content_layout);
        loading_progressbar = findViewById(R.id.loading_progressbar);
        tv_empty = findViewById(R.id.tv_empty);
        btn_ok = findViewById(R.id.btn_ok);
        // The result is sent only when at least one item is picked; otherwise a toast is shown and
        // the screen stays open.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<MediaData> selectedList = videoImageAdapter.getSelectedList();
                if (selectedList.size() == 0) {
                    ToastUtils.show(mContext, "没有选择");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("model", model);
                intent.putExtra("media", media);
                intent.putExtra("max", max);
                // The adapter's own selection list is sent as is, in the order items were picked.
                // The cast lets it travel as a Serializable extra.
                intent.putExtra("list", (Serializable)selectedList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        folderNiceSpinner = (NiceSpinner) findViewById(R.id.folder_spinner);
        // Spinner positions line up with adapter group indices because both come from
        // photoGroupDataList in the same order.
        folderNiceSpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                videoImageAdapter.updateListIndex(position);
            }
        });
        rv_list = findViewById(R.id.rv_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false);
        // Section headers take all 4 columns so each group title gets its own full row, and
        // thumbnails take 1 column each. The mGroupData check guards calls made before data is
        // attached.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return videoImageAdapter.mGroupData != null && videoImageAdapter.getItemViewType(position) == VideoImageAdapter.VIEW_TYPE_SECTION ? 4 : 1;
            }
        });
        rv_list.setLayoutManager(gridLayoutManager);
        // Fixed size lets the RecyclerView skip re-measuring itself when the adapter contents
        // change.
        rv_list.setHasFixedSize(true);
        rv_list.setNestedScrollingEnabled(false);
        videoImageAdapter = new VideoImageAdapter(mContext);
        rv_list.setAdapter(videoImageAdapter);

        // Loading starts only after the adapter exists, because onFinish hands the groups straight
        // to videoImageAdapter.
        getMediaAll();
    }

    /**
     * Folder groups in discovery order. After loading, the combined group is added and the list is
     * sorted, and this list becomes both the spinner data and the adapter's group list.
     */
    private List<PhotoGroupData> photoGroupDataList = new ArrayList<>();
    /**
     * Combined group that receives every accepted row from every queried table, so its size
     * decides whether the empty view is shown.
     */
    private PhotoGroupData photoGroupDataAll = null;
    /**
     * Loads the media in the doInBackground callback and updates the views in onFinish, or shows
     * the empty view in onError when the loading throws.
     */
    private void getMediaAll() {
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // Each load starts from fresh collections, so repeated calls do not duplicate
                // groups or rows.
                photoGroupDataMap.clear();
                photoGroupDataList.clear();
                photoGroupDataAll = new PhotoGroupData();
                photoGroupDataAll.title = "全部";
                // With media 0, videos are queried first and images second. Folders holding both
                // kinds end up in one group because the map is shared across both queries.
                if (media == 0) {
                    getVideoList();
                    getImageList();
                } else if (media == 1) {
                    getVideoList();
                } else if (media == 2) {
                    getImageList();
                } else if (media == 3) {
                    getAudioList();
                }
                return true;
            }

            @Override
            public void onFinish(Boolean result) {
                // The combined group holds every row, so an empty combined group means nothing was
                // found and the else branch shows the empty view.
                if (photoGroupDataAll.photos != null && photoGroupDataAll.photos.size() > 0) {
                    // The combined group is inserted first, but the sort below decides its final
                    // place by PhotoGroupData's own ordering.
                    photoGroupDataList.add(0, photoGroupDataAll);
                    // The name map is only needed while rows are being grouped, so it is emptied
                    // once grouping is done.
                    photoGroupDataMap.clear();
                    Collections.sort(photoGroupDataList);
                    loading_progressbar.setVisibility(View.GONE);
                    for (PhotoGroupData photoGroupData : photoGroupDataList) {
                        Collections.sort(photoGroupData.photos);
                    }
                    // Each spinner label is the group title followed by its item count in
                    // brackets, for example a folder with 12 files shows as its name followed by
                    // "(12)".
                    List<String> list = new LinkedList<>();
                    for (PhotoGroupData item : photoGroupDataList) {
                        list.add(item.title + "(" + item.photos.size() + ")");
                    }
                    folderNiceSpinner.attachDataSource(list);
                    folderNiceSpinner.setVisibility(View.VISIBLE);
                    // The adapter shows the first group of the sorted list, which matches the
                    // spinner's initial entry.
                    videoImageAdapter.setGroupDatas(photoGroupDataList);
                    ll_content_layout.setVisibility(View.VISIBLE);
                    tv_empty.setVisibility(View.GONE);
                } else {
                    loading_progressbar.setVisibility(View.GONE);
                    rv_list.setVisibility(View.GONE);
                    tv_empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failure during loading is shown the same way as an empty result.
                loading_progressbar.setVisibility(View.GONE);
                rv_list.setVisibility(View.GONE);
                tv_empty.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Reads every external video row, newest modification first, and files each into a group named
     * after its parent folder and into the combined group. Groups are keyed by the folder's name
     * only, so same-named folders in different places share one group.
     */
    private void getVideoList() {
        ContentResolver mContentResolver = mContext.getContentResolver();
        // A null projection returns all columns. The cursor order, DATE_MODIFIED descending, sets
        // the order in which rows are added before the later sort.
        Cursor cursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC ");
        if (cursor != null && cursor.moveToFirst()) {
            int count = cursor.getCount();
            DLog.d(TAG, "共有视频: " + count);
            do {
                // DATA holds the file path on disk, and the group name is taken from that path's
                // parent directory.
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                long modified = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                // MediaStore DURATION is in milliseconds. The item binder divides it by 1000
                // before formatting.
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                DLog.d(TAG, path);
                File file = new File(path);
                File parentFile = file.getParentFile();
                String name = parentFile.getName();
                PhotoGroupData photoGroupData = photoGroupDataMap.get(name);
                if (photoGroupData == null) {
                    photoGroupData = new PhotoGroupData();
                    photoGroupData.title = name;
                    photoGroupDataMap.put(name, photoGroupData);
                    photoGroupDataList.add(photoGroupData);
                }

                MediaData data = new MediaData();
                data.group = name;
                data.name = new File(path).getName();
                data.id = id;
                data.path = path;
                data.duration = duration;
                data.isVideo = true;
                data.lastModified = modified;
                data.size = size;
                // The same MediaData object goes into both lists, so a selection flag set through
                // one group is seen through the other.
                photoGroupData.photos.add(data);
                photoGroupDataAll.photos.add(data);
            } while (cursor.moveToNext());
            cursor.close();
        }
    }

    /**
     * Same as getVideoList for the images table, except that files whose names end in "gif" (in
     * any letter case) are skipped and no duration is set.
     */
    private void getImageList() {
        ContentResolver mContentResolver = mContext.getContentResolver();
        Cursor cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC ");
        if (cursor != null && cursor.moveToFirst()) {
            int count = cursor.getCount();
            DLog.d(TAG, "共有图片: " + count);
            do {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                long modified = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                DLog.d(TAG, path);
                File file = new File(path);
                String name = file.getName();
                // In a do-while loop, continue jumps to the moveToNext condition, so a skipped GIF
                // still advances the cursor.
                if (name.toLowerCase().endsWith("gif")) {//排除gif格式
                    continue;
                }
                // The name variable is reused: it first holds the file name for the GIF check and
                // then holds the parent folder name used as the group key.
                File parentFile = file.getParentFile();
                name = parentFile.getName();
                PhotoGroupData photoGroupData = photoGroupDataMap.get(name);
                if (photoGroupData == null) {
                    photoGroupData = new PhotoGroupData();
                    photoGroupData.title = name;
                    photoGroupDataMap.put(name, photoGroupData);
                    photoGroupDataList.add(photoGroupData);
                }

                MediaData data = new MediaData();
                data.group = name;
                data.name = new File(path).getName();
                data.id = id;
                data.path = path;
                data.lastModified = modified;
                data.size = size;
                photoGroupData.photos.add(data);
                photoGroupDataAll.photos.add(data);
            } while (cursor.moveToNext());
            cursor.close();
        }
    }

    /**
     * Same grouping as getVideoList for the audio table, but each row is marked isAudio so the
     * grid shows the audio placeholder instead of a Glide thumbnail.
     */
    private void getAudioList() {
        ContentResolver mContentResolver = mContext.getContentResolver();
        Cursor cursor = mContentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.AudioColumns.DATE_MODIFIED + " DESC ");
        if (cursor != null && cursor.moveToFirst()) {
            int count = cursor.getCount();
            DLog.d(TAG, "共有音频: " + count);
            do {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                long modified = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                DLog.d(TAG, path);
                File file = new File(path);
                File parentFile = file.getParentFile();
                String name = parentFile.getName();
                PhotoGroupData photoGroupData = photoGroupDataMap.get(name);
                if (photoGroupData == null) {
                    photoGroupData = new PhotoGroupData();
                    photoGroupData.title = name;
                    photoGroupDataMap.put(name, photoGroupData);
                    photoGroupDataList.add(photoGroupData);
                }

                MediaData data = new MediaData();
                data.group = name;
                data.id = id;
                data.path = path;
                data.name = new File(path).getName();
                data.duration = duration;
                data.isAudio = true;
                data.lastModified = modified;
                data.size = size;
                photoGroupData.photos.add(data);
                photoGroupDataAll.photos.add(data);
            } while (cursor.moveToNext());
            cursor.close();
        }
    }

    /**
     * Grid adapter over the groups in mGroupData, where each group takes one section row plus one
     * row per item. Adapter positions are mapped to (group, child) by walking the groups in order.
     * For example, with one group of 5 items, position 0 is the header and positions 1 to 5 are
     * children 0 to 4.
     */
    private class VideoImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int VIEW_TYPE_SECTION = 0x00;

        private static final int VIEW_TYPE_ITEM = 0x01;
        private Context mContext;
        /**
         * The kind of the most recently added pick, where 1 is video and 2 is any non-video. It is
         * checked against new picks only while the selection list is non-empty.
         */
        private int selectMedia;// 1：选择了视频  2：选择了图片
        /**
         * Cached row count returned by getItemCount. It must be recomputed by updateItemCount
         * whenever mGroupData changes.
         */
        private int mItemCount;
        /**
         * Every group produced by the loader, indexed like the spinner entries.
         */
        private List<PhotoGroupData> mAllGroupData = new ArrayList<>();
        /**
         * The groups currently displayed. It is a one-element subList view of mAllGroupData, so
         * structural changes through it reach the backing list.
         */
        private List<PhotoGroupData> mGroupData = new ArrayList<>();
        /**
         * Picked items in pick order. A row's displayed number is its index here plus 1, and this
         * list, rather than isSelected, decides whether a row shows as selected.
         */
        private List<MediaData> selectedPhotoData = new ArrayList<>();

        public VideoImageAdapter(Context context) {
            super();
            mContext = context;
        }

        /**
         * Stores the full list, shows its first group and recounts rows before notifying, so
         * getItemCount is correct when the RecyclerView rebinds.
         */
        public void setGroupDatas(List<PhotoGroupData> datas) {
            mAllGroupData = datas;
            mGroupData = mAllGroupData.subList(0, 1);
            updateItemCount();
            notifyDataSetChanged();
        }

        /**
         * Shows only the group at index. The selection list is kept, so picks made in other groups
         * remain in the result.
         */
        public void updateListIndex(int index) {
            mGroupData = mAllGroupData.subList(index, index+1);
            updateItemCount();
            notifyDataSetChanged();
        }

        /**
         * Each group adds its items plus one header row. For example, a group of 7 items gives 8
         * rows.
         */
        private void updateItemCount() {
            mItemCount = 0;
            for (PhotoGroupData item : mGroupData) {
                mItemCount += item.photos.size() + 1;
            }
        }


        public int getGroupCount() {
            return mGroupData.size();
        }

        public List<PhotoGroupData> getGroupData() {
            return mGroupData;
        }

        public List<MediaData> getSelectedList() {
            return selectedPhotoData;
        }

        /**
         * Sets the flags on the shown groups and their items only. It does not add to or remove
         * from selectedPhotoData, which is what bindItemHolder uses to draw the mark.
         */
        public void setAllChecked(boolean check) {
            for (PhotoGroupData item : mGroupData) {
                item.isSelected = check;
                for (MediaData value : item.photos) {
                    value.isSelected = check;
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only the section and item view types are inflated. Any other type falls through and
            // returns null.
            RecyclerView.ViewHolder holder = null;
            View v = null;
            switch (viewType) {
                case VIEW_TYPE_SECTION:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_group, parent, false);
                    holder = new SectionHolder(v);
                    break;
                case VIEW_TYPE_ITEM:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
                    holder = new ItemHolder(v);
                    break;
            }
            return holder;
        }

        /**
         * Walks the groups while keeping a running row offset. For each group it checks whether
         * the position is that group's header, or else whether it falls inside that group's
         * children. For example, with groups of 3 and 2 items, position 4 is the second header and
         * position 6 is child 1 of group 1.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // keeps a reference to this view
            holder.itemView.setTag(holder);
            int count = 0;
            int i = 0;

            for (PhotoGroupData item : mGroupData) {
                if (position == count) {
                    bindSectionHolder((SectionHolder) holder, i);
                    break;
                } else {
                    ++count;
                    // The offset now points just past this group's header, so idx is the child
                    // index if the position lies inside this group.
                    int idx = position - count;
                    int childCount = item.photos.size();
                    if (idx < childCount) {
                        bindItemHolder((ItemHolder) holder, i, idx);
                        break;
                    }
                    count += childCount;
                }
                ++i;
            }
        }

        /**
         * Only sends change notifications and does not remove anything from the photo lists. The
         * range change for every later row lets bound views refresh their positions.
         */
        public void removeChild(int groupPosition, int childPosition) {
            int idx = getChildPositionForPosition(groupPosition, childPosition);
            if (idx >= 0) {
                notifyItemRemoved(idx);
                notifyItemRangeChanged(idx, getItemCount() - idx);
            }
        }

        /**
         * Finds the group holding data, notifies the row removal and then removes the item from
         * that group. pos tracks the rows through the matching group and count that group's row
         * total, and both are reduced by one after the removal. When at most one item remains, the
         * group itself is removed from mGroupData, and so from the backing list, and its remaining
         * rows are notified as a range. The row count is recomputed at the end in every case.
         */
        public void removeItem(MediaData data) {
            if (mGroupData == null || mGroupData.isEmpty()) {
                return;
            }
            int i = 0;
            int pos = 0;
            for (PhotoGroupData item : mGroupData) {
                // indexOf relies on MediaData equality. A result of -1 moves the search on to the
                // next group.
                int idx = item.photos.indexOf(data);
                int count = countGroupItem(i);
                pos += count;
                if (idx == -1) {
                    ++i;
                    continue;
                } else {
                    notifyItemRemoved(getChildPositionForIndex(i, idx));
                    item.photos.remove(idx);
                    pos -= 1;
                    count -= 1;
                    if (item.photos.size() <= 1) {
                        mGroupData.remove(item);
                        notifyItemRangeRemoved(pos - count, count);
                    }
                    break;
                }
            }
            updateItemCount();
        }

        /**
         * Returns the index of the group whose header-plus-items range contains position, or -1
         * past the last row. For example, with groups of 3 and 2 items, positions 0 to 3 give 0
         * and positions 4 to 6 give 1.
         */
        public int getGroupPositionForPosition(int position) {
            int count = 0;
            for (int i = 0, size = mGroupData.size(); i < size; i++) {
                int groupCount = countGroupItem(i);
                count += groupCount;
                if (position < count) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Returns null for positions past the end and for header rows, where the child index works
         * out to -1.
         */
        public MediaData getChildForPosition(int position) {
            int groupIdx = getGroupPositionForPosition(position);
            if (groupIdx == -1) {
                return null;
            }
            int childIdx = getChildPositionForPosition(groupIdx, position);
            if (childIdx == -1) {
                return null;
            }
            PhotoGroupData item = mGroupData.get(groupIdx);
            return item.photos.get(childIdx);
        }

        public int getChildPositionForPosition(int position) {
            return getChildPositionForPosition(getGroupPositionForPosition(position), position);
        }

        /**
         * Converts an adapter position to a child index within groupPosition by counting back from
         * the end of that group. For example, with a single 5-item group the total is 6, so
         * position 3 gives 5 - (6 - 3) = 2, while position 0, the header, gives -1.
         */
        public int getChildPositionForPosition(int groupPosition, int position) {
            if (groupPosition < mGroupData.size()) {
                int totalCount = countGroupRangeItem(0, groupPosition + 1);
                int idx = mGroupData.get(groupPosition).photos.size() - (totalCount - position);
                if (idx >= 0) {
                    return idx;
                }
            }
            return -1;
        }

        /**
         * Inverse of the position-to-child mapping. The rows through the group, minus its item
         * count, give the first child row, and index is added to that. For example, with one
         * 5-item group, index 2 gives 6 - 5 + 2 = 3.
         */
        public int getChildPositionForIndex(int groupIndex, int index) {
            if (groupIndex < mGroupData.size()) {
                int p = countGroupRangeItem(0, groupIndex + 1);
                p = p - mGroupData.get(groupIndex).photos.size() + index;
                if (p >= 0) {
                    return p;
                }
            }
            return -1;
        }

        /**
         * Returns the adapter row showing data, or -1 when no shown group contains it.
         */
        public int getChildPositionForObject(MediaData data) {
            if (mGroupData == null || mGroupData.isEmpty()) {
                return -1;
            }
            int i = 0;
            for (PhotoGroupData item : mGroupData) {
                int idx = item.photos.indexOf(data);
                if (idx != -1) {
                    return getChildPositionForIndex(i, idx);
                }
                ++i;
            }
            return -1;
        }

        /**
         * @param start count of start
         * @param count count of range
         * @return Counts the number of items by the group elements in the range
         */
        public int countGroupRangeItem(int start, int count) {
            // Sums header-plus-items for count groups starting at start, stopping at the end of
            // the list. Callers use (0, g + 1) to get the rows up to and including group g.
            int totalCount = 0;
            for (int i = start, size = mGroupData.size(); i < size && i < start + count; i++) {
                totalCount += countGroupItem(i);
            }
            return totalCount;
        }

        /**
         * @param groupIndex index of group
         * @return Counts the number of items by the group element
         */
        public int countGroupItem(int groupIndex) {
            // An out-of-range index counts as 0 rows instead of throwing.
            int totalCount = 0;
            if (groupIndex < mGroupData.size()) {
                totalCount += mGroupData.get(groupIndex).photos.size() + 1;
            }
            return totalCount;
        }

        @Override
        public int getItemCount() {
            return mItemCount;
        }

        @Override
        public int getItemViewType(int position) {
            return getItemType(position);
        }

        /**
         * Bind a ui to a section view
         *
         * @param holder SectionHolder
         * @param idx    index of section
         */
        void bindSectionHolder(SectionHolder holder, int idx) {
            // The header shows the title and "checked/total", taken from getCheckList and the
            // group's size. It is refreshed whenever notifyDataSetChanged rebinds.
            PhotoGroupData photoGroupData = mGroupData.get(idx);
            holder.tv_group.setText(photoGroupData.title);
            holder.tv_count.setText(photoGroupData.getCheckList().size() + "/" + photoGroupData.photos.size());
        }

        /**
         * Bind an item ui to a item view
         *
         * @param holder       ItemHolder
         * @param groupIndex   index of section
         * @param childInGroup index of item in section
         */
        void bindItemHolder(final ItemHolder holder, int groupIndex,
                            int childInGroup) {
            // The final locals are captured by the click listeners below, so each listener acts on
            // the item that was bound when it was created.
            final PhotoGroupData photoGroupData = mGroupData.get(groupIndex);
            final MediaData photoFile = photoGroupData.photos.get(childInGroup);
            // Audio rows show the placeholder layout and load no image. INVISIBLE rather than GONE
            // keeps the cell's size.
            if (photoFile.isAudio) {
                holder.rl_audio.setVisibility(View.VISIBLE);
                holder.iv_image.setVisibility(View.INVISIBLE);
            } else {
                holder.rl_audio.setVisibility(View.INVISIBLE);
                holder.iv_image.setVisibility(View.VISIBLE);
                // Loads a 10%-size thumbnail first, center-crops to the cell and caches both the
                // original and the transformed image on disk.
                Glide.with(mContext)
                        .load(new File(photoFile.path))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .thumbnail(0.1f)
                        .into(holder.iv_image);
            }
            // The selection overlay depends on membership in selectedPhotoData. In multi-select
            // mode the number is the 1-based pick order, so picks A, B and C show 1, 2 and 3, and
            // removing A renumbers B and C to 1 and 2 on the next rebind.
            int index = selectedPhotoData.indexOf(photoFile);
            if (index >= 0) {
                holder.ll_select_layout.setVisibility(View.VISIBLE);
                if (max == 1) {
                    holder.iv_duigou.setVisibility(View.VISIBLE);
                    holder.tv_number.setVisibility(View.GONE);
                } else {
                    holder.iv_duigou.setVisibility(View.GONE);
                    holder.tv_number.setVisibility(View.VISIBLE);
                    holder.tv_number.setText(String.valueOf(index+1));
                }
            } else {
                holder.ll_select_layout.setVisibility(View.GONE);
            }
            if (photoFile.isVideo || photoFile.isAudio) {
                holder.tv_duration.setVisibility(View.VISIBLE);
                // Milliseconds are turned into whole seconds before formatting, so for example
                // 65400 ms becomes 65.
                holder.tv_duration.setText(DateUtils.parseSecond(photoFile.duration / 1000));
            } else {
                holder.tv_duration.setVisibility(View.GONE);
            }

            // Selection rules. With max 1, a click replaces the current pick. Otherwise a click
            // toggles the item, enforcing the cap and, when media is 0 and onlyOneType is set, the
            // ban on mixing videos with other kinds.
            holder.content_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single-choice mode clears the flags only in the shown groups and empties the
                    // selection list, so at most one item remains selected.
                    if (max == 1) {
                        for (PhotoGroupData data : mGroupData) {
                            for (MediaData value : data.photos) {
                                value.isSelected = false;
                            }
                        }
                        selectedPhotoData.clear();
                        photoFile.isSelected = true;
                        selectedPhotoData.add(photoFile);
                    } else {
                        // The toggle branch follows isSelected, so the flag must stay in step with
                        // membership in selectedPhotoData.
                        if (photoFile.isSelected) {
                            photoFile.isSelected = false;
                            selectedPhotoData.remove(photoFile);
                        } else {
                            // The cap check comes before the type check, so a full list always
                            // shows the limit toast. For example, with max 9 the tenth pick is
                            // refused.
                            if (selectedPhotoData.size() >= max) {
                                ToastUtils.show(mContext, "最多只能选择" + max + "个");
                                return;
                            }
                            // The first pick is always accepted. After that, a video pick requires
                            // selectMedia 1 and a non-video pick requires selectMedia 2.
                            if (media == 0 && onlyOneType && selectedPhotoData.size() > 0) {
                                if (selectMedia == 1 && !photoFile.isVideo) {
                                    ToastUtils.show(mActivity, "只能选择同类素材，不能视频和图片混选");
                                    return;
                                }
                                if (selectMedia == 2 && photoFile.isVideo) {
                                    ToastUtils.show(mActivity, "只能选择同类素材，不能视频和图片混选");
                                    return;
                                }
                            }
                            // Any non-video, image or audio, is recorded as 2.
                            selectMedia = photoFile.isVideo ? 1 : 2;
                            photoFile.isSelected = true;
                            selectedPhotoData.add(photoFile);
                        }
                    }
                    // A full rebind is needed because adding or removing one pick can change the
                    // numbers on every other selected row and the header count.
                    notifyDataSetChanged();
                }
            });
            holder.content_view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (photoFile.isVideo || photoFile.isAudio) {
                        Intent intent = new Intent(mContext, VideoActivity.class);
                        intent.putExtra("path", photoFile.path);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.fromFile(new File(photoFile.path));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(uri, "image/*");
                        startActivity(intent);
                    }
                    return true;
                }
            });
        }

        /**
         * @param position adapter position
         * @return {@link #VIEW_TYPE_SECTION} or {@link #VIEW_TYPE_ITEM}
         */
        public int getItemType(int position) {
            // Gives the row kind by the same group walk as onBindViewHolder. For example, with one
            // group of 5 items, position 0 is a section and positions 1 to 5 are items.
            int count = 0;
            for (PhotoGroupData photoGroupData : mGroupData) {
                if (position == count) {
                    return VIEW_TYPE_SECTION;
                } else {
                    ++count;
                    if (position == count) {
                        return VIEW_TYPE_ITEM;
                    }
                    count += photoGroupData.photos.size();
                    if (position < count) {
                        return VIEW_TYPE_ITEM;
                    }
                }
            }
            // Positions past the last group's rows throw, so getItemCount must match mGroupData.
            throw new IllegalStateException("Could not find item getItemType for item position " + position);
        }

        /**
         * Header row views: the group title and its checked/total count.
         */
        class SectionHolder extends RecyclerView.ViewHolder {
            public TextView tv_group;
            public TextView tv_count;

            public SectionHolder(View view) {
                super(view);
                tv_group = view.findViewById(R.id.tv_group);
                tv_count = view.findViewById(R.id.tv_count);
            }
        }

        /**
         * Grid cell views, including the image and the audio placeholder, the duration label, the
         * selection overlay with its check mark or pick number, and the click target.
         */
        class ItemHolder extends RecyclerView.ViewHolder {
            public ImageView iv_image;
            public View rl_audio;
            public TextView tv_duration;
            public View ll_select_layout;
            public ImageView iv_duigou;
            public TextView tv_number;
            public View content_view;

            public ItemHolder(View view) {
                super(view);
                content_view = view.findViewById(R.id.content_view);
                iv_image = view.findViewById(R.id.iv_image);
                rl_audio = view.findViewById(R.id.rl_audio);
                ll_select_layout = view.findViewById(R.id.ll_select_layout);
                iv_duigou = view.findViewById(R.id.iv_duigou);
                tv_number = view.findViewById(R.id.tv_number);
                tv_duration = view.findViewById(R.id.tv_duration);
            }
        }



    }
}
