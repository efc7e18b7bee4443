/*
 * Shows finished video and audio jobs in a RecyclerView and handles the actions on each one.
 * updateList sorts the given list, drops entries whose output file is gone and redraws the rows.
 * onBindViewHolder fills each row and wires a tap on the row to in-place audio playback or to the
 * video player screen, and a tap on the more button to a dialog for sharing, exporting or
 * deleting. Sharing and exporting need a logged-in VIP user with vipLevel 1. Deletion and pruning
 * update CreateVideoService's static lists and end with a broadcast so other screens reload; the
 * dialog flows read CreateVideoService.listVideoInfo_complete by row position.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.LoginActivity;
import com.zc.shortvideo.helper.activity.NewVipActivity;
import com.zc.shortvideo.helper.activity.videoedit.ShareVideoActivity;
import com.zc.shortvideo.helper.activity.videoedit.VideoTaskPlayActivity;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.dao.ProductVideoDbUtils;
import com.zc.shortvideo.helper.dao.VideoCacheUtils;
import com.zc.shortvideo.helper.dialog.VideoDoneMoreDialog;
import com.zc.shortvideo.helper.dialog.VoiceSaveCompleteDialog;
import com.zc.shortvideo.helper.model.ArticleVideoInfo;
import com.zc.shortvideo.helper.model.CreateItemInfo;
import com.zc.shortvideo.helper.model.VideoTemplateInfo;
import com.zc.shortvideo.helper.model.VideoWorksInfo;
import com.zc.shortvideo.helper.service.CreateVideoService;
import com.zc.shortvideo.helper.utils.Constants;
import com.zc.shortvideo.helper.utils.MediaPlayUtils;
import com.zc.shortvideo.helper.utils.TimeUtils;
import com.zc.shortvideo.helper.utils.VideoUtils;
import com.zz.ui.dialog.OnButtonClickListener;
import com.zz.ui.dialog.TipsDialog;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.DPUtils;
import com.zz.utils.FileUtils;
import com.zz.utils.RxJavaUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoTaskDoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Holds the rows; updateList stores the caller's own list object here, so sorting and pruning
     * change that list directly.
     */
    private List<CreateItemInfo> list = new ArrayList<>();

    /**
     * Latest more-actions dialog; its callbacks use this field to show the share view or to
     * dismiss it.
     */
    private VideoDoneMoreDialog doneMoreDialog;

    /**
     * Created on the first audio tap and then shared by all rows.
     */
    private MediaPlayUtils mediaPlayUtils;
    /**
     * Path last handed to the player; startPlayVoice compares against it to tell a toggle on the
     * same row from a switch to another row.
     */
    private String path;

    /**
     * Shown by saveVideo and not cancelable, so it closes only in onFinish or onError.
     */
    private ProgressDialog progressDialog; //进度条

    public VideoTaskDoneAdapter(Context context){

        this.context = context;

    }

    public void updateList(List<CreateItemInfo> doneList) {
        this.list = doneList;
        // Sorts with CreateItemInfo's natural ordering before pruning, so bound positions follow
        // the sorted order.
        Collections.sort(list);
        checkExist();
        notifyDataSetChanged();
    }


    /**
     * 检查视频合本地是否存在，不存在删除
     */
    private void checkExist(){
        // An empty list has nothing to check and nothing to report.
        if(list.size()<1)return;
        int i=0;
        for (int j=0;j<list.size();j++) {
            File file = new File(list.get(j).getComplete_path());
            if (!file.exists()){
               i++;
               // Removing an item shifts later items left, so j steps back to recheck the same
               // index. With [missing A, B], A is removed at j=0, j goes to -1 and then to 0, and
               // B is checked; without the step back, B would be skipped.
               list.remove(j);
               j--;
            }
        }

        // The service is asked to recheck its own list and a change broadcast is sent only when at
        // least one entry was dropped.
        if(i>0){
            CreateVideoService.checkExistDoneList();
            sendListChanged();
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_done_video_task_list, null);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ItemHolder itemHolder = (ItemHolder) holder;

        final CreateItemInfo createItemInfo = list.get(position);
        // Only the first row shows the spacer view; every other row hides it explicitly because
        // holders are reused.
        if (position == 0) {
            itemHolder.img_margin.setVisibility(View.VISIBLE);
        } else {
            itemHolder.img_margin.setVisibility(View.GONE);
        }
        if (createItemInfo!=null && createItemInfo.getVideoInfo()!=null){
            String title ;
            // Audio rows prefer the saved voice name and fall back to the video title in the audio
            // format string.
            if (createItemInfo.isToVoice()){
                title = !TextUtils.isEmpty(createItemInfo.getComplete_voice_name())?createItemInfo.getComplete_voice_name():String.format(context.getString(R.string.center_doing_list_title_mp3),createItemInfo.getVideoInfo().title);
            }else {
                title = String.format(context.getString(R.string.center_doing_list_title),createItemInfo.getVideoInfo().title);
            }
            itemHolder.tv_name.setText(title);

            String size=createItemInfo.getSize();
            // An empty size shows a fixed placeholder size; example items show another fixed size
            // even when a size is set.
            if(TextUtils.isEmpty(size)){
                itemHolder.tv_total.setText("2.6M");
            }else{
                if(createItemInfo.isExample()){
                    itemHolder.tv_total.setText("4.5M");
                }else{
                    itemHolder.tv_total.setText(size);
                }
            }

            String time=TimeUtils.getTimeString(createItemInfo.getComplete_time());
            // If the completion time formats to an empty string, a fixed placeholder timestamp is
            // shown instead.
            if(TextUtils.isEmpty(time)){
                itemHolder.tv_data.setText("2021-02-03 16:10:52");
            }else{
                itemHolder.tv_data.setText(time);
            }


            // The play icon mirrors the item's playing flag, which startPlayVoice and releaseMedia
            // set.
            if (createItemInfo.isPlaying()){
                itemHolder.img_play.setBackground(context.getResources().getDrawable(R.drawable.ic_play_playing));
            }else {
                itemHolder.img_play.setBackground(context.getResources().getDrawable(R.drawable.ic_play_pause));
            }
        }

        itemHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Audio plays inside the list; video opens the player screen with the output path
                // and the camera target directory.
                if (createItemInfo.isToVoice()){
                    startPlayVoice(createItemInfo);
                }else {
                    String camera = Constants.getCameraTargetPath();
                    VideoTaskPlayActivity.start(context,createItemInfo.getComplete_path(),camera);
                }
            }
        });
        itemHolder.layout_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time, so the dialog acts on the index this row had
                // when it was last bound.
                showDoneMoreDialog(position);
            }
        });

        // Holders are recycled, so any pending Glide load and the old image are cleared first;
        // otherwise a late request could draw another row's cover here.
        Glide.with(context).clear(itemHolder.img_title);
        itemHolder.img_title.setImageDrawable(null);
        if(createItemInfo.isToVoice()){
            itemHolder.img_title.setBackground(context.getResources().getDrawable(R.drawable.cover_voice));
        }else{
            itemHolder.img_title.setBackgroundResource(R.drawable.layout_image_placeholder);
            selectImageToView(createItemInfo.getVideoInfo(), itemHolder.img_title);
        }

    }

    /**
     * Tapping the row that played last toggles between stop and play; tapping any other row starts
     * that file. The path is then remembered and the whole list redrawn to refresh the icons.
     */
    private void startPlayVoice(CreateItemInfo createItemInfo) {
        String play_path=createItemInfo.getComplete_path();
        if(mediaPlayUtils==null){
            mediaPlayUtils=new MediaPlayUtils();
        }

        if(!TextUtils.isEmpty(path) && play_path.equals(path)){
            if(mediaPlayUtils.isPlaying()){
                mediaPlayUtils.stopPlay();
                createItemInfo.setPlaying(false);
            }else{
                mediaPlayUtils.playSouce(play_path);
                createItemInfo.setPlaying(true);
            }
        }else{
            mediaPlayUtils.playSouce(play_path);
            createItemInfo.setPlaying(true);
        }

        path=play_path;
        notifyDataSetChanged();

    }

    private void selectImageToView(ArticleVideoInfo videoInfo, ImageView img) {
        // Uses the first item's image: a remote URL wins over a local file path, and if both are
        // empty nothing loads and the placeholder background stays. Both sources are
        // center-cropped with 4dp rounded corners.
        if ( videoInfo!= null && videoInfo.items.size()>0){
            String url = videoInfo.items.get(0).image;
            String local=videoInfo.items.get(0).imagePath;
            if (!TextUtils.isEmpty(url)) {
                Glide.with(context).load(Uri.parse(url))
                        .transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(context, 4))).into(img);
            } else if(!TextUtils.isEmpty(local)) {
                Glide.with(context).load(new File(local))
                        .transform(new CenterCrop(), new RoundedCorners(DPUtils.dip2px(context, 4))).into(img);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Stops playback and clears every playing flag without notifying, so icons change on the next
     * bind. Does nothing if no audio has been played yet.
     */
    public void releaseMedia(){
        if (mediaPlayUtils!=null){
            mediaPlayUtils.stopPlay();
            for (CreateItemInfo i:list){
                if (i.isPlaying()){
                    i.setPlaying(false);
                }
            }
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView img_title, img_play,img_margin;
        private TextView tv_name, tv_total, tv_data;
        private LinearLayout layout;
        private RelativeLayout layout_more;

        public ItemHolder(View convertView) {
            super(convertView);
            img_title = convertView.findViewById(R.id.done_item_img_title);
            tv_name = convertView.findViewById(R.id.done_item_tv_name);
            tv_total = convertView.findViewById(R.id.done_item_tv_total);
            tv_data = convertView.findViewById(R.id.done_item_tv_data);
            layout = convertView.findViewById(R.id.done_item_layout);
            layout_more = convertView.findViewById(R.id.done_item_layout_more);
            img_play = convertView.findViewById(R.id.done_item_img_play);
            img_margin = convertView.findViewById(R.id.done_item_img_margin);
        }
    }



    private void showDoneMoreDialog(int position){
        // Builds a new dialog on every tap.
        doneMoreDialog=new VideoDoneMoreDialog(context, new VideoDoneMoreDialog.OnMoreListener() {
            @Override
            public void onShare() {
                // Users who are not logged in go to the login screen. The share view opens only
                // for a VIP with vipLevel 1; anyone else gets the VIP prompt, and the more dialog
                // closes.
                if(!MyApplication.getInstance().getUserInfo().isLogin){
                    LoginActivity.start(context);
                    return;
                }

                if (MyApplication.getInstance().getUserInfo() != null && MyApplication.getInstance().getUserInfo().isVip && MyApplication.getInstance().getUserInfo().vipLevel == 1) {
                    doneMoreDialog.showShareView();
                }
                else{
                    showVipTipsDialog(1);
                    doneMoreDialog.dismiss();
                }
            }

            @Override
            public void onExport() {
                // Export uses the same login and VIP gate but leaves the more dialog open while
                // the VIP prompt shows.
                if(!MyApplication.getInstance().getUserInfo().isLogin){
                    LoginActivity.start(context);
                    return;
                }

                if (MyApplication.getInstance().getUserInfo() != null && MyApplication.getInstance().getUserInfo().isVip && MyApplication.getInstance().getUserInfo().vipLevel == 1) {
                    saveVideo(position);
                }
                else{
                    showVipTipsDialog(2);
                }
            }

            @Override
            public void onDelete() {
                showDelelteTipsDialog(position);
            }
        });

        // The dialog gets the entry from CreateVideoService.listVideoInfo_complete at this
        // position, not from this adapter's list.
        doneMoreDialog.clickPisition(CreateVideoService.listVideoInfo_complete.get(position));
        doneMoreDialog.show();
    }

    private  void showDelelteTipsDialog(int position){
        // Confirming removes the entry from the service by position, saves both service lists
        // asynchronously and broadcasts the change; cancelling does nothing. The cast requires
        // context to be an Activity.
        TipsDialog tipsDialog=new TipsDialog(context, new OnButtonClickListener() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                CreateVideoService.deleteListDone(position);
                ProductVideoDbUtils.getInstance((Activity) context).saveInfosOnAsyn(CreateVideoService.listVideoInfo, CreateVideoService.listVideoInfo_complete, false, context);
                sendListChanged();
            }
        });
        tipsDialog.setTitle(R.string.center_video_delete);
        tipsDialog.setRightButtonName(context.getString(R.string.center_delete));
        tipsDialog.setMessage(context.getString(R.string.center_delete_hint));
        tipsDialog.show();
    }

    /**
     * Any receiver registered for the action "CreateVideoService.changed" gets isChanged=true and
     * can reload; this method does not refresh the adapter itself.
     */
    public void sendListChanged(){
        Intent intent=new Intent("CreateVideoService.changed");
        intent.putExtra("isChanged",true);
        context.sendBroadcast(intent);
    }

    /**
     * Copies the chosen output to the system music directory for audio or to the image directory
     * for video, asks the media scanner to index it, records it as a work and then opens a
     * follow-up screen.
     */
    private void saveVideo(int position) {

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("视频保存中");
        progressDialog.setCancelable(false);
        progressDialog.show();
        boolean isToVoice=CreateVideoService.listVideoInfo_complete.get(position).isToVoice();
        final String targetPath = isToVoice? Constants.getSystemMusicPath(): Constants.getSystemImagePath();
        final String path = CreateVideoService.listVideoInfo_complete.get(position).getComplete_path();
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<VideoWorksInfo>() {

            @Override
            public VideoWorksInfo doInBackground() throws Throwable {
                try {
                    VideoWorksInfo info = new VideoWorksInfo();
                    info.template_id = String.valueOf(0);
                    // If the target path is empty, the file stays where it is, and that original
                    // path is scanned and recorded.
                    if (!TextUtils.isEmpty(targetPath)) {
                        FileUtils.copyFile(new File(path), new File(targetPath));
                        // 通知相册更新
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(targetPath))));
                        info.path = targetPath;
                    } else {
                        info.path = path;
                        // 通知相册更新
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                    }
                    // The thumbnail comes from whichever path was recorded, and the work is then
                    // stored through VideoCacheUtils.
                    info.thumb_b = VideoUtils.getThumb(info.path);
                    VideoCacheUtils.updateVideoWorks(context, info);
                    return info;

                } catch (IOException e) {
                    // An IOException from the copy is logged and becomes null, which onFinish
                    // reports with the error toast; other Throwables are not caught in this block.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onFinish(VideoWorksInfo s) {
                progressDialog.dismiss();
                // Audio shows the save-complete dialog with the path; video opens the share screen
                // with an empty template.
                if (s != null) {
                    if (isToVoice){
                        showSaveCompleteDialog(s.path);
                    }else {
                        ShareVideoActivity.taskStart(context, s.path, new VideoTemplateInfo());
                    }
                } else {
                    ToastUtils.show(context, context.getString(R.string.center_model_save_video_error));
                }
            }

            @Override
            public void onError(Throwable e) {
                progressDialog.dismiss();
                ToastUtils.show(context, context.getString(R.string.center_model_save_video_error));
            }
        });
    }

    private void showSaveCompleteDialog(String path){
        VoiceSaveCompleteDialog completeDialog=new VoiceSaveCompleteDialog(context);
        completeDialog.showPath(path);
    }
    /**
     * 提示用户开通VIP弹窗
     *
     * @param type 1 分享 2保存
     */
    private void showVipTipsDialog(int type) {
        // The right button opens the VIP screen and the left one only closes the prompt.
        TipsDialog tipsDialog=new TipsDialog(context, new OnButtonClickListener() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                NewVipActivity.start(context);
            }
        });
        // Type 1 gets the share title; any other value gets the save title.
        tipsDialog.setTitle(type == 1 ? context.getString(R.string.center_video_share) : context.getString(R.string.center_video_save));
        tipsDialog.setRightButtonName(context.getString(R.string.center_task_open_vip_year_hint));
        tipsDialog.setLeftButtonName(context.getString(R.string.center_task_open_vip_delay));
        tipsDialog.setMessage(context.getString(R.string.center_save_unvip_hint));
        tipsDialog.show();
    }

}
