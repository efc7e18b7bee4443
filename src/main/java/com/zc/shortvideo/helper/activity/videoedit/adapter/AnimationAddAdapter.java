/*
 * Lists transition choices as an icon and a name, with one choice at a time highlighted by a
 * yellow background. Each tap first reports the position to the listener, then changes the
 * highlight. Position 0 clears the selection instead of selecting itself. The selection state is
 * kept in selectedPos and oldPos, and refreshItem and cancelSelect update them.
 */
package com.zc.shortvideo.helper.activity.videoedit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.model.TransitionBean;

import java.util.ArrayList;
import java.util.List;

public class AnimationAddAdapter extends RecyclerView.Adapter<AnimationAddAdapter.ViewHolder> {
    private List<TransitionBean> animations = new ArrayList<>();
    private Context context;

    public AnimationAddAdapter(Context context){
        this.context = context;
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list
     * only show after another call. The selection indexes are kept as they are.
     */
    public void setAnimations(List<TransitionBean> animations) {
        if (this.animations != null) {
            this.animations.clear();
        }
        this.animations.addAll(animations);
        notifyDataSetChanged();
    }

    /**
     * 当前选中的item
     */
    private int selectedPos = -1;
    /**
     * 前一个选中的item
     */
    private int oldPos = -1;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.animation_add_recyclerview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Glide.with(context).load(animations.get(position).resId).into(holder.animationIcon);
        holder.animationName.setText(animations.get(position).name);

        // 0xFFFFFF00 is opaque yellow in ARGB; 0x00000000 is fully transparent.
        if (selectedPos == position) {
            holder.animationIcon.setBackgroundColor(0xFFFFFF00);
        } else {
            holder.animationIcon.setBackgroundColor(0x00000000);
        }

        holder.animationIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is told before the highlight changes, including for
                        // position 0.
                        if(onAnimationClickListener != null){
                            onAnimationClickListener.OnClickAnimation(position);
                        }
                        //取消选择不会刷新该item
                        if(position == 0){
                            // Position 0 is never highlighted; tapping it only removes the
                            // highlight from the previous choice.
                            cancelSelect();
                        } else {
                            refreshItem(position);
                        }
                    }
                }
        );

    }

    @Override
    public int getItemCount() {
        return animations.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView animationIcon;
        TextView animationName;

        public ViewHolder(View view) {
            super(view);
            animationIcon = view.findViewById(R.id.animation_icon);
            animationName = view.findViewById(R.id.animation_title);
        }
    }

    /**
     * 刷新当前的选中item
     *
     * @param pos
     */
    public void refreshItem(int pos) {
        // Rebinds the previous and the new cell. On the first selection oldPos is still −1, so
        // only the new one is rebound.
        if (selectedPos != -1) {
            oldPos = selectedPos;
        }
        selectedPos = pos;
        //不是首次选中
        if (oldPos != -1) {
            notifyItemChanged(oldPos);
        }
        notifyItemChanged(selectedPos);
    }

    /**
     * 取消选中状态
     */
    public void cancelSelect() {
        // With nothing selected it returns at once, so oldPos keeps its last value.
        if(selectedPos == -1) return;
        oldPos = selectedPos;
        selectedPos = -1;
        // Skips the rebind when the list has shrunk below the old index.
        if (oldPos >= getItemCount()) {
            return;
        }
        //刷新之前的
        if (oldPos != -1) {
            notifyItemChanged(oldPos);
        }
    }

    OnAnimationClickListener onAnimationClickListener;

    public void setOnAnimationClickListener(OnAnimationClickListener onAnimationClickListener) {
        this.onAnimationClickListener = onAnimationClickListener;
    }

    public interface OnAnimationClickListener {
        void OnClickAnimation(int position);
    }
}
