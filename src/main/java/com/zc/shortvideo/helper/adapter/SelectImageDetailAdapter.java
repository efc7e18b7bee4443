/*
 * Shows an article's media items as a grid of thumbnails followed by one extra add tile, and lets
 * the user either number items in tap order or mark them for deletion. The adapter works directly
 * on the info's items list and keeps a second list, sortList, that holds the numbered items in
 * number order. updateSortNum rewrites every item's locationSort from that order, so each change
 * to sortList is followed by it and then by a full refresh. setDeletePage switches tap behaviour
 * between numbering and selecting, and deleteSelectDate or cancelDeleteSelectItem end a delete
 * pass.
 */
package com.zc.shortvideo.helper.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.videoedit.SelectAlbumActivity;
import com.zc.shortvideo.helper.comparator.ArticleVideoItemComparator;
import com.zc.shortvideo.helper.model.ArticleVideoInfo;
import com.zc.shortvideo.helper.model.ArticleVideoItem;
import com.zz.utils.DPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectImageDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's own items list, so adds and deletes made here also change the ArticleVideoInfo
     * it came from.
     */
    private List<ArticleVideoItem> list;
    private Activity activity;
    /**
     * When true, taps toggle each item's selected flag instead of its number, numbers are hidden
     * and selection marks are shown.
     */
    private boolean isDeletePage;
    /**
     * Numbered items in number order: the item at index i carries locationSort i + 1, and items
     * absent from it carry 0.
     */
    private List<ArticleVideoItem> sortList = new ArrayList<>();

    public SelectImageDetailAdapter(Activity activity, ArticleVideoInfo articleVideoInfo) {
        this.activity = activity;
        this.list = articleVideoInfo.items;

        sortList.clear();
        // Zero means unnumbered, so only items that already carry a number are collected here; the
        // comparator then restores their order.
        for (ArticleVideoItem item : list) {
            if (item.locationSort != 0) {
                sortList.add(item);
            }
        }
        Collections.sort(sortList, new ArticleVideoItemComparator());
    }

    /**
     * Each path becomes a new item that is numbered at once, after the existing numbers; with
     * three numbered items, two new paths get 4 and 5.
     */
    public void addArrayListImage(List<String> urls) {
        for (String url : urls) {
            ArticleVideoItem item = new ArticleVideoItem();
            item.imagePath = url;
            list.add(item);
            sortList.add(item);
        }
        updateSortNum();
        notifyDataSetChanged();
    }

    public List<ArticleVideoItem> getList() {
        return list;
    }

    public List<ArticleVideoItem> getSortList() {
        return sortList;
    }

    public void setDeletePage(boolean deletePage) {
        isDeletePage = deletePage;
        notifyDataSetChanged();
    }

    public boolean isDeletePage() {
        return isDeletePage;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_img, null);
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ItemHolder itemHolder = (ItemHolder) holder;

        // The position after the last item is the add tile; both indicators are hidden because the
        // holder may have shown an item before.
        if (position == getItemCount() - 1) {
            itemHolder.img_select.setVisibility(View.GONE);
            itemHolder.tv_sort.setVisibility(View.GONE);

            itemHolder.img_resource.setImageResource(R.drawable.ic_camera_add);
            itemHolder.img_resource.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the album picker with request code 1001; the picked result comes back
                    // to the activity, not to this adapter.
                    activity.startActivityForResult(new Intent(activity, SelectAlbumActivity.class)
                            .putExtra("media", 2)
                            .putExtra("model", 0)
                            .putExtra("max", 9), 1001);
                }
            });
        } else {
            final ArticleVideoItem articleVideoItem = list.get(position);

            // The selection mark appears only in delete mode, and only on selected items.
            if (isDeletePage) {
                if (articleVideoItem.selected) {
                    itemHolder.img_select.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.img_select.setVisibility(View.GONE);
                }
            } else {
                itemHolder.img_select.setVisibility(View.GONE);
            }

            // Numbers show only outside delete mode, so the two kinds of marker never appear
            // together.
            if (articleVideoItem.locationSort != 0 && !isDeletePage) {
                itemHolder.tv_sort.setVisibility(View.VISIBLE);
                itemHolder.tv_sort.setText(articleVideoItem.locationSort + "");
            } else {
                itemHolder.tv_sort.setVisibility(View.GONE);
            }

            // Thumbnail source priority: image URI, then local imagePath, then video URI, then
            // videoPath. If all are empty, the placeholder is shown.
            if (!TextUtils.isEmpty(articleVideoItem.image)) {
                Glide.with(activity).load(Uri.parse(articleVideoItem.image)).transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(activity, 4.0F))).into(itemHolder.img_resource);
            } else if (!TextUtils.isEmpty(articleVideoItem.imagePath)) {
                Glide.with(activity).load(new File(articleVideoItem.imagePath)).transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(activity, 4.0F))).into(itemHolder.img_resource);
            } else if (!TextUtils.isEmpty(articleVideoItem.video)) {
                Glide.with(activity).load(Uri.parse(articleVideoItem.video)).transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(activity, 4.0F))).into(itemHolder.img_resource);
            } else if (!TextUtils.isEmpty(articleVideoItem.videoPath)) {
                Glide.with(activity).load(new File(articleVideoItem.videoPath)).transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(activity, 4.0F))).into(itemHolder.img_resource);
            } else {
                // Clearing cancels any load still pending for a recycled holder, so it cannot
                // replace the placeholder afterwards.
                Glide.with(activity).clear(itemHolder.img_resource);
                itemHolder.img_resource.setImageResource(R.drawable.layout_image_placeholder);
            }

            itemHolder.img_resource.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Delete mode only flips selected; numbering stays as it is until items are
                    // actually removed.
                    if (isDeletePage) {
                        if (articleVideoItem.selected) {
                            articleVideoItem.selected = false;
                        } else {
                            articleVideoItem.selected = true;
                        }

                        notifyDataSetChanged();
                    } else {
                        // Tapping a numbered item drops its number and closes the gap; tapping an
                        // unnumbered one gives it the next number. For sortList [A, B, C], tapping
                        // B leaves A as 1, C as 2 and B as 0.
                        if (sortList.contains(articleVideoItem)) {
                            sortList.remove(articleVideoItem);
                        } else {
                            sortList.add(articleVideoItem);
                        }
                        updateSortNum();
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Resets every item to 0 first, so items taken out of sortList lose their old number, then
     * gives each remaining one its index + 1. Membership and index come from contains and indexOf,
     * which rely on the items' equals.
     */
    private void updateSortNum() {
        for (int i = 0; i < list.size(); i++) {
            ArticleVideoItem item = list.get(i);

            item.locationSort = 0;
            if (sortList.contains(item)) {
                item.locationSort = sortList.indexOf(item) + 1;
            }
        }
    }

    public void deleteSelectDate() {
        // Removes each selected item from both lists; stepping i back after a removal keeps the
        // item that slid into slot i from being skipped. Renumbering afterwards closes the gaps
        // left in the numbers.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).selected) {
                sortList.remove(list.get(i));

                list.remove(i);
                i--;
            }
        }
        updateSortNum();
        notifyDataSetChanged();
    }

    /**
     * Clears every selection mark but leaves isDeletePage unchanged.
     */
    public void cancelDeleteSelectItem() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).selected) {
                list.get(i).selected = false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra cell for the add tile, so an empty list still shows a single cell.
        return list.size() + 1;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView img_resource;
        private ImageView img_select;
        private TextView tv_sort;

        public ItemHolder(View itemView) {
            super(itemView);
            img_resource = (ImageView) itemView.findViewById(R.id.select_img_img_resource);
            img_select = (ImageView) itemView.findViewById(R.id.select_img_img_select);
            tv_sort = (TextView) itemView.findViewById(R.id.select_img_tv_sort);
        }
    }
}
