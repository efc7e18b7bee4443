/*
 * Shows and hides the shared error and empty-state layouts, found by id inside an Activity or a
 * View. Showing makes a layout visible and fills it in: the error version binds the retry button
 * to a callback, and the empty version sets an image and optional text. Hiding sets the layout to
 * GONE and skips quietly when it is not found. The show methods use the lookup result directly, so
 * the layout must be present.
 */
package com.zc.shortvideo.helper.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;

public class PageUtils {


    /**
     * @description 展示错误页
     */
    public static void showErrorPage(Activity activity, final OnErrorPageClick onErrorPageClick) {
        // Requires ll_error_page_layout and its btn_retry child. If either is absent, the
        // following calls throw NullPointerException.
        View rlPageLoadLayout = activity.findViewById(R.id.ll_error_page_layout);
        rlPageLoadLayout.setVisibility(View.VISIBLE);
        TextView tvRetry = rlPageLoadLayout.findViewById(R.id.btn_retry);
        // Each call replaces any earlier retry listener. A null callback makes taps do nothing.
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onErrorPageClick) {
                    onErrorPageClick.onErrorPageClick();
                }
            }
        });
    }

    /**
     * Same as the Activity version, but searches the given view's hierarchy.
     */
    public static void showErrorPage(View activity, final OnErrorPageClick onErrorPageClick) {
        View rlPageLoadLayout = activity.findViewById(R.id.ll_error_page_layout);
        rlPageLoadLayout.setVisibility(View.VISIBLE);
        TextView tvRetry = rlPageLoadLayout.findViewById(R.id.btn_retry);
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onErrorPageClick) {
                    onErrorPageClick.onErrorPageClick();
                }
            }
        });
    }

    /**
     * @description 隐藏错误页
     */
    public static void hideErrorPage(Activity activity) {
        View errorPage = activity.findViewById(R.id.ll_error_page_layout);
        // A missing layout is ignored, so hiding is allowed on screens that never included it.
        if (null != errorPage) {
            errorPage.setVisibility(View.GONE);
        }
    }

    /**
     * Searches within the given view; a missing layout is ignored.
     */
    public static void hideErrorPage(View activity) {
        View errorPage = activity.findViewById(R.id.ll_error_page_layout);
        if (null != errorPage) {
            errorPage.setVisibility(View.GONE);
        }
    }

    /**
     * @description 错误页按钮点击事件监听
     */
    public interface OnErrorPageClick {
        /**
         * Called when the retry button is tapped.
         */
        void onErrorPageClick();
    }

    /**
     * @description 显示空页面
     */
    public static void showEmptyPage(Activity activity, int emptyPicResId) {
        // Passes null text, so the text view keeps whatever it showed last.
        showEmptyPage(activity, null, emptyPicResId);
    }

    /**
     * @description 显示空页面
     */
    public static void showEmptyPage(Activity activity, String emptyString, int emptyPicResId) {
        // Requires ll_empty_page_layout with iv_empty. tv_empty_content is looked up only when
        // text is given.
        View rlPageLoadLayout = activity.findViewById(R.id.ll_empty_page_layout);
        rlPageLoadLayout.setVisibility(View.VISIBLE);
        ImageView ivEmpty = rlPageLoadLayout.findViewById(R.id.iv_empty);
        ivEmpty.setImageResource(emptyPicResId);
        // Null or empty text leaves the previous text unchanged rather than clearing it.
        if (!TextUtils.isEmpty(emptyString)) {
            TextView tvEmpty = rlPageLoadLayout.findViewById(R.id.tv_empty_content);
            tvEmpty.setText(emptyString);
        }
    }

    /**
     * @description 显示空页面
     */
    public static void showEmptyPage(View activity, String emptyString, int emptyPicResId) {
        // Same rules as the Activity version, but searches within the given view.
        View rlPageLoadLayout = activity.findViewById(R.id.ll_empty_page_layout);
        rlPageLoadLayout.setVisibility(View.VISIBLE);
        ImageView ivEmpty = rlPageLoadLayout.findViewById(R.id.iv_empty);
        ivEmpty.setImageResource(emptyPicResId);
        if (!TextUtils.isEmpty(emptyString)) {
            TextView tvEmpty = rlPageLoadLayout.findViewById(R.id.tv_empty_content);
            tvEmpty.setText(emptyString);
        }
    }

    /**
     * @description 隐藏空页面
     */
    public static void hideEmptyPage(Activity activity) {
        View emptyPage = activity.findViewById(R.id.ll_empty_page_layout);
        if (null != emptyPage) {
            emptyPage.setVisibility(View.GONE);
        }
    }

    /**
     * Searches within the given view; a missing layout is ignored.
     */
    public static void hideEmptyPage(View activity) {
        View emptyPage = activity.findViewById(R.id.ll_empty_page_layout);
        if (null != emptyPage) {
            emptyPage.setVisibility(View.GONE);
        }
    }
}
