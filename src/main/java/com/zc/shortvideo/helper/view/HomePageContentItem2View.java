/*
 * Same construction as the other home feed rows; the layout resource handed to
 * BaseConstraintLayout is the only thing that differs.
 */
package com.zc.shortvideo.helper.view;

import android.content.Context;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.base.BaseConstraintLayout;

/**
 * A home feed row, with three pictures.
 */
public class HomePageContentItem2View extends BaseConstraintLayout {

    public HomePageContentItem2View(Context context) {
        super(context, R.layout.view_home_item_images);
    }
}
