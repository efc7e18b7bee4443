/*
 * Supplies a RecyclerView with small editing-feature tiles and sends a tap on a tile to the screen
 * for that feature. The constructor uses the caller's list or, when given null, builds four
 * default entries, the first of which depends on the app channel. Binding draws each entry either
 * as an ad tile, when it carries ad info, or as a feature tile with an optional VIP badge. The
 * click handler checks storage permission, then login, then VIP status, stopping at the first
 * check that fails, before clickItem opens a creation screen directly or opens the album picker
 * for a result.
 */
package com.zc.shortvideo.helper.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.LoginActivity;
import com.zc.shortvideo.helper.activity.videoedit.BatchVideoActivity;
import com.zc.shortvideo.helper.activity.videoedit.SelectAlbumActivity;
import com.zc.shortvideo.helper.activity.videoedit.Text2VideoActivity;
import com.zc.shortvideo.helper.activity.videoedit.VideoMaterialActivity;
import com.zc.shortvideo.helper.ads.BaoBeiAdUtils;
import com.zc.shortvideo.helper.ads.RewardVideoInfo;
import com.zc.shortvideo.helper.ads.RewardVideoUtils;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.model.EditModel;
import com.zz.ui.dialog.OnButtonClickListener;
import com.zz.ui.dialog.TipsDialog;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.permissions.PermissionsUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeFunctionSmallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Never null after construction, because a null argument is replaced with the default entries;
     * getItemCount relies on this.
     */
    private List<EditModel> list;
    Context context;
    /**
     * Used for the permission checks, ad loading and starting screens; the album picker's result
     * returns to this activity with request code 1000.
     */
    Activity activity;

    /**
     * Assigned when an ad load starts so that the load callback can call showVideo on it; each
     * unlock tap replaces it.
     */
    RewardVideoUtils rewardVideoUtils;

    public HomeFunctionSmallAdapter(Context context, Activity activity, List<EditModel> list) {
        this.context = context;
        this.activity = activity;
        // Only a null argument gets defaults; an empty non-null list is kept and shows no tiles.
        if (list == null) {
            list = new ArrayList<>();

            EditModel editModel = new EditModel();
            // The first default entry is a VIP watermark-removal tile for one channel value and a
            // non-VIP duration-trim tile otherwise, so the default list always has four entries
            // with either two or one VIP tiles.
            if ("toutiao1".equals(MyApplication.getInstance().getChannel())) {
                editModel.title = "擦除水印";
                editModel.icon = R.drawable.ic_editor_clear_mark;
                editModel.desc = "擦除视频水印";
                editModel.type = EditModel.type_clear_mark;
                editModel.isVip = true;
                list.add(editModel);
            } else {
                editModel.type = EditModel.type_cut_time;
                editModel.title = "裁剪时长";
                editModel.desc = "调整视频时长";
                editModel.icon = R.drawable.ic_editor_cuttime;
                list.add(editModel);
            }

            EditModel cutSizeModel = new EditModel();
            cutSizeModel.title = "裁剪尺寸";
            cutSizeModel.desc = "自由视频尺寸";
            cutSizeModel.isVip = true;
            cutSizeModel.type = EditModel.type_cut_size;
            cutSizeModel.icon = R.drawable.ic_editor_cut_size;
            list.add(cutSizeModel);

            EditModel compressModel = new EditModel();
            compressModel.title = "视频压缩";
            compressModel.icon = R.drawable.ic_editor_compress_video;
            compressModel.type = EditModel.type_compress_video;
            compressModel.desc = "压缩文件大小";
            list.add(compressModel);

            EditModel speedModel = new EditModel();
            speedModel.title = "视频变速";
            speedModel.icon = R.drawable.ic_editor_speed;
            speedModel.type = EditModel.type_speed_change;
            speedModel.desc = "调整播放倍速";
            list.add(speedModel);

        }
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing null as the parent means the RecyclerView supplies the item's layout params
        // instead of the item layout's root.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_function_small, null);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only creates this ViewHolder type.
        ViewHolder itemholder = (ViewHolder) holder;
        EditModel editModel = list.get(position);

        // Holders are recycled, so each branch sets both badges explicitly; otherwise a badge from
        // an earlier item could stay visible.
        if (editModel.baoBeiAdInfo != null) {
            Glide.with(context).load(Uri.parse(editModel.baoBeiAdInfo.icon)).
                    into(itemholder.iv_icon);
            itemholder.tv_title.setText(editModel.baoBeiAdInfo.title);
            itemholder.img_vip.setVisibility(View.GONE);
            itemholder.img_ad.setVisibility(View.VISIBLE);
        } else {
            itemholder.img_ad.setVisibility(View.GONE);
            itemholder.iv_icon.setImageResource(editModel.icon);
            itemholder.tv_title.setText(editModel.title);
            if (editModel.isVip) {
                itemholder.img_vip.setVisibility(View.VISIBLE);
            } else {
                itemholder.img_vip.setVisibility(View.GONE);
            }
        }


        // The listener captures the entry for this position, and rebinding the holder replaces the
        // listener.
        itemholder.content_view.setOnClickListener(v -> {

            // Ad tiles skip the permission, login and VIP checks entirely.
            if (editModel.baoBeiAdInfo != null) {
                BaoBeiAdUtils.click(context, editModel.baoBeiAdInfo);
                return;
            }

            // When permission is missing, the right button only requests it with request code 0;
            // the feature does not open until the user taps the tile again.
            if (!PermissionsUtils.checkStoragePermission(activity)) {
                TipsDialog tipsDialog = new TipsDialog(context, new OnButtonClickListener() {
                    @Override
                    public void onLeftButtonClick() {

                    }

                    @Override
                    public void onRightButtonClick() {
                        PermissionsUtils.checkAndRequestStorage(activity, 0);
                    }
                });
                tipsDialog.setMessage("该功能需要读写内部存储，需要进行读写授权。");
                tipsDialog.setRightButtonName("授权");
                tipsDialog.show();
                return;
            }

            // Login is checked only after storage permission is granted, and a logged-out user
            // goes to the login screen instead of the feature.
            if (!MyApplication.getInstance().getUserInfo().isLogin) {
                LoginActivity.start(context);
                return;
            }

            if (editModel.isVip && !MyApplication.getInstance().getUserInfo().isVip) {
                // Non-VIP users unlock the feature once by watching a reward video
                TipsDialog tipsDialog = new TipsDialog(context, new OnButtonClickListener() {
                    @Override
                    public void onLeftButtonClick() {

                    }

                    @Override
                    public void onRightButtonClick() {
                        // The ad is loaded only after the user confirms the dialog, using the
                        // "reward_video" placement.
                        rewardVideoUtils = RewardVideoUtils.loadRewardVideoAd(activity, "reward_video", new RewardVideoUtils.OnAdLoadListener() {
                            @Override
                            public void onAdLoadSucceed(RewardVideoInfo rewardVideoInfo) {
                                rewardVideoUtils.showVideo(rewardVideoInfo, new RewardVideoUtils.OnAdShowListener() {
                                    @Override
                                    public void onAdShow() {

                                    }

                                    @Override
                                    public void onVideoComplete() {

                                    }

                                    @Override
                                    public void onAdClose() {
                                        // The feature opens when the ad closes, not in
                                        // onVideoComplete, so the shown code opens it on close
                                        // whether or not completion was reported.
                                        clickItem(editModel);
                                    }
                                });

                            }

                            @Override
                            public void onAdLoadFail(String errorMessage) {
                                // A failed load shows a toast and leaves the feature closed.
                                ToastUtils.show(context, "广告获取失败");
                            }
                        });
                    }
                });
                tipsDialog.setMessage("该功能为VIP特权功能，非VIP会员用户需观看一个广告视频解锁，解锁仅本次有效。");
                tipsDialog.setRightButtonName("解锁");
                tipsDialog.show();
                return;
            }

            // Reached only when every check passes, or when the tile is not marked VIP.
            clickItem(editModel);

        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Three types open their screens directly. Every other type opens the album picker with media
     * 1 and the feature type as "model", plus a "max" selection count.
     */
    final void clickItem(EditModel editModel) {
        if (editModel.type == EditModel.type_airticle_2_video) {
            activity.startActivity(new Intent(context, VideoMaterialActivity.class));
        } else if (editModel.type == EditModel.type_text_2_video) {
            activity.startActivity(new Intent(context, Text2VideoActivity.class));
        } else if (editModel.type == EditModel.type_batch_ae_video) {
            activity.startActivity(new Intent(context, BatchVideoActivity.class));
        } else {
            Intent intent = new Intent(context, SelectAlbumActivity.class);
            intent.putExtra("media", 1);
            intent.putExtra("model", editModel.type);
            // Example: a merge entry allows up to 9 clips, a split-screen entry allows 2, and all
            // other types allow 1.
            if (editModel.type == EditModel.type_video_together) {
                intent.putExtra("max", 9);
            } else if (editModel.type == EditModel.type_muti_screen) {
                intent.putExtra("max", 2);
            } else {
                intent.putExtra("max", 1);
            }
            // Started for a result so the host activity receives the chosen media under request
            // code 1000.
            activity.startActivityForResult(intent, 1000);
        }
    }

    /**
     * Looks up the item's views once so that binding does not search the view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_title;
        public ImageView iv_icon;
        public View ll_bg;
        public View content_view;
        public ImageView img_vip;
        public ImageView img_ad;

        public ViewHolder(View itemView) {
            super(itemView);

            content_view = itemView.findViewById(R.id.content_view);
            ll_bg = itemView.findViewById(R.id.ll_bg);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_title = itemView.findViewById(R.id.tv_title);
            // The badge views use ids that differ from their field names.
            img_vip = itemView.findViewById(R.id.function_img_vip);
            img_ad = itemView.findViewById(R.id.function_ad);
        }
    }
}
