// Stand-in for the HBDialog library's DensityUtils (library not served): dp to pixels.
package com.hb.dialog.utils;

import android.content.Context;

public class DensityUtils {

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
