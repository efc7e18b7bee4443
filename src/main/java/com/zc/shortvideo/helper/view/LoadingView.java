/*
 * Builds a vertical, centred column in code: a progress bar above a text view, added in that
 * order. The text can be changed at any time through setLoadingText, and startLoading only makes
 * the bar visible.
 */
package com.zc.shortvideo.helper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a line of text under it; the spinner shows once loading starts.
 */
public class LoadingView extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView textView;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so the text does not
        // move when loading starts.
        progressBar.setVisibility(View.INVISIBLE);
        textView = new TextView(context);
        addView(progressBar);
        addView(textView);
    }

    public void setLoadingText(String text) {
        textView.setText(text);
    }

    public void startLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }
}
