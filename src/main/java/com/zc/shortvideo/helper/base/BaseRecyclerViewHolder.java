/*
 * ViewHolder that looks up its four child views once, when the holder is created, so binding needs
 * no repeated findViewById calls. Any id a row layout lacks leaves that field null.
 */
package com.zc.shortvideo.helper.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zc.shortvideo.helper.R;

/**
 * Holder of a selectable feed row: title, select mark, action button and the clickable row.
 */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
    public TextView tv_title;
    public View ll_item_layout;
    public ImageView iv_check;
    public TextView tv_action;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
        tv_title = itemView.findViewById(R.id.tv_title);
        ll_item_layout = itemView.findViewById(R.id.ll_item_layout);
        iv_check = itemView.findViewById(R.id.iv_check);
        tv_action = itemView.findViewById(R.id.tv_action);
    }
}
