/*
 * Presents a list of ArticleVideoItem entries as one summary row in a RecyclerView. The row's
 * EditText gets the first non-empty text from the list. The row's thumbnail comes from the first
 * item that has any image or video source. Taps on the row's four clickable views go to one
 * listener set through setOnLinstener, and they do nothing while no listener is set.
 */
package com.zc.shortvideo.helper.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public class ArticleAnalysDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Stored as the caller's reference, so the caller's later changes appear on the next bind; all
     * entries are merged into the single row.
     */
    private List<ArticleVideoItem> mGroupDataList;
    /**
     * Null until setOnLinstener is called; each click handler reads it when the tap happens, so a
     * listener set after binding still gets clicks.
     */
    private AdapterOnLinstener linstener;
    private Context context;

    public ArticleAnalysDetailAdapter(List<ArticleVideoItem> groupDataList, Context context) {
        this.mGroupDataList = groupDataList;
        this.context = context;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item layout's root layout attributes are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_video_0x, null);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates ItemHolder, so this cast always matches.
        final ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.img_edt_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linstener != null) {
                    linstener.ClickEditMore();
                }
            }
        });
        itemHolder.img_img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linstener != null) {
                    linstener.ClickImageMore();
                }
            }
        });
        itemHolder.layout_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linstener != null) {
                    linstener.selectImage();
                }
            }
        });
        itemHolder.layout_edt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linstener != null) {
                    linstener.changeText();
                }
            }
        });
        // The first item with non-empty text wins. For texts "", "hi", "yo" the field shows "hi".
        // If no item has text, the EditText keeps its previous contents rather than being cleared.
        for (ArticleVideoItem onestate : mGroupDataList) {
            if (!TextUtils.isEmpty(onestate.text)) {
                itemHolder.et_text.setText(onestate.text);
                break;
            }
        }

        // Show the first available image or video thumbnail; hide the area when none exists
        itemHolder.layout_img.setVisibility(View.VISIBLE);
        // Within each item the order is image URI, then imagePath file, then video URI, then
        // videoPath file, and the first item having any of these decides. If item 0 has only
        // videoPath and item 1 has an image, item 0's video file is loaded. Each return skips the
        // hide step below.
        for (ArticleVideoItem onestate : mGroupDataList) {
            if (!TextUtils.isEmpty(onestate.image)) {
                Glide.with(context)
                        .load(Uri.parse(onestate.image))
                        .transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(context, 8.0F)))
                        .into(itemHolder.img_img);
                return;
            } else if (!TextUtils.isEmpty(onestate.imagePath)) {
                Glide.with(context)
                        .load(new File(onestate.imagePath))
                        .transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(context, 8.0F)))
                        .into(itemHolder.img_img);
                return;
            } else if (!TextUtils.isEmpty(onestate.video)) {
                Glide.with(context)
                        .load(Uri.parse(onestate.video))
                        .transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(context, 8.0F)))
                        .into(itemHolder.img_img);
                return;
            } else if (!TextUtils.isEmpty(onestate.videoPath)) {
                Glide.with(context)
                        .load(new File(onestate.videoPath))
                        .transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(context, 8.0F)))
                        .into(itemHolder.img_img);
                return;
            }
        }
        // Reached only when no item has any source, including an empty list; the text step above
        // also leaves the field untouched in that case.
        itemHolder.layout_img.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // Always one row, whatever the list size, even when the list is empty.
        return 1;
    }


    class ItemHolder extends RecyclerView.ViewHolder {
        public EditText et_text;
        public ImageView img_edt_more, img_img_more, img_img;
        private RelativeLayout layout_edt, layout_img;


        public ItemHolder(View itemView) {
            super(itemView);
            layout_edt = itemView.findViewById(R.id.item_layout_edt);
            et_text = itemView.findViewById(R.id.et_text);
            img_edt_more = itemView.findViewById(R.id.item_img_edt_more);
            img_img_more = itemView.findViewById(R.id.item_img_img_more);
            layout_img = itemView.findViewById(R.id.item_layout_img);
            img_img = itemView.findViewById(R.id.item_img_img);

        }
    }


    /**
     * The callbacks carry no position or item data, so the receiver must read whatever it needs
     * from its own state.
     */
    public interface AdapterOnLinstener {

        public void changeText();

        public void ClickEditMore();

        public void ClickImageMore();

        public void selectImage();
    }

    /**
     * Replaces any earlier listener; passing null makes all four taps do nothing.
     */
    public void setOnLinstener(AdapterOnLinstener linstener) {
        this.linstener = linstener;
    }

}
