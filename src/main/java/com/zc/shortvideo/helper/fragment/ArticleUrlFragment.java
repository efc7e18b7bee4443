/*
 * Lets the user enter or paste an article URL and turn it into a video or audio job. The URL field
 * can be prefilled from the hosting ArticleCenterActivity, from a clipboard paste dialog, or with
 * a fixed sample link when the HOME_FIRST_VISIT flag is not set. Either generate button checks
 * storage permission, debounces, and requires login. It then has Article2VideoUtils analyse the
 * URL and opens BatchCompileActivity with the result and a batch type. The hint flow runs on the
 * first onResume of each instance, and the video dialog is released in onDestroy if it was
 * created.
 */
package com.zc.shortvideo.helper.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.BatchCompileActivity;
import com.zc.shortvideo.helper.activity.LoginActivity;
import com.zc.shortvideo.helper.activity.videoedit.ArticleCenterActivity;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.base.BaseFragment;
import com.zc.shortvideo.helper.dialog.DeclarUrlContentDialog;
import com.zc.shortvideo.helper.dialog.PasteURLDialog;
import com.zc.shortvideo.helper.dialog.VideoCenterDialog;
import com.zc.shortvideo.helper.model.CreateItemInfo;
import com.zc.shortvideo.helper.utils.Article2VideoUtils;
import com.zc.shortvideo.helper.utils.ClipBoardUtil;
import com.zc.shortvideo.helper.utils.EventCommitUtils;
import com.zc.shortvideo.helper.utils.SdcardUtils;
import com.zc.shortvideo.helper.utils.ViewClickUtils;
import com.zz.utils.ConfigUtils;
import com.zz.utils.ParserUtils;

public class ArticleUrlFragment extends BaseFragment {
    private boolean init = false;
    private static final String SP_First_SHOW = "SP_First_URLFRAGGMENT_SHOW";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    private Article2VideoUtils videoUtils;
    private EditText edt;
    private RelativeLayout layout_video;
    private TextView tv_video,tv_voice;
    private View view;
    /**
     * Holds the HOME_FIRST_VISIT value last read in showHintView.
     */
    private boolean homeFirstVisit;
    private PasteURLDialog pasteURLDialog;
    /**
     * Set on the first onResume so showHintView runs only once for this instance.
     */
    private boolean show=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view is reused, and it is detached from any earlier parent before being
        // returned.
        if(view==null) {
            view = inflater.inflate(R.layout.fragment_article_url, container,false);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        if(!init) {
            initView();
        }

        return view;
    }



    private void initView() {
        layout_video = view.findViewById(R.id.article_url_layout_video);
        tv_voice = view.findViewById(R.id.article_url_tv_voice);
        tv_video = view.findViewById(R.id.article_url_tv_video);
        edt = view.findViewById(R.id.article_url_edt);
        initData();
    }

    /**
     * Must run after initView has bound the views, since it fills edt and attaches listeners.
     */
    private void initData() {
        videoUtils = new Article2VideoUtils(mContext,mActivity);
        // Prefills only when hosted by ArticleCenterActivity with a non-empty value;
        // ParserUtils.getUrl pulls the URL out of that value.
        if (getActivity() instanceof ArticleCenterActivity) {
            if (!TextUtils.isEmpty(((ArticleCenterActivity) getActivity()).value)) {
                String value = ((ArticleCenterActivity) getActivity()).value;
                edt.setText(ParserUtils.getUrl(value));
            }
        }
        tv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without storage permission the tap does nothing further, and the user has to tap
                // again.
                if (!SdcardUtils.checkAndGrantStoragePermission((Activity) mContext)) {
                    return;
                }
                // Type 1 means video and any other type means audio, as decided in startTask.
                startTask(1);
            }
        });

        tv_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (! SdcardUtils.checkAndGrantStoragePermission((Activity) mContext)) {
                    return;
                }
                startTask(2);
            }
        });

        layout_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVideoDialog();
            }
        });
    }

    private static final String SP_Declar = "SP_DECLAR";
    public void showHintView(){
        // There are three outcomes. With the flag set, the first call shows the declaration dialog
        // and records SP_DECLAR, and later calls offer the clipboard paste. With the flag unset,
        // edt is filled with a fixed sample article link.
        homeFirstVisit = ConfigUtils.getBoolean(mContext, "HOME_FIRST_VISIT");
        if (homeFirstVisit){
            boolean  declarFirst = ConfigUtils.getBoolean(mContext, SP_Declar);
            if (!declarFirst){
                ConfigUtils.setBoolean(mContext,SP_Declar,true);
                new DeclarUrlContentDialog(mActivity).show();
            }else {
                showUrlPasteDialog();
            }
        }else {
            edt.setText("https://mp.weixin.qq.com/s/L6v5pv_JLFAkw7mw6B9Hgw");
        }
    }
    private VideoCenterDialog videoDialog;
    /**
     * The dialog is created lazily and reused, so onDestroy has one instance to release.
     */
    private void showVideoDialog() {
        if (videoDialog==null){
            videoDialog = new VideoCenterDialog(mActivity);
        }
        videoDialog.startVideoShow();
    }

    private String address;
    private void startTask(final int type) {
        // Debounce runs first, then the login check. A logged-out user is sent to LoginActivity
        // and no analysis starts.
        if(ViewClickUtils.isFastDoubleClick()){
            return;
        }
        if(!MyApplication.getInstance().getUserInfo().isLogin){
            LoginActivity.start(mContext);
            return;
        }

        // The raw field text is passed on as is. Article2VideoUtils decides whether it is usable,
        // and its onError path does nothing here.
        address = edt.getText().toString();
        videoUtils.analyUlr(address, true, new Article2VideoUtils.AnalyUrlListener() {
            @Override
            public void onCompleted(CreateItemInfo info) {
                Intent intent;
                // Type 1 marks the info as not voice and opens BatchCompileActivity with
                // batch_type "video". Otherwise voice is set and batch_type is "voice", and each
                // branch records its own click event.
                if(type==1) {
                    info.setToVoice(false);
                    intent = new Intent(getActivity(), BatchCompileActivity.class)
                            .putExtra("batch_type", "video")
                            .putExtra("info", info);
                    EventCommitUtils.commitClickEvent(mContext, "点击：自媒体制作_生成视频");

                }
                else {
                    info.setToVoice(true);
                    intent = new Intent(getActivity(), BatchCompileActivity.class)
                            .putExtra("batch_type", "voice")
                            .putExtra("info", info);
                    EventCommitUtils.commitClickEvent(mContext, "点击：自媒体制作_生成音频");

                }
                startActivity(intent);
            }

            @Override
            public void onError() {

            }
        });
    }


    private void showUrlPasteDialog() {
        if (pasteURLDialog == null) {
            // The dialog is built once, and its callback extracts the URL from the chosen text
            // before filling edt.
            pasteURLDialog = new PasteURLDialog(mContext, new PasteURLDialog.OnSelectString() {
                @Override
                public void onSelect(String address) {
                    address = ParserUtils.getUrl(address);
                    edt.setText(address);
                }
            });
        }
        // Reading the clipboard is deferred by posting to the decor view's queue, so it runs after
        // the current UI work. Only text containing "http" opens the dialog, and only when it is
        // not already showing.
        getActivity().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                String data = ClipBoardUtil.paste();
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                if (data.contains("http")) {
                    if(!pasteURLDialog.isShowing()) {
                        pasteURLDialog.showPasteUlr(data);
                    }
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Later resumes skip the hint.
        if (show){
            return;
        }
        show = true;
        showHintView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releaseVideo is called only when showVideoDialog has created a dialog.
        if (videoDialog != null) {
            videoDialog.releaseVideo();
        }
    }
}
