/*
 * Shows a capped preview of an article's selected media: up to eight cells, with an add tile while
 * fewer than eight items remain and a more overlay on the eighth cell once there are eight or
 * more. Items with non-empty text are removed from the info's selectItems list before display, and
 * maxSize records how many remain. Tapping the add tile or the eighth cell opens
 * SelectImageDetailActivity with the whole info object under request code 1001. updateInfo swaps
 * in a new info object and repeats the filtering.
 */
package com.zc.shortvideo.helper.adapter;

import android.os.Parcelable;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.videoedit.SelectImageDetailActivity;
import com.zc.shortvideo.helper.model.ArticleVideoInfo;
import com.zc.shortvideo.helper.model.ArticleVideoItem;
import com.zz.utils.DPUtils;

import java.io.File;
import java.util.List;

public class SelectImageDetailWithMaxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ArticleVideoItem> list;
    /**
     * Kept so the whole info object, not just the list, can be sent to the detail screen.
     */
    private ArticleVideoInfo articleVideoInfo;
    private Activity activity;

    /**
     * Count of items left after text entries are filtered out; it decides whether the add tile
     * appears and what overflow count is shown.
     */
    private int maxSize = 0;

    public SelectImageDetailWithMaxAdapter(Activity activity, ArticleVideoInfo articleVideoInfo) {
        this.activity = activity;
        this.articleVideoInfo = articleVideoInfo;
        this.list = articleVideoInfo.selectItems;
        clearListText(list);
    }

    public void updateInfo(ArticleVideoInfo articleVideoInfo) {
        this.articleVideoInfo = articleVideoInfo;
        this.list = articleVideoInfo.selectItems;
        clearListText(list);
        notifyDataSetChanged();
    }

    /**
     * Removes text entries in place from the list it is given, which is the info's own
     * selectItems, so the info changes too; i is stepped back after each removal so the next entry
     * is still checked.
     */
    private void clearListText(List<ArticleVideoItem> list) {
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i).text)) {
                list.remove(i);
                i--;
            }
        }

        maxSize = list.size();
    }

    public List<ArticleVideoItem> getList() {
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_img, null);
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ItemHolder itemHolder = (ItemHolder) holder;

        // While maxSize matches the list size: with fewer than eight items the count is size + 1
        // and the last position is the add tile; with eight or more the count is 8, maxSize is at
        // least 8 and this branch is skipped.
        if (position == getItemCount() - 1 && maxSize < 8) {
            itemHolder.img_resource.setImageResource(R.drawable.ic_camera_add);
            itemHolder.img_resource.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, SelectImageDetailActivity.class);
                    // The info is passed as a Parcelable under the key list, so the detail screen
                    // receives every item, not only the eight shown.
                    intent.putExtra("list", (Parcelable) articleVideoInfo);
                    activity.startActivityForResult(intent, 1001);
                }
            });
        } else {
            final ArticleVideoItem articleVideoItem = list.get(position);

            if (!TextUtils.isEmpty(articleVideoItem.image)) {
                Glide.with(activity).load(Uri.parse(articleVideoItem.image)).transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(activity, 4.0F))).into(itemHolder.img_resource);
            } else if (!TextUtils.isEmpty(articleVideoItem.imagePath)) {
                Glide.with(activity).load(new File(articleVideoItem.imagePath)).transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(activity, 4.0F))).into(itemHolder.img_resource);
            } else if (!TextUtils.isEmpty(articleVideoItem.video)) {
                Glide.with(activity).load(Uri.parse(articleVideoItem.video)).transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(activity, 4.0F))).into(itemHolder.img_resource);
            } else if (!TextUtils.isEmpty(articleVideoItem.videoPath)) {
                Glide.with(activity).load(new File(articleVideoItem.videoPath)).transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(activity, 4.0F))).into(itemHolder.img_resource);
            } else {
                Glide.with(activity).clear(itemHolder.img_resource);
                itemHolder.img_resource.setImageResource(R.drawable.layout_image_placeholder);
            }

            // Index 7 reaches this branch only with eight or more items, because with seven the
            // eighth cell is the add tile.
            if (position == (8 - 1)) {
                // The extra count is maxSize - 8 and is hidden when that is 0 or 1: with 12 items
                // it reads 4, while with 8 or 9 only the more label shows.
                if (maxSize != 9 && (maxSize - 8) != 0) {
                    itemHolder.tv_more_value.setVisibility(View.VISIBLE);
                    String str = String.format(activity.getString(R.string.center_img_more_value), maxSize - 8);
                    itemHolder.tv_more_value.setText(str);
                } else {
                    itemHolder.tv_more_value.setVisibility(View.GONE);
                }
                itemHolder.layout_more.setVisibility(View.VISIBLE);
                itemHolder.tv_more.setVisibility(View.VISIBLE);
                itemHolder.img_resource.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, SelectImageDetailActivity.class);
                        intent.putExtra("list", (Parcelable) articleVideoInfo);
                        activity.startActivityForResult(intent, 1001);
                    }
                });
            } else {
                // Other cells hide the overlay, since a reused holder may still show it from index
                // 7.
                itemHolder.layout_more.setVisibility(View.GONE);
            }
        }
        // The selection mark is never used in this adapter, so it is hidden on every cell.
        itemHolder.img_select.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // Caps the grid at eight cells: 5 items give 6 cells, 20 items give 8.
        if (list.size() < 8) {
            return list.size() + 1;
        } else {
            return 8;
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView img_resource;
        private ImageView img_select;
        private TextView tv_more, tv_more_value;
        private LinearLayout layout_more;

        public ItemHolder(View itemView) {
            super(itemView);
            img_resource = (ImageView) itemView.findViewById(R.id.select_img_img_resource);
            img_select = (ImageView) itemView.findViewById(R.id.select_img_img_select);
            layout_more = (LinearLayout) itemView.findViewById(R.id.select_layout_more);
            tv_more = (TextView) itemView.findViewById(R.id.select_tv_more);
            tv_more_value = (TextView) itemView.findViewById(R.id.select_tv_more_value);
        }
    }
}
