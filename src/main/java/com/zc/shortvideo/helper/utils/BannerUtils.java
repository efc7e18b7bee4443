/*
 * Configures a shared title bar inside an activity by looking up fixed view ids. The bar has two
 * modes: a main title, which hides the activity title and back button, and an activity title with
 * an optional back button that finishes the activity. The overloads resolve string resources or
 * fill in defaults and pass control to the two String versions, while setBannerStyle switches
 * colours, back icon and status-bar mode between a dark and a light look. Most methods need the
 * activity's layout to contain the ids they look up; setBackgroudColor alone tolerates a missing
 * background view.
 */
package com.zc.shortvideo.helper.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.base.StatusBarUtil;

/**
 * 标题栏（Banner）相关的工具方法
 */
public class BannerUtils {

    /**
     * Switches to main-title mode; the activity title is hidden, not cleared.
     */
    public static void setMainTitle(Activity mActivity,String title){
        TextView tvActivityTitle=mActivity.findViewById(R.id.tv_activity_title);
        tvActivityTitle.setVisibility(View.GONE);

        ImageView ivBack=mActivity.findViewById(R.id.iv_back);
        ivBack.setVisibility(View.GONE);

        TextView tvMainTitle=mActivity.findViewById(R.id.tv_main_title);
        tvMainTitle.setVisibility(View.VISIBLE);
        tvMainTitle.setText(title);
    }

    public static void setMainTitle(Activity mActivity,int titleId){
        setMainTitle(mActivity,mActivity.getString(titleId));
    }

    /**
     * Defaults used by the shorter overloads: back button shown, divider left as it was.
     */
    public static void setTitle(Activity mActivity,int titleId){
        setTitle(mActivity,titleId,true,false);
    }

    public static void setTitle(Activity mActivity,String title){
        setTitle(mActivity,title,true,false);
    }

    public static void setTitle(Activity mActivity,int titleId,boolean showLine){
        setTitle(mActivity,titleId,true,showLine);
    }

    public static void setTitle(Activity mActivity,String title,boolean showLine){
        setTitle(mActivity,title,true,showLine);
    }

    /**
     * Activity-title mode hides tv_main_title, so the two title views are never shown together by
     * these methods.
     */
    public static void setTitle(final Activity mActivity,String title,boolean isShowBack,boolean showLine){
        TextView tvMainTitle=mActivity.findViewById(R.id.tv_main_title);
        tvMainTitle.setVisibility(View.GONE);

        TextView tvActivityTitle=mActivity.findViewById(R.id.tv_activity_title);
        tvActivityTitle.setVisibility(View.VISIBLE);
        tvActivityTitle.setText(title);

        ImageView ivBack=mActivity.findViewById(R.id.iv_back);
        if (isShowBack){
            ivBack.setVisibility(View.VISIBLE);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping back finishes the activity passed in.
                    mActivity.finish();
                }
            });
        }else {
            ivBack.setVisibility(View.GONE);
        }

        // The divider is only ever shown here; passing false leaves it as an earlier call set it.
        if (showLine){
            showBannerDivider(mActivity);
        }
    }

    public static void setTitle(Activity mActivity,int titleId,boolean isShowBack,boolean showLine){
        setTitle(mActivity,mActivity.getString(titleId),isShowBack,showLine);
    }

    /***
     * 设置背景颜色
     */
    public static void setBackgroudColor(Activity mActivity,int color) {
        View rlBg = mActivity.findViewById(R.id.rl_bg);
        // Skipped silently when the layout has no rl_bg.
        if (rlBg != null)
            rlBg.setBackgroundColor(color);
    }

    public static void setBackImage(Activity mActivity,int imgId){
        ImageView ivBack = mActivity.findViewById(R.id.iv_back);
        ivBack.setImageResource(imgId);
    }

    public static void setBannerStyle(Activity mActivity,boolean isWhite) {
        View rlBg = mActivity.findViewById(R.id.rl_bg);
        TextView tvMainTitle = mActivity.findViewById(R.id.tv_main_title);
        TextView tvActivityTitle = mActivity.findViewById(R.id.tv_activity_title);
        TextView btnDone=mActivity.findViewById(R.id.btn_done);
        ImageView ivBack = mActivity.findViewById(R.id.iv_back);
        // The activity must be a BaseFragmentActivity, because its type is passed to the
        // status-bar helpers; any other activity fails here with ClassCastException.
        int activityType=((BaseFragmentActivity) mActivity).getType();
        // true gives white text and a white back icon on the dark background with the dark
        // status-bar mode; false uses the banner colours, a black back icon and the light mode.
        // Both make the status bar transparent before setting its mode.
        if (isWhite) {
            rlBg.setBackgroundColor(mActivity.getResources().getColor(R.color.activity_bg_dark));
            tvMainTitle.setTextColor(mActivity.getResources().getColor(R.color.white));
            tvActivityTitle.setTextColor(mActivity.getResources().getColor(R.color.white));
            btnDone.setTextColor(mActivity.getResources().getColor(R.color.white));
            ivBack.setImageResource(R.drawable.ic_nav_back_white);
            StatusBarUtil.transparencyBar(mActivity);
            StatusBarUtil.StatusBarDarkMode(mActivity, activityType);
        }else {
            rlBg.setBackgroundColor(mActivity.getResources().getColor(R.color.main_banner_bg_color));
            tvMainTitle.setTextColor(mActivity.getResources().getColor(R.color.main_banner_title_color));
            tvActivityTitle.setTextColor(mActivity.getResources().getColor(R.color.main_banner_title_color));
            btnDone.setTextColor(mActivity.getResources().getColor(R.color.main_banner_title_color));
            ivBack.setImageResource(R.drawable.ic_nav_back_black);
            StatusBarUtil.transparencyBar(mActivity);
            StatusBarUtil.StatusBarLightMode(mActivity, activityType);
        }
    }

    /**
     * 显示Banner下方的分割线
     */
    public static void showBannerDivider( Activity mActivity) {
        // Requires banner_line in the layout; nothing in this class hides it again.
        View line = mActivity.findViewById(R.id.banner_line);
        line.setVisibility(View.VISIBLE);
    }
}
