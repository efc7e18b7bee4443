/*
 * Shows a swipeable full-screen pager of images, each a local path or a remote URL, with a counter
 * in the form "current/total". Every source gets its own ImageFragment with "image" and "local"
 * arguments. When the "save" extra is set, a button saves the current page's image. It decodes the
 * file or fetches it with Glide on a worker thread, writes a JPEG into a subfolder of the public
 * Pictures directory, notifies the media scanner, and shows the saved path in a toast on the UI
 * thread.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.fragment.ImageFragment;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.DrawableUtils;
import com.zz.utils.HASH;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示图片大图
 */
public class ImagesViewActivity extends BaseFragmentActivity {


    private ViewPager mViewPager;
    /**
     * One fragment per image, built up front. The adapter holds this same list, so list index
     * equals page index.
     */
    private ArrayList<ImageFragment> fragments = new ArrayList<>();
    private int position;
    private List<String> images = new ArrayList<>();
    private boolean local;
    private TextView tv_position;
    private boolean save = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_view);
    }

    @Override
    public void initViewAndEvent() {
        // The "images" extra must be present, because its size drives the fragments, the counter
        // and the page count.
        images = (List<String>) getIntent().getSerializableExtra("images");
        position = getIntent().getIntExtra("position", 0);
        local = getIntent().getBooleanExtra("local", false);
        save = getIntent().getBooleanExtra("save", false);
        for (int i = 0; i < images.size(); i++) {
            ImageFragment fragment = new ImageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("image", images.get(i));
            bundle.putBoolean("local", local);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        tv_position = (TextView) findViewById(R.id.tv_position);
        // The position is 0-based and the counter is 1-based: position 2 of 5 images shows "3/5".
        tv_position.setText((position + 1) + "/" + images.size());

        TextView tv_save = (TextView) findViewById(R.id.tv_save);
        if (save) {
            tv_save.setVisibility(View.VISIBLE);
        } else {
            tv_save.setVisibility(View.GONE);
        }

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the page the pager is showing now, which can differ from the starting
                // position.
                String image = images.get(mViewPager.getCurrentItem());
                saveImage(image);
            }
        });

        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tv_position.setText((position + 1) + "/" + images.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Called after the adapter is set, so the pager can open at the requested page.
        mViewPager.setCurrentItem(position);
    }

    private void saveImage(String image) {
        // Runs off the main thread because decodeFile and Glide's blocking get() both wait for
        // I/O.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(local){
                        Bitmap myBitmap = BitmapFactory.decodeFile(image);
                        // The file name is the MD5 of the source string plus ".jpg", so saving the
                        // same image twice writes to the same file.
                        saveImageToGallery(myBitmap,HASH.md5sum(image)+".jpg");
                    }else {
                        Bitmap myBitmap = Glide.with(mContext)
                                .asBitmap()
                                .load(image)
                                .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                .get();
                        if (myBitmap != null) {
                            saveImageToGallery(myBitmap,HASH.md5sum(image)+".jpg");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Called from the worker thread, so the toast is posted back to the UI thread.
     */
    public void saveImageToGallery(Bitmap bmp, String path) {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
        File dir = new File(file, "LYVEditor");
        // Creates the subfolder on first use. mkdirs also creates any missing parent folders.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File imageFile = new File(dir, path);

        DrawableUtils.saveToImage(bmp, imageFile.getAbsolutePath(), false, 90);

        // Asks the media scanner to index the new file so gallery apps can list it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile));
        sendBroadcast(intent);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(mContext, "图片已保存到:" + imageFile.getAbsolutePath());
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default close transition with the app's own animations.
        overridePendingTransition(R.anim.activity_open, R.anim.activity_exit);
    }

    /**
     * FragmentPagerAdapter keeps visited fragments in memory by position. getItem returns the
     * prebuilt fragment rather than creating a new one.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        private ArrayList<ImageFragment> fragments;

        public FragmentAdapter(FragmentManager fm, ArrayList<ImageFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
