/*
 * Lists video and audio jobs that are still being produced in a RecyclerView. updateList takes the
 * caller's list, sorts it in place and redraws. Each row gets a title, a time and a cover, and
 * taps on the more icon and on the row body report the position to listeners set from outside, so
 * the adapter itself performs no actions. getList returns that same list so listener code can map
 * a position back to its item.
 */
package com.zc.shortvideo.helper.adapter;

import android.content.Context;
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
import com.zc.shortvideo.helper.model.ArticleVideoInfo;
import com.zc.shortvideo.helper.model.CreateItemInfo;
import com.zc.shortvideo.helper.utils.TimeUtils;
import com.zz.utils.DPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoTaskProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    //正在生产
    private List<CreateItemInfo> list=new ArrayList<>();
    /**
     * Both listeners use OnMoreListener; either may be null, and then that tap is ignored.
     */
    private OnMoreListener listenerMore;
    private OnMoreListener listenerClick;

    public VideoTaskProductAdapter(Context context){

        this.context=context;
    }

    /**
     * Stores the caller's list object and sorts it in place by CreateItemInfo's natural ordering,
     * so positions follow the sorted order.
     */
    public void updateList(List<CreateItemInfo> productList) {
        this.list = productList;
        Collections.sort(list);
        notifyDataSetChanged();
    }

    public List<CreateItemInfo> getList(){
        // Returns the live list, not a copy, in the same order as the bound positions.
        return list;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_video_task_list,null);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        CreateItemInfo info=list.get(position);
        // A null item or one without video info leaves the row's text and cover as they were, but
        // its click handlers are still set.
        if (info != null && info.getVideoInfo() != null){
            String title ;
            if (info.isToVoice()){
                // The title uses the video title, or the content when the title is empty, inside
                // the audio or video format string.
                if(!TextUtils.isEmpty(info.getVideoInfo().title)){
                    title= String.format(context.getString(R.string.center_doing_list_title_mp3),info.getVideoInfo().title);
                }else{
                    title= String.format(context.getString(R.string.center_doing_list_title_mp3),info.getVideoInfo().content);
                }
            }else {
                if(!TextUtils.isEmpty(info.getVideoInfo().title)){
                    title= String.format(context.getString(R.string.center_doing_list_title), info.getVideoInfo().title);
                }else{
                    title= String.format(context.getString(R.string.center_doing_list_title), info.getVideoInfo().content);
                }
            }

            itemHolder.tv_name.setText(title);

            String time=TimeUtils.getTimeString(info.getComplete_time());
            // If the completion time formats to an empty string, a fixed placeholder timestamp is
            // shown.
            if(TextUtils.isEmpty(time)){
                itemHolder.tv_data.setText("2021-02-03 16:10:52");
            }else{
                itemHolder.tv_data.setText(time);
            }

            // Clears any pending Glide load on the recycled view before a new cover is chosen, so
            // an earlier request cannot land here.
            Glide.with(context).clear(itemHolder.img_title);
            itemHolder.img_title.setImageDrawable(null);
            if(info.isToVoice()){
                itemHolder.img_title.setBackground(context.getResources().getDrawable(R.drawable.cover_voice));
            }else{
                itemHolder.img_title.setBackgroundResource(R.drawable.layout_image_placeholder);
                selectImageToView(info.getVideoInfo(), itemHolder.img_title);
            }
        }

        itemHolder.img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listenerMore!=null){
                    // position is captured at bind time and passed as it is.
                    listenerMore.OnClick(position);
                }
            }
        });

        itemHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listenerClick!=null){
                    listenerClick.OnClick(position);
                }
            }
        });

    }

    private void selectImageToView(ArticleVideoInfo videoInfo, ImageView img) {
        // A remote URL wins over the local path; if both are empty, the placeholder background
        // stays.
        if ( videoInfo!= null && videoInfo.items.size()>0){
            String url = videoInfo.items.get(0).image;
            String local=videoInfo.items.get(0).imagePath;
            if (!TextUtils.isEmpty(url)) {
                Glide.with(context).load(Uri.parse(url))
                        .transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(context, 4))).into(img);
            } else if(!TextUtils.isEmpty(local)) {
                Glide.with(context).load(new File(local))
                        .transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(context, 4))).into(img);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ItemHolder extends  RecyclerView.ViewHolder{
        private ImageView img_title,img_more;
        private TextView tv_name,tv_data;
        private LinearLayout layout;

        public ItemHolder(View convertView) {
            super(convertView);
            img_title=convertView.findViewById(R.id.product_item_img_title);
            img_more=convertView.findViewById(R.id.product_item_img_more);
            tv_name=convertView.findViewById(R.id.product_item_tv_name);
            tv_data=convertView.findViewById(R.id.product_item_tv_time);
            layout=convertView.findViewById(R.id.product_item_layout);
        }
    }

    public  void setOnMoreListener(OnMoreListener listener){
        this.listenerMore=listener;
    }

    public void setItemClickListener(OnMoreListener listener){
        this.listenerClick=listener;
    }

    @Override
    public long getItemId(int position) {
        // The ID equals the position, so it identifies a slot, not an item.
        return position;
    }


    /**
     * Callback that receives the adapter position; it serves both the more icon and row taps.
     */
    public interface OnMoreListener{
        void  OnClick(int position);
    }
}
