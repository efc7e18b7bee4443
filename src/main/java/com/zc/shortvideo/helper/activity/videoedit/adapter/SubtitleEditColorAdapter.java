/*
 * Lists a fixed array of colors as text rows, tints each row's text with its own color, and
 * reports a tapped color through the OnItemOnclick callback. Row i maps directly to colors[i],
 * with no leading extra row.
 */
package com.zc.shortvideo.helper.activity.videoedit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zc.shortvideo.helper.R;

/***
 *@describe SubTitlePaster 颜色提示条列表适配器
 ***/
public class SubtitleEditColorAdapter extends RecyclerView.Adapter<SubtitleEditColorAdapter.ViewHolder> {
    /**
     * Packed ARGB ints kept by reference; the array length is the row count.
     */
    private int[] colors;
    private Context context;
    private OnItemOnclick onItemOnclick;
    private boolean hasNone = false;


    public SubtitleEditColorAdapter(int[] colors, Context context){
        this.colors = colors;
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.subtitle_edit_color_recyclerview_item,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // setTextColor reads the int as ARGB, so 0xFFFF0000 renders opaque red.
        viewHolder.color.setTextColor(colors[position]);
        viewHolder.color.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The callback receives the color value, not the position, so two equal
                        // colors in the array are indistinguishable to it.
                        onItemOnclick.OnClickColor(colors[position]);
                    }
                }
        );

    }

    @Override
    public int getItemCount() {
        return colors.length;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView color;

        public ViewHolder(View view){
            super(view);
            color = (TextView) view.findViewById(R.id.text_style_color);
        }
    }

    public void setOnItemOnclick(OnItemOnclick onItemOnclick) {
        this.onItemOnclick = onItemOnclick;
    }


    /**
     * Callback that receives the raw color int of a tapped row.
     */
    public  interface OnItemOnclick{
        void OnClickColor(int color);
    }
}
