/*
 * Builds and runs the grid of video-editing tool shortcuts on the home screen. The constructor
 * fills a short default list, and LoadToolsAllList swaps in a longer list and turns on full mode.
 * A tap passes through a fixed chain of gates: ad entry, under-development notice, storage
 * permission, login, then VIP or ad unlock. Only after these does clickItem route the tool to its
 * own activity or to album selection. The adapter keeps the hosting Activity as well as a Context,
 * because album selection is started for a result on that Activity.
 */
package com.zc.shortvideo.helper.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.LoginActivity;
import com.zc.shortvideo.helper.activity.NewVipActivity;
import com.zc.shortvideo.helper.activity.videoedit.BatchVideoActivity;
import com.zc.shortvideo.helper.activity.videoedit.SelectAlbumActivity;
import com.zc.shortvideo.helper.activity.videoedit.Text2VideoActivity;
import com.zc.shortvideo.helper.activity.videoedit.VideoMaterialActivity;
import com.zc.shortvideo.helper.ads.AdUnlockUtils;
import com.zc.shortvideo.helper.ads.BaoBeiAdUtils;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.model.EditModel;
import com.zc.shortvideo.helper.utils.EventCommitUtils;
import com.zz.ui.dialog.OnButtonClickListener;
import com.zz.ui.dialog.TipsDialog;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.permissions.PermissionsUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeHotToolsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Model list that getItemCount and onBindViewHolder read; initList creates it once, and
     * getAllList clears and refills the same object.
     */
    private List<EditModel> list;

    private Activity mActivity;
    private Context mContext;
    /**
     * Set only by LoadToolsAllList and never reset, so once the full list is shown every bound row
     * shows its extra margin view.
     */
    private boolean isAll = false;
    /**
     * Kept as a field so the dialog's own left-button callback can read back which label the
     * button was given.
     */
    private TipsDialog tipsDialog;

    /**
     * initList runs here and reads channel and string resources, so mContext must already be set
     * when it is called.
     */
    public HomeHotToolsAdapter(Activity activity, Context context) {
        this.mActivity = activity;
        this.mContext = context;

        initList();
    }

    /**
     * getAllList refills the list in place, and notifyDataSetChanged then rebinds every row with
     * the margin visible.
     */
    public void LoadToolsAllList() {
        isAll = true;
        getAllList();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_hot_tools, null);
        return new HomeHotToolsAdapter.ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;

        EditModel editModel = list.get(position);

        // The margin view is only made visible here, never hidden, so in full mode every row ends
        // up showing it.
        if (isAll) {
            itemHolder.tv_margin.setVisibility(View.VISIBLE);
        }

        itemHolder.img.setImageResource(editModel.icon);
        itemHolder.tv.setText(editModel.title);

        itemHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An ad-backed entry is handed to the ad helper and skips every check below,
                // including permission and login.
                if (editModel.baoBeiAdInfo != null) {
                    BaoBeiAdUtils.click(mContext, editModel.baoBeiAdInfo);
                    return;
                }

                if (editModel.isDeveloping) {
                    ToastUtils.show(mContext, "功能开发中，敬请期待");
                    return;
                }

                // Without storage permission the tap stops here; granting through the dialog only
                // requests permission, so the user must tap the tool again.
                if (!PermissionsUtils.checkStoragePermission(mActivity)) {
                    TipsDialog dialog = new TipsDialog(mContext, new OnButtonClickListener() {
                        @Override
                        public void onRightButtonClick() {
                            PermissionsUtils.checkAndRequestStorage(mActivity, 0);
                        }

                        @Override
                        public void onLeftButtonClick() {

                        }
                    });
                    dialog.setMessage("该功能需要读写内部存储，需要进行读写授权。");
                    dialog.setRightButtonName("授权");
                    dialog.show();
                    return;
                }

                // Login is checked after permission, so a logged-out user without permission sees
                // the permission dialog first.
                if (!MyApplication.getInstance().getUserInfo().isLogin) {
                    LoginActivity.start(mContext);
                    return;
                }

                // Three conditions must all hold to block: the tool is VIP-only, the user is not
                // VIP, and the per-tool key "FUNCTION_" plus type has not been unlocked, for
                // example by a finished reward video.
                if (editModel.isVip && !MyApplication.getInstance().getUserInfo().isVip
                        && !MyApplication.getInstance().hasFunction("FUNCTION_" + editModel.type)) {
                    tipsDialog = new TipsDialog(mContext, new OnButtonClickListener() {
                        @Override
                        public void onRightButtonClick() {
                            NewVipActivity.start(mContext);
                        }

                        @Override
                        public void onLeftButtonClick() {
                            // The left button is either the watch-video button or the cancel
                            // button, so the label check keeps cancel from starting an ad.
                            if ("观看视频".equals(tipsDialog.getLeftButtonText())) {
                                unlockFunction(editModel);
                            }
                        }
                    });

                    // The watch-video option is offered only when AdUnlockUtils allows ad
                    // unlocking; otherwise the left button is a plain cancel.
                    if (AdUnlockUtils.checkVipFunction(mContext)) {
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
                    clickItem(editModel);
                }
            }
        });
    }

    /**
     * Plays a reward video; only a finished video stores the unlock key and opens the tool, while
     * a load failure just shows the returned message.
     */
    private void unlockFunction(EditModel editModel) {
        AdUnlockUtils.loadRewardVideo(mActivity, new AdUnlockUtils.RewardVideoCallBack() {
            @Override
            public void onVideoComplete() {
                // Storing the key first means later taps pass the VIP gate in onClick without
                // another video.
                MyApplication.getInstance().openFuntions("FUNCTION_" + editModel.type);
                clickItem(editModel);
            }

            @Override
            public void onAdLoadFail(String msg) {
                ToastUtils.show(mContext, msg);
            }
        });
    }

    /**
     * The article-to-video, text-to-video and batch types open their own screens; every other type
     * goes through album selection, tagged with its type so the picker knows which tool to open.
     */
    private void clickItem(EditModel model) {
        // 文章转视频
        if (model.type == EditModel.type_airticle_2_video) {
            EventCommitUtils.commitClickEvent(mContext, "点击：文章转视频");
            mContext.startActivity(new Intent(mContext, VideoMaterialActivity.class));
        } else if (model.type == EditModel.type_text_2_video) {//文字转视频
            mContext.startActivity(new Intent(mContext, Text2VideoActivity.class));
        } else if (model.type == EditModel.type_batch_ae_video) { //批量生产视频
            EventCommitUtils.commitClickEvent(mContext, "点击：批量生产视频");
            mContext.startActivity(new Intent(mContext, BatchVideoActivity.class));
        } else {//其他
            // Logs a click event only for the types listed in commitEvents; unlisted types are
            // logged nothing.
            commitEvents(model);
            Intent intent = new Intent(mContext, SelectAlbumActivity.class);
            intent.putExtra("media", 1);
            intent.putExtra("model", model.type);
            // Sets how many clips the picker accepts: 9 for joining videos, 2 for the multi-screen
            // type, and 1 otherwise, so trimming picks a single video.
            if (model.type == EditModel.type_video_together) {
                intent.putExtra("max", 9);
            } else if (model.type == EditModel.type_muti_screen) {
                intent.putExtra("max", 2);
            } else {
                intent.putExtra("max", 1);
            }

            // Started from mActivity instead of mContext so the result with request code 1000 goes
            // back to the hosting Activity.
            mActivity.startActivityForResult(intent, 1000);

        }
    }

    /**
     * Maps tool type to an analytics label; the default branch sends nothing.
     */
    private void commitEvents(EditModel model) {
        switch (model.type) {
            case EditModel.type_cut_time:
                EventCommitUtils.commitClickEvent(mContext, "点击：裁剪时长");
                break;
            case EditModel.type_cut_size:
                EventCommitUtils.commitClickEvent(mContext, "点击：裁剪尺寸");
                break;
            case EditModel.type_add_mark:
                EventCommitUtils.commitClickEvent(mContext, "点击：添加水印");
                break;
            case EditModel.type_clear_mark:
                EventCommitUtils.commitClickEvent(mContext, "点击：擦除水印");
                break;
            case EditModel.type_reverse_video:
                EventCommitUtils.commitClickEvent(mContext, "点击：视频倒放");
                break;
            case EditModel.type_speed_change:
                EventCommitUtils.commitClickEvent(mContext, "点击：视频变速");
                break;
            case EditModel.type_video_together:
                EventCommitUtils.commitClickEvent(mContext, "点击：视频拼接");
                break;
            case EditModel.type_extract_audio:
                EventCommitUtils.commitClickEvent(mContext, "点击：音频提取");
                break;
            case EditModel.type_compress_video:
                EventCommitUtils.commitClickEvent(mContext, "点击：视频压缩");
                break;
            case EditModel.type_md5_encode:
                EventCommitUtils.commitClickEvent(mContext, "点击：MD5转码");
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Full mode list of six tools, with titles taken from string resources; none of these entries
     * sets isVip.
     */
    private void getAllList() {
        list.clear();
        EditModel m = new EditModel();

        m = new EditModel();
        m.type = EditModel.type_add_mark;
        m.title = mContext.getString(R.string.tools_function_add_water);
        m.icon = R.drawable.ic_editor_add_mark;
        list.add(m);

        m = new EditModel();
        m.type = EditModel.type_cut_time;
        m.title = mContext.getString(R.string.tools_function_cut_time);
        m.icon = R.drawable.ic_editor_cuttime1;
        list.add(m);

        m = new EditModel();
        m.type = EditModel.type_compress_video;
        m.title = mContext.getString(R.string.tools_function_video_compare);
        m.icon = R.drawable.ic_editor_compress_video;
        list.add(m);

        m = new EditModel();
        m.type = EditModel.type_speed_change;
        m.title = mContext.getString(R.string.tools_function_video_speed);//视频变速
        m.icon = R.drawable.ic_editor_speed;
        list.add(m);

        m = new EditModel();
        m.type = EditModel.type_reverse_video;
        m.title = mContext.getString(R.string.tools_function_video_back);
        m.icon = R.drawable.ic_editor_reverse;
        list.add(m);

        m = new EditModel();
        m.type = EditModel.type_video_together;
        m.title = mContext.getString(R.string.tools_function_video_paste);
        m.icon = R.drawable.ic_editor_together1;
        list.add(m);
    }

    /**
     * Default list of four tools with hardcoded titles; the first slot depends on the app channel.
     */
    private void initList() {
        list = new ArrayList<>();
        EditModel cell = new EditModel();
        // For one specific channel name, the first tool is the VIP watermark-removal tool instead
        // of duration trimming.
        if ("toutiao1".equals(MyApplication.getInstance().getChannel())) {
            //擦除水印
            cell = new EditModel();
            cell.type = EditModel.type_clear_mark;
            cell.title = "擦除水印";
            cell.icon = R.drawable.ic_editor_clear_mark;
            cell.desc = "擦除视频水印";
            cell.isVip = true;
            list.add(cell);
        } else {
            // 裁剪时长
            cell.type = EditModel.type_cut_time;
            cell.title = "裁剪时长";
            cell.desc = "调整视频时长";
            cell.icon = R.drawable.ic_editor_cuttime;

            list.add(cell);
        }

        // 裁剪尺寸
        EditModel model = new EditModel();
        model.type = EditModel.type_cut_size;
        model.title = "裁剪尺寸";
        model.icon = R.drawable.ic_editor_cut_size;
        model.desc = "自由视频尺寸";
        model.isVip = true;
        list.add(model);

        model = new EditModel();
        model.type = EditModel.type_compress_video;
        model.title = "视频压缩";
        model.desc = "压缩文件大小";
        model.icon = R.drawable.ic_editor_compress_video;
        list.add(model);

        model = new EditModel();
        model.type = EditModel.type_speed_change;
        model.title = "视频变速";
        model.desc = "调整播放倍速";
        model.icon = R.drawable.ic_editor_speed;
        list.add(model);
    }

    /**
     * Holds the row views; layout is the whole clickable area, and tv_margin is the spacer shown
     * only in full mode.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView tv, tv_margin;
        private LinearLayout layout;

        public ItemHolder(View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.hot_tool_img);
            tv = itemView.findViewById(R.id.hot_tool_tv);
            layout = itemView.findViewById(R.id.content_view);
            tv_margin = itemView.findViewById(R.id.hot_tool_tv_margin);
        }
    }
}
