/*
 * Lets the user set the edited video's background from one dialog with three tabs: a strip of
 * preset images, a color palette, and a panel holding a seek bar. Each pick goes straight to the
 * VideoEditActivity's composition manager along with the isApplyAll toggle, so mActivity must be a
 * VideoEditActivity. The preset strip is built in the constructor from bundled assets.
 * setBackgroundBitmap2Album is the public entry for an album image path, and it swaps a layer
 * directly on a given player. Closing cancels the background, while confirming keeps whatever was
 * applied.
 */
package com.zc.shortvideo.helper.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.videoeditor.LSOEditPlayer;
import com.warkiz.widget.IndicatorSeekBar;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.videoedit.SelectAlbumActivity;
import com.zc.shortvideo.helper.activity.videoedit.VideoEditActivity;
import com.zc.shortvideo.helper.activity.videoedit.adapter.BackgroundAdapter;
import com.zc.shortvideo.helper.base.BaseDialog;
import com.zc.shortvideo.helper.model.BackgroundBean;
import com.zc.shortvideo.helper.tts.util.FileUtil;
import com.zc.shortvideo.helper.view.ColorPickView;
import com.zz.ui.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BackgroundDialog extends BaseDialog {
    /**
     * Passed as the second argument of every setColorBackground and setBitmapBackground call; only
     * the background_all_in icon flips it.
     */
    boolean isApplyAll = false;
    List<BackgroundBean> mList;
    BackgroundAdapter mAdapter;
    /**
     * Palette of 24 colors handed to select_color in the constructor; a swatch click reports an
     * index and a colorId, and that colorId goes unchanged to setColorBackground.
     */
    private int[] colors = {
            //黑白灰
            (Color.parseColor("#494949")),
            (Color.parseColor("#ffffff")),
            //金黄色
            (Color.parseColor("#eacd72")),
            //大红色
            (Color.parseColor("#c51e39")),
            //淡蓝色
            (Color.parseColor("#4ffdff")),
            //中蓝色
            (Color.parseColor("#5baacd")),
            //暗蓝色
            (Color.parseColor("#3094b3")),
            //亮蓝色
            (Color.parseColor("#398fde")),
            //深蓝色
            (Color.parseColor("#3964b4")),
            //深黄色
            (Color.parseColor("#e7cb2a")),
            //深灰色
            (Color.parseColor("#222222")),
            (Color.parseColor("#a5b261")),
            //中绿色
            (Color.parseColor("#8aa420")),
            //淡绿色
            (Color.parseColor("#31b070")),
            //深绿色
            (Color.parseColor("#1b7d53")),
            //淡粉色
            (Color.parseColor("#fbb7cc")),
            //浅粉色
            (Color.parseColor("#f15d8a")),
            //中粉色
            (Color.parseColor("#c55399")),
            //深紫色
            (Color.parseColor("#6f389f")),
            (Color.parseColor("#195170")),
            //紫蓝色
            (Color.parseColor("#1d2088")),
            //黄绿色
            (Color.parseColor("#7e9a0b")),
            //中紫色
            (Color.parseColor("#68019e")),
            //暗紫色
            (Color.parseColor("#31004a")),
            };
    /**
     * Layer last returned by setBackGroundBitmapPath, kept so the next album pick can remove it
     * before adding another; only setBackgroundBitmap2Album assigns it.
     */
    private LSOLayer background;
    /**
     * Shared by the color, preset and album paths, so the video_edit_add_paper_error toast appears
     * once per dialog instance, on whichever background is applied first.
     */
    private boolean first=true;
    /**
     * The listeners below use view fields that are declared further down, but Java initializes
     * them after super(...) returns and before this body runs, so BaseDialog's constructor must
     * already have set the layout. initRv must come before initRvData, because initRvData fills
     * mList and hands it to mAdapter.
     */
    public BackgroundDialog(Activity context, boolean cancelable, int themeResId) {
        super(context, cancelable, themeResId);
        select_color.setColors(colors);
        select_color.setOnClickColorListener(new ColorPickView.onClickColorListener() {
            @Override
            public void onClickColor(int index, int colorId) {

                if(first){
                    ToastUtils.show(mActivity, mActivity.getString(R.string.video_edit_add_paper_error));
                    first=false;
                }
                ((VideoEditActivity) mActivity).getCompositionManager().setColorBackground(colorId,isApplyAll);
            }
        });
        //样式
        style_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Yellow marks the active tab and white the others; each of the three tab handlers
                // sets all three labels and all three panels, so exactly one panel is visible
                // whatever was shown before.
                style_text.setTextColor(Color.parseColor("#FFFF00"));
                color_text.setTextColor(Color.parseColor("#FFFFFF"));
                virtual_text.setTextColor(Color.parseColor("#FFFFFF"));
                select_color.setVisibility(View.GONE);
                rvBack.setVisibility(View.VISIBLE);
                indicatorSeekBarRl.setVisibility(View.GONE);
            }
        });
        //颜色
        color_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                style_text.setTextColor(Color.parseColor("#FFFFFF"));
                color_text.setTextColor(Color.parseColor("#FFFF00"));
                virtual_text.setTextColor(Color.parseColor("#FFFFFF"));
                select_color.setVisibility(View.VISIBLE);
                rvBack.setVisibility(View.GONE);
                indicatorSeekBarRl.setVisibility(View.GONE);

            }
        });
        //虚化
        virtual_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                style_text.setTextColor(Color.parseColor("#FFFFFF"));
                color_text.setTextColor(Color.parseColor("#FFFFFF"));
                virtual_text.setTextColor(Color.parseColor("#FFFF00"));
                select_color.setVisibility(View.GONE);
                rvBack.setVisibility(View.GONE);
                indicatorSeekBarRl.setVisibility(View.VISIBLE);

            }
        });
        // Turning the toggle on also calls setVideoBackgroundApplyAll at once; turning it off only
        // changes the icon, and later picks then pass false.
        background_all_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isApplyAll) {
                    background_all_in.setImageResource(R.drawable.icon_circle_uncheck_state);
                } else {
                    background_all_in.setImageResource(R.drawable.icon_circle_check_state);
                    ((VideoEditActivity)mActivity).getCompositionManager().setVideoBackgroundApplyAll();
                }
                // Flipped after the branch, so the branch tests the state from before this click.
                isApplyAll = !isApplyAll;
            }
        });
        // Close discards the background through cancelVideoBackground before dismissing, whereas
        // iv_confirm only dismisses and leaves the applied background in place.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((VideoEditActivity)mActivity).getCompositionManager().cancelVideoBackground();
                dismiss();
            }
        });
        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        initRv();
        initRvData();
    }
    /**
     * Lets code outside the dialog read the current apply-all toggle.
     */
    public boolean isApplyAll() {
        return isApplyAll;
    }
    /**
     * All ten lookups use the dialog's findViewById, which gives null if the layout has not been
     * set by this point, and the constructor's listener wiring would then fail.
     */
    ImageView background_all_in = (ImageView) findViewById(R.id.background_all_in);
    RecyclerView rvBack = (RecyclerView) findViewById(R.id.rv_back);
    ImageView iv_confirm = (ImageView) findViewById(R.id.iv_confirm);
    ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
    TextView style_text = (TextView) findViewById(R.id.background_style_text);
    TextView color_text = (TextView) findViewById(R.id.background_color_text);
    TextView virtual_text = (TextView) findViewById(R.id.background_virtual_text);
    ColorPickView select_color = (ColorPickView) findViewById(R.id.background_select_color);
    /**
     * Public so other code can reach the seek bar that the third tab reveals inside
     * indicatorSeekBarRl.
     */
    public IndicatorSeekBar indicatorSeekBar = (IndicatorSeekBar) findViewById(R.id.background_virtual_seek_bar);
    RelativeLayout indicatorSeekBarRl = (RelativeLayout) findViewById(R.id.background_virtual_seek_bar_rl);
    /**
     * Creates mList empty and binds it to a horizontal BackgroundAdapter. The click listener reads
     * positions by the fixed order that initRvData builds: 0 and 1 are actions, and 2 onward are
     * preset images.
     */
    private void initRv() {
        mList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        rvBack.setLayoutManager(linearLayoutManager);
        rvBack.setNestedScrollingEnabled(false);
        mAdapter = new BackgroundAdapter(R.layout.dialog_background_item, mList);
        rvBack.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position 0 removes any background; position 1 opens SelectAlbumActivity limited
                // to one image, with request code 1666 so the hosting activity can tell the result
                // apart in onActivityResult.
                if (0 == position) { //空
                    LSOLayer background = BackgroundDialog.this.background;
                    ((VideoEditActivity) mActivity).getCompositionManager().cancelVideoBackground();
                } else if (1 == position) { //从相册选择图片
                    Intent selectAlbum = new Intent((VideoEditActivity)mActivity, SelectAlbumActivity.class);
                    selectAlbum.putExtra("max_count", 1);
                    selectAlbum.putExtra("result_code", 2002);
                    mActivity.startActivityForResult(selectAlbum, 1666);
                } else {
                    if(first){
                        ToastUtils.show(mActivity, mActivity.getString(R.string.video_edit_add_paper_error));
                        first=false;
                    }
                    // For positions 2 to 21 the bean holds a path copied from assets by
                    // initRvData; for example, position 2 gives the copy of bg_style_1.png.
                    BackgroundBean backgroundBean = mList.get(position);
                    ((VideoEditActivity) mActivity).getCompositionManager().setBitmapBackground(backgroundBean.getPath(),isApplyAll);
                }
            }
        });
    }

    /**
     * Builds 22 entries whose second argument equals their list position: two drawable-based
     * action items, then bg_style_1.png to bg_style_20.png, each copied out of assets through
     * FileUtil.copyAssets while the dialog is being constructed.
     */
    private void initRvData() {
        mList.add(new BackgroundBean(R.drawable.icon_none_selector, 0));
        mList.add(new BackgroundBean(R.drawable.icon_picture, 1));
        mList.add(new BackgroundBean(FileUtil.copyAssets(mActivity, "bg_style_1.png"), 2));
        mList.add(new BackgroundBean(FileUtil.copyAssets(mActivity, "bg_style_2.png"), 3));
        mList.add(new BackgroundBean(FileUtil.copyAssets(mActivity, "bg_style_3.png"), 4));
        mList.add(new BackgroundBean(FileUtil.copyAssets(mActivity, "bg_style_4.png"), 5));
        mList.add(new BackgroundBean(FileUtil.copyAssets(mActivity, "bg_style_5.png"), 6));
        mList.add(new BackgroundBean(FileUtil.copyAssets(mActivity, "bg_style_6.png"), 7));
        mList.add(new BackgroundBean(FileUtil.copyAssets(mActivity, "bg_style_7.png"), 8));
        mList.add(new BackgroundBean(FileUtil.copyAssets(mActivity, "bg_style_8.png"), 9));
        mList.add(new BackgroundBean(FileUtil.copyAssets(mActivity, "bg_style_9.png"), 10));
        mList.add(new BackgroundBean(FileUtil.copyAssets(mActivity, "bg_style_10.png"), 11));
        mList.add(new BackgroundBean(FileUtil.copyAssets(mActivity, "bg_style_11.png"), 12));
        mList.add(new BackgroundBean(FileUtil.copyAssets(mActivity, "bg_style_12.png"), 13));
        mList.add(new BackgroundBean(FileUtil.copyAssets(mActivity, "bg_style_13.png"), 14));
        mList.add(new BackgroundBean(FileUtil.copyAssets(mActivity, "bg_style_14.png"), 15));
        mList.add(new BackgroundBean(FileUtil.copyAssets(mActivity, "bg_style_15.png"), 16));
        mList.add(new BackgroundBean(FileUtil.copyAssets(mActivity, "bg_style_16.png"), 17));
        mList.add(new BackgroundBean(FileUtil.copyAssets(mActivity, "bg_style_17.png"), 18));
        mList.add(new BackgroundBean(FileUtil.copyAssets(mActivity, "bg_style_18.png"), 19));
        mList.add(new BackgroundBean(FileUtil.copyAssets(mActivity, "bg_style_19.png"), 20));
        mList.add(new BackgroundBean(FileUtil.copyAssets(mActivity, "bg_style_20.png"), 21));
        // Called once mList is complete so the adapter refreshes with all 22 entries.
        mAdapter.replaceData(mList);
    }
    /**
     * 从相册选中的背景图片
     */
    public void setBackgroundBitmap2Album(String bitmapPath, LSOEditPlayer player) {
        // Without a player there is nothing to attach the image to, so only the hint toast is
        // shown, and the one-time first-pick toast is left for a later call.
        if (null == player) {
            ToastUtils.show(mActivity, mActivity.getString(R.string.video_edit_add_paper_error_hint));
            return;
        }
        if(first){
            ToastUtils.show(mActivity, mActivity.getString(R.string.video_edit_add_paper_error));
            first=false;
        }
        // The previous album layer is removed asynchronously before the new one is set, so each
        // pick replaces the last; on the first call background is still null and nothing is
        // removed.
        if (background != null) {
            player.removeLayerAsync(background);
        }

        background = player.setBackGroundBitmapPath(bitmapPath);

    }
}
