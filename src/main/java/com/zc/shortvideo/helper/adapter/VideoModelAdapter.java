/*
 * Shows a list of article templates as image cards and keeps a per-item selection flag on the
 * template objects themselves. A bind shows the VIP badge, the title, a rounded 4dp preview image
 * (or a placeholder drawable), a selection mark, and a trailing margin on the last card only.
 * Tapping a preview flips that item's flag, tells the listener and rebinds the card.
 * checkSelectStatus instead sets the flags from an outside list matched by name and records the
 * matching outside indexes in shows, which getShowSelect hands out.
 */
package com.zc.shortvideo.helper.adapter;

import android.content.Context;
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
import com.zc.shortvideo.helper.model.ArticleTemplateInfo;
import com.zz.utils.DPUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoModelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private VoiceConfigTypeAdapter.OnSelectListener listener;
    private int position = 0;
    /**
     * This is the caller's list object itself, not a copy: updataList stores the reference, and
     * updataAddList then appends into that same object.
     */
    private List<ArticleTemplateInfo> list = new ArrayList<>();
    /**
     * Indexes into the list last passed to checkSelectStatus, in adapter order; it stays null
     * until getShowSelect or checkSelectStatus creates it.
     */
    private List<Integer> shows;

    public VideoModelAdapter(Context context) {
        this.mContext = context;
    }

    public void updataList(List<ArticleTemplateInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<ArticleTemplateInfo> getList() {
        return list;
    }

    /**
     * Does nothing while the current list is empty, so the first page has to come through
     * updataList.
     */
    public void updataAddList(List<ArticleTemplateInfo> list) {
        if (this.list.size() > 0) {
            int start = this.list.size();
            this.list.addAll(list);
            // The old last item is rebound to hide its margin; e.g. 10 items plus 5 inserts 10 to 14.
            notifyItemChanged(start - 1);
            for (int i = start; i < this.list.size(); i++) {
                notifyItemInserted(i);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_model, null);
        return new ModelItem(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ModelItem modelItem = (ModelItem) holder;
        final ArticleTemplateInfo itemData = list.get(position);
        if (itemData != null) {
            if (itemData.isVip) {
                modelItem.img_vip.setVisibility(View.VISIBLE);
            } else {
                modelItem.img_vip.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(itemData.name)) {
                modelItem.tv_title.setText(itemData.name);
            }

            // Both branches use the same transform, so real previews and the placeholder get
            // identical crop and corners.
            if (!TextUtils.isEmpty(itemData.preview)) {
                Glide.with(mContext).load(itemData.preview).transform(
                        new CenterCrop(),
                        new RoundedCorners(DPUtils.dip2px(mContext, 4))
                ).into(modelItem.img_resouce);
            } else {
                Glide.with(mContext).load(R.drawable.ic_template_placeholder).transform(
                        new CenterCrop(),
                        new RoundedCorners(DPUtils.dip2px(mContext, 4))
                ).into(modelItem.img_resouce);
            }

            // position here is the bind-time parameter, which shadows the field; the listener gets
            // that index, and the flag flips before the rebind so the card reads its new state.
            modelItem.img_resouce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemData.isSelect = !itemData.isSelect;
                    if (listener != null) {
                        listener.onSelect(position);
                    }
                    notifyItemChanged(position);
                }
            });

            if (itemData.isSelect) {
                modelItem.img_status.setVisibility(View.VISIBLE);
            } else {
                modelItem.img_status.setVisibility(View.GONE);
            }

            // Only the final card shows the margin view, which is why updataAddList must rebind
            // the old last card after appending.
            if (position == list.size() - 1) {
                modelItem.img_margin.setVisibility(View.VISIBLE);
            } else {
                modelItem.img_margin.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gives single selection: every flag is cleared, then only the given index is set, so position
     * must be within the list.
     */
    private void setOtherSelect(int position) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect) {
                list.get(i).isSelect = false;
            }
        }
        list.get(position).isSelect = true;

    }

    /**
     * Created lazily so callers never get null; checkSelectStatus later swaps in a new list, and a
     * list returned before that is not updated.
     */
    public List<Integer> getShowSelect() {
        if (shows == null) {
            shows = new ArrayList<>();
        }
        return shows;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns true as soon as any outside template shares a name with an adapter item; with an
     * empty adapter it returns false without reading listLocal.
     */
    public boolean hasTemplate(List<ArticleTemplateInfo> listLocal) {
        if (list != null && list.size() > 0) {
            for (ArticleTemplateInfo configTemplate : listLocal) {
                if (hasTemplate(configTemplate)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With an empty or null outside list it returns early, leaving current selections untouched.
     */
    public void checkSelectStatus(List<ArticleTemplateInfo> listLocal) {
        if (list != null && list.size() > 0) {
            if (listLocal == null || listLocal.size() == 0) {
                return;
            }
            // Clearing first means only name matches stay selected afterwards; each cleared card
            // is rebound.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelect) {
                    list.get(i).isSelect = false;
                    notifyItemChanged(i);
                }
            }
            shows = new ArrayList<>();
            // Example: adapter names A, B, C and outside names C, A give A index 1 and C index 0,
            // so shows becomes 1, 0 and B stays unselected. A name repeated in the outside list
            // adds its index once per copy.
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < listLocal.size(); j++) {
                    if (list.get(i).name.equals(listLocal.get(j).name)) {
                        shows.add(j);
                        list.get(i).isSelect = true;
                        notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Linear name scan with equals, so every adapter item needs a non-null name.
     */
    private boolean hasTemplate(ArticleTemplateInfo configTemplate) {
        boolean hasTemplate = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).name.equals(configTemplate.name)) {
                hasTemplate = true;
                break;
            }
        }
        return hasTemplate;
    }

    public int getPosition() {
        return position;
    }

    public void setListener(VoiceConfigTypeAdapter.OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * tv_number is looked up here, but onBindViewHolder never sets it.
     */
    public class ModelItem extends RecyclerView.ViewHolder {
        private ImageView img_margin;
        private ImageView img_resouce;
        private ImageView img_status;
        private ImageView img_vip;
        private TextView tv_number;
        private TextView tv_title;

        public ModelItem(@NonNull View itemView) {
            super(itemView);
            img_margin = itemView.findViewById(R.id.item_model_img_margin);
            img_resouce = itemView.findViewById(R.id.item_model_img_resource);
            img_status = itemView.findViewById(R.id.item_model_img_status);
            img_vip = itemView.findViewById(R.id.item_model_img_vip);
            tv_number = itemView.findViewById(R.id.item_model_tv_number);
            tv_title = itemView.findViewById(R.id.item_model_tv_title);
        }
    }
}
