/*
 * Shows the text of one article item and lets the user pick a voice setting for it, change the
 * text, save it to the draft list, or start video generation. The item comes in through the intent
 * and is changed in place by the voice selector, the text dialog and the buttons. Saving goes
 * through ProductVideoDbUtils and is followed by a red-dot broadcast. On back, the flags decide
 * the outcome: in batch mode the item is returned as the result, otherwise it is saved when it is
 * new or has changed.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.LoginActivity;
import com.zc.shortvideo.helper.adapter.VoiceConfigAdapter;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.dao.ProductVideoDbUtils;
import com.zc.shortvideo.helper.dialog.ChangeTextDialog;
import com.zc.shortvideo.helper.dialog.SaveHintDialog;
import com.zc.shortvideo.helper.dialog.TaskProgressDialog;
import com.zc.shortvideo.helper.model.CreateItemInfo;
import com.zc.shortvideo.helper.model.VoiceConfigInfo;
import com.zc.shortvideo.helper.service.CreateVideoService;
import com.zc.shortvideo.helper.utils.ViewClickUtils;
import com.zc.shortvideo.helper.view.VoiceConfigLayout;

/**
 * 配音页面
 */

public class EditArticleVoiceActivity extends BaseFragmentActivity implements View.OnClickListener{

    /**
     * Item being edited, read from the "info" extra. It must be present, because the voice
     * listener and the config seed below use it without a null check. It is the object that is
     * saved, sent to the service and returned.
     */
    private CreateItemInfo createItemInfo;
    /**
     * isEdit means the item already exists in the list, and becomes true after a save to the list.
     * isChanged means the text or voice changed since the last save. isBatch makes back return the
     * item to the caller instead of saving it.
     */
    private boolean isSave = false,isEdit=false,isChanged=false,isBatch=false;
    private TextView tv_content,tv_default,tv_product,tv_task;
    private ImageView img_edit;
    private ChangeTextDialog changeTextDialog;
    private SaveHintDialog dialog;
    private int position;
    private VoiceConfigLayout layout_voice;
    private TaskProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_2_voice);
    }

    @Override
    public void initViewAndEvent() {
        tv_content=findViewById(R.id.to_voice_tv_content);
        tv_product=findViewById(R.id.to_voice_tv_to_list);
        tv_task=findViewById(R.id.to_voice_tv_to_video);
        tv_default=findViewById(R.id.to_voice_tv_load_default);
        img_edit=findViewById(R.id.to_voice_img_content);
        layout_voice=findViewById(R.id.to_voice_layout_voice);
        initData();
        initTitle();
    }

    private void initData() {
        createItemInfo=(CreateItemInfo)getIntent().getSerializableExtra("info");
        isEdit=getIntent().getBooleanExtra("isEdit",false);
        isBatch=getIntent().getBooleanExtra("isBatch",false);
        position=getIntent().getIntExtra("position",-1);
        tv_product.setOnClickListener(this);
        tv_task.setOnClickListener(this);
        tv_default.setOnClickListener(this);
        img_edit.setOnClickListener(this);
        layout_voice.setOnConfigListener(new VoiceConfigAdapter.OnConfigLinstener() {
            @Override
            public void OnSelect(VoiceConfigInfo info) {
                createItemInfo.setVoiceConfigInfo(info);
                isChanged =true;
            }
        });
        // Seeds the item with the selector's current config so that an item saved without touching
        // the selector still has one. This does not set isChanged.
        createItemInfo.setVoiceConfigInfo(layout_voice.getConfigInfo());
        progressDialog = new TaskProgressDialog(mContext,this);
        dialog = new SaveHintDialog(mContext);
        // Both dialog choices set isSave and then go through onBackPressed, so the batch and
        // save-on-back rules below still apply after the dialog closes.
        dialog.setLinstener(new SaveHintDialog.OnClickLinstener() {
            @Override
            public void onUnsave() {
                isSave=true;
                onBackPressed();
            }

            @Override
            public void onSave() {
                isSave=true;
                // The double-click check comes after isSave is set, so a fast second tap returns
                // without a second save or a second back press.
                if (ViewClickUtils.isFastDoubleClick()) {
                    return;
                }
                ProductVideoDbUtils.getInstance(EditArticleVoiceActivity.this).saveInfosItemOnAsyn(
                        createItemInfo, true,mContext);
                sendRedPointIntent();
                onBackPressed();
            }
        });
        loadData();
    }

    private void initTitle() {
        ImageView iv_back= findViewById(R.id.iv_back);
        TextView title = findViewById(R.id.tv_activity_title);
        title.setText(getString(R.string.edit_content));
        title.setVisibility(View.VISIBLE);
        iv_back.setVisibility(View.VISIBLE);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void loadData() {
        // Assumes getVideoInfo() is non-null. Empty content leaves the view's layout text in
        // place.
        if(createItemInfo != null && !TextUtils.isEmpty(createItemInfo.getVideoInfo().content)){
            tv_content.setText(createItemInfo.getVideoInfo().content);
        }
    }

    @Override
    public void onClick(View v) {
        // Drops any click that falls inside the fast-double-click window, including the save and
        // generate buttons.
        if(ViewClickUtils.isFastDoubleClick()){
            return;
        }
        switch (v.getId()){
            case R.id.to_voice_img_content://编辑内容
                showEditDialog();
                break;
            case R.id.to_voice_tv_load_default://恢复默认
                // Restoring the default replaces both the item's config and the selector's view,
                // and counts as a change for the back logic.
                createItemInfo.setVoiceConfigInfo(layout_voice.loadDefaultInfo());
                layout_voice.loadDefaultView();
                isChanged =true;
                break;
            case R.id.to_voice_tv_to_list://保存到文稿列表
                // Users who are not logged in are sent to login and the item is left untouched.
                if(!MyApplication.getInstance().getUserInfo().isLogin){
                    LoginActivity.start(mContext);
                    return;
                }
                createItemInfo.setComplete_time(System.currentTimeMillis());
                isSave=true;
                ProductVideoDbUtils.getInstance(this).saveInfosItemOnAsyn(
                        createItemInfo, true,mContext);
                sendRedPointIntent();
                // After an explicit save the item counts as existing and unchanged, so a back
                // press with no further edits skips the save block.
                isEdit=true;
                isChanged=false;
                break;
            case R.id.to_voice_tv_to_video://生成视频
                if(!MyApplication.getInstance().getUserInfo().isLogin){
                    LoginActivity.start(mContext);
                    return;
                }
                // The completion time is stamped before the item is put in the bundle, so the
                // service receives it. The progress dialog owns a broadcast receiver that is
                // unregistered in onDestroy.
                createItemInfo.setComplete_time(System.currentTimeMillis());
                Bundle bundle=new Bundle();
                bundle.putSerializable("info",createItemInfo);
                startService(new Intent(this,CreateVideoService.class)
                        .putExtras(bundle).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                progressDialog.show();
                break;
        }
    }

    /**编辑内容
     */
    private void showEditDialog() {
        String content=tv_content.getText().toString();
        // Created once and reused. The text and listener are reset on every call, so the dialog
        // always opens on the current text.
        if(changeTextDialog==null){
            changeTextDialog=new ChangeTextDialog(this);
        }
        changeTextDialog.setEditContent(content);
        changeTextDialog.setLinstener(new ChangeTextDialog.OnClickLinstener() {
            @Override
            public void onConfirm(String content) {
                tv_content.setText(content);
                // Confirm writes the new text both to the view and into the item's video info, so
                // either save path persists it.
                createItemInfo.getVideoInfo().content=content;
                isChanged =true;
            }
            @Override
            public void onCancel() {

            }
        });
        changeTextDialog.show();
    }

    /**发送广播，通知更新主界面红点
     */
    private void sendRedPointIntent(){
        // Receivers must listen for this exact action and read the "isshow" extra.
        Intent intent=new Intent("ArticleCenterActivity.show");
        intent.putExtra("isshow","show");
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        // Batch mode writes nothing to the database. The caller gets the item under "info" with
        // RESULT_OK.
        if(isBatch){
            Intent intent =new Intent();
            intent.putExtra("info",createItemInfo);
            setResult(RESULT_OK,intent);
            super.onBackPressed();
            return;
        }
        // The condition reduces to !isEdit || isChanged. A new unchanged item is stamped and saved
        // with saveInfosItemWithoutChangeOnAsyn. An existing item with edits uses
        // saveInfosItemOnAsyn. An existing item without edits is not saved, and its time is kept.
        if( (isEdit && isChanged) || (!isEdit) ) { // isEdit && isChanged有修改才更新时间，!isEdit要更新
            createItemInfo.setComplete_time(System.currentTimeMillis());
            if(isChanged){
                ProductVideoDbUtils.getInstance(this).saveInfosItemOnAsyn(
                        createItemInfo, true, mContext);
            }else{
                ProductVideoDbUtils.getInstance(this).saveInfosItemWithoutChangeOnAsyn(
                        createItemInfo, true, mContext);
            }
            sendRedPointIntent();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only if the progress dialog created one.
        if(progressDialog != null && progressDialog.broadcastReceiver != null)
        unregisterReceiver(progressDialog.broadcastReceiver);
    }
}
