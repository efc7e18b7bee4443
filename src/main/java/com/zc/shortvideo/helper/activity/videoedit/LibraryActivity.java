/*
 * Runs a three-level media library browser on one RecyclerView: the folder list, the media of one
 * folder, and a file explorer on external storage that adds files to that folder. The current mode
 * lives only in the fields folder and exploreDir. The item click, long press, add button and back
 * handlers each branch on those fields, change them, then call refresh to reload the matching
 * list. The adapter reads the same fields, so it always draws the list of the current mode. In
 * batch mode the checked media go back to the caller as a result instead of opening a player.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.VideoActivity;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.dao.LibraryDBUtils;
import com.zc.shortvideo.helper.dialog.CreateFolderDialog;
import com.zc.shortvideo.helper.model.ExploreFileInfo;
import com.zc.shortvideo.helper.model.LibraryInfo;
import com.zc.shortvideo.helper.model.MediaData;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zz.ui.toast.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 素材库：文件夹列表 → 文件夹内的图片/视频 → 从存储中添加文件。
 * With "batch" the chosen files of a folder go back to the caller as "list" (List&lt;MediaData&gt;).
 */
public class LibraryActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Lower-case suffixes are matched against the lower-cased file name, so "CLIP.MP4" counts as a
     * video.
     */
    private static final String[] VIDEO_SUFFIX = {".mp4", ".3gp", ".mov", ".mkv", ".avi", ".webm"};
    private static final String[] IMAGE_SUFFIX = {".jpg", ".jpeg", ".png", ".webp", ".bmp", ".gif"};

    /**
     * Read once from the "batch" extra; when true, folder items toggle a check box and the OK
     * button can return them.
     */
    private boolean batch;
    private TextView tv_empty;
    private Button btn_add;
    private Button btn_ok;
    /**
     * One adapter serves all three modes; refresh only notifies it, so the RecyclerView keeps the
     * same instance throughout.
     */
    private final ItemAdapter adapter = new ItemAdapter();
    /** null: folder list */
    private LibraryInfo folder;
    /** null: folder content; else the directory being browsed to add files */
    private File exploreDir;

    /**
     * These backing lists, one per mode, are each replaced wholesale by refresh, and only the list
     * of the current mode is kept up to date.
     */
    private List<LibraryInfo> folders = new ArrayList<>();
    private List<MediaData> mediaList = new ArrayList<>();
    private List<ExploreFileInfo> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
        BannerUtils.setTitle(mActivity, getString(R.string.library_title));
    }

    @Override
    public void initViewAndEvent() {
        batch = getIntent().getBooleanExtra("batch", false);
        tv_empty = findViewById(R.id.tv_empty);
        btn_add = findViewById(R.id.btn_add);
        btn_ok = findViewById(R.id.btn_ok);
        btn_add.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        RecyclerView rv_list = findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(adapter);
        refresh();
    }

    /**
     * Reloads the list of the current mode and relabels the add button to match, then updates the
     * OK button, the empty hint and the adapter.
     */
    private void refresh() {
        if (folder == null) {
            folders = LibraryDBUtils.getLibraryList(mContext);
            btn_add.setText(R.string.library_create_folder);
        } else if (exploreDir == null) {
            mediaList = LibraryDBUtils.geMediaList(mContext, folder.id);
            btn_add.setText(R.string.library_add_files);
        } else {
            files = listFiles(exploreDir);
            btn_add.setText(R.string.library_add_selected);
        }
        // OK appears only in batch mode while a folder's content is shown, since only mediaList
        // holds the checkable library items.
        btn_ok.setVisibility(batch && folder != null && exploreDir == null ? View.VISIBLE : View.GONE);
        // This must run after the list is reloaded, because getItemCount reads the list of the
        // current mode; an empty folder or directory shows the hint.
        tv_empty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Lists one directory level, keeping subdirectories and files whose name ends in a known video
     * or image suffix; every other file is dropped.
     */
    private static List<ExploreFileInfo> listFiles(File dir) {
        List<ExploreFileInfo> list = new ArrayList<>();
        // File.listFiles returns null when the path is not a readable directory, which yields an
        // empty list instead of a crash.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File f : children) {
                ExploreFileInfo info = new ExploreFileInfo();
                info.name = f.getName();
                info.path = f.getAbsolutePath();
                info.isDir = f.isDirectory();
                // The size is carried into MediaData when a file is added; for directories
                // File.length has no defined meaning and is not used.
                info.size = f.length();
                String lower = info.name.toLowerCase();
                info.isVideo = !info.isDir && endsWith(lower, VIDEO_SUFFIX);
                info.isImage = !info.isDir && endsWith(lower, IMAGE_SUFFIX);
                if (info.isDir || info.isVideo || info.isImage) {
                    list.add(info);
                }
            }
        }
        // Ordered by ExploreFileInfo's own compareTo, so the list order follows that type.
        Collections.sort(list);
        return list;
    }

    private static boolean endsWith(String name, String[] suffixes) {
        for (String s : suffixes) {
            if (name.endsWith(s)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // By mode, btn_add creates a folder, opens the explorer at the external storage root, or
        // stores the checked files in the open folder.
        if (v.getId() == R.id.btn_add) {
            if (folder == null) {
                // The folder is stored inside the dialog callback, and refresh runs there, so the
                // new folder shows only after it has been added.
                new CreateFolderDialog(mContext, folderName -> {
                    LibraryInfo info = new LibraryInfo();
                    info.name = folderName;
                    LibraryDBUtils.addLibraryFolder(mContext, info);
                    refresh();
                }).show();
            } else if (exploreDir == null) {
                exploreDir = Environment.getExternalStorageDirectory();
                refresh();
            } else {
                // Only files checked in the directory now shown are collected; files is rebuilt on
                // every navigation, so checks made in other directories are not kept.
                List<MediaData> add = new ArrayList<>();
                for (ExploreFileInfo info : files) {
                    if (info.isSelect) {
                        MediaData data = new MediaData();
                        data.name = info.name;
                        data.path = info.path;
                        data.size = info.size;
                        data.isVideo = info.isVideo;
                        add.add(data);
                    }
                }
                // Clearing exploreDir after saving returns to the folder content, where refresh
                // reloads mediaList with the new items.
                LibraryDBUtils.addLibraryMedia(mContext, folder.id, add);
                exploreDir = null;
                refresh();
            }
        } else if (v.getId() == R.id.btn_ok) {
            // Only checked items are sent back; with none checked, a toast appears and the screen
            // stays open.
            ArrayList<MediaData> selected = new ArrayList<>();
            for (MediaData data : mediaList) {
                if (data.isSelected) {
                    selected.add(data);
                }
            }
            if (selected.isEmpty()) {
                ToastUtils.show(mContext, getString(R.string.library_select_none));
                return;
            }
            Intent intent = new Intent();
            // An ArrayList is passed as a Serializable extra, which the caller reads back under
            // "list".
            intent.putExtra("list", selected);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks up one level: in the explorer it goes to the parent directory until the
        // storage root, where it leaves the explorer for the folder content; from a folder it
        // returns to the list; only from the list does the screen close.
        if (exploreDir != null) {
            File root = Environment.getExternalStorageDirectory();
            // Example: from root/DCIM/Camera, back goes to root/DCIM, then to root, then leaves
            // the explorer.
            exploreDir = exploreDir.equals(root) ? null : exploreDir.getParentFile();
            refresh();
        } else if (folder != null) {
            folder = null;
            refresh();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A click opens a folder; on a library item it toggles the check in batch mode, or otherwise
     * plays a video (images do nothing); in the explorer it enters a directory or toggles a file's
     * check.
     */
    private void onItemClick(int position) {
        if (folder == null) {
            folder = folders.get(position);
            refresh();
        } else if (exploreDir == null) {
            MediaData data = mediaList.get(position);
            if (batch) {
                data.isSelected = !data.isSelected;
                // The check state lives on the data object, so redrawing just this row is enough
                // and the scroll position is kept.
                adapter.notifyItemChanged(position);
            } else if (data.isVideo) {
                Intent intent = new Intent(mContext, VideoActivity.class);
                intent.putExtra("path", data.path);
                startActivity(intent);
            }
        } else {
            ExploreFileInfo info = files.get(position);
            if (info.isDir) {
                exploreDir = new File(info.path);
                refresh();
            } else {
                info.isSelect = !info.isSelect;
                adapter.notifyItemChanged(position);
            }
        }
    }

    /** A long press removes a folder (with its content) or a file from the library. */
    private void onItemLongClick(int position) {
        if (folder == null) {
            LibraryDBUtils.deleteLibraryFolder(mContext, folders.get(position).id);
        } else if (exploreDir == null) {
            LibraryDBUtils.deleteMediaList(mContext, Collections.singletonList(mediaList.get(position)));
        } else {
            // In the explorer a long press does nothing, and this early return also skips the
            // refresh.
            return;
        }
        refresh();
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_library, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // Hidden on every bind because holders are reused across rows and modes; only the
            // modes that offer checks show it again.
            holder.cb_select.setVisibility(View.GONE);
            if (folder == null) {
                LibraryInfo info = folders.get(position);
                holder.tv_name.setText(info.name);
                holder.iv_icon.setImageBitmap(info.icon);
            } else if (exploreDir == null) {
                MediaData data = mediaList.get(position);
                // The shown name is taken from the last segment of the path, not from data.name.
                holder.tv_name.setText(new File(data.path).getName());
                Glide.with(mContext).load(data.path).into(holder.iv_icon);
                holder.cb_select.setVisibility(batch ? View.VISIBLE : View.GONE);
                holder.cb_select.setChecked(data.isSelected);
            } else {
                ExploreFileInfo info = files.get(position);
                holder.tv_name.setText(info.name);
                if (info.isDir) {
                    // Directories get a fixed icon and never a check box.
                    holder.iv_icon.setImageResource(R.drawable.ic_folder);
                } else {
                    Glide.with(mContext).load(info.path).into(holder.iv_icon);
                    holder.cb_select.setVisibility(View.VISIBLE);
                    holder.cb_select.setChecked(info.isSelect);
                }
            }
            // Listeners are set on each bind and read the holder's position at click time, so rows
            // moved by later updates still map to the right list entry.
            holder.itemView.setOnClickListener(v -> onItemClick(holder.getAdapterPosition()));
            holder.itemView.setOnLongClickListener(v -> {
                onItemLongClick(holder.getAdapterPosition());
                return true;
            });
        }

        @Override
        public int getItemCount() {
            // The count follows the same mode order as refresh and onBindViewHolder, so any mode
            // change must go through refresh to keep them in step.
            if (folder == null) {
                return folders.size();
            }
            return exploreDir == null ? mediaList.size() : files.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView iv_icon;
            final TextView tv_name;
            final CheckBox cb_select;

            Holder(View itemView) {
                super(itemView);
                iv_icon = itemView.findViewById(R.id.iv_icon);
                tv_name = itemView.findViewById(R.id.tv_name);
                cb_select = itemView.findViewById(R.id.cb_select);
            }
        }
    }
}
