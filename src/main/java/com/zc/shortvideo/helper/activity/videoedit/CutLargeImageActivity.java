/*
 * Decodes the image named by the "explanil" extra into an ImageCropView and lets the user cut it
 * repeatedly. Each cut button press saves the current clip as a new file in the image cache folder
 * and appends its path to a horizontal RecyclerView. Each thumbnail can be deleted, or opened in
 * ImagesViewActivity together with the whole path list at its index. The decoded source bitmap is
 * kept for the screen's lifetime and recycled in onDestroy.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.cropview.ImageCropView;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.utils.Constants;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.DLog;
import com.zz.utils.DrawableUtils;
import com.zz.utils.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CutLargeImageActivity extends BaseFragmentActivity {
    private ImageCropView imageCropView;
    private RecyclerView rv_image;
    private String imagePath;
    private ImageAdapter imageAdapter;
    private Bitmap bitmap;
    /**
     * Passed to ImageCropView.setBitmap together with the decoded bitmap.
     */
    private int width = 750;
    private int height = 750;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_large_image);
        BannerUtils.setTitle(mActivity, "图片批量裁切");
        BannerUtils.showBannerDivider(this);
    }

    @Override
    public void initViewAndEvent() {
        imagePath = getIntent().getStringExtra("explanil");
        DLog.d(TAG, "imagePath: " + imagePath);
        TextView btn_cut = (TextView) findViewById(R.id.btn_cut);
        rv_image = (RecyclerView) findViewById(R.id.rv_image);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_image.setLayoutManager(linearLayoutManager);
        imageAdapter = new ImageAdapter(R.layout.item_crop_image, new ArrayList<String>());
        rv_image.setAdapter(imageAdapter);

        btn_cut.setVisibility(View.VISIBLE);
        btn_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imageCropView is assigned only if decoding succeeded, so this click does
                // nothing when the image failed to load.
                if (null == imageCropView) {
                    return;
                }
                Bitmap clip_bitmap = imageCropView.clip();
                // This local shadows the imagePath field; it names the output file after the
                // current time in milliseconds.
                String imagePath = new File(Constants.IMAGECACHE_PATH, System.currentTimeMillis() + ".jpg").getAbsolutePath();
                // The cache folder is created before writing, so the first save works even when
                // the folder does not exist yet.
                FileUtils.createMediaFolder(Constants.IMAGECACHE_PATH);
                DrawableUtils.saveToImage(clip_bitmap, imagePath, false, 90);
                // Only the saved path is kept, so the clipped bitmap is recycled right after
                // writing.
                clip_bitmap.recycle();
                DLog.d(TAG, "cut imagePath: " + imagePath);
                ToastUtils.show(mContext, "裁剪成功");
                imageAdapter.addData(imagePath);
            }
        });

        // decodeFile returns null for a missing or undecodable file. In that case imageCropView
        // stays null and the cut button does nothing.
        bitmap = BitmapFactory.decodeFile(imagePath);
        if (null != bitmap) {
            imageCropView = (ImageCropView) findViewById(R.id.imageCropView);
            imageCropView.setBitmap(bitmap, width, height);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checks for null and for an earlier recycle before recycling, because decoding may have
        // failed.
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    private class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public ImageAdapter(int layoutResId, List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final String item) {
            // The position is fixed when the row is bound, and both the delete and open handlers
            // use it.
            final int position = helper.getAdapterPosition();
            ImageView iv_image = helper.getView(R.id.iv_image);
            Glide.with(mContext).load(new File(item)).into(iv_image);
            helper.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove(position);
                }
            });

            iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ImagesViewActivity.class);
                    // The cast works because the adapter's list is the ArrayList created in
                    // initViewAndEvent, which is Serializable.
                    intent.putExtra("images", (Serializable) getData());
                    intent.putExtra("position", position);
                    intent.putExtra("local", true);
                    intent.putExtra("save", true);
                    mActivity.startActivity(intent);
                    // The custom open and exit animations replace the default transition.
                    CutLargeImageActivity.this.overridePendingTransition(R.anim.activity_open, R.anim.activity_exit);
                }
            });
        }
    }
}
