/*
 * Shows a row of images from a list of address strings, one cell per entry, each loaded by Glide
 * into the cell's ImageView. The list is held without copying, so its current size is the item
 * count.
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
import com.zc.shortvideo.helper.R;

import java.util.ArrayList;

public class BatchCompileItemAdapter extends RecyclerView.Adapter<BatchCompileItemAdapter.VH>{
    private LayoutInflater inflater;
    private ArrayList<String> images;

    public  BatchCompileItemAdapter(Context context,ArrayList<String> images){
        inflater=LayoutInflater.from(context);
        this.images=images;
    }
    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View view=inflater.inflate(R.layout.item_batch_compile_item,viewGroup,false);
        return new VH(view);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int i) {
        // Glide is bound to the inflater's context, so loads follow that context's lifecycle.
        Glide.with(inflater.getContext()).load(images.get(i)).into(holder.iv_image);
    }

    class VH extends RecyclerView.ViewHolder{

        ImageView iv_image;
        public VH(@NonNull View itemView) {
            super(itemView);
            iv_image=itemView.findViewById(R.id.iv_image);
        }
    }
}
