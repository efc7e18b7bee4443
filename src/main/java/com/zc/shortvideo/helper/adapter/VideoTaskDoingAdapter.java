/*
 * Lists video-creation tasks that are still in progress. Each row shows a title formatted by task
 * kind (voice-only or video), the progress value, a pause/resume toggle and a thumbnail. Row state
 * lives in the CreateItemInfo objects, several of which are also read through CreateVideoService's
 * static task lists. Resuming a task restarts the service with a "reStart" extra. Tapping a failed
 * row offers deletion, which removes the task from the service list, saves both static lists
 * asynchronously and broadcasts "CreateVideoService.changed" so listeners can refresh.
 */
package com.zc.shortvideo.helper.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.dao.ProductVideoDbUtils;
import com.zc.shortvideo.helper.dialog.VideoDoneMoreDialog;
import com.zc.shortvideo.helper.model.ArticleVideoInfo;
import com.zc.shortvideo.helper.model.CreateItemInfo;
import com.zc.shortvideo.helper.service.CreateVideoService;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.DPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoTaskDoingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Holds the list given to updateList by reference; clicks read and change items in it at click
     * time.
     */
    private List<CreateItemInfo> list = new ArrayList<>();

    public VideoTaskDoingAdapter(Context context) {
        this.context = context;
    }

    public void updateList(List<CreateItemInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Walks the service's static task list rather than this adapter's list and clears the wait
     * flag on every task that is not currently running, then rebinds all rows so their toggles
     * reflect it.
     */
    public void setAllStopSelect() {
        for (int i = 0; i < CreateVideoService.listVideoInfo.size(); i++) {
            CreateItemInfo info = CreateVideoService.listVideoInfo.get(i);
            if (!info.isDoing()) {
                info.setWait(false);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doing_video_task_list, null);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ItemHolder itemHolder = (ItemHolder) holder;
        // Guards against a bind while the list is empty.
        if (list.size() == 0) return;
        CreateItemInfo info = list.get(position);
        // Only the first row shows the top margin view.
        if (position == 0) {
            itemHolder.img_margin.setVisibility(View.VISIBLE);
        } else {
            itemHolder.img_margin.setVisibility(View.GONE);
        }

        if (info != null && info.getVideoInfo() != null) {
            String videoTitle="";
            // Voice-only tasks and video tasks use different format strings, each filled with the
            // video title.
            if (info.isToVoice()){
                videoTitle = String.format(context.getString(R.string.center_doing_list_title_mp3), info.getVideoInfo().title);
            }else{
                videoTitle = String.format(context.getString(R.string.center_doing_list_title), info.getVideoInfo().title);
            }
            itemHolder.tv_name.setText(videoTitle);
            itemHolder.progressBar.setProgress(info.getProgress());
            itemHolder.tv_proress.setVisibility(View.GONE);

            // The toggle is unselected only for a waiting task; an error forces it selected even
            // when the wait flag is set.
            if (list.get(position).isWait()) {
                itemHolder.img_pause.setSelected(false);
            } else {
                itemHolder.img_pause.setSelected(true);
            }

            if (list.get(position).isError()) {
                itemHolder.img_pause.setSelected(true);
            }
        }

        // position is the bind-time index, so list.get reads whatever item sits there when the
        // click happens.
        itemHolder.img_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A running task can't be paused or resumed here; the user gets a toast and
                // nothing changes.
                if (list.get(position).isDoing()) {
                    ToastUtils.show(context, context.getString(R.string.center_task_error_hint));
                    return;
                }

                // A waiting task becomes not waiting. Any other task is queued again: its wait
                // flag is set, its error is cleared, and the service is started so it picks the
                // task back up.
                if (list.get(position).isWait()) {
                    list.get(position).setWait(false);
                    itemHolder.img_pause.setSelected(true);
                } else {
                    list.get(position).setWait(true);
                    list.get(position).setError(false);
                    itemHolder.img_pause.setSelected(false);
                    Intent intent = new Intent(context, CreateVideoService.class);
                    intent.putExtra("reStart", true);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startService(intent);
                }
            }
        });

        // Only failed rows react to a tap, which opens the delete dialog.
        itemHolder.layout_cotnent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list.get(position).isError()) {
                    showDeleteDialog(position);
                }
            }
        });

        // Cancels any pending Glide load and drops the old image so a recycled row never shows the
        // previous task's thumbnail.
        Glide.with(context).clear(itemHolder.img_title);
        itemHolder.img_title.setImageDrawable(null);
        // Voice tasks get a fixed cover as background. Video tasks get a placeholder background,
        // with the first item's image loaded on top when one exists.
        if (info.isToVoice()) {
            itemHolder.img_title.setBackground(context.getResources().getDrawable(R.drawable.cover_voice));
        } else {
            itemHolder.img_title.setBackgroundResource(R.drawable.layout_image_placeholder);
            selectImageToView(info.getVideoInfo(), itemHolder.img_title);
        }
    }

    /**
     * Only the delete action does anything. The context must be an Activity because it is cast for
     * the database helper.
     */
    private void showDeleteDialog(int position) {
        new VideoDoneMoreDialog(context, new VideoDoneMoreDialog.OnMoreListener() {
            @Override
            public void onShare() {

            }

            @Override
            public void onExport() {

            }

            @Override
            public void onDelete() {
                // Removes the task from the service's static list before saving both the doing and
                // the complete lists, so the saved state no longer includes it.
                CreateVideoService.deleteListDoing(position);
                ProductVideoDbUtils.getInstance((Activity) context).saveInfosOnAsyn(CreateVideoService.listVideoInfo, CreateVideoService.listVideoInfo_complete, false, context);
                sendListChanged();
            }
        }).showDeleteType();
    }

    /**
     * Sends a broadcast with action "CreateVideoService.changed" and isChanged set to true, so
     * other screens can reload the task lists.
     */
    public void sendListChanged() {
        Intent intent = new Intent("CreateVideoService.changed");
        intent.putExtra("isChanged", true);
        context.sendBroadcast(intent);
    }

    /**
     * Uses the first item of the video only; with no items, or with neither a URI nor a path,
     * nothing is loaded and the placeholder background stays.
     */
    private void selectImageToView(ArticleVideoInfo info, ImageView imageView) {
        if (null == info || info.items.size() <= 0) {
            return;
        }
        String uri = info.items.get(0).image;
        String path = info.items.get(0).imagePath;
        // The URI string takes precedence over the local file path when both are set.
        if (!TextUtils.isEmpty(uri)) {
            Glide.with(context)
                    .load(Uri.parse(uri))
                    .transform(
                            new CenterCrop(),
                            new RoundedCorners(DPUtils.dip2px(context, 4))
                    )
                    .into(imageView);
        } else if (!TextUtils.isEmpty(path)) {
            Glide.with(context)
                    .load(new File(path))
                    .transform(
                            new CenterCrop(),
                            new RoundedCorners(DPUtils.dip2px(context, 4))
                    )
                    .into(imageView);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * tv_proress is always hidden on bind; the SeekBar alone shows progress.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView img_margin;
        private ImageView img_pause;
        private ImageView img_title;
        private TextView tv_name;
        private TextView tv_proress;
        private SeekBar progressBar;
        private LinearLayout layout_cotnent;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            img_margin = itemView.findViewById(R.id.doing_item_img_margin);
            img_pause = itemView.findViewById(R.id.doing_item_img_pause);
            img_title = itemView.findViewById(R.id.doing_item_img_title);
            tv_name = itemView.findViewById(R.id.doing_item_tv_name);
            tv_proress = itemView.findViewById(R.id.doing_item_tv_progress);
            progressBar = itemView.findViewById(R.id.doing_item_seekbar);
            layout_cotnent = itemView.findViewById(R.id.doing_item_layout_content);
        }
    }
}
