/*
 * Shows at most four thumbnails from a list of media items, without any click handling. The
 * adapter keeps the list passed to its constructor, strips out entries that carry text, and
 * appends one empty item, which renders as the placeholder. updateList replaces the contents
 * wholesale and filters them again, while updataList appends new items built from image strings.
 * Both end with a full refresh.
 */
package com.zc.shortvideo.helper.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.model.ArticleVideoItem;
import com.zz.utils.DPUtils;

import java.io.File;
import java.util.List;

public class SelectImageWithMaxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list object, refilled and filtered in place by the update methods, so getList
     * always returns this same object.
     */
    private List<ArticleVideoItem> list;
    private Context context;
    private Activity activity;

    private boolean isAdd = false;

    public SelectImageWithMaxAdapter(Context context, Activity activity, List<ArticleVideoItem> list) {
        this.context = context;
        this.activity = activity;
        // Filtering runs before the blank item is added; that item has no text, so it stays and
        // ends up last.
        clearListText(list);
        list.add(new ArticleVideoItem());
        this.list = list;
    }

    /**
     * Copies data into the existing list rather than replacing it, then drops text entries; unlike
     * the constructor, no blank item is appended here.
     */
    public void updateList(List<ArticleVideoItem> data) {
        list.clear();
        list.addAll(data);
        clearListText(list);
        notifyDataSetChanged();
    }

    /**
     * Each string goes into image, which showCommonView parses as a Uri; the new items follow
     * whatever is already there, including the constructor's blank item.
     */
    public void updataList(List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            ArticleVideoItem item = new ArticleVideoItem();
            item.image = list.get(i);
            this.list.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * Stepping i back after each removal makes sure the entry that moves into slot i is still
     * checked.
     */
    private void clearListText(List<ArticleVideoItem> list) {
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i).text)) {
                list.remove(i);
                i--;
            }
        }
    }

    public List<ArticleVideoItem> getList() {
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_img_max, null);
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        showCommonView(list.get(position), itemHolder);
    }

    /**
     * Same source priority as the detail adapters: image, imagePath, video, then videoPath. If all
     * four are empty, the cell shows the placeholder.
     */
    private void showCommonView(ArticleVideoItem articleVideoItem, ItemHolder itemHolder) {
        // The selection mark is always hidden in this grid.
        itemHolder.img_select.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(articleVideoItem.image)) {
            Glide.with(context).load(Uri.parse(articleVideoItem.image)).transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(context, 4))).into(itemHolder.img_resource);
        } else if (!TextUtils.isEmpty(articleVideoItem.imagePath)) {
            Glide.with(context).load(new File(articleVideoItem.imagePath)).transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(context, 4))).into(itemHolder.img_resource);
        } else if (!TextUtils.isEmpty(articleVideoItem.video)) {
            Glide.with(context).load(Uri.parse(articleVideoItem.video)).transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(context, 4))).into(itemHolder.img_resource);
        } else if (!TextUtils.isEmpty(articleVideoItem.videoPath)) {
            Glide.with(context).load(new File(articleVideoItem.videoPath)).transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(context, 4))).into(itemHolder.img_resource);
        } else {
            // Clearing first cancels any load still pending for the reused view, so it cannot
            // overwrite the placeholder.
            Glide.with(context).clear(itemHolder.img_resource);
            itemHolder.img_resource.setImageResource(R.drawable.layout_image_placeholder);
        }
    }

    @Override
    public int getItemCount() {
        // Only the first four entries are ever shown: a list of six gives four cells, a list of
        // three gives three.
        if (list.size() < 4) {
            return list.size();
        } else {
            return 4;
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView img_resource;
        private ImageView img_margin;
        private ImageView img_select;
        private RelativeLayout layout;

        public ItemHolder(View itemView) {
            super(itemView);
            img_resource = (ImageView) itemView.findViewById(R.id.select_max_img_img_resource);
            img_select = (ImageView) itemView.findViewById(R.id.select_max_img_img_select);
            layout = (RelativeLayout) itemView.findViewById(R.id.select_max_img_item_layout);
        }
    }
}
