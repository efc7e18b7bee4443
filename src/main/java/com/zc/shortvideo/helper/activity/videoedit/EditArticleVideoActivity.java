/*
 * Edits one article-to-video item passed in as a serialized CreateItemInfo. It shows video
 * templates in a horizontal list, the chosen images in a four-column grid, the description text
 * and a voice configuration. From here the user can open detailed editing, save a draft or start
 * video generation. Template selection, voice changes and returned edit results all write into the
 * shared createItemInfo. getVideoInfo then stamps the current template, images and time onto it
 * before every save or hand-off. The isEdit and isChanged flags decide whether leaving the screen
 * saves the item, and through which save call.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.LoginActivity;
import com.zc.shortvideo.helper.adapter.ArticleStyleAdpter;
import com.zc.shortvideo.helper.adapter.SelectImageWithMaxAdapter;
import com.zc.shortvideo.helper.adapter.VoiceConfigAdapter;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.dao.ProductVideoDbUtils;
import com.zc.shortvideo.helper.dialog.PasteURLDialog;
import com.zc.shortvideo.helper.dialog.SaveHintDialog;
import com.zc.shortvideo.helper.dialog.TaskProgressDialog;
import com.zc.shortvideo.helper.model.ArticleTemplateInfo;
import com.zc.shortvideo.helper.model.ArticleVideoInfo;
import com.zc.shortvideo.helper.model.ArticleVideoItem;
import com.zc.shortvideo.helper.model.CreateItemInfo;
import com.zc.shortvideo.helper.model.ModelGroupInfo;
import com.zc.shortvideo.helper.model.VoiceConfigInfo;
import com.zc.shortvideo.helper.service.CreateVideoService;
import com.zc.shortvideo.helper.utils.ClipBoardUtil;
import com.zc.shortvideo.helper.utils.EventCommitUtils;
import com.zc.shortvideo.helper.utils.ViewClickUtils;
import com.zc.shortvideo.helper.view.VoiceConfigLayout;
import com.zc.shortvideo.helper.web.request.ArticleTemplateListRequest;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.response.ArticleTemplateListResponse;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.ConfigUtils;
import com.zz.utils.DLog;
import com.zz.utils.RxJavaUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the detail, save, generate, more-templates and restore-default
 * views and the content layout, all dispatched in onClick.
 */
public class EditArticleVideoActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView tv_default;
    private TextView tv_descrip;
    private TextView tv_detail;
    private TextView tv_more;
    private TextView tv_add_list;
    private TextView tv_to_video;
    private RecyclerView recyclerView;
    private RecyclerView recyclerView_imgs;
    private VoiceConfigLayout layout_voice;
    private LinearLayout layout_content;
    private ArticleStyleAdpter adapter;
    private SelectImageWithMaxAdapter adapter_max;
    private LinearLayoutManager manager_model;
    private List<ArticleVideoItem> list_max;
    private PasteURLDialog pasteURLDialog;
    private String article_url;
    private String article_title;
    private CreateItemInfo createItemInfo;
    /**
     * Set true by template selection, voice selection, restoring defaults and a template-page
     * result; replaced by the flag returned from the detail page; cleared after a draft save.
     */
    private boolean isChanged;
    /**
     * Starts from the intent and is forced true after a draft save, so later exits only save again
     * when something changed.
     */
    private boolean isEdit;
    /**
     * True only when the first-visit sample images were loaded; getVideoInfo copies it into the
     * item's example flag.
     */
    private boolean isFirstClick = false;
    /**
     * Read once from the "HOME_FIRST_VISIT" config key; when true the guide images are skipped and
     * onResume checks the clipboard instead.
     */
    private boolean isNotShowDialog = false;
    /**
     * Index of the item being edited, -1 when absent, passed unchanged to the detail page.
     */
    private int positionEdit = -1;
    private SaveHintDialog dialog;
    private boolean isSave = false;
    /**
     * Request codes that let onActivityResult tell the detail editor's result from the template
     * page's result.
     */
    private static final int ForResult_Detail = 10002;
    private static final int ForResult_Model = 10003;

    private TaskProgressDialog progressDialog;
    /**
     * Template page and position returned by VideoModeActivity; page is sent back to it on the
     * next visit.
     */
    private int page =0;
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_article_video_content);
    }

    @Override
    public void initViewAndEvent() {
        tv_default = findViewById(R.id.edit_content_tv_default);
        tv_descrip = findViewById(R.id.edit_content_tv_descrip);
        tv_detail = findViewById(R.id.edit_content_tv_detail);
        tv_more = findViewById(R.id.edit_content_tv_more);
        tv_add_list = findViewById(R.id.edit_content_tv_add_list);
        tv_to_video = findViewById(R.id.edit_content_tv_to_video);
        recyclerView = findViewById(R.id.edit_content_recycleview_style);
        recyclerView_imgs = findViewById(R.id.edit_content_recycleview_imgs);
        layout_voice = findViewById(R.id.edit_content_layout_voice);
        layout_content = findViewById(R.id.edit_content_layout_content);
        getIntentData();
        initData();
        initTitle();
    }

    private void initTitle() {
        ImageView mIvBack = findViewById(R.id.iv_back);
        TextView mTvActivityTitle = findViewById(R.id.tv_activity_title);
        mTvActivityTitle.setText(getString(R.string.edit_content));
        mTvActivityTitle.setVisibility(View.VISIBLE);
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the arrow through the overridden onBackPressed, so it saves by the same
                // rules as the system back key.
                onBackPressed();
            }
        });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // All extras are read before initData, which relies on createItemInfo being present.
        article_url = intent.getStringExtra("url");
        article_title = intent.getStringExtra("title");
        createItemInfo = (CreateItemInfo) intent.getSerializableExtra("info");
        isEdit = intent.getBooleanExtra("isEdit",false);
        positionEdit = intent.getIntExtra("position", -1);
    }

    private void initData() {
        manager_model = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager_model);
        adapter = new ArticleStyleAdpter(this, this);
        recyclerView.setAdapter(adapter);
        // Marks the item changed before validating, and returns the validation result of
        // showSelectHint to the adapter.
        adapter.setOnSelectLinstener(new ArticleStyleAdpter.OnStyleSelectLinstener() {
            @Override
            public boolean OnSelect(ArticleTemplateInfo selectInfo) {
                isChanged = true;
                return showSelectHint(selectInfo);
            }
        });
        // Selected images are laid out four per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView_imgs.setLayoutManager(gridLayoutManager);
        list_max = new ArrayList<>();
        adapter_max = new SelectImageWithMaxAdapter(this, mActivity, list_max);
        recyclerView_imgs.setAdapter(adapter_max);
        // Without video info the grid keeps its empty starting list.
        if (createItemInfo.getVideoInfo() != null) {
            adapter_max.updateList(createItemInfo.getVideoInfo().selectItems);
        }
        tv_detail.setOnClickListener(this);
        tv_add_list.setOnClickListener(this);
        tv_to_video.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        tv_default.setOnClickListener(this);
        layout_content.setOnClickListener(this);
        if (createItemInfo.getVideoInfo() != null && !TextUtils.isEmpty(createItemInfo.getVideoInfo().content)) {
            tv_descrip.setText(createItemInfo.getVideoInfo().content);
        }
        dialog = new SaveHintDialog(mContext);
        // Both buttons leave through the activity's onBackPressed, which applies its own save rule
        // after this handler.
        dialog.setLinstener(new SaveHintDialog.OnClickLinstener() {
            @Override
            public void onUnsave() {
                isSave = true;
                EditArticleVideoActivity.this.onBackPressed();
            }

            @Override
            public void onSave() {
                isSave = true;
                if (ViewClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (adapter.getSelectItemData() == null) {
                    ToastUtils.show(mContext,mContext.getString(R.string.center_model_select));
                    return;
                }
                ProductVideoDbUtils.getInstance(EditArticleVideoActivity.this).saveInfosItemOnAsyn(getVideoInfo(),true,mContext);
                sendRedPointIntent();
                EditArticleVideoActivity.this.onBackPressed();
            }
        });
        // Each voice choice is written straight into createItemInfo, so every later save carries
        // it.
        layout_voice.setOnConfigListener(new VoiceConfigAdapter.OnConfigLinstener() {
            @Override
            public void OnSelect(VoiceConfigInfo selectInfo) {
                isChanged = true;
                createItemInfo.setVoiceConfigInfo(selectInfo);
            }
        });

        // With no stored voice config, the layout's current config is adopted so the item always
        // has one; otherwise the stored config is shown in the layout.
        if (createItemInfo.getVoiceConfigInfo() == null) {
            createItemInfo.setVoiceConfigInfo(layout_voice.getConfigInfo());
        } else {
            layout_voice.loadConfig(createItemInfo.getVoiceConfigInfo());
        }

        // Returning true from onInterceptTouchEvent takes every touch on the grid, so touching the
        // images opens the detail editor. Only a selected template is required here, with no
        // showSelectHint check.
        recyclerView_imgs.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                Intent intent = new Intent(mContext, Article2VideoDetailActivity.class);
                if (adapter.getSelectItemData() == null) {
                    ToastUtils.show(mContext,mContext.getString(R.string.center_model_select));
                    return true;
                }
                intent.putExtra("info", getVideoInfo());
                EventCommitUtils.commitClickEvent(mContext,"点击：详细编辑");
                startActivityForResult(intent, ForResult_Detail);
                return true;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        // The progress dialog is created here because toTaskList shows it and onDestroy
        // unregisters its receiver.
        progressDialog = new TaskProgressDialog(mContext, this);
        getModelInfo();
        showHintViewDialog();
    }

    /**
     * 显示第一次进入页面用户操作引导
     */
    private void showHintViewDialog() {
        // A true flag means the guide was already seen, so the sample images are not loaded.
        isNotShowDialog = ConfigUtils.getBoolean(mContext, "HOME_FIRST_VISIT");
        if (isNotShowDialog) {
            return;
        }
        isFirstClick = true;
        showFirstImageList();
    }

    /**
     * 判断剪贴板 是否存在可用Url，并展示
     */
    private void showUrlPasteDialog() {
        // The dialog is built once and reused on later resumes; choosing a string opens
        // ArticleCenterActivity at position 1 with that value.
        if (pasteURLDialog == null) {
            pasteURLDialog = new PasteURLDialog(mContext, new PasteURLDialog.OnSelectString() {
                @Override
                public void onSelect(String onclickString) {
                    Intent intent = new Intent(mContext, ArticleCenterActivity.class)
                            .putExtra("position", 1)
                            .putExtra("value", onclickString);
                    startActivity(intent);
                }
            });
        }
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<String>() {
            @Override
            public String doInBackground() {
                // Clipboard text without "http" becomes an empty string, which onFinish ignores.
                String text = ClipBoardUtil.paste();
                if (!text.contains("http")) {
                    return "";
                }
                return text;
            }

            @Override
            public void onFinish(String string) {
                if (TextUtils.isEmpty(string)) {
                    return;
                }
                // The isShowing check keeps repeated resumes from reopening a dialog that is
                // already visible.
                if (string.contains("http") && !pasteURLDialog.isShowing()) {
                    pasteURLDialog.showPasteUlr(string);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    private void showFirstImageList() {
        // Builds four android.resource URIs from the package name and fixed numeric identifiers,
        // one per loop pass (i from 1 to 4), and loads them into the image grid as sample content.
        List<String> imgs = new ArrayList<>();
        for (int i = 1; i < 5; i++) {
            String url = "";
            switch (i) {
                case 1:
                    url = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                            mContext.getPackageName() + "/2131231485";
                    break;
                case 2:
                    url = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                            mContext.getPackageName() + "/2131231486";
                    break;
                case 3:
                    url = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                            mContext.getPackageName() + "/2131231487";
                    break;
                case 4:
                    url = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                            mContext.getPackageName() + "/2131231488";
                    break;
            }
            imgs.add(url);
        }
        adapter_max.updataList(imgs);
    }

    /**
     * Returns false without a toast when no template is selected, because every caller has already
     * shown that toast.
     */
    private boolean showSelectHint() {
        if (adapter.getSelectItemData() == null) {
            return false;
        }
        return showSelectHint(adapter.getSelectItemData());
    }

    /**
     * Checks that a template can use the current content. A template with isTextNull needs at
     * least one selected image, and one with isImageNull needs non-empty text. For example, an
     * isImageNull template with empty content shows the "no good" toast and returns false.
     */
    private boolean showSelectHint(ArticleTemplateInfo info) {
        if (info.modelConfig == null) {
            ToastUtils.show(mContext, getString(R.string.center_model_select));
            return false;
        }
        if (info.modelConfig.isTextNull() && createItemInfo.getVideoInfo().selectItems.size() == 0) {
            ToastUtils.show(mContext, getString(R.string.center_article_no_good));
            return false;
        }
        if (info.modelConfig.isImageNull() && TextUtils.isEmpty(createItemInfo.getVideoInfo().content)) {
            ToastUtils.show(mContext, getString(R.string.center_article_no_good));
            return false;
        }
        return true;
    }


    private void getModelInfo() {
        // Loads the template list asynchronously; non-success responses and errors leave the list
        // as it was.
        new ArticleTemplateListRequest.Builder(mContext).build().request(new BaseRequest.RequestListener() {

            @Override
            public void onPretreatment(BaseResponse baseResponse) {

            }

            @Override
            public void onResponse(BaseResponse baseResponse) {
                if (baseResponse.isSuccess()) {
                    List<ArticleTemplateInfo> result = ((ArticleTemplateListResponse) baseResponse).getListData();
                    // For an item that already has a template, updateList is given its name and
                    // example flag and returns a position, which the list scrolls to so the saved
                    // choice is visible.
                    if (createItemInfo.getTemplateInfo() != null) {
                        int pos = adapter.updateList(result, createItemInfo.getTemplateInfo().name, createItemInfo.isExample());
                        recyclerView.scrollToPosition(pos);
                    } else {
                        adapter.updateList(result);
                    }
                }
            }

            @Override
            public void onError(Exception error) {

            }
        });
    }

    /**
     * Broadcast with action "ArticleCenterActivity.show" and extra isshow=show; each save path in
     * this class sends it after saving.
     */
    private void sendRedPointIntent() {
        Intent intent = new Intent("ArticleCenterActivity.show");
        intent.putExtra("isshow", "show");
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any action runs.
        if (ViewClickUtils.isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.edit_content_layout_content:
            case R.id.edit_content_tv_detail:
                toDetailPage();
                break;
            case R.id.edit_content_tv_add_list:
                saveProduct();
                break;
            case R.id.edit_content_tv_default:
                isChanged = true;
                EventCommitUtils.commitClickEvent(mContext,"点击：生成视频_语音配置恢复默认");
                // Resets both the stored config on the item and the voice layout's displayed
                // state.
                createItemInfo.setVoiceConfigInfo(layout_voice.loadDefaultInfo());
                layout_voice.loadDefaultView();
                break;
            case R.id.edit_content_tv_more:
                EventCommitUtils.commitClickEvent(mContext,"点击：生成视频_查看更多模板");
                // Sends the last returned page and the currently selected template position; the
                // reply comes back under ForResult_Model.
                Intent intent = new Intent(mContext,VideoModeActivity.class).putExtra("page",page)
                        .putExtra("position",adapter.getSelectPosition());
                startActivityForResult(intent,ForResult_Model);
                break;
            case R.id.edit_content_tv_to_video:
                toTaskList();
                break;
        }
    }

    private void toDetailPage() {
        // Passes isEdit, isChanged and positionEdit so the detail page can return an updated
        // isChanged, which onActivityResult adopts.
        Intent intent = new Intent(mContext, Article2VideoDetailActivity.class);
        if (adapter.getSelectItemData() == null) {
            ToastUtils.show(mContext,mContext.getString(R.string.center_model_select));
            return;
        }
        if (!showSelectHint()) {
            return;
        }
        EventCommitUtils.commitClickEvent(mContext,"点击：详细编辑");
        intent.putExtra("info", getVideoInfo());
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("isChanged", isChanged);
        intent.putExtra("position", positionEdit);
        startActivityForResult(intent, ForResult_Detail);
    }

    private void saveProduct() {
        // Saving requires a logged-in user; otherwise the login screen opens and nothing is saved.
        if (!MyApplication.getInstance().getUserInfo().isLogin) {
            LoginActivity.start(mContext);
            return;
        }
        // In edit mode with no changes, only a toast is shown.
        if (isEdit && !isChanged) {
            ToastUtils.show(mContext, mContext.getString(R.string.center_edit_false));
            return;
        }
        if (adapter.getSelectItemData() == null) {
            ToastUtils.show(mContext,mContext.getString(R.string.center_model_select));
            return;
        }
        if (!showSelectHint()) {
            return;
        }
        EventCommitUtils.commitClickEvent(mContext,"点击：保存草稿箱");
        isSave = true;
        ProductVideoDbUtils.getInstance(this).saveInfosItemOnAsyn(getVideoInfo(),true,mContext);
        sendRedPointIntent();
        // After saving, the item counts as an unchanged edit. For example, leaving right after
        // this save makes onBackPressed skip both saving and the broadcast.
        isEdit = true;
        isChanged = false;
    }

    private void toTaskList() {
        // Generation follows the same login, template and content checks as saving a draft.
        if (!MyApplication.getInstance().getUserInfo().isLogin) {
            LoginActivity.start(mContext);
            return;
        }
        if (adapter.getSelectItemData() == null) {
            ToastUtils.show(mContext,mContext.getString(R.string.center_model_select));
            return;
        }
        if (!showSelectHint()) {
            return;
        }
        // The item is handed to CreateVideoService as a serializable Bundle extra, with read-URI
        // permission granted on the intent; the progress dialog then waits on its own receiver.
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", getVideoInfo());
        startService(new Intent(this, CreateVideoService.class)
                .putExtras(bundle).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        EventCommitUtils.commitClickEvent(mContext,"点击：一键生成视频");
        progressDialog.show();
    }

    /**
     * Mutates and returns the same shared createItemInfo. The URL is overwritten only when the
     * intent supplied one. The template is the current selection, which may be null, and the
     * images are whatever the grid now holds.
     */
    private CreateItemInfo getVideoInfo() {
        if (!TextUtils.isEmpty(article_url)) {
            createItemInfo.setUrl(article_url);
        }

        createItemInfo.setExample(isFirstClick);
        createItemInfo.setComplete_time(System.currentTimeMillis());
        createItemInfo.setTemplateInfo(adapter.getSelectItemData());
        if (createItemInfo.getVideoInfo() != null) {
            createItemInfo.getVideoInfo().selectItems = adapter_max.getList();
        }
        return createItemInfo;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Copies only content, selected images, items and title into the existing video info, so
        // the template and voice config already on createItemInfo are kept. The returned info must
        // carry video info for this to work.
        if (requestCode == ForResult_Detail && data != null){
            isChanged = data.getBooleanExtra("isChanged",false);
            ArticleVideoInfo videoInfo = ((CreateItemInfo) data.getSerializableExtra("info")).getVideoInfo();
            createItemInfo.getVideoInfo().content = videoInfo.content;
            createItemInfo.getVideoInfo().selectItems = videoInfo.selectItems;
            createItemInfo.getVideoInfo().items = videoInfo.items;
            createItemInfo.getVideoInfo().title = videoInfo.title;
            tv_descrip.setText(createItemInfo.getVideoInfo().content);
            adapter_max.updateList(createItemInfo.getVideoInfo().selectItems);
            // After the copy, the description text and image grid are refreshed from the stored
            // values.
            layout_voice.getLocalConfigInfo();
            DLog.d(TAG,"items size: "+createItemInfo.getVideoInfo().items.size());
            DLog.d(TAG,"selectItems size: "+createItemInfo.getVideoInfo().selectItems.size());
        }
        if (requestCode == ForResult_Model && data != null){
            // Page 0 scrolls the template list to the returned position; any other page scrolls to
            // the start, and only when the returned item has a name.
            ModelGroupInfo.ListDTO.ItemsDTO info = (ModelGroupInfo.ListDTO.ItemsDTO) data.getSerializableExtra("info");
            position = data.getIntExtra("position",0);
            page = data.getIntExtra("page",0);
            if (page!=0){
                if (!TextUtils.isEmpty(info.getName())){
                    manager_model.scrollToPosition(0);
                }
            }else {
                manager_model.scrollToPosition(position);
            }
            // Any template-page result counts as a change, whatever was chosen.
            isChanged = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Evaluates as (isEdit && isChanged) || !isEdit. A new item is always saved on exit, with
        // or without the change flag. An edited item is saved only when changed. For example,
        // isEdit=false with isChanged=false uses saveInfosItemWithoutChangeOnAsyn.
        if (isEdit && isChanged || !isEdit){
            createItemInfo.setComplete_time(System.currentTimeMillis());
            if (isChanged){
                ProductVideoDbUtils.getInstance(this).saveInfosItemOnAsyn(getVideoInfo(),true,mContext);
            }else ProductVideoDbUtils.getInstance(this).saveInfosItemWithoutChangeOnAsyn(getVideoInfo(),true,mContext);
            sendRedPointIntent();
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventCommitUtils.commitShowEvent(mContext,"展示：文章转视频_视频编辑");
        // Runs on every resume, but only once the first-visit guide was already seen when the
        // screen was created.
        if (isNotShowDialog) showUrlPasteDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only when the dialog created one.
        if (progressDialog!= null && progressDialog.broadcastReceiver!=null){
            unregisterReceiver(progressDialog.broadcastReceiver);
        }
    }
}
