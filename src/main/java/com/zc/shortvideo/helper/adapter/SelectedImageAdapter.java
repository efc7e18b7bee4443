/*
 * Keeps a list of local image file paths and shows each one as a rounded thumbnail with a delete
 * button. addImage and deleteImage change the list from outside, while the delete button removes
 * its own entry after first passing the path to the registered Onlinstener. Every change is
 * followed by a full refresh.
 */
package com.zc.shortvideo.helper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.zc.shortvideo.helper.R;
import com.zz.utils.DPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectedImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Owned by the adapter; duplicate paths are allowed, since addImage does not check for them.
     */
    private List<String> list = new ArrayList<>();
    private Context context;
    private Onlinstener onlinstener;

    public void addImage(String image) {
        list.add(image);
        notifyDataSetChanged();
    }

    public void deleteImage(String image) {
        // Removes only the first entry equal to the path; a path that is not present leaves the
        // list unchanged.
        list.remove(image);
        notifyDataSetChanged();
    }

    /**
     * Returns the size, which is the index the next added image will take.
     */
    public int getMaxPosition() {
        return list.size();
    }

    public List<String> getList() {
        return list;
    }

    public void setOnlinstener(Onlinstener onlinstener) {
        this.onlinstener = onlinstener;
    }

    public SelectedImageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_img_list, null);
        return new ItemHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        // Loads a thumbnail at 10% size first and then the full file, cropped and rounded by 6 dp;
        // DiskCacheStrategy.ALL caches both the original and the transformed image.
        Glide.with(context).load(new File(list.get(position))).diskCacheStrategy(DiskCacheStrategy.ALL).
                centerCrop().thumbnail(0.1f).transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(context, 6.0F))).into(itemHolder.img_resource);
        itemHolder.img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the path before it is removed, so it still reads the right
                // entry. position was fixed at bind time, and the full refresh that follows
                // rebinds every row with current positions.
                if (onlinstener != null) {
                    onlinstener.OnDelete(list.get(position));
                }

                list.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        private ImageView img_resource;
        private ImageView img_cancel;

        public ItemHolder(View itemView) {
            super(itemView);
            img_cancel = (ImageView) itemView.findViewById(R.id.selected_item_img_delete);
            img_resource = (ImageView) itemView.findViewById(R.id.selected_item_img_resource);
        }
    }

    /**
     * Called with the path of an image removed through its delete button; deleteImage does not
     * call it.
     */
    public interface Onlinstener {
        void OnDelete(String image_path);
    }
}
