/*
 * Banner image loader that lets a banner item be either a drawable resource id written as digits
 * or anything else Glide can load. Choosing between the two happens on every display.
 */
package com.zc.shortvideo.helper.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads a home banner picture with Glide: a String of digits is a drawable resource id
 * (HomeFragmentNew passes bundled banners that way), anything else a URL or file.
 */
public class GlideBannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof String && !TextUtils.isEmpty((String) path) && TextUtils.isDigitsOnly((String) path)) {
            // A digit string beyond the int range throws NumberFormatException here.
            Glide.with(context).load(Integer.parseInt((String) path)).into(imageView);
        } else {
            Glide.with(context).load(path).into(imageView);
        }
    }
}
