/*
 * Gives the home feed a row view by passing its layout resource to BaseConstraintLayout's
 * constructor; nothing else is set up.
 */
package com.zc.shortvideo.helper.view;

import android.content.Context;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.base.BaseConstraintLayout;

/**
 * A home feed row, with one picture.
 */
public class HomePageContentDefaultView extends BaseConstraintLayout {

    public HomePageContentDefaultView(Context context) {
        super(context, R.layout.view_home_item_default);
    }
}
