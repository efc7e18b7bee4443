/*
 * A MagicIndicator pager title whose text colour is blended between the normal and selected
 * colours as the page scroll moves. onSelected and onDeselected do nothing, so colour comes only
 * from onEnter and onLeave. When a left or right compound drawable is set, the content bounds
 * reported to the indicator span the text width plus 24 dp, centred on the view.
 */
package com.zc.shortvideo.helper.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.zz.utils.DPUtils;

import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 颜色渐变的标题视图，带左右图标时按文字加图标的宽度计算内容区域
 */
public class ColorTransitionPagerImageTitleView extends SimplePagerTitleView {

    public ColorTransitionPagerImageTitleView(Context context) {
        super(context);
    }

    /**
     * Left empty; the final colour comes from onEnter or onLeave reaching a percent of 1.
     */
    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // leavePercent 0 keeps the selected colour and 1 reaches the normal colour; onEnter blends
        // the other way.
        setTextColor(ArgbEvaluatorHolder.eval(leavePercent, mSelectedColor, mNormalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(ArgbEvaluatorHolder.eval(enterPercent, mNormalColor, mSelectedColor));
    }

    @Override
    public int getContentLeft() {
        Drawable[] arrayOfDrawable = getCompoundDrawables();
        // getCompoundDrawables returns left, top, right, bottom, so index 0 is the left icon and 2
        // the right one.
        if (arrayOfDrawable.length > 3 && (arrayOfDrawable[2] != null || arrayOfDrawable[0] != null)) {
            Rect rect = new Rect();
            getPaint().getTextBounds(getText().toString(), 0, getText().length(), rect);
            // For 80 px of text and 24 dp = 48 px at density 2, content is 128 px. A view at left
            // 100 with width 200 then gives 100 + 100 - 64 = 136.
            int contentWidth = rect.width() + DPUtils.dip2px(getContext(), 24);
            return getLeft() + getWidth() / 2 - contentWidth / 2;
        }
        return super.getContentLeft();
    }

    @Override
    public int getContentTop() {
        return super.getContentTop();
    }

    @Override
    public int getContentRight() {
        Drawable[] arrayOfDrawable = getCompoundDrawables();
        // Same width as getContentLeft, mirrored: the example view gives 100 + 100 + 64 = 264.
        if (arrayOfDrawable.length > 3 && (arrayOfDrawable[2] != null || arrayOfDrawable[0] != null)) {
            Rect rect = new Rect();
            getPaint().getTextBounds(getText().toString(), 0, getText().length(), rect);
            int contentWidth = rect.width() + DPUtils.dip2px(getContext(), 24);
            return getLeft() + getWidth() / 2 + contentWidth / 2;
        }
        return super.getContentRight();
    }

    @Override
    public int getContentBottom() {
        return super.getContentBottom();
    }
}
