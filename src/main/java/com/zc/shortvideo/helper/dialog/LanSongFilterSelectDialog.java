/*
 * Bottom dialog that builds a scrollable row of text items from the filter names resource and
 * pairs each item with a FilterBean. Tapping an item marks it alone as selected and sets its
 * filter on the layer given by setVideoLayer.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansosdk.LanSongFilter.LanSongBeautyFilter;
import com.lansosdk.LanSongFilter.LanSongBeautyWhiteFilter;
import com.lansosdk.LanSongFilter.LanSongFilter;
import com.lansosdk.LanSongFilter.LanSongGaussianBlurFilter;
import com.lansosdk.box.LSOLayer;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.manager.FilterBean;
import com.zz.ui.dialog.BaseDialog;

/**
 * Filter picker of the editor: a row of filters; tapping one puts it on the video layer (the
 * first, "original", takes every filter off).
 */
public class LanSongFilterSelectDialog extends BaseDialog {
    private LSOLayer lsoLayer;
    private FilterBean[] filters;
    private TextView[] items;

    public LanSongFilterSelectDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.BOTTOM, -1, -2, 0, true, R.color.white);
    }

    @Override
    protected View customPanel() {
        String[] names = mContext.getResources().getStringArray(R.array.video_edit_filter_names);
        // Entry i pairs with names[i], so the names resource needs at least four entries in this
        // order; entry 0 is null, the original entry.
        LanSongFilter[] values = {null, new LanSongBeautyFilter(), new LanSongBeautyWhiteFilter(), new LanSongGaussianBlurFilter()};
        filters = new FilterBean[values.length];
        items = new TextView[values.length];
        LinearLayout row = new LinearLayout(mContext);
        for (int i = 0; i < values.length; i++) {
            filters[i] = new FilterBean(names[i], 0, values[i]);
            // index is a final copy of i so the click lambda can capture it.
            final int index = i;
            items[i] = new TextView(mContext);
            items[i].setText(names[i]);
            items[i].setPadding(30, 40, 30, 40);
            items[i].setOnClickListener(v -> select(index));
            row.addView(items[i]);
        }
        HorizontalScrollView scrollView = new HorizontalScrollView(mContext);
        scrollView.addView(row);
        return scrollView;
    }

    public void setVideoLayer(LSOLayer lsoLayer) {
        this.lsoLayer = lsoLayer;
    }

    private void select(int index) {
        // Every bean and view is reset on each tap, so exactly one entry is selected. For example,
        // tapping item 2 after item 1 clears 1 and marks 2.
        for (int i = 0; i < filters.length; i++) {
            filters[i].selected = i == index;
            items[i].setSelected(i == index);
        }
        // With no layer set, the tap still updates the selection but applies no filter; setting a
        // layer later does not reapply it.
        if (lsoLayer != null) {
            lsoLayer.setFilter(filters[index].getFilter());
        }
    }
}
