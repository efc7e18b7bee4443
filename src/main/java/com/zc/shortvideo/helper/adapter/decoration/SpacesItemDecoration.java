/*
 * Adds even gaps around RecyclerView items along one axis. Each item gets the gap on its trailing
 * side, and only the item at position 0 also gets it on its leading side, so the list has equal
 * spacing before, between and after its items. The orientation is set at construction and defaults
 * to vertical.
 */
package com.zc.shortvideo.helper.adapter.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * A value other than HORIZONTAL or VERTICAL matches neither branch in getItemOffsets, so the
     * offsets are left untouched.
     */
    private int orientation = VERTICAL;
    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    public SpacesItemDecoration(int orientation, int space) {
        this.space = space;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state) {
        // With space 8 and three items, the first gets top 8 and bottom 8 and the others get
        // bottom 8 only, giving 8 px before, between and after them.
        if (orientation == VERTICAL) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = space;

            // Add top margin only for the first item to avoid double space between items
            if (parent.getChildPosition(view) == 0)
                outRect.top = space;
        }
        if (orientation == HORIZONTAL) {
            outRect.top = 0;
            outRect.right = space;
            outRect.bottom = 0;

            if (parent.getChildPosition(view) == 0)
                outRect.left = space;
        }
    }
}
