/*
 * Shows a short fixed set of featured video tools as cards and sends a tap through a series of
 * checks before opening the tool. initList builds the list once, in the constructor. A tap first
 * handles ad entries, tools still under development, storage permission and login. For VIP tools
 * it then checks whether the user is a VIP or has already unlocked the tool. A locked tool opens a
 * TipsDialog that offers the membership page and, when AdUnlockUtils allows it, a rewarded video.
 * Finishing the video stores the unlock under FUNCTION plus the type and goes on to clickItem,
 * which starts the matching activity or the album picker.
 */
package com.zc.shortvideo.helper.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.LoginActivity;
import com.zc.shortvideo.helper.activity.NewVipActivity;
import com.zc.shortvideo.helper.activity.videoedit.BatchVideoActivity;
import com.zc.shortvideo.helper.activity.videoedit.SelectAlbumActivity;
import com.zc.shortvideo.helper.activity.videoedit.Text2VideoActivity;
import com.zc.shortvideo.helper.activity.videoedit.VideoExtractionActivity;
import com.zc.shortvideo.helper.activity.videoedit.VideoMaterialActivity;
import com.zc.shortvideo.helper.ads.AdUnlockUtils;
import com.zc.shortvideo.helper.ads.BaoBeiAdUtils;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.model.EditModel;
import com.zc.shortvideo.helper.utils.SdcardUtils;
import com.zz.ui.dialog.OnButtonClickListener;
import com.zz.ui.dialog.TipsDialog;
import com.zz.ui.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ToolsSquareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Prefix for unlock keys. A type of 5, for example, gives "FUNCTION_5", which openFuntions
     * stores and hasFunction checks.
     */
    public static final String FUNCTION = "FUNCTION_";
    private Context context;
    private Activity mActivity;
    private List<EditModel> list;
    /**
     * Kept in a field so the left-button callback can read the dialog's own button text. A new
     * dialog replaces it on each locked tap.
     */
    private TipsDialog tipsDialog;
    private ProgressDialog progressDialog;

    public ToolsSquareAdapter(Context context, Activity mActivity) {
        this.context = context;
        this.mActivity = mActivity;
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setMessage("正在加载...");
        // initList reads strings through context, so context must be assigned first.
        initList();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent means the inflater ignores the XML root's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tools_square, null);
        return new ToolsHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final EditModel itemData = list.get(position);
        ToolsHolder toolsHolder = (ToolsHolder) holder;
        if (itemData != null) {

            // Text is set only when non-empty; otherwise the TextView keeps whatever text it
            // already holds.
            if (!TextUtils.isEmpty(itemData.title))
                toolsHolder.tv_name.setText(itemData.title);

            if (!TextUtils.isEmpty(itemData.desc))
                toolsHolder.tv_desc.setText(itemData.desc);

            // Every card built in initList sets bgRes, so a drawable is available for each one.
            toolsHolder.img_background.setBackground(context.getDrawable(itemData.bgRes));

            // Ad entries load their icon from the ad's URL with Glide and show the ad tag. Other
            // entries use the local icon resource and hide the tag.
            if (itemData.baoBeiAdInfo != null) {
                toolsHolder.tools_ad.setVisibility(View.VISIBLE);
                Glide.with(mActivity).load(Uri.parse(itemData.baoBeiAdInfo.icon)).into(toolsHolder.img_ic);
            } else {
                toolsHolder.img_ic.setBackground(context.getDrawable(itemData.icon));
                toolsHolder.tools_ad.setVisibility(View.GONE);
            }
            if (itemData.isVip) {
                toolsHolder.img_vip.setVisibility(View.VISIBLE);
            } else {
                toolsHolder.img_vip.setVisibility(View.GONE);
            }

            // The listener captures this bind's itemData, so a rebind swaps in a listener for the
            // new item.
            toolsHolder.img_background.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Each check below returns early, in this order: ad click, development notice,
                    // storage permission, login. VIP access is checked only after all of them
                    // pass.
                    if (itemData.baoBeiAdInfo != null) {
                        BaoBeiAdUtils.click(context, itemData.baoBeiAdInfo);
                        return;
                    }

                    if (itemData.isDeveloping) {
                        ToastUtils.show(context, "功能开发中，敬请期待");
                        return;
                    }


                    // A false result ends this tap; nothing here retries it.
                    if (!SdcardUtils.checkAndGrantStoragePermission(mActivity))
                        return;

                    if (!MyApplication.getInstance().getUserInfo().isLogin) {
                        LoginActivity.start(context);
                        return;
                    }

                    // A tool is locked only when all four conditions hold: its type is not 19,
                    // isVip is set, the user is not a VIP, and no FUNCTION key exists for the
                    // type. For example, a logged-in non-VIP tapping the MD5 card without an
                    // unlock key gets the dialog.
                    if (itemData.type != 19
                            && itemData.isVip
                            && !MyApplication.getInstance().getUserInfo().isVip
                            && !MyApplication.getInstance().hasFunction(FUNCTION + itemData.type)) {//未开通会员 需要解锁的功能

                        tipsDialog = new TipsDialog(mActivity, new OnButtonClickListener() {
                            @Override
                            public void onLeftButtonClick() {
                                // The left button is either cancel or watch-video. Only the
                                // watch-video label starts the unlock.
                                if ("观看视频".equals(tipsDialog.getLeftButtonText())) {
                                    unlockFunction(itemData);
                                }
                            }

                            @Override
                            public void onRightButtonClick() {
                                NewVipActivity.start(mActivity);
                            }
                        });
                        // AdUnlockUtils decides whether the rewarded-video option is offered.
                        // Without it, the dialog offers only cancel or membership.
                        if (AdUnlockUtils.checkVipFunction(mActivity)) {
                            tipsDialog.setLeftButtonName("观看视频");
                            tipsDialog.setRightButtonName("开通会员");
                            tipsDialog.setMessage("该功能为VIP特权功能，开通会员可使用，或者观看广告视频可以解锁");
                        } else {
                            tipsDialog.setLeftButtonName("取消");
                            tipsDialog.setMessage("该功能为VIP特权功能，开通会员可使用");
                            tipsDialog.setRightButtonName("开通会员");
                        }
                        tipsDialog.show();

                    } else {
                        clickItem(itemData);
                    }
                }
            });

        }
    }

    /**
     * Only onVideoComplete unlocks the tool. It records FUNCTION plus the type in MyApplication,
     * so later taps pass the hasFunction check, and then opens the tool at once. A load failure
     * shows the given message and unlocks nothing.
     */
    private void unlockFunction(EditModel editModel) {
        AdUnlockUtils.loadRewardVideo(mActivity, new AdUnlockUtils.RewardVideoCallBack() {
            @Override
            public void onVideoComplete() {
                MyApplication.getInstance().openFuntions(FUNCTION + editModel.type);
                clickItem(editModel);
            }

            @Override
            public void onAdLoadFail(String msg) {
                ToastUtils.show(mActivity, msg);
            }
        });
    }

    /**
     * Four types have their own screens. Every other type goes to SelectAlbumActivity with media
     * 1, the type as model, and a maximum selection count.
     */
    private void clickItem(EditModel itemData) {
        if (itemData.type == EditModel.type_airticle_2_video) {
            context.startActivity(new Intent(context, VideoMaterialActivity.class));
        } else if (itemData.type == EditModel.type_text_2_video) {
            context.startActivity(new Intent(context, Text2VideoActivity.class));
        } else if (itemData.type == EditModel.type_batch_ae_video) {
            context.startActivity(new Intent(context, BatchVideoActivity.class));
        } else if (itemData.type == EditModel.type_no_watermark_video) {//无水印视频单独制作
            context.startActivity(new Intent(context, VideoExtractionActivity.class));
        } else {
            Intent it = new Intent(context, SelectAlbumActivity.class);
            it.putExtra("media", 1);
            it.putExtra("model", itemData.type);
            // max is 9 for joining videos, 2 for two-video same-screen play and 1 for every other
            // tool.
            if (itemData.type == EditModel.type_video_together) {
                it.putExtra("max", 9);
            } else if (itemData.type == EditModel.type_muti_screen) {
                it.putExtra("max", 2);
            } else {
                it.putExtra("max", 1);
            }
            // Started for result on mActivity with request code 1000, so the result goes to that
            // activity's onActivityResult, not to this adapter.
            mActivity.startActivityForResult(it, 1000);
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Builds 5 cards on the toutiao1 channel and 4 on any other channel. Every card sets isVip, so
     * each one goes through the lock check unless the user is a VIP, has unlocked it, or its type
     * is 19.
     */
    private void initList() {
        list = new ArrayList<>();
        EditModel function;
        if ("toutiao1".equals(MyApplication.getInstance().getChannel())) {
            function = new EditModel();
            function.title = context.getString(R.string.tools_function_clear);
            function.desc = context.getString(R.string.tools_function_clear_desc);
            function.icon = R.drawable.ic_create_clear;
            function.bgRes = R.drawable.ic_create_clearbg;
            function.type = EditModel.type_clear_mark;
            function.isVip = true;
            list.add(function);
        }

        function = new EditModel();
        function.title = context.getString(R.string.tools_function_cut);
        function.desc = context.getString(R.string.tools_function_cut_desc);
        function.icon = R.drawable.ic_create_cut;
        function.bgRes = R.drawable.ic_create_cutbg;
        function.type = EditModel.type_cut_size;
        function.isVip = true;
        list.add(function);

        function = new EditModel();
        function.title = context.getString(R.string.tools_function_music);
        function.desc = context.getString(R.string.tools_function_music_desc);
        function.icon = R.drawable.ic_create_extract;
        function.bgRes = R.drawable.ic_create_extractbg;
        function.type = EditModel.type_extract_audio;
        function.isVip = true;
        list.add(function);

        function = new EditModel();
        function.title = context.getString(R.string.tools_function_md5);
        function.desc = context.getString(R.string.tools_function_md5_desc);
        function.icon = R.drawable.ic_create_md5;
        function.bgRes = R.drawable.ic_create_md5bg;
        function.type = EditModel.type_md5_encode;
        function.isVip = true;
        list.add(function);

        function = new EditModel();
        function.title = "无水印视频提取";
        function.desc = "支持热门短视频平台";
        function.icon = R.drawable.ic_create_nowatermark;
        function.bgRes = R.drawable.ic_create_nowatermarkbg;
        function.type = EditModel.type_no_watermark_video;
        function.isVip = true;
        list.add(function);
    }

    /**
     * tools_ad is the ad tag shown only for ad entries, and img_vip marks cards whose isVip is
     * set.
     */
    private class ToolsHolder extends RecyclerView.ViewHolder {

        private ImageView img_background;
        private ImageView img_ic;
        private ImageView img_vip;
        private TextView tv_name;
        private TextView tv_desc;
        private TextView tools_ad;

        public ToolsHolder(View itemView) {
            super(itemView);

            img_background = itemView.findViewById(R.id.tools_square_img_background);
            img_ic = itemView.findViewById(R.id.tools_square_img_function);
            img_vip = itemView.findViewById(R.id.tools_square_img_vip);
            tv_desc = itemView.findViewById(R.id.tools_square_tv_desc);
            tv_name = itemView.findViewById(R.id.tools_square_tv_name);
            tools_ad = itemView.findViewById(R.id.tools_ad);

        }
    }



}
