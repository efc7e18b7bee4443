/*
 * Shows a palette of color swatches with one extra leading slot: row 0 is a "none" choice that is
 * visible only when hasNone is true, and row n shows colors[n-1]. Taps report both the color and
 * the row position through OnClickColorListener, and the none slot reports color 0. Toggling
 * setHasNone rebinds every row.
 */
package com.zc.shortvideo.helper.activity.videoedit.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zc.shortvideo.helper.R;

/***
 *@describe 字幕颜色列表 适配器
 ***/
public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ViewHolder> {
    private int[] colors;
    private Context context;
    private OnClickColorListener onClickColorListener;
    private boolean hasNone;

    /**
     * A full rebind is needed because the item count does not change; only row 0's visibility
     * does, and without it row 0 would keep its old state.
     */
    public void setHasNone(boolean hasNone) {
        this.hasNone = hasNone;
        notifyDataSetChanged();
    }

    public TextColorAdapter(int[] colors, Context context) {
        hasNone = false;
        this.colors = colors;
        this.context = context;
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.text_style_recyclerview_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Row 0 is hidden with GONE rather than removed, so the count stays colors.length + 1
        // either way.
        if (position == 0) {
            if(hasNone){
                viewHolder.color.setVisibility(View.VISIBLE);
                // The background is cleared to transparent so only the none icon shows; a recycled
                // color row would otherwise keep its old color behind the icon.
                viewHolder.color.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                viewHolder.color.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_none_selector));
                viewHolder.color.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Reports 0 as the color, which as ARGB is fully transparent
                                // black, together with position 0.
                                onClickColorListener.OnClickColor(0, position);
                            }
                        }
                );
            }else {
                viewHolder.color.setVisibility(View.GONE);
            }

        }

        if(position > 0) {
            viewHolder.color.setVisibility(View.VISIBLE);
            // Drops any none icon a recycled holder carried over from row 0, so only the
            // background color shows.
            viewHolder.color.setImageBitmap(null);
            // Offset by one for the leading slot: with three colors, row 1 shows colors[0] and row
            // 3 shows colors[2].
            viewHolder.color.setBackgroundColor(colors[position - 1]);
            viewHolder.color.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClickColorListener.OnClickColor(colors[position - 1], position);
                        }
                    }
            );
        }

    }

    @Override
    public int getItemCount() {
        // Row 0 is the "none" slot, so each color takes the row after its index.
        return colors.length + 1;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView color;

        public ViewHolder(View view) {
            super(view);
            color = (ImageView) view.findViewById(R.id.text_style_recyclerview_item_color);
        }
    }

    /***
     *  颜色点击接口
     */
    public void setOnClickColorListener(OnClickColorListener onClickColorListener) {
        this.onClickColorListener = onClickColorListener;
    }


    /**
     * color is the ARGB int, 0 for the none slot; position is the adapter row, counting the
     * leading slot.
     */
    public static interface OnClickColorListener {
        void OnClickColor(int color, int position);
    }
}
