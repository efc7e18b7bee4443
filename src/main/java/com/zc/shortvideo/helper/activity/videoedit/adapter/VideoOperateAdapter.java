/*
 * Lists VideoOperateInfo entries as icon-and-name rows and reports taps, with the position and the
 * entry, to an optional listener. The row layout is the constructor's layoutId, or
 * item_video_operate when the two-argument constructor is used; any custom layout must contain
 * content_view, iv_icon and tv_name, since the holder looks them up by those IDs.
 */
package com.zc.shortvideo.helper.activity.videoedit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.model.VideoOperateInfo;

import java.util.List;

public class VideoOperateAdapter  extends RecyclerView.Adapter<VideoOperateAdapter.ViewHolder> {

    private List<VideoOperateInfo> mList;

    private Context mContext;
    /**
     * -1 means no custom layout; onCreateViewHolder checks for it.
     */
    private int layoutId = -1;
    private OnClickListener onClickListener;

    public VideoOperateAdapter(Context context, int layoutId, List<VideoOperateInfo> mList){
        this.layoutId = layoutId;
        this.mList = mList;
        this.mContext = context;
    }

    /**
     * Leaves layoutId at -1, so the default row layout is used.
     */
    public VideoOperateAdapter(Context context, List<VideoOperateInfo> mList){
        this.mList = mList;
        this.mContext = context;
    }


    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public VideoOperateAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses the same layout; the view type argument is ignored.
        View view = LayoutInflater.from(mContext).inflate(layoutId==-1? R.layout.item_video_operate:layoutId, viewGroup, false);
        return new VideoOperateAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoOperateAdapter.ViewHolder viewHolder, final int position) {
        // iconRes is a drawable resource ID and operateName is the label text.
        viewHolder.iv_icon.setImageResource(mList.get(position).iconRes);
        viewHolder.tv_name.setText(mList.get(position).operateName);
        viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickListener != null){
                    // The position is captured at bind, but the entry is read from mList at click
                    // time, so the callback gets whatever the list holds at that index then.
                    onClickListener.onClickListener(position,mList.get(position));
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        public View contentView;

        public ImageView iv_icon;
        public TextView tv_name;


        ViewHolder(View itemView) {
            super(itemView);
            contentView = (View) itemView.findViewById(R.id.content_view);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);

        }
    }

    public interface OnClickListener {
        /**
         * Receives both the row position and its VideoOperateInfo, so the caller does not need its
         * own copy of the list.
         */
        void onClickListener(int position, VideoOperateInfo vo);
    }
}
