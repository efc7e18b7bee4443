/*
 * Builds a home feed row the same way as HomePageContentDefaultView; only the layout resource
 * passed to BaseConstraintLayout differs.
 */
package com.zc.shortvideo.helper.view;

import android.content.Context;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.base.BaseConstraintLayout;

/**
 * A home feed row, text only.
 */
public class HomePageContentItem1View extends BaseConstraintLayout {

    public HomePageContentItem1View(Context context) {
        super(context, R.layout.view_home_item_text);
    }
}
