/*
 * Shows one full-size image page: it inflates fragment_image and has Glide load the "image"
 * argument into its ImageView, reading the string as a local file when the "local" flag is true
 * and as a URL otherwise.
 */
package com.zc.shortvideo.helper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.base.BaseFragment;

import java.io.File;

/**
 * One page of ImagesViewActivity: the image of the "image" argument, a file path when "local"
 * is set, else a URL.
 */
public class ImageFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        ImageView iv_image = view.findViewById(R.id.iv_image);
        Bundle args = getArguments();
        String image = args.getString("image");
        // getBoolean gives false when "local" was never put, so a missing flag loads the string as
        // a remote address.
        if (args.getBoolean("local")) {
            Glide.with(this).load(new File(image)).into(iv_image);
        } else {
            Glide.with(this).load(image).into(iv_image);
        }
        return view;
    }
}
