/*
 * Shows a selectable list of articles and picks one of three row layouts from each article's image
 * count. Each row's check state is stored in the article's isSelect flag. getSelectList and
 * clearSelectedItems work on that shared flag, and a tap also reports to an optional listener. The
 * adapter keeps the list object passed to it rather than a copy, so setNewData, addNewData and
 * getList all act on the same list as the caller.
 */
package com.zc.shortvideo.helper.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.ArticleWebViewActivity;
import com.zc.shortvideo.helper.base.BaseConstraintLayout;
import com.zc.shortvideo.helper.base.BaseRecyclerViewHolder;
import com.zc.shortvideo.helper.model.ArticleInfo2;
import com.zc.shortvideo.helper.view.HomePageContentDefaultView;
import com.zc.shortvideo.helper.view.HomePageContentItem1View;
import com.zc.shortvideo.helper.view.HomePageContentItem2View;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeViewpageDefaultAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder> {
    private List<ArticleInfo2> infos = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Row layouts: 0 is one image, 1 is text only, 2 is three images; getItemViewType picks the
     * type and onCreateViewHolder builds the matching view.
     */
    private final int VIEW_TYPE_DEFAULT = 0, VIEW_TYPE_1 = 1, VIEW_TYPE_2 = 2;


    /**
     * When a different non-empty list was held, it is cleared before the swap, so other code
     * holding that old list sees it emptied.
     */
    public void setNewData(List<ArticleInfo2> data) {
        if (infos != data && infos.size() > 0) {
            infos.clear();
        }
        infos = data;
        notifyDataSetChanged();
    }

    /**
     * The given list is stored by reference, so later changes to it by the caller show up here
     * after a notify.
     */
    public HomeViewpageDefaultAdapter(Context context, List<ArticleInfo2> infos) {
        inflater = LayoutInflater.from(context);
        this.infos = infos;
    }

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        switch (i) {
            case VIEW_TYPE_1:
                return new VH1(new HomePageContentItem1View(inflater.getContext()));
            case VIEW_TYPE_2:
                return new VH2(new HomePageContentItem2View(inflater.getContext()));
            case VIEW_TYPE_DEFAULT:
            default:
                return new VHD(new HomePageContentDefaultView(inflater.getContext()));
        }
    }

    /**
     * Image count picks the layout: three or more gives type 2, one or two gives type 0, none or
     * null gives type 1. For example, an article with 2 images uses the single-image layout and
     * shows only the first.
     */
    @Override
    public int getItemViewType(int position) {
        if (infos.get(position).images != null && infos.get(position).images.size() >= 3) {
            return VIEW_TYPE_2;
        } else if (infos.get(position).images != null && infos.get(position).images.size() >= 1) {
            return VIEW_TYPE_DEFAULT;
        } else {
            return VIEW_TYPE_1;
        }
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        // Final copies let the click listeners use the holder, position and article as they were
        // at bind time.
        final BaseRecyclerViewHolder holder1 = holder;
        final int location = position;
        final ArticleInfo2 articleInfo2 = infos.get(position);
        if (articleInfo2 != null) {
            // The title falls back to the article content when the title is empty.
            if (!TextUtils.isEmpty(articleInfo2.title)) {
                holder.tv_title.setText(articleInfo2.title);
            } else if (!TextUtils.isEmpty(articleInfo2.content)) {
                holder.tv_title.setText(articleInfo2.content);
            }
        }
        ((BaseConstraintLayout) holder.itemView).setView(infos.get(position).publish_time, true);
        // A tap toggles the check icon and mirrors it into isSelect, so the state survives view
        // recycling and getSelectList can see it; the listener gets the holder's current adapter
        // position.
        holder.ll_item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder1.iv_check.setSelected(!holder1.iv_check.isSelected());
                articleInfo2.isSelect = holder1.iv_check.isSelected();
                if (itemSelectedListener != null) {
                    itemSelectedListener.onSelectedChanged(holder1.iv_check.isSelected(), holder1.getAdapterPosition());
                }
            }
        });
        // Rows flagged isOnlyWrod hide the action button that opens the article page.
        if (infos.get(position).isOnlyWrod) {
            holder.tv_action.setVisibility(View.GONE);
        } else {
            holder.tv_action.setVisibility(View.VISIBLE);
        }
        // Restores the check icon from the model, because a recycled holder still shows the
        // previous row's state.
        holder.iv_check.setSelected(articleInfo2.isSelect);
        if (holder instanceof HomeViewpageDefaultAdapter.VH1) {
            // text-only item, no images to load
        } else if (holder instanceof HomeViewpageDefaultAdapter.VH2) {
            // Reading indexes 0 to 2 relies on getItemViewType having chosen this layout only for
            // three or more images.
            VH2 holder2 = (VH2) holder;
            Glide.with(inflater.getContext()).load(infos.get(position).images.get(0))
                    .into(holder2.iv_img1);
            Glide.with(inflater.getContext()).load(infos.get(position).images.get(1))
                    .into(holder2.iv_img2);
            Glide.with(inflater.getContext()).load(infos.get(position).images.get(2))
                    .into(holder2.iv_img3);
        } else if (holder instanceof HomeViewpageDefaultAdapter.VHD) {
            // Reading index 0 relies on this layout being chosen only when the article has at
            // least one image.
            VHD holderD = (VHD) holder;
            Glide.with(inflater.getContext()).load(infos.get(position).images.get(0))
                    .into(holderD.iv_image);
        }
        // Opens the article page with the article passed as a Serializable extra; it uses the
        // position captured at bind time.
        holder.tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(inflater.getContext(), ArticleWebViewActivity.class);
                intent.putExtra("info", (Serializable) infos.get(location));
                inflater.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Resets every flag and rebinds all rows so each check icon is read back as unselected.
     */
    public void clearSelectedItems() {
        for (ArticleInfo2 info : infos) {
            if (info.isSelect) {
                info.isSelect = false;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Returns a new list holding the selected articles in display order; it is empty when nothing
     * is selected.
     */
    public ArrayList<ArticleInfo2> getSelectList() {
        ArrayList<ArticleInfo2> list = new ArrayList<>();
        for (ArticleInfo2 info : infos) {
            if (info.isSelect) {
                list.add(info);
            }
        }
        return list;
    }

    public List<ArticleInfo2> getList() {
        return infos;
    }

    /**
     * Appends to the held list object, which may be the caller's own list, then refreshes every
     * row.
     */
    public void addNewData(List<ArticleInfo2> list) {
        infos.addAll(list);
        notifyDataSetChanged();
    }

    class VH2 extends BaseRecyclerViewHolder {
        ImageView iv_img1, iv_img2, iv_img3;

        public VH2(View itemView) {
            super(itemView);
            iv_img1 = itemView.findViewById(R.id.iv_img1);
            iv_img2 = itemView.findViewById(R.id.iv_img2);
            iv_img3 = itemView.findViewById(R.id.iv_img3);
        }
    }

    class VHD extends BaseRecyclerViewHolder {
        ImageView iv_image;

        public VHD(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
        }
    }

    class VH1 extends BaseRecyclerViewHolder {

        public VH1(View itemView) {
            super(itemView);
        }
    }

    private OnItemSelectedListener itemSelectedListener;


    public void setItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    /**
     * Callback fired after each row tap with the new check state and the row's adapter position.
     */
    public interface OnItemSelectedListener {
        void onSelectedChanged(boolean selected, int position);
    }
}
