/*
 * Bottom sheet of actions for one finished video item: rebuild, delete, export, share and cancel.
 * The caller sets the item with clickPisition, and receives delete, export and share taps through
 * OnMoreListener. customPanel inflates the layout and builds a horizontal share list that starts
 * hidden. showShareView swaps the action row for that list, and showDeleteType reduces the sheet
 * to delete and cancel. Tapping a share entry builds a VideoWorksInfo from the item's path and
 * picks a target by type. Example items first copy their raw guide video into a cache file on a
 * background task.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.videoedit.Article2VideoDetailActivity;
import com.zc.shortvideo.helper.activity.videoedit.EditArticleVoiceActivity;
import com.zc.shortvideo.helper.activity.videoedit.adapter.ShareAdapter;
import com.zc.shortvideo.helper.impl.OnItemClickResult;
import com.zc.shortvideo.helper.model.CreateItemInfo;
import com.zc.shortvideo.helper.model.ShareModel;
import com.zc.shortvideo.helper.model.VideoWorksInfo;
import com.zc.shortvideo.helper.utils.Constants;
import com.zc.shortvideo.helper.utils.SocialShareUtils;
import com.zc.shortvideo.helper.utils.VideoUtils;
import com.zz.ui.dialog.BaseDialog;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.FileUtils;
import com.zz.utils.PackageUtils;
import com.zz.utils.RxJavaUtil;
import com.zz.utils.ShareUtils;

import java.io.File;

public class VideoDoneMoreDialog extends BaseDialog implements View.OnClickListener
{
    public static final int type_text = 0;
    public static final int type_image = 1;
    /**
     * Item the actions apply to. share reads it without a null check, so clickPisition must be
     * called before a share entry can be tapped; toEditActivity does check for null.
     */
    private CreateItemInfo info;
    private VideoWorksInfo videoWorksInfo;
    //标记当前点击的view
    private View view;
    /**
     * May be null; each call site in onClick checks it before use.
     */
    private OnMoreListener onMoreListener;
    private LinearLayout layout, layout_rebuild, layout_share, layout_export;
    public VideoDoneMoreDialog(Context context, OnMoreListener onMoreListener)
    {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.BOTTOM,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.HORIZONTAL, false,R.color.translucent);
        this.onMoreListener = onMoreListener;
        //实现全透明的状态栏效果
        if (Build.VERSION.SDK_INT >= 21){
            Window window = getWindow();
            //去除半透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //全屏显示内容
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.translucent));
            View mContentView = findViewById(R.id.dialog_root_layout);
            if (mContentView != null) {
                mContentView.setFitsSystemWindows(false);
            }
        }
    }


    @Override
    protected View customPanel()
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_video_done_more, null);
        view.findViewById(R.id.video_done_tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.video_done_layout_delete).setOnClickListener(this);
        layout_export = (LinearLayout) view.findViewById(R.id.video_done_layout_export);
        layout_share = (LinearLayout) view.findViewById(R.id.video_done_layout_share);
        layout_rebuild = (LinearLayout) view.findViewById(R.id.video_done_layout_rebuild);
        layout_export.setOnClickListener(this);
        layout_share.setOnClickListener(this);
        layout_rebuild.setOnClickListener(this);
        // Row of action buttons that showShareView hides when it reveals the share list.
        layout = (LinearLayout) view.findViewById(R.id.video_done_layout_function);
        initShareFunction(view);
        return view;
    }

    private RecyclerView recyclerView_share;
    private ShareAdapter shareAdapter;
    private void initShareFunction(View view)
    {
        recyclerView_share = (RecyclerView) view.findViewById(R.id.video_done_recycleview_share);
        recyclerView_share.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_share.setLayoutManager(linearLayoutManager);
        // The adapter starts with the list from SocialShareUtils.getFileShareModelList; each
        // entry's type field picks the branch in share.
        shareAdapter = new ShareAdapter(R.layout.item_share, SocialShareUtils.getFileShareModelList());
        recyclerView_share.setAdapter(shareAdapter);
        shareAdapter.setOnItemClickResult(new OnItemClickResult()
        {
            @Override
            public void onItemClickListener(int position)
            {
                // dismiss runs right after share starts. For example items the send happens later
                // in shareExample's onFinish, and it uses mContext rather than the dialog.
                share(((ShareModel) shareAdapter.getItem(position)).type);
                dismiss();
            }
        });
        // Stays hidden until showShareView is called.
        recyclerView_share.setVisibility(View.GONE);
    }

    /**
     * Keeps the caller's object itself, so shareExample's setComplete_path is seen by the caller
     * too.
     */
    public void clickPisition(CreateItemInfo info){
        this.info = info;
    }

    public void showShareView(){
        layout.setVisibility(View.GONE);
        recyclerView_share.setVisibility(View.VISIBLE);
    }

    /**
     * VideoWorksInfo is filled with template id "0", the item's completed path and a thumbnail
     * from VideoUtils.getThumb. Only that path is read afterwards, and only for non-example items.
     */
    private void share(int type){
        videoWorksInfo = new VideoWorksInfo();
        videoWorksInfo.template_id = String.valueOf(0);
        videoWorksInfo.path = info.getComplete_path();
        videoWorksInfo.thumb_b = VideoUtils.getThumb(videoWorksInfo.path);
        switch (type){
            // This branch sends only when PackageUtils reports the package com.tencent.mm
            // installed; otherwise it shows the wx_not_install toast.
            case SocialShareUtils.share_type_friends:
                if(PackageUtils.isInstall(mContext, "com.tencent.mm"))
                    if(info.isExample()){
                        shareExample(false, null);
                    }else {
                        ShareUtils.sendFile(mContext, videoWorksInfo.path);
                    }
                else
                    ToastUtils.show(mContext, R.string.wx_not_install);
                break;
            // Unlike the branch above, this one sends without an install check.
            case SocialShareUtils.share_type_qq:
                if(info.isExample())
                    shareExample(false, null);
                else
                    ShareUtils.sendFile(mContext, videoWorksInfo.path);
                break;
            // The two app-targeted branches pass a label and a package name to sendFileToApp.
            // Example items pass isApp true and the same label to shareExample, which compares the
            // label to choose the package again.
            case SocialShareUtils.share_type_douyin://抖音
                if(info.isExample()){
                    shareExample(true, "抖音");
                }else {
                    SocialShareUtils.sendFileToApp(mContext, "抖音", "com.ss.android.ugc.aweme", videoWorksInfo.path);
                }
                break;
            case SocialShareUtils.share_type_kuaishou://快手
                if(info.isExample()){
                    shareExample(true, "快手");
                }else {
                    SocialShareUtils.sendFileToApp(mContext, "快手", "com.smile.gifmaker", videoWorksInfo.path);
                }
                break;
        }
    }

    /**
     * doInBackground builds a cache path named after the raw resource id and copies the resource
     * there only if the file is absent, so repeat shares reuse the copy. onFinish stores that path
     * into info and sends it. type is read only when isApp is true, so the non-app callers pass
     * null.
     */
    private void shareExample(final boolean isApp, final String type)
    {
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<String>()
        {
            @Override
            public String doInBackground() throws Throwable
            {
                String path = Constants.getVideoCachePath("" + info.getGuideRaw());
                File file = new File(path);
                if (file.exists() == false)
                    FileUtils.copyFile(mContext.getResources().openRawResource(info.getGuideRaw()), new File(path));
                return path;
            }

            @Override
            public void onFinish(String path)
            {
                // Writing the cached path back turns the example into an item with a real file
                // path, for both this dialog and the caller holding the same object.
                info.setComplete_path(path);
                if (isApp)
                    if(type.equals("抖音"))
                    SocialShareUtils.sendFileToApp(mContext, "抖音", "com.ss.android.ugc.aweme", path);
                    else
                        SocialShareUtils.sendFileToApp(mContext, "快手", "com.smile.gifmaker", path);
                else
                    ShareUtils.sendFile(mContext, path);
            }

            // Left empty, so a failed copy sends nothing and shows no message.
            @Override
            public void onError(Throwable error)
            {

            }
        });
    }

    private void changeShareView(){
        shareAdapter.setNewData(SocialShareUtils.getShareModelList(false, true));
    }

    @Override
    public void onClick(View v)
    {
        // Kept until onDismissed clears it.
        this.view = v;

        if (view != null)
        {
            switch (view.getId())
            {
                case R.id.video_done_layout_rebuild:
                    toEditActivity();
                    dismiss();
                    break;
                case R.id.video_done_layout_delete:
                    if (onMoreListener != null)
                    {
                        onMoreListener.onDelete();
                    }
                    dismiss();
                    break;
                case R.id.video_done_layout_export:
                    if (onMoreListener != null)
                    {
                        onMoreListener.onExport();
                    }
                    dismiss();
                    break;
                // Share is the one action that does not dismiss, which leaves the sheet open so
                // the listener can switch it to the share list with showShareView.
                case R.id.video_done_layout_share:
                    if (onMoreListener != null)
                    {
                        onMoreListener.onShare();
                    }
                    break;
                case R.id.video_done_tv_cancel:
                    dismiss();
                    break;
            }
        }
    }

    /**
     * 跳转编辑界面
     */
    private void toEditActivity()
    {
        // Without an item there is nothing to rebuild from, so the user gets the rebuild error
        // hint instead.
        if (info != null)
        {
            // A fresh item carries over only the voice flag, video info, voice config and
            // template. Completed path and example state are not passed, so the editor starts from
            // the source settings.
            CreateItemInfo info = new CreateItemInfo();
            info.setToVoice(this.info.isToVoice());
            info.setVideoInfo(this.info.getVideoInfo());
            info.setVoiceConfigInfo(this.info.getVoiceConfigInfo());
            info.setTemplateInfo(this.info.getTemplateInfo());
            Intent intent;
            // Voice items open the voice editor; all others open the article-to-video detail
            // screen. Both receive the copy under the extra key "info".
            if (info.isToVoice()) {
                intent = new Intent(mContext, EditArticleVoiceActivity.class).putExtra("info", info);
            }
            else {
                intent = new Intent(mContext, Article2VideoDetailActivity.class).putExtra("info", info);
            }
            mContext.startActivity(intent);
        }
        else
        {
            ToastUtils.show(mContext, mContext.getString(R.string.center_rebuild_error_hint));
        }
    }

    @Override
    protected void onDismissed()
    {
        super.onDismissed();

        view = null;
    }

    /**
     * Hides the share list and the export, share and rebuild actions, leaving delete and cancel,
     * then shows. Nothing restores them, so a reused instance stays in this mode.
     */
    public void showDeleteType(){
        recyclerView_share.setVisibility(View.GONE);
        layout_share.setVisibility(View.GONE);
        layout_export.setVisibility(View.GONE);
        layout_rebuild.setVisibility(View.GONE);
        show();
    }

    /**
     * Delete and export are followed by dismissal; share is not.
     */
    public interface OnMoreListener
    {
        void onDelete();
        void onExport();
        void onShare();
    }
}
