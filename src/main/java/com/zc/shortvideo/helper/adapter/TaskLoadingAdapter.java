/*
 * Binds a list of CreateItemInfo tasks to rows that show a progress ring, a waiting spinner or a
 * paused label, an error mark and a rounded thumbnail. The whole list comes in through
 * updateListItem(List), and single rows are redrawn through updateListItem(int), which drops some
 * progress steps. Tapping a row toggles its wait flag, and resuming starts CreateVideoService with
 * a restart extra. Long-pressing an errored row opens a delete dialog that edits the service's
 * static lists, saves them and broadcasts a change. Each holder starts three looping dot animators
 * and registers in vhs so that they can be cancelled when the adapter is detached.
 */
package com.zc.shortvideo.helper.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.hb.dialog.utils.DensityUtils;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.dao.ProductVideoDbUtils;
import com.zc.shortvideo.helper.dialog.VideoDoneMoreDialog;
import com.zc.shortvideo.helper.model.ArticleVideoInfo;
import com.zc.shortvideo.helper.model.CreateItemInfo;
import com.zc.shortvideo.helper.service.CreateVideoService;
import com.zc.shortvideo.helper.view.CustomCircleProgressBar;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.DPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TaskLoadingAdapter extends RecyclerView.Adapter<TaskLoadingAdapter.VH> {
    private static final String TAG = "TaskLoadingAdapter";

    private List<CreateItemInfo> list = new ArrayList<>();
    private LayoutInflater inflater;

    private Context context;

    private long aheadTime = 0;
    /**
     * Progress of the last update seen by updateListItem(int). It starts at -1, so a first
     * non-zero value of 50 gives a gap of 51 and is drawn, while a first value of 80 gives 81 and
     * is skipped.
     */
    private int aheadProgress = -1;

    private int currentPosition = 0;

    public TaskLoadingAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void updateListItem(int position) {
        if (list.size() == 0) {
            return;
        }
        // The position must index the current list. An empty list returns early, but an
        // out-of-range position throws.
        CreateItemInfo items = list.get(position);

        if (items.getProgress() == 0) {
            //第一帧去掉
            return;
        }

        // Example: with a baseline of 10, an update to 85 is a jump of 75 and is not drawn, and
        // the baseline becomes 85. A following update to 90 is a jump of 5 and is redrawn.
        if (items.getProgress() - aheadProgress > 70) {
            //第二场间隔过长去掉
            aheadProgress = items.getProgress();
            return;
        }

        // aheadProgress is recorded after a redraw and also on a skipped update, so the baseline
        // keeps moving.
        notifyItemChanged(position);

        aheadProgress = items.getProgress();
    }

    /**
     * Keeps the caller's list object itself, so later edits to that list appear on the next
     * notify.
     */
    public void updateListItem(List<CreateItemInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_tasks_loading, parent, false);
        return new VH(itemView);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (list.size() == 0) {
            return;
        }

        final CreateItemInfo createItemInfo = list.get(position);
        // Rows with no task or no video info skip all view setup, but the listeners below are
        // still attached.
        if (null != createItemInfo && createItemInfo.getVideoInfo() != null) {
            holder.pb_task_progress.setProgress(createItemInfo.getProgress());
            holder.tv_puse.setVisibility(View.GONE);

            // Waiting shows the spinner, and anything else shows the paused label.
            if (createItemInfo.isWait()) {
                holder.tv_puse.setVisibility(View.GONE);
                holder.rl_loading_progress.setVisibility(View.VISIBLE);
            } else {
                holder.tv_puse.setVisibility(View.VISIBLE);
                holder.rl_loading_progress.setVisibility(View.GONE);
            }

            // The error state overrides the wait state: the paused label shows and the spinner
            // hides, even for a waiting task.
            if (createItemInfo.isError()) {
                holder.img_error.setVisibility(View.VISIBLE);
                holder.tv_puse.setVisibility(View.VISIBLE);
                holder.rl_loading_progress.setVisibility(View.GONE);
            } else {
                holder.img_error.setVisibility(View.GONE);
            }

            if (createItemInfo.isExample()) {
                //示例任务使用引导资源
                Glide.with(inflater.getContext())
                        .load(createItemInfo.getGuideRaw())
                        .transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(inflater.getContext(), 4)))
                        .into(holder.iv_task);
            } else if (createItemInfo.isToVoice()) {
                // Cancels any Glide load left from the holder's previous binding, so it cannot
                // land on this view after the audio background is set.
                Glide.with(inflater.getContext()).clear(holder.iv_task);
                holder.iv_task.setBackground(inflater.getContext().getResources().getDrawable(R.drawable.loading_download_audio));
            } else {
                selectImageToView(createItemInfo, holder.iv_task);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A task that is running cannot be toggled, and only a toast is shown.
                if (createItemInfo.isDoing()) {
                    ToastUtils.show(context, context.getString(R.string.center_task_error_hint));
                    return;
                }

                // Pausing only flips the flag and swaps the two views in place, with no notify and
                // no service call.
                if (createItemInfo.isWait()) {
                    createItemInfo.setWait(false);
                    holder.tv_puse.setVisibility(View.VISIBLE);
                    holder.rl_loading_progress.setVisibility(View.GONE);
                } else {
                    // Resuming sets the task back to waiting, clears its match flag and any error,
                    // and then starts CreateVideoService with reStart set to true.
                    createItemInfo.setWait(true);
                    createItemInfo.setMatch(false);
                    holder.tv_puse.setVisibility(View.GONE);
                    holder.rl_loading_progress.setVisibility(View.VISIBLE);

                    //通知重启任务
                    if (createItemInfo.isError()) {
                        ToastUtils.show(context, context.getString(R.string.center_task_restart_hint));
                        createItemInfo.setError(false);
                    }
                    Intent intent = new Intent(context, CreateVideoService.class);
                    intent.putExtra("reStart", true);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startService(intent);
                }
            }


        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (createItemInfo.isError()) {
                    // The position captured at bind time is passed on and used as an index into
                    // the service's doing list.
                    showDeleteDialog(position);
                    return true;
                }
                // For other rows, returning false lets the click listener also see the long press.
                return false;
            }
        });
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The dot animators repeat forever, so each registered holder cancels them here. Clearing
        // vhs drops the holders from the adapter.
        for (VH vh : vhs) {
            vh.clearAnimator();
        }
        vhs.clear();
        Log.d(TAG, "onDetachedFromRecyclerView: ");
    }

    /**
     * Every holder adds itself in its constructor, and the list is emptied only in
     * onDetachedFromRecyclerView.
     */
    private ArrayList<VH> vhs = new ArrayList<>();

    class VH extends RecyclerView.ViewHolder {
        ImageView iv_task;
        ImageView img_error;
        CustomCircleProgressBar pb_task_progress;
        TextView tv_puse;
        RelativeLayout rl_loading_progress;

        /**
         * load1 to load3 drive the first, second and third dot offsets of the progress bar.
         */
        private ValueAnimator load1;


        private ValueAnimator load2;
        private ValueAnimator load3;
        private ValueAnimator load4;

        public VH(@NonNull View itemView) {
            super(itemView);
            iv_task = itemView.findViewById(R.id.iv_task);
            img_error = itemView.findViewById(R.id.item_tasking_img);
            tv_puse = itemView.findViewById(R.id.tv_puse);
            pb_task_progress = itemView.findViewById(R.id.pb_task_progress);
            rl_loading_progress = itemView.findViewById(R.id.rl_loading_progress);
            loadingAnimator();
            vhs.add(this);
        }

        private void loadingAnimator() {
            // Animates 0 to 5 dp and back to 0 over 1000 ms, linearly and without end. load2 and
            // load3 use the same curve with 100 ms and 200 ms start delays, which staggers the
            // three dots.
            load1 = ObjectAnimator.ofFloat(0, DensityUtils.dp2px(inflater.getContext(), 5f), 0);
            load1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    pb_task_progress.setFirstDotOffset((Float) animation.getAnimatedValue());
                }
            });
            load1.setStartDelay(-1);
            load1.setDuration(1000);
            load1.setRepeatCount(ValueAnimator.INFINITE);
            load1.setInterpolator(new LinearInterpolator());

            load2 = ObjectAnimator.ofFloat(0, DensityUtils.dp2px(inflater.getContext(), 5f), 0);
            load2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    pb_task_progress.setSecondDotOffset((Float) animation.getAnimatedValue());
                }
            });
            load2.setStartDelay(100);
            load2.setDuration(1000);
            load2.setRepeatCount(ValueAnimator.INFINITE);
            load2.setInterpolator(new LinearInterpolator());

            load3 = ObjectAnimator.ofFloat(0, DensityUtils.dp2px(inflater.getContext(), 5f), 0);
            load3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    pb_task_progress.setThirdDotOffset((Float) animation.getAnimatedValue());
                }
            });
            load3.setStartDelay(200);
            load3.setDuration(1000);
            load3.setRepeatCount(ValueAnimator.INFINITE);
            load3.setInterpolator(new LinearInterpolator());

            // The animators start as soon as the holder is built, whether or not the spinner is
            // visible.
            load1.start();
            load2.start();
            load3.start();
        }


        public void startAnimator() {
            // Each animator is checked for null, so after clearAnimator has nulled them this
            // method does nothing.
            if (load3 != null) {
                load3.start();
            }
            if (load2 != null) {
                load2.start();
            }

            if (load1 != null) {
                load1.start();
            }
        }

        public void clearAnimator() {
            if (load3 != null) {
                load3.cancel();
            }

            if (load2 != null) {
                load2.cancel();
            }

            if (load1 != null) {
                load1.cancel();
            }
            // Once nulled, the holder cannot run its dots again, because loadingAnimator runs only
            // from the constructor.
            load1 = null;
            load2 = null;
            load3 = null;
            load4 = null;
        }
    }

    /**
     * Candidates come from the first article image and the first item's local path and remote
     * image. Both imgs and items are read with size(), so they must be non-null whenever videoInfo
     * is set.
     */
    private void selectImageToView(CreateItemInfo createItemInfo, ImageView imageView) {
        String img = null;
        String imagePath = null;
        String personImg = null;
        ArticleVideoInfo articleVideoInfo = createItemInfo.getVideoInfo();

        if (articleVideoInfo != null && createItemInfo.getVideoInfo().imgs.size() > 0) {
            img = createItemInfo.getVideoInfo().imgs.get(0);
        }
        if (articleVideoInfo != null && articleVideoInfo.items.size() > 0) {
            personImg = articleVideoInfo.items.get(0).image;
            imagePath = articleVideoInfo.items.get(0).imagePath;
        }
        // 优先本地文件，其次网络图片，最后文章首图
        if (!TextUtils.isEmpty(imagePath)) {
            Glide.with(context)
                    .load(new File(imagePath))
                    .transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(context, 4)))
                    .into(imageView);
        } else if (!TextUtils.isEmpty(personImg)) {
            Glide.with(inflater.getContext())
                    .load(Uri.parse(personImg))
                    .transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(inflater.getContext(), 4)))
                    .into(imageView);
        } else if (!TextUtils.isEmpty(img)) {
            Glide.with(inflater.getContext())
                    .load(Uri.parse(img))
                    .transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(inflater.getContext(), 4)))
                    .into(imageView);
        }
    }

    private void showDeleteDialog(int position) {
        // Only onDelete acts; the export and share callbacks do nothing.
        VideoDoneMoreDialog dialog = new VideoDoneMoreDialog(context, new VideoDoneMoreDialog.OnMoreListener() {
            @Override
            public void onExport() {

            }

            @Override
            public void onShare() {

            }

            @Override
            public void onDelete() {
                // Removes the task from the service's static doing list. It then saves both the
                // doing and completed lists asynchronously, and broadcasts so other screens can
                // refresh.
                CreateVideoService.deleteListDoing(position);
                // The cast requires that the adapter was built with an Activity context.
                ProductVideoDbUtils.getInstance((Activity) context).saveInfosOnAsyn(
                        CreateVideoService.listVideoInfo, CreateVideoService.listVideoInfo_complete, false, context);
                sendListChanged();
            }
        });
        dialog.showDeleteType();
    }

    /**
     * 广播任务列表已变更
     */

    public void sendListChanged() {
        // Sends the "CreateVideoService.changed" action with isChanged set to true, so any
        // receiver registered for that action is told about the change.
        Intent globalRefresh = new Intent("CreateVideoService.changed");
        globalRefresh.putExtra("isChanged", true);
        context.sendBroadcast(globalRefresh);
    }
}
