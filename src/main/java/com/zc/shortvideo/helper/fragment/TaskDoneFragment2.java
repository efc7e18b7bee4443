/*
 * Shows finished video tasks from CreateVideoService's static complete list in a three-column
 * grid, and saves the items the user selects to system folders. A broadcast receiver, registered
 * in initData and unregistered in onDestroy, refreshes the grid when the service reports a change
 * and offers a guide dialog when all tasks complete. Export runs as a chain: the export click
 * checks the login, VIP and save-count rules, then posts PrepareExportType. prepareSaveVideo takes
 * the selection, opens a progress dialog and posts StartExportType. startExport saves the item at
 * index select, and its callbacks re-post until every selected item is handled. The fields
 * selects, select and progressDialog are shared across these steps, and at the end the save is
 * reported to the server.
 */
package com.zc.shortvideo.helper.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.NewVipActivity;
import com.zc.shortvideo.helper.activity.videoedit.ArticleCenterActivity;
import com.zc.shortvideo.helper.adapter.TaskPorfromAdapter;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.base.BaseFragment;
import com.zc.shortvideo.helper.dao.ProductVideoDbUtils;
import com.zc.shortvideo.helper.dao.VideoCacheUtils;
import com.zc.shortvideo.helper.dialog.GuideDoneDialog;
import com.zc.shortvideo.helper.dialog.HintViewTaskDoneDialog;
import com.zc.shortvideo.helper.model.CreateItemInfo;
import com.zc.shortvideo.helper.model.VideoWorksInfo;
import com.zc.shortvideo.helper.service.CreateVideoService;
import com.zc.shortvideo.helper.utils.Constants;
import com.zc.shortvideo.helper.utils.DefaultHandler;
import com.zc.shortvideo.helper.utils.VideoUtils;
import com.zc.shortvideo.helper.view.NoAnimateAdapter;
import com.zc.shortvideo.helper.web.request.AddUserOperateCountRequest;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.ConfigUtils;
import com.zz.utils.FileUtils;
import com.zz.utils.RxJavaUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TaskDoneFragment2 extends BaseFragment implements View.OnClickListener {
    private View view;
    private boolean init = false;
    private RecyclerView recyclerView;
    private RelativeLayout layout_null;
    private TextView tv_export, tv_to_url;
    private TaskPorfromAdapter adapter;
    private ImageView img_delete;
    private ExportTaskHandler handler;

    /**
     * Message codes handled by ExportTaskHandler: the first starts a batch, the second saves one
     * item at index select.
     */
    private static final int PrepareExportType = 1000;
    private static final int StartExportType = 1001;
    private ProgressDialog progressDialog;
    /**
     * Index into selects of the item being saved; prepareSaveVideo resets it to 0, and each item's
     * callback advances it whether the save succeeded or failed.
     */
    private int select;
    /**
     * The items of the running export batch, read from the adapter when the batch starts.
     */
    private List<CreateItemInfo> selects;
    private HintViewTaskDoneDialog hintViewTaskDoneDialog;
    private boolean isExporting = false;
    /**
     * Holds the HOME_FIRST_VISIT flag last read by showGuideDialog; true means the guide is
     * skipped.
     */
    private boolean isFinishHint = false;
    private GuideDoneDialog guideDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once and reused each time the fragment's view is recreated.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_task_doing, container, false);
        }
        // A reused view may still be attached to its previous container, and a view can have only
        // one parent, so that container's children are removed before the view is returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }

        if (!init) {
            initView();
        }
        return view;
    }

    private void initView() {
        layout_null = view.findViewById(R.id.fragment_task_layout_null);
        recyclerView = view.findViewById(R.id.fragment_task_recycleview_doing);
        tv_to_url = view.findViewById(R.id.fragment_task_tv_to_url);
        tv_export = view.findViewById(R.id.fragment_task_tv_export);
        img_delete = view.findViewById(R.id.fragment_task_img_delelte);
        initData();
    }

    private void initData() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // Export steps are posted through this handler, so each step runs from the message queue
        // rather than inside the click or callback that triggered it.
        handler = new ExportTaskHandler(mContext, this);
        tv_export.setOnClickListener(this);
        img_delete.setOnClickListener(this);
        adapter = new TaskPorfromAdapter(mContext, false);
        adapter.setOnItemSelecteChangedListener(new TaskPorfromAdapter.OnItemSelecteChangedListener() {
            @Override
            public void onChanged() {
                // The export label shows the live selection count; with 2 items selected,
                // export_photo is formatted with 2.
                String str = String.format(getString(R.string.export_photo), adapter.getSelectSize());
                tv_export.setText(str);
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        recyclerView.setItemAnimator(new NoAnimateAdapter());
        recyclerView.setAdapter(adapter);
        tv_to_url.setOnClickListener(this);
        // Fills the grid from the service's list at once, before any broadcast arrives.
        getServiceVideoInfo();

        // The receiver is registered on mContext, so onDestroy must unregister it from the same
        // context.
        IntentFilter intentFilter = new IntentFilter("CreateVideoService.changed");
        intentFilter.addAction("CreateVideoService.complete.all");
        mContext.registerReceiver(broadcastReceiver, intentFilter);
    }


    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A changed broadcast refreshes the grid only when it carries isChanged set to
                // true.
                boolean is = intent.getBooleanExtra("isChanged", false);
                if (is) {
                    //通知刷新
                    getServiceVideoInfo();
                }

                // The two checks are independent, so a single complete-all intent that also
                // carries isChanged both refreshes the grid and shows the guide.
                if (intent.getAction().equals("CreateVideoService.complete.all")) {
                    //提醒去保存图片
                    showGuideDialog();
                }
            }
        }
    };

    private void showGuideDialog() {
        isFinishHint = ConfigUtils.getBoolean(mContext, "HOME_FIRST_VISIT");
        if (isFinishHint) {
            return;
        }
        // The dialog and its listener are created once and reused on later completions.
        if (guideDialog == null) {
            guideDialog = new GuideDoneDialog(mContext);
            guideDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog passes a null view to mean enter select mode; the guide is then
                    // given the current selection count. Any non-null view opens the VIP screen
                    // and leaves select mode.
                    if (view == null) {
                        showSelectMode(true);
                        guideDialog.setSelectListSize(adapter.getSelectSize());
                    } else {
                        //会员开通
                        mContext.startActivity(new Intent(mContext, NewVipActivity.class));
                        showSelectMode(false);
                    }
                }
            });
        }
        guideDialog.show();
    }

    private void getServiceVideoInfo() {
        // Reads the service's static list directly, so the adapter receives the same list the
        // service holds.
        List<CreateItemInfo> doneList = CreateVideoService.listVideoInfo_complete;
        if (doneList != null) {
            adapter.updateList(doneList);
        }
        int size = doneList.size();
        showHintDialog(doneList);
        // An empty list swaps the grid for the placeholder layout.
        if (size == 0) {
            layout_null.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            layout_null.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void showHintDialog(List<CreateItemInfo> doneList) {
        if (hintViewTaskDoneDialog == null) {
            hintViewTaskDoneDialog = new HintViewTaskDoneDialog(mContext);
        }
        // Nothing is shown while the hint is already up or when there are no finished items.
        if (hintViewTaskDoneDialog.isShowing()) {
            return;
        }
        if (doneList == null || doneList.size() == 0) {
            return;
        }
        if (doneList.size() > 1) {
            // With several items, showUrl is called once for each non-example item, in list order;
            // example items are never passed to the dialog.
            for (CreateItemInfo item : doneList) {
                if (!item.isExample()) {
                    String doneUrl = item.getComplete_path();
                    hintViewTaskDoneDialog.showUrl(doneUrl);
                }
            }
        } else {
            if (!doneList.get(0).isExample()) {
                String doneUrl = doneList.get(0).getComplete_path();
                hintViewTaskDoneDialog.showUrl(doneUrl);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_task_tv_export:
                // Rules are checked in this order: login, VIP when more than one item is selected,
                // then the save count. For example, a logged-in non-VIP user with 2 items selected
                // is sent to the VIP screen, and a VIP user whose saveCount is 3 gets only a
                // toast.
                if (!MyApplication.getInstance().getUserInfo().isLogin) {
                    startActivity(new Intent(mContext, NewVipActivity.class));
                    return;
                }
                if (adapter.getSelectSize() > 1) {
                    if (!MyApplication.getInstance().getUserInfo().isVip) {
                        ToastUtils.show(mContext, getString(R.string.hint_vip_right));
                        startActivity(new Intent(mContext, NewVipActivity.class));
                        return;
                    }
                }

                if (MyApplication.getInstance().getUserInfo().config.saveCount >= 3) {
                    ToastUtils.show(mContext, getString(R.string.vip_right_max));
                    return;
                }

                // With delete mode on, the export button clears all tasks instead, but only after
                // the login, VIP and count checks above have passed.
                if (img_delete.isSelected()) {
                    deleteAllTask();
                    return;
                }
                handler.sendEmptyMessage(PrepareExportType);
                break;
            case R.id.fragment_task_img_delelte:
                // The delete icon's selected state is the delete-mode flag that the export click
                // reads.
                img_delete.setSelected(!img_delete.isSelected());
                break;
            case R.id.fragment_task_tv_to_url:
                if (!MyApplication.getInstance().getUserInfo().isLogin) {
                    startActivity(new Intent(mContext, NewVipActivity.class));
                    return;
                }
                Intent intent = new Intent(mContext, ArticleCenterActivity.class);
                // Opens ArticleCenterActivity with position 1.
                intent.putExtra("position", 1);
                startActivity(intent);
                break;
        }
    }

    private void deleteAllTask() {
        // The service's static lists are replaced with new empty lists rather than cleared, then
        // saved asynchronously before the adapter is told to refresh.
        CreateVideoService.listVideoInfo = new ArrayList<>();
        CreateVideoService.listVideoInfo_complete = new ArrayList<>();
        ProductVideoDbUtils.getInstance(mContext).saveInfosOnAsyn(CreateVideoService.listVideoInfo
                , CreateVideoService.listVideoInfo_complete, false, mContext);
        adapter.sendListChanged();
    }

    /**
     * Leaving select mode hides both the export button and the delete icon; entering it shows only
     * the export button.
     */
    public void showSelectMode(boolean isShow) {
        adapter.showSelectMode(isShow);
        String str = String.format(getString(R.string.export_photo), adapter.getSelectSize());
        tv_export.setText(str);
        if (isShow) {
            tv_export.setVisibility(View.VISIBLE);
        } else {
            tv_export.setVisibility(View.GONE);
            img_delete.setVisibility(View.GONE);
        }
    }


    /**
     * @return 获取已处理的list
     */
    public List<CreateItemInfo> getTaskDoneList() {
        // Returns null until initView has created the adapter.
        if (adapter != null) {
            return adapter.getList();
        }
        return null;
    }

    /**
     * ---------------选中任务的保存逻辑处理-----------------
     */
    private void prepareSaveVideo() {
        selects = adapter.getSelect();
        // An empty selection shows a hint and starts no batch.
        if (selects.size() < 1) {
            ToastUtils.show(mContext, getString(R.string.export_photo_hint));
            return;
        }
        //准备显示进度条
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(false);
        progressDialog.show();
        select = 0;
        handler.sendEmptyMessage(StartExportType);
    }

    private void startExport() {
        // Shows 1-based progress; with select at 1 of 5 items the message ends in 2/5.
        progressDialog.setMessage("视频保存中..." + (select + 1) + "/" + selects.size());
        CreateItemInfo createItemInfo = selects.get(select);
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<VideoWorksInfo>() {

            @Override
            public VideoWorksInfo doInBackground() throws Throwable {
                try {
                    String saveRecordPath;
                    // Voice items go to the system music path and all others to the system image
                    // path; that path is used directly as the copy's target file.
                    if (createItemInfo.isToVoice()) {
                        saveRecordPath = Constants.getSystemMusicPath();
                    } else {
                        saveRecordPath = Constants.getSystemImagePath();
                    }

                    VideoWorksInfo info = new VideoWorksInfo();
                    // Example items have no rendered output, so their raw guide resource is copied
                    // instead of a completed file.
                    if (createItemInfo.isExample()) {
                        //视频案例保存逻辑
                        FileUtils.copyFile(mContext.getResources().openRawResource(createItemInfo.getGuideRaw()), new File(saveRecordPath));
                        // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index the saved
                        // file so it appears in media apps.
                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(saveRecordPath))));
                        info.path = saveRecordPath;
                        info.thumb_b = VideoUtils.getThumb(saveRecordPath);
                        VideoCacheUtils.updateVideoWorks(mContext, info);
                    } else {
                        String mCompletePath = createItemInfo.getComplete_path();
                        info.template_id = String.valueOf(0);
                        // When no save path is available, the completed file stays where it is and
                        // is scanned and recorded in place.
                        if (!TextUtils.isEmpty(saveRecordPath)) {
                            FileUtils.copyFile(new File(mCompletePath), new File(saveRecordPath));
                            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(saveRecordPath))));
                            info.path = saveRecordPath;
                        } else {
                            info.path = mCompletePath;
                            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(mCompletePath))));
                        }
                        info.thumb_b = VideoUtils.getThumb(info.path);
                        VideoCacheUtils.updateVideoWorks(mContext, info);
                    }
                    return info;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onFinish(VideoWorksInfo info) {
                // Success and failure advance the batch the same way. With 3 items, the callback
                // for the third raises select to 3, which ends the batch; the success toast and
                // count report follow even if every item failed.
                select++;
                if (select < selects.size()) {
                    handler.sendEmptyMessage(StartExportType);
                } else {
                    progressDialog.dismiss();
                    showSelectMode(false);
                    ToastUtils.show(mContext, mContext.getString(R.string.center_model_save_videos));
                    // The save is reported once per batch, not once per item.
                    commitSaveCount();
                }
            }

            @Override
            public void onError(Throwable e) {
                select++;
                if (select < selects.size()) {
                    handler.sendEmptyMessage(StartExportType);
                } else {
                    progressDialog.dismiss();
                    showSelectMode(false);
                    ToastUtils.show(mContext, mContext.getString(R.string.center_model_save_videos));
                    commitSaveCount();
                }
            }
        });
    }

    private void commitSaveCount() {
        AddUserOperateCountRequest.Builder builder = new AddUserOperateCountRequest.Builder(mContext);
        // Sends a save operation with the user's token. Only onResponse raises the local saveCount
        // by 1 and persists it; the error and pretreatment callbacks leave the local count
        // unchanged.
        builder.setToken(MyApplication.getInstance().getUserInfo().token)
                .setType("save")
                .build()
                .request(new BaseRequest.RequestListener() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        //操作次数+1,更新用户信息
                        MyApplication.getInstance().getUserInfo().config.saveCount += 1;
                        MyApplication.getInstance().updateUserInfo();
                    }

                    @Override
                    public void onError(Exception e) {

                    }

                    @Override
                    public void onPretreatment(BaseResponse response) {

                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            // Media held by the adapter is released whenever the fragment leaves the foreground.
            adapter.releaseMedia();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.releaseMedia();
        }
        if (handler != null) {
            // Dropping queued messages stops any pending export step from running after the
            // fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        mContext.unregisterReceiver(broadcastReceiver);
    }

    public class ExportTaskHandler extends DefaultHandler<TaskDoneFragment2> {

        public ExportTaskHandler(Context context, TaskDoneFragment2 doneFragment) {
            super(context, doneFragment);
        }

        /**
         * Messages are ignored when DefaultHandler supplies a null fragment; otherwise each code
         * maps to one export step.
         */
        @Override
        public void handleMessage(Message msg, TaskDoneFragment2 doneFragment) {
            if (doneFragment != null) {
                switch (msg.what) {
                    case PrepareExportType:
                        doneFragment.prepareSaveVideo();
                        break;
                    case StartExportType:
                        doneFragment.startExport();
                        break;
                }
            }
        }
    }
}
