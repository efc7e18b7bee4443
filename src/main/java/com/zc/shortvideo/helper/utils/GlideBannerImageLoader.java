package com.zc.shortvideo.helper.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * 首页 Banner 的图片加载：数字字符串是本地 drawable 资源 id (see HomeFragmentNew.initBannerView),
 * 其它的按图片地址加载
 */
public class GlideBannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof String && !TextUtils.isEmpty((String) path) && TextUtils.isDigitsOnly((String) path)) {
            Glide.with(context).load(Integer.parseInt((String) path)).into(imageView);
        } else {
            Glide.with(context).load(path).into(imageView);
        }
    }
}
