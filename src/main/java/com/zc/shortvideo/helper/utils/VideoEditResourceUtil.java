/*
 * Holds, in one shared instance, the drawable IDs of the out, in and combination animation
 * previews, and loads their display names from string-array resources when they are first asked
 * for. getInstance keeps the Context from its first call, and each name getter reads its array
 * through that Context on first use, then caches it in a field.
 */
package com.zc.shortvideo.helper.utils;

import android.content.Context;

import com.zc.shortvideo.helper.R;

public class VideoEditResourceUtil {
    /**
     * Created by the first getInstance call and reused after that.
     */
    private static VideoEditResourceUtil instance;
    /**
     * An empty array marks a name list as not yet loaded; each getter fills its own list on its
     * first call.
     */
    String outAnimationName[] = {};
    String inAnimationName[] = {};
    String groupAnimationName[] = {};

    /**
     * Public, mutable arrays of drawable resource IDs: twelve here, twelve for the in animations
     * and six for the combinations.
     */
    public int[] animationOut = {
            R.drawable.animation_out_1,
            R.drawable.animation_out_2,
            R.drawable.animation_out_3,
            R.drawable.animation_out_4,
            R.drawable.animation_out_5,
            R.drawable.animation_out_6,
            R.drawable.animation_out_7,
            R.drawable.animation_out_8,
            R.drawable.animation_out_9,
            R.drawable.animation_out_10,
            R.drawable.animation_out_11,
            R.drawable.animation_out_12
    };

    public int[] animationIn = {
            R.drawable.animation_in_1,
            R.drawable.animation_in_2,
            R.drawable.animation_in_3,
            R.drawable.animation_in_4,
            R.drawable.animation_in_5,
            R.drawable.animation_in_6,
            R.drawable.animation_in_7,
            R.drawable.animation_in_8,
            R.drawable.animation_in_9,
            R.drawable.animation_in_10,
            R.drawable.animation_in_11,
            R.drawable.animation_in_12
    };

    public int[] animationCombination = {
            R.drawable.combination_1,
            R.drawable.combination_2,
            R.drawable.combination_3,
            R.drawable.combination_4,
            R.drawable.combination_5,
            R.drawable.combination_6
    };

    private Context context;

    /**
     * Private, so instances come only from getInstance.
     */
    private VideoEditResourceUtil(Context context) {
        this.context = context;
    }

    public static VideoEditResourceUtil getInstance(Context context) {
        // Only the Context from the first call is kept; Context arguments passed on later calls
        // are ignored.
        if (instance == null)
            instance = new VideoEditResourceUtil(context);
        return instance;
    }

    public String[] getOutAnimationName() {
        // If the resource array is itself empty, the length stays zero and the lookup runs again
        // on every call.
        if (outAnimationName.length == 0) {
            outAnimationName = context.getResources().getStringArray(R.array.animation_in);
        }
        return outAnimationName;
    }

    public String[] getInAnimationName() {
        if (inAnimationName.length == 0) {
            inAnimationName = context.getResources().getStringArray(R.array.animation_in);
        }
        return inAnimationName;
    }

    public String[] getGroupAnimationName() {
        if (groupAnimationName.length == 0) {
            groupAnimationName = context.getResources().getStringArray(R.array.animation_group);
        }
        return groupAnimationName;
    }
}
