/*
 * Row view base for the home feed: the constructor makes the view full width, inflates the given
 * layout into itself and finds tv_time, which setView then fills and shows or hides.
 */
package com.zc.shortvideo.helper.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zc.shortvideo.helper.R;

/**
 * Base of the home feed's row views: inflates the row's layout (full width) and shows an item's
 * publish time (tv_time) through setView.
 */
public class BaseConstraintLayout extends ConstraintLayout {
    private TextView tv_time;

    public BaseConstraintLayout(Context context, int layoutId) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // attachToRoot true adds the layout's views as children of this ConstraintLayout. The
        // layout must contain tv_time, because setView uses it without a null check.
        LayoutInflater.from(context).inflate(layoutId, this, true);
        tv_time = findViewById(R.id.tv_time);
    }

    public void setView(String publishTime, boolean showTime) {
        tv_time.setText(publishTime);
        // Hidden when showTime is false or the time is null or empty, so an empty time never
        // leaves a blank line in the row.
        tv_time.setVisibility(showTime && !TextUtils.isEmpty(publishTime) ? View.VISIBLE : View.GONE);
    }
}
