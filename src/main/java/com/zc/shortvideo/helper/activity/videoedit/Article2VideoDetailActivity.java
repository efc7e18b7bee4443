/*
 * Lets the user edit one article-to-video item before generating it. The item arrives as a
 * CreateItemInfo in the launching intent; its title, content and chosen images are shown, with a
 * horizontal list of recommended templates and voice settings below. Every edit to text, images,
 * template or voice sets isChanged, and that flag later decides whether a save happens. On back,
 * an item opened for editing is saved to the drafts store; otherwise the updated item goes back as
 * the activity result. The generate button packs the same state through getVideoInfo and starts
 * CreateVideoService, downloading any template resources that are still needed first.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.LoginActivity;
import com.zc.shortvideo.helper.adapter.ArticleStyleAdpter;
import com.zc.shortvideo.helper.adapter.SelectImageDetailWithMaxAdapter;
import com.zc.shortvideo.helper.adapter.VoiceConfigAdapter;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.dao.ProductVideoDbUtils;
import com.zc.shortvideo.helper.dialog.ChangeTextDialog;
import com.zc.shortvideo.helper.dialog.TaskProgressDialog;
import com.zc.shortvideo.helper.model.ArticleTemplateInfo;
import com.zc.shortvideo.helper.model.ArticleVideoInfo;
import com.zc.shortvideo.helper.model.CreateItemInfo;
import com.zc.shortvideo.helper.model.VoiceConfigInfo;
import com.zc.shortvideo.helper.service.CreateVideoService;
import com.zc.shortvideo.helper.utils.EventCommitUtils;
import com.zc.shortvideo.helper.utils.ModelDownloadUtils;
import com.zc.shortvideo.helper.utils.ViewClickUtils;
import com.zc.shortvideo.helper.view.VoiceConfigLayout;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.VideoTemplateGroupRequest;
import com.zc.shortvideo.helper.web.request.VideoTemplateRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zc.shortvideo.helper.web.response.VideoTemplateResponse;
import com.zz.ui.toast.ToastUtils;

import java.util.List;

public class Article2VideoDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView tv_content, tv_modificate, tv_title, tv_to_list, tv_to_video;
    private ImageView img_content, img_title;
    private RecyclerView recyclerView_img;
    private SelectImageDetailWithMaxAdapter adapter;
    private ArticleVideoInfo articleVideoInfo;
    private CreateItemInfo createItemInfo;
    private TaskProgressDialog progressDialog;
    private RecyclerView recyclerView_template;
    private ArticleStyleAdpter adapter_template;
    private VoiceConfigLayout layout_voice;
    private VoiceConfigInfo voiceConfigInfo;
    private ModelDownloadUtils modelDownloadUtils;
    private TextView tv_voice_default, tv_template_more, tv_template_hint;
    /**
     * isEdit comes from the intent. isChanged starts from the intent and is set by every edit
     * callback; saveToProduct only shows a toast for an edited item that is still unchanged.
     */
    private boolean isEdit, isChanged;
    /**
     * Item index from the intent, -1 when absent. onActivityResult also compares it with the image
     * list size to choose a scroll target.
     */
    private int position = -1;
    /**
     * Page reported by VideoModeActivity, sent back to it on the next more-templates tap.
     */
    private int page = 0;
    private LinearLayoutManager manager_model;

    /**
     * Request code for VideoModeActivity results; the image picker uses 1001.
     */
    private static final int ForResult_Model = 10003;
    private ChangeTextDialog changeTextDialog;
    private int position_template = 0;
    /**
     * Chooses between the template-and-drafts flow and returning only the ArticleVideoInfo with an
     * isChanged flag. It also decides whether the template list is built at all.
     */
    private boolean isBatch = true;
    /**
     * Set when saveToProduct returned early on a double click or a missing login, so the caller
     * can tell that no save ran.
     */
    private boolean isSaveSkipped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_2_video_detail);
    }

    @Override
    public void initViewAndEvent() {
        initTitle();
        tv_content = findViewById(R.id.detail_tv_content);
        tv_modificate = findViewById(R.id.detail_tv_modificate);
        tv_title = findViewById(R.id.detail_tv_title);
        tv_to_list = findViewById(R.id.detail_tv_to_list);
        tv_to_video = findViewById(R.id.detail_tv_to_video);
        img_content = findViewById(R.id.detail_img_content);
        img_title = findViewById(R.id.detail_img_title);
        recyclerView_img = findViewById(R.id.detail_recycleview_img);
        recyclerView_template = findViewById(R.id.detail_recycleview_template);
        layout_voice = findViewById(R.id.detail_layout_voice);
        tv_voice_default = findViewById(R.id.detail_tv_load_default);
        tv_template_more = findViewById(R.id.detail_tv_template_more);
        tv_template_hint = findViewById(R.id.detail_tv_template_hint);
        // initData needs every view above, so it runs after the lookups.
        initData();
    }

    private void getvideoTemplateGroup() {
        VideoTemplateGroupRequest request = new VideoTemplateGroupRequest.Builder(mContext)
                .setContent(2)
                .setImageNum(2)
                .build();
        request.request(new BaseRequest.RequestListener() {
            @Override
            public void onPretreatment(BaseResponse response) {

            }

            @Override
            public void onResponse(BaseResponse response) {
                if (response.isSuccess()) {
                    List<ArticleTemplateInfo> lists = response.getListData();
                    ArticleTemplateInfo info = lists.get(0);
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Loads one page of recommended templates. The adapter marks the item's saved selection in
     * that page and returns its index, and the list then scrolls to that index.
     */
    private void getRecommendTemplate() {
        VideoTemplateRequest request = new VideoTemplateRequest.Builder(mContext)
                .setGroupId(14)
                .setContent(2)
                .setImageNum(2)
                .setPage(1)
                .setNum(20)
                .build();
        request.request(new BaseRequest.RequestListener() {
            @Override
            public void onPretreatment(BaseResponse response) {

            }

            @Override
            public void onResponse(BaseResponse response) {
                if (response.isSuccess()) {
                    List<ArticleTemplateInfo> lists = ((VideoTemplateResponse) response).getListData();
                    int position = adapter_template.updataListWithSelect(lists
                            , createItemInfo.getTemplateSelect(), createItemInfo.isExample());
                    recyclerView_template.scrollToPosition(position);
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    private void initData() {
        createItemInfo = (CreateItemInfo) getIntent().getSerializableExtra("info");
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        isChanged = getIntent().getBooleanExtra("isChanged", false);
        position = getIntent().getIntExtra("position", -1);
        // With no item the method returns before any adapter, listener or the progress dialog is
        // created.
        if (createItemInfo == null) {
            return;
        }
        articleVideoInfo = createItemInfo.getVideoInfo();
        voiceConfigInfo = createItemInfo.getVoiceConfigInfo();

        recyclerView_img.setLayoutManager(new GridLayoutManager(mContext, 4));
        recyclerView_img.setHasFixedSize(true);
        recyclerView_img.setNestedScrollingEnabled(false);
        adapter = new SelectImageDetailWithMaxAdapter(mActivity, articleVideoInfo);
        recyclerView_img.setAdapter(adapter);
        img_title.setOnClickListener(this);
        img_content.setOnClickListener(this);
        tv_to_video.setOnClickListener(this);
        tv_to_list.setOnClickListener(this);
        tv_voice_default.setOnClickListener(this);
        tv_modificate.setOnClickListener(this);
        // A voice pick replaces voiceConfigInfo, which getVideoInfo and onBackPressed later copy
        // into the item.
        layout_voice.setOnConfigListener(new VoiceConfigAdapter.OnConfigLinstener() {
            @Override
            public void OnSelect(VoiceConfigInfo info) {
                isChanged = true;
                voiceConfigInfo = info;
            }
        });

        progressDialog = new TaskProgressDialog(mContext, this);
        tv_title.setText(articleVideoInfo.title);
        tv_content.setText(articleVideoInfo.content);
        initTemplateView();
    }

    /**
     * loadDefaultInfo runs first, so a voice config exists before any save or generate path reads
     * it.
     */
    private void initTemplateView() {
        if (!isBatch) {
            recyclerView_template.setVisibility(View.GONE);
            tv_template_more.setVisibility(View.GONE);
            tv_template_hint.setVisibility(View.GONE);
            return;
        }
        loadDefaultInfo();
        manager_model = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView_template.setLayoutManager(manager_model);
        adapter_template = new ArticleStyleAdpter(this, this);
        recyclerView_template.setAdapter(adapter_template);
        // Returning false lets the adapter reject the pick. isChanged is set even when the pick is
        // rejected.
        adapter_template.setOnSelectLinstener(new ArticleStyleAdpter.OnStyleSelectLinstener() {
            @Override
            public boolean OnSelect(ArticleTemplateInfo info) {
                isChanged = true;
                return showSelectHint(info);
            }
        });
        tv_template_more.setOnClickListener(this);
        getRecommendTemplate();
    }

    /**
     * The default voice config from the voice layout is stored only when the item has none; the
     * item's config is then mirrored into voiceConfigInfo.
     */
    private void loadDefaultInfo() {
        if (createItemInfo.getVoiceConfigInfo() == null) {
            createItemInfo.setVoiceConfigInfo(layout_voice.loadDefaultInfo());
        }
        voiceConfigInfo = createItemInfo.getVoiceConfigInfo();
    }

    /**
     * Shows a toast and returns false for a template with no modelConfig. It does the same when
     * modelConfig reports isImageNull and the article content is empty. For example, such a
     * template on an article with blank content is refused.
     */
    private boolean showSelectHint(ArticleTemplateInfo info) {
        if (info.modelConfig == null) {
            ToastUtils.show(mContext, getString(R.string.center_model_select));
            return false;
        }
        if (info.modelConfig.isImageNull() && TextUtils.isEmpty(createItemInfo.getVideoInfo().content)) {
            ToastUtils.show(mContext, getString(R.string.center_article_no_good));
            return false;
        }
        return true;
    }

    private void initTitle() {
        ImageView imageView = findViewById(R.id.iv_back);
        TextView textView = findViewById(R.id.tv_activity_title);
        textView.setText(getString(R.string.detail_edit));
        textView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Copies the adapter's current image list into articleVideoInfo before building the result. In
     * batch mode an edited item is saved and the activity finishes without setting a result or
     * calling super. A new item gets the selected template and voice config stored in it and goes
     * back with RESULT_OK. Non-batch mode returns only the ArticleVideoInfo as a Parcelable, plus
     * isChanged.
     */
    @Override
    public void onBackPressed() {
        if (articleVideoInfo != null) {
            Intent intent = new Intent();
            articleVideoInfo.selectItems = adapter.getList();
            if (isBatch) {
                if (isEdit) {
                    saveToProduct();
                    finish();
                    return;
                } else {
                    createItemInfo.setTemplateSelect(adapter_template.getTemplateSelect());//保存选中模板
                    createItemInfo.setVoiceConfigInfo(voiceConfigInfo);
                    intent.putExtra("info", createItemInfo);
                }
            } else {
                intent.putExtra("info", (Parcelable) articleVideoInfo);
                intent.putExtra("isChanged", isChanged);
            }
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    /**
     * isSaveSkipped is set first and cleared only after both guards pass, so it stays true exactly
     * when a guard returned.
     */
    private void saveToProduct() {
        isSaveSkipped = true;
        if (ViewClickUtils.isFastDoubleClick()) {
            return;
        }
        if (!MyApplication.getInstance().getUserInfo().isLogin) {
            LoginActivity.start(mContext);
            return;
        }
        isSaveSkipped = false;
        // Example: opened with isEdit true and no edits, isChanged is false and only a toast
        // appears. A new item (isEdit false) is saved asynchronously through getVideoInfo on every
        // call that passes the guards.
        if (isEdit && !isChanged) {
            ToastUtils.show(mContext, mContext.getString(R.string.center_edit_false));
        } else {
            EventCommitUtils.commitClickEvent(mContext, "点击：详细编辑_保存草稿箱");
            ProductVideoDbUtils.getInstance(this).saveInfosItemOnAsyn(getVideoInfo(), true, mContext);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_img_content:
                // Type 2 makes the dialog's confirm write the content; type 1 below writes the
                // title.
                showEditDialog(tv_content.getText().toString(), 2);
                break;
            case R.id.detail_img_title:
                showEditDialog(tv_title.getText().toString(), 1);
                break;
            // Restores the default voice both in state and in the voice layout's own view.
            case R.id.detail_tv_load_default:
                isChanged = true;
                voiceConfigInfo = layout_voice.loadDefaultInfo();
                layout_voice.loadDefaultView();
                break;
            case R.id.detail_tv_modificate://切换图片
                // The picker receives the whole ArticleVideoInfo, and its result returns under
                // request code 1001.
                Intent intent = new Intent(mContext, SelectImageDetailActivity.class);
                intent.putExtra("list", (Parcelable) articleVideoInfo);
                startActivityForResult(intent, 1001);
                break;
            case R.id.detail_tv_template_more:
                // A fresh CreateItemInfo carries only the current template selection to the
                // template picker, together with the stored page and the selected position.
                CreateItemInfo info_more = new CreateItemInfo();
                info_more.setTemplateSelect(adapter_template.getTemplateSelect());
                startActivityForResult(new Intent(mContext, VideoModeActivity.class)
                        .putExtra("page", page)
                        .putExtra("info", info_more)
                        .putExtra("position", adapter_template.getSelectPosition()), ForResult_Model);
                break;
            case R.id.detail_tv_to_list:
                saveToProduct();
                // Only after a real save is the drafts badge in ArticleCenterActivity shown by
                // broadcast and isChanged reset. When isEdit is true, a second tap without new
                // edits then only shows a toast.
                if (isSaveSkipped) {
                    break;
                }
                Intent intent_list = new Intent(ArticleCenterActivity.Action);
                intent_list.putExtra("isshow", "show");
                sendBroadcast(intent_list);
                isChanged = false;
                break;
            case R.id.detail_tv_to_video:
                // Same double-click and login guards as saveToProduct.
                if (ViewClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (!MyApplication.getInstance().getUserInfo().isLogin) {
                    LoginActivity.start(mContext);
                    return;
                }
                EventCommitUtils.commitClickEvent(mContext, "点击：详细编辑_一键生成视频");
                // When the selected templates still need resources, the download runs first and
                // the task starts from its callback; otherwise the task starts at once.
                if (adapter_template.checkNeedDownload()) {
                    if (adapter_template.checkNeedDownload()) {
                        getModelDownloadUtils().downloadSource(mContext, adapter_template.getNeedDownloadList(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addTaskToService();
                            }
                        });
                    }
                } else {
                    addTaskToService();
                }
                break;
        }
    }

    /**
     * Sends the packed item to CreateVideoService as a Serializable extra and shows the progress
     * dialog. onDestroy unregisters that dialog's broadcastReceiver when it is set.
     */
    private void addTaskToService() {
        Intent intent = new Intent(this, CreateVideoService.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", getVideoInfo());
        intent.putExtras(bundle).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startService(intent);
        progressDialog.show();
    }

    /**
     * Builds the item handed to the drafts store or the service. It stamps complete_time with the
     * current time, copies in the adapter's images and the voice config, and replaces the template
     * selection with the adapter's selected templates. It mutates and returns the same
     * createItemInfo field.
     */
    private CreateItemInfo getVideoInfo() {
        createItemInfo.setComplete_time(System.currentTimeMillis());
        if (articleVideoInfo != null) {
            articleVideoInfo.selectItems = adapter.getList();
            createItemInfo.setVideoInfo(articleVideoInfo);
            createItemInfo.setVoiceConfigInfo(voiceConfigInfo);
        }
        createItemInfo.setTemplateSelect(adapter_template.getSelectTemplateInfos());
        return createItemInfo;
    }

    /**
     * The dialog is created once and reused. The listener is replaced on every call, so the
     * current type decides the target: 1 writes the title, any other value writes the content,
     * each to both the TextView and articleVideoInfo.
     */
    private void showEditDialog(String content, final int type) {
        if (changeTextDialog == null) {
            changeTextDialog = new ChangeTextDialog(this);
        }
        changeTextDialog.setLinstener(new ChangeTextDialog.OnClickLinstener() {
            @Override
            public void onConfirm(String title) {
                isChanged = true;
                if (type == 1) {
                    tv_title.setText(title);
                    articleVideoInfo.title = title;
                } else {
                    tv_content.setText(title);
                    articleVideoInfo.content = title;
                }
            }

            @Override
            public void onCancel() {

            }
        });
        changeTextDialog.setEditContent(content);
        // The keyboard is requested from onShow, once the dialog is on screen.
        changeTextDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                changeTextDialog.showKeyBorad();
            }
        });
        changeTextDialog.show();
    }

    /**
     * Created on first use and reused for later generate taps.
     */
    private ModelDownloadUtils getModelDownloadUtils() {
        if (modelDownloadUtils == null) {
            modelDownloadUtils = new ModelDownloadUtils();
        }
        return modelDownloadUtils;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the image lists are taken from the returned info, so title and content edits made
        // here are kept.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            ArticleVideoInfo info = data.getParcelableExtra("list");
            articleVideoInfo.selectItems = info.selectItems;
            articleVideoInfo.items = info.items;
            adapter.updateInfo(articleVideoInfo);
            isChanged = true;
        }
        // The template picker's result is handled whenever data is present, whatever the result
        // code.
        if (requestCode == ForResult_Model && data != null) {
            CreateItemInfo info = (CreateItemInfo) data.getSerializableExtra("info");
            position_template = data.getIntExtra("position", 0);
            page = data.getIntExtra("page", 0);
            adapter_template.updataSelectInsertFirst(info.getTemplateSelect());
            // A non-zero page scrolls to the start when the first returned template has a
            // non-empty name. For page 0, the list scrolls to position if it is below the image
            // list size and to 0 otherwise; with position -1, for example, the scroll target is
            // -1.
            if (page != 0) {
                if (!TextUtils.isEmpty(((ArticleTemplateInfo) info.getTemplateSelect().get(0)).name)) {
                    manager_model.scrollToPosition(0);
                }
            } else {
                if (position < adapter.getList().size()) {
                    manager_model.scrollToPosition(position);
                } else {
                    manager_model.scrollToPosition(0);
                }
            }
            isChanged = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the show event on every resume, not only on first creation.
        EventCommitUtils.commitShowEvent(mContext, "展示：详细编辑");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.broadcastReceiver != null) {
            unregisterReceiver(progressDialog.broadcastReceiver);
        }
    }
}
