// Stand-in for the SmartRefreshLayout (v1) library's SmartUtil, which no registry serves in the
// package the app uses: dp to pixel conversion with the screen density.
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class SmartUtil {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
