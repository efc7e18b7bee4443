/*
 * Shows finished creation tasks in a RecyclerView and works in one of two modes. In batch mode,
 * taps toggle selection. In normal mode, a tap plays the item and a long press opens a
 * share/export/delete menu. updateList sorts the caller's list in place, drops entries whose
 * completed file is gone, and broadcasts a change when any were dropped. Voice items play in the
 * adapter through one shared MediaPlayUtils, and each item's playing flag drives its play icon on
 * rebind. Export copies the file on a background thread, registers it with the media scanner,
 * records it as a work and then reports the save to the server. Menu actions index
 * CreateVideoService.listVideoInfo_complete by adapter position, so that list is read as having
 * the same order as the rows.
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
import android.widget.RelativeLayout;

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
import com.zc.shortvideo.helper.utils.VideoUtils;
import com.zc.shortvideo.helper.web.request.AddUserOperateCountRequest;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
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

public class TaskPorfromAdapter extends RecyclerView.Adapter<TaskPorfromAdapter.VH> {

    /**
     * Backing rows; updateList stores the caller's list by reference, so the sort and existence
     * check there change the caller's list too.
     */
    private List<CreateItemInfo> loadingTask=new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * When true, rows show the selection area and taps toggle selection instead of playing.
     */
    private boolean isBatchable;
    /**
     * Created on the first voice tap and shared by all rows; releaseMedia stops it.
     */
    private MediaPlayUtils mediaPlayUtils;
    /**
     * Path of the last voice item passed to startPlayVoice, used to tell a repeat tap on the same
     * item (toggle) from a tap on a different one.
     */
    private String path;
    /**
     * Kept as a field so the background save callbacks can dismiss the dialog that saveVideo
     * opened.
     */
    private ProgressDialog progressDialog;

    /**
     * The inflater's context is reused for Glide loads, dialogs, activity starts and broadcasts;
     * delete casts it to Activity, so an Activity context is expected.
     */
    public TaskPorfromAdapter(Context context,boolean isBatchable){
        inflater=LayoutInflater.from(context);
        this.isBatchable=isBatchable;
    }
    /**
     * Rebinds every row so click handlers and the selection area follow the new mode.
     */
    public void showSelectMode(boolean isBatchable){
        this.isBatchable=isBatchable;
        notifyDataSetChanged();
    }
    /**
     * Collections.sort uses CreateItemInfo's natural ordering; checkExist then removes rows whose
     * file is missing before the redraw.
     */
    public void updateList( List<CreateItemInfo> loadingTask){
        this.loadingTask=loadingTask;
        Collections.sort(loadingTask);
        checkExist();
        notifyDataSetChanged();
    }
    public List<CreateItemInfo> getList(){
        return loadingTask;
    }
    OnItemSelecteChangedListener mListener;
    public  void setOnItemSelecteChangedListener(OnItemSelecteChangedListener l){
        this.mListener=l;
    }
    /**
     * Called after a row's selection changes so the host can refresh, for example via
     * getSelectSize.
     */
    public  interface OnItemSelecteChangedListener{
        public void onChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.item_tasks_perform,parent,false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder,int position) {
        final CreateItemInfo createItemInfo=loadingTask.get(position);
        // Rows with no item or no video info skip the image and state binding, but still get click
        // handlers below.
        if(createItemInfo!=null&&createItemInfo.getVideoInfo()!=null) {

            // The icon follows the flag set by startPlayVoice and cleared by setOtherPause; those
            // methods call notifyDataSetChanged so this runs again.
            if (createItemInfo.isPlaying()){
                holder.img_play.setBackground(inflater.getContext().getResources().getDrawable(R.drawable.ic_play_playing));
            }else{
                holder.img_play.setBackground(inflater.getContext().getResources().getDrawable(R.drawable.ic_play_pause));
            }

            // Example items load a bundled raw resource id instead of a file.
            if (createItemInfo.isExample()){
                Glide.with(inflater.getContext()).load(createItemInfo.getGuideRaw()).transform(new CenterCrop(),
                                new RoundedCorners(DPUtils.dip2px(inflater.getContext(),4))).
                        into(holder.iv_task);
            }else {
                // Voice items have no picture, so a fixed audio drawable is set as the background.
                if (createItemInfo.isToVoice()) {
                    holder.iv_task.setBackground(inflater.getContext().getResources().getDrawable(R.drawable.loading_download_audio));
                } else {
                    selectImageToView(createItemInfo, holder.iv_task);
                }
            }
            holder.iv_batch_normal.setSelected(createItemInfo.isSelect());
        }
        // Batch mode: the selection area shows and a tap flips the item's select flag.
        if(isBatchable){
            holder.rl_loading_progress.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag lives on the model, so the choice survives rebinds and is what
                    // getSelect and getSelectSize count.
                    createItemInfo.setSelect(!createItemInfo.isSelect());
                    holder.iv_batch_normal.setSelected(createItemInfo.isSelect());
                    if(mListener!=null)
                        mListener.onChanged();
                }
            });
            // Clears any long-press handler left from normal mode on this recycled view.
            holder.itemView.setOnLongClickListener(null);
        }else{
            // In normal mode the listener is also notified on every bind, not only on selection
            // changes.
            if(mListener!=null)
                mListener.onChanged();
            holder.rl_loading_progress.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All playing flags are cleared first, so afterwards only the tapped item can
                    // show as playing.
                    setOtherPause();
                    if (createItemInfo.isToVoice()){
                        startPlayVoice(createItemInfo);
                    }else {
                        // Rebinds so the cleared play icons show before the player screen opens.
                        notifyDataSetChanged();
                        String wordVideoPath=Constants.getCameraTargetPath();
                        if (createItemInfo.isExample()){
                            String path = "android.resource://"+
                                    inflater.getContext().getPackageName() + "/"
                                    + createItemInfo.getGuideRaw();
                            VideoTaskPlayActivity.start(inflater.getContext(),path,wordVideoPath);
                        }else {
                            VideoTaskPlayActivity.start(inflater.getContext(),createItemInfo.getComplete_path(),wordVideoPath);
                        }
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The position is read when the press happens, so it reflects the row's
                    // current place rather than the one it had when bound.
                    showDoneMoreDialog(holder.getAdapterPosition());
                    return true;
                }
            });
        }
    }

    /**
     * Picks the thumbnail source in priority order: the completed file if it exists, then the
     * first item's imagePath as a file, then the first item's image as a URI, then the first imgs
     * entry as a URI. If none is present, nothing is loaded.
     */
    private void selectImageToView(CreateItemInfo itemInfo, ImageView imageView) {
        String path=itemInfo.getComplete_path();
        if (!TextUtils.isEmpty(path)&&new File(path).exists()){
            Glide.with(inflater.getContext()).load(new File(path)).transform(new CenterCrop(),
                            new RoundedCorners(DPUtils.dip2px(inflater.getContext(),4)))
                    .into(imageView);
        }else {
            String imgURL=null,localPath=null,platformURL=null;
            ArticleVideoInfo createInfo = itemInfo.getVideoInfo();
            // Only a null video info is guarded here; the imgs and items lists themselves are read
            // as non-null.
            if (createInfo!=null&&itemInfo.getVideoInfo().imgs.size() > 0) {
                imgURL = itemInfo.getVideoInfo().imgs.get(0);
            }
            if (createInfo!=null&&createInfo.items.size() > 0){
                localPath = createInfo.items.get(0).image;
                platformURL = createInfo.items.get(0).imagePath;
            }
            // Despite its name, this value is loaded as a local File path.
            if (!TextUtils.isEmpty(platformURL)){
                Glide.with(inflater.getContext()).load(new File(platformURL)).transform(new CenterCrop(),
                                new RoundedCorners(DPUtils.dip2px(inflater.getContext(),4)))
                        .into(imageView);
            }else if (!TextUtils.isEmpty(localPath)){
                Glide.with(inflater.getContext()).load(Uri.parse(localPath)).transform(new CenterCrop(),
                                new RoundedCorners(DPUtils.dip2px(inflater.getContext(),4)))
                        .into(imageView);
            }else if (!TextUtils.isEmpty(imgURL)){
                Glide.with(inflater.getContext()).load(Uri.parse(imgURL)).transform(new CenterCrop(),
                                new RoundedCorners(DPUtils.dip2px(inflater.getContext(),4)))
                        .into(imageView);
            }
        }
    }

    /**
     * Only resets the flags; the audio player itself is handled by startPlayVoice.
     */
    private void setOtherPause() {
        for (CreateItemInfo item : loadingTask){
            if (item.isPlaying())
                item.setPlaying(false);
        }
    }


    /**
     * Trace: the first tap on A plays A and sets its flag. A second tap on A while it plays stops
     * it, and a third tap plays it again. A tap on B while A plays starts B, because the
     * remembered path differs.
     */
    private void startPlayVoice(CreateItemInfo createItem) {
        if (mediaPlayUtils==null)
            mediaPlayUtils=new MediaPlayUtils();
        String mPath=createItem.getComplete_path();
        // Since path starts null, the first call always takes the play branch.
        if (TextUtils.isEmpty(path)||!mPath.equals(path)){
            mediaPlayUtils.playSouce(mPath);
            createItem.setPlaying(true);
        }else {
            if (mediaPlayUtils.isPlaying()){
                mediaPlayUtils.stopPlay();
                createItem.setPlaying(false);
            }else {
                mediaPlayUtils.playSouce(mPath);
                createItem.setPlaying(true);
            }
        }
        // Remembered for the next tap's same-item comparison.
        path=mPath;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return loadingTask.size();
    }
    private VideoDoneMoreDialog doneMoreDialog;

    /**
     * Builds the long-press menu for the row at position; every action uses that same index.
     */
    private  void showDoneMoreDialog(final int position){
        doneMoreDialog =new VideoDoneMoreDialog(inflater.getContext(), new VideoDoneMoreDialog.OnMoreListener() {
            @Override
            public void onShare() {
                // A user who is not logged in is sent to the login screen and the action stops
                // there.
                if (!MyApplication.getInstance().getUserInfo().isLogin){
                    LoginActivity.start(inflater.getContext());
                    return;
                }
                // Every branch here ends in showShareView, so sharing is not limited by VIP state.
                if (MyApplication.getInstance().getUserInfo()!=null&&MyApplication.getInstance().getUserInfo().isVip){
                    if(MyApplication.getInstance().getUserInfo().vipLevel==1){
                        doneMoreDialog.showShareView();
                    }else {
                        doneMoreDialog.showShareView();
                    }
                }else {
                    doneMoreDialog.showShareView();
                }
            }

            @Override
            public void onExport() {
                if (!MyApplication.getInstance().getUserInfo().isLogin){
                    LoginActivity.start(inflater.getContext());
                    return;
                }

                // VIP users have saveMaxCount minus saveCount saves left; for example, max 10 and
                // count 10 leaves 0 and shows the limit toast.
                if (MyApplication.getInstance().getUserInfo().isVip){
                    int vipSaveCount=MyApplication.getInstance().getUserInfo().config.saveMaxCount;
                    int saveCount=vipSaveCount-MyApplication.getInstance().getUserInfo().config.saveCount;
                    if (saveCount>0){
                        saveVideo(position);
                    }else {
                        ToastUtils.show(inflater.getContext(),inflater.getContext().getString(R.string.tools_exprot_do_max1));
                    }
                }else {
                    // Non-VIP users get the same comparison, but at the limit they see the VIP
                    // prompt (type 2 picks the save title) and the menu closes.
                    int unVipSaveCount=MyApplication.getInstance().getUserInfo().config.saveMaxCount;
                    if (MyApplication.getInstance().getUserInfo().config.saveCount<unVipSaveCount){
                        saveVideo(position);
                    }else {
                        showVipTipsDialog(2);
                        doneMoreDialog.dismiss();
                    }
                }
            }

            @Override
            public void onDelete() {
                // Deletion waits for the user to confirm in a dialog.
                showDelelteTipsDialog(position);
            }
        });
        // Binds the dialog to the service's completed-list entry at this adapter position.
        doneMoreDialog.clickPisition(CreateVideoService.listVideoInfo_complete.get(position));
        doneMoreDialog.show();
    }

    /**
     * Reports one "save" operation to the server. The local counter, which onExport checks, goes
     * up and is persisted only on a response; errors leave it unchanged.
     */
    private void commitSaveCount() {
        new AddUserOperateCountRequest.Builder(inflater.getContext()).setToken(MyApplication.getInstance()
                .getUserInfo().token).setType("save").build()
                .request(new BaseRequest.RequestListener() {
                    @Override
                    public void onPretreatment(BaseResponse response) {

                    }

                    @Override
                    public void onResponse(BaseResponse response) {
                        MyApplication.getInstance().getUserInfo().config.saveCount++;
                        MyApplication.getInstance().updateUserInfo();
                    }

                    @Override
                    public void onError(Exception error) {

                    }
                });
    }

    /**
     * On confirm, the entry is removed from the service's completed list and both service lists
     * are saved asynchronously. The change broadcast then lets receivers reload; loadingTask
     * itself is not touched here.
     */
    private void showDelelteTipsDialog(final int pisition) {
        TipsDialog tipsDialog = new TipsDialog(inflater.getContext(), new OnButtonClickListener() {
            @Override
            public void onRightButtonClick() {

                CreateVideoService.deleteListDone(pisition);
                // This cast requires that the adapter was built with an Activity context.
                ProductVideoDbUtils.getInstance((Activity)(inflater.getContext())).saveInfosOnAsyn(CreateVideoService.listVideoInfo, CreateVideoService.listVideoInfo_complete,false,inflater.getContext());
                sendListChanged();


            }

            @Override
            public void onLeftButtonClick() {

            }
        });
        tipsDialog.setTitle(R.string.center_video_delete);
        tipsDialog.setRightButtonName(inflater.getContext().getString(R.string.center_video_delete));
        tipsDialog.setMessage(inflater.getContext().getString(R.string.center_delete_hint));
        tipsDialog.show();
    }

    /**
     * Voice items are copied to the music path and everything else to the image path; every value
     * is read before the background work starts.
     */
    private void saveVideo(final int position) {
        progressDialog=new ProgressDialog(inflater.getContext());
        progressDialog.setMessage("视频保存中");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Captured as finals so the anonymous background task can read them.
        final CreateItemInfo info=CreateVideoService.listVideoInfo_complete.get(position);
        final boolean isToVoice=info.isToVoice();
        final String targetPath=isToVoice?Constants.getSystemMusicPath():Constants.getSystemImagePath();
        final String videoPath=info.getComplete_path();
        final boolean isExample=info.isExample();
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<VideoWorksInfo>() {
            @Override
            public VideoWorksInfo doInBackground() throws Throwable {
                try {
                    VideoWorksInfo worksInfo=new VideoWorksInfo();
                    worksInfo.template_id = String.valueOf(0);
                    // Example items are copied from the bundled raw resource stream, not from a
                    // file.
                    if (isExample){
                        FileUtils.copyFile(inflater.getContext().getResources().openRawResource(info.getGuideRaw()),new File(targetPath));
                        // Media-scanner broadcast so the gallery picks up the copied file.
                        inflater.getContext().sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                .fromFile(new File(targetPath))));
                        worksInfo.path = targetPath;
                        worksInfo.thumb_b = VideoUtils.getThumb(targetPath);
                        VideoCacheUtils.updateVideoWorks(inflater.getContext(), worksInfo);
                        return worksInfo;
                    }else {
                        // With an empty target, no copy is made and the original file is
                        // registered and recorded where it is.
                        if (!TextUtils.isEmpty(targetPath)) {
                            FileUtils.copyFile(new File(videoPath), new File(targetPath));
                            inflater.getContext().sendBroadcast(new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                    .fromFile(new File(targetPath))));
                            worksInfo.path = targetPath;
                        } else {
                            worksInfo.path = videoPath;
                            inflater.getContext().sendBroadcast(new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                    .fromFile(new File(videoPath))));
                        }
                        worksInfo.thumb_b = VideoUtils.getThumb(worksInfo.path);
                        VideoCacheUtils.updateVideoWorks(inflater.getContext(), worksInfo);
                        return worksInfo;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onFinish(VideoWorksInfo worksInfo) {
                // The dialog is dismissed on both the result and error paths, because it was made
                // non-cancelable.
                progressDialog.dismiss();
                // On success the save is counted first. Voice results then open the completion
                // dialog, and videos open the share screen with an empty template.
                if (worksInfo!=null){
                    commitSaveCount();
                    if (isToVoice){
                        showSaveCompleteDialog(worksInfo.path);
                    }else {
                        ShareVideoActivity.taskStart(inflater.getContext(),worksInfo.path, new VideoTemplateInfo());
                    }
                }else {
                    ToastUtils.show(inflater.getContext(),inflater.getContext().getString(R.string.center_model_save_video_error));
                }
            }

            @Override
            public void onError(Throwable e) {
                progressDialog.dismiss();
                ToastUtils.show(inflater.getContext(),inflater.getContext().getString(R.string.center_model_save_video_error));
            }
        });

    }

    /**
     * Shows where the saved audio file went.
     */
    private void showSaveCompleteDialog(String path) {
        final VoiceSaveCompleteDialog  saveCompleteDialog=new VoiceSaveCompleteDialog(inflater.getContext());
        saveCompleteDialog.showPath(path);
    }

    /**
     * A type of 1 gives the share title and any other value the save title; only type 2 is passed
     * here.
     */
    private void showVipTipsDialog(int type) {
        TipsDialog tipsDialog = new TipsDialog(inflater.getContext(), new OnButtonClickListener() {
            @Override
            public void onRightButtonClick() {
                NewVipActivity.start(inflater.getContext());
            }

            @Override
            public void onLeftButtonClick() {

            }
        });
        tipsDialog.setTitle(type == 1?inflater.getContext().getString(R.string.center_video_share):inflater.getContext().getString(R.string.center_video_save));
        tipsDialog.setRightButtonName(inflater.getContext().getString(R.string.center_task_open_vip_year_hint));
        tipsDialog.setLeftButtonName(inflater.getContext().getString(R.string.center_task_open_vip_delay));
        tipsDialog.setMessage(inflater.getContext().getString(R.string.center_save_unvip_hint3));
        tipsDialog.show();
    }

    /**
     * Does nothing if no voice item has ever played. The flags are cleared without a notify, so
     * icons update on the next bind.
     */
    public void releaseMedia() {
        if (mediaPlayUtils!=null){
            mediaPlayUtils.stopPlay();
            for (CreateItemInfo item:loadingTask){
                if (item.isPlaying())
                    item.setPlaying(false);
            }
        }
    }

    /**
     * Removes rows whose completed file no longer exists. An empty list returns at once; if
     * anything was removed, the service runs its own check and a change broadcast goes out.
     */
    private void checkExist() {
        int deleteSize=0;
        if(loadingTask.size()<1)
            return;
        for (int i=0;i<loadingTask.size();i++){
            CreateItemInfo info=loadingTask.get(i);
            File file= new File(info.getComplete_path());
            if (!file.exists()){
                ++deleteSize;
                loadingTask.remove(i);
                // stay on this index, the next item has shifted into it
                i--;
            }
        }
        if (deleteSize>0){
            CreateVideoService.checkExistDoneList();
            sendListChanged();
        }
    }

    /**
     * Broadcast on the "CreateVideoService.changed" action with isChanged set to true, which
     * receivers registered for that action use to reload.
     */
    public void sendListChanged(){
        Intent intent=new Intent("CreateVideoService.changed");
        intent.putExtra("isChanged",true);
        inflater.getContext().sendBroadcast(intent);
    }

    /**
     * Counts the rows whose select flag is set; used with the selection listener.
     */
    public int getSelectSize() {
        int selectSize=0;
        for (CreateItemInfo info:loadingTask){
            if(info.isSelect())
                selectSize++;
        }
        return selectSize;
    }
    /**
     * Returns a new list holding the selected items in row order; changing this list does not
     * change the adapter.
     */
    public List<CreateItemInfo> getSelect(){
        List<CreateItemInfo> infos=new ArrayList<>();
        for (int i=0;i<loadingTask.size();i++){
            if(loadingTask.get(i).isSelect())
                infos.add(loadingTask.get(i));
        }
        return infos;
    }

    /**
     * Holds one row's views. rl_loading_progress is shown only in batch mode, and
     * iv_batch_normal's selected state shows whether the row is chosen.
     */
    class VH extends RecyclerView.ViewHolder{
        ImageView iv_task,iv_batch_selected,iv_batch_normal,img_play;
        RelativeLayout rl_loading_progress;
        public VH(View itemView) {
            super(itemView);
            iv_task=itemView.findViewById(R.id.iv_task);
            iv_batch_selected=itemView.findViewById(R.id.iv_batch_selected);
            iv_batch_normal=itemView.findViewById(R.id.iv_batch_normal);
            img_play=itemView.findViewById(R.id.done_item_img_play);
            rl_loading_progress=itemView.findViewById(R.id.rl_loading_progress);
        }
    }
}
