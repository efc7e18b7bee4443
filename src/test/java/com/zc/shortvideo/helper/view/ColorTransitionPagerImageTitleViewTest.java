/*
 * Builds a three-page pager with blank pages and a MagicIndicator whose CommonNavigator fills it
 * with ColorTransitionPagerImageTitleView tabs, gray when normal and red when selected.
 * ViewPagerHelper then links the indicator to the pager. A title click only moves the pager, and
 * the recoloring has to come back through the pager's page events, which the helper forwards to
 * the indicator. The test clicks the last tab and checks both the page and the colors of the first
 * and last titles.
 */
package com.zc.shortvideo.helper.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColorTransitionPagerImageTitleViewTest {

    @Test
    public void selectedColorFollowsThePageAndTitleClicksTurnIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ViewPager viewPager = new ViewPager(activity);
        // Each page is an empty View that serves as its own key, so isViewFromObject is an
        // identity check.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        MagicIndicator indicator = new MagicIndicator(activity);
        CommonNavigator navigator = new CommonNavigator(activity);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerImageTitleView title = new ColorTransitionPagerImageTitleView(context);
                title.setNormalColor(Color.GRAY);
                title.setSelectedColor(Color.RED);
                title.setText("tab" + index);
                // Passing false for smooth scroll jumps straight to the page, so one looper pass
                // settles it and no scroll animation leaves a blended color.
                title.setOnClickListener(v -> viewPager.setCurrentItem(index, false));
                return title;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is supplied, so only the titles take part.
                return null;
            }
        });
        indicator.setNavigator(navigator);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(indicator, ViewGroup.LayoutParams.MATCH_PARENT, 120);
        root.addView(viewPager, ViewGroup.LayoutParams.MATCH_PARENT, 800);
        activity.setContentView(root);
        // The link is made after the views are attached, and the idle that follows lays out the
        // navigator so its title container holds all three children.
        ViewPagerHelper.bind(indicator, viewPager);
        shadowOf(Looper.getMainLooper()).idle();

        // Children of the title container follow getTitleView's index order, and the cast holds
        // because the title view is a TextView.
        TextView first = (TextView) navigator.getTitleContainer().getChildAt(0);
        TextView last = (TextView) navigator.getTitleContainer().getChildAt(2);
        last.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, viewPager.getCurrentItem());
        // Colors are compared exactly: after the jump the last title has fully reached the
        // selected color and the first has fully returned to the normal one.
        assertEquals(Color.RED, last.getCurrentTextColor());
        assertEquals(Color.GRAY, first.getCurrentTextColor());
    }
}
