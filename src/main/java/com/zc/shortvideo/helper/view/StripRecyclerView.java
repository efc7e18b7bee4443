/*
 * Adjusts only the width measure spec before RecyclerView measures itself; the height spec and any
 * other width mode pass through unchanged.
 */
package com.zc.shortvideo.helper.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The frame strip inside a HorizontalScrollView: the scroll view gives it no width to fill, and it
 * lays out every frame (a plain RecyclerView fills only the scroll view's own width and stops).
 */
public class StripRecyclerView extends RecyclerView {

    public StripRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED) {
            // An UNSPECIFIED width keeps its mode, but its size is replaced with 0 before it
            // reaches RecyclerView.onMeasure.
            widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
