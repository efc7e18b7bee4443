/*
 * Binds each BackgroundBean to an icon: items whose position is 0 or 1 show a bundled drawable,
 * and every later item shows its image file decoded at reduced size.
 */
package com.zc.shortvideo.helper.activity.videoedit.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.model.BackgroundBean;

import java.util.List;

public class BackgroundAdapter  extends BaseQuickAdapter<BackgroundBean, BaseViewHolder> {

    public BackgroundAdapter(int layoutResId, List<BackgroundBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BackgroundBean item) {
        ImageView image = helper.getView(R.id.background_dialog_img_icon);
        // Positions at or below 1 use a resource ID; all others read the file at getPath again on
        // every bind, sampled down by 4.
        if(item.getPosition() <= 1) {
            image.setImageResource(item.getIconID());
        }else {
            image.setImageBitmap(compress(4, item.getPath()));
        }
    }

    /**
     * Decodes in two passes on one Options object: the first only reads the image bounds without
     * allocating pixels, the second decodes with inSampleSize set to factor, so factor 4 turns a
     * 1080x1920 file into about 270x480.
     */
    public Bitmap compress(int factor, String imageFilePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFilePath, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = factor;
        return BitmapFactory.decodeFile(imageFilePath, options);
    }
}
