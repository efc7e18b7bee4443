/*
 * A two-field form. A click on the service text opens the service dialog; any other registered
 * click is the submit button, which validates the content and sends it with the contact through
 * FeedbackRequest. On success the user is thanked and the page closes; on failure the shared
 * Callback shows its message and the button is enabled again.
 */
package com.zc.shortvideo.helper.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.dialog.KeFuDialog;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.web.request.FeedbackRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zz.ui.toast.ToastUtils;

/** Feedback form (MeFragment row): text and an optional contact, sent to the feedback service. */
public class FeedbackActivity extends BaseFragmentActivity implements View.OnClickListener {

    private EditText et_content, et_contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        BannerUtils.setTitle(mActivity, getString(R.string.settings_feedback));
    }

    @Override
    public void initViewAndEvent() {
        et_content = findViewById(R.id.et_content);
        et_contact = findViewById(R.id.et_contact);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.tv_kefu).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only two views are registered, so any click that is not tv_kefu comes from the submit
        // button.
        if (v.getId() == R.id.tv_kefu) {
            new KeFuDialog(mContext).show();
            return;
        }
        String content = et_content.getText().toString().trim();
        // Content is trimmed first, so input that is only whitespace counts as empty; the contact
        // may be left empty.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(mContext, "请输入反馈内容");
            return;
        }
        // Disabled for the length of the request to stop a second submission; only onFailed
        // enables it again, since success closes the page.
        v.setEnabled(false);
        final View button = v;
        new FeedbackRequest.Builder(mContext).setContent(content).setContact(et_contact.getText().toString().trim())
                .build().request(new LoginActivity.Callback(mContext) {
            @Override
            void onSucceed(BaseResponse response) {
                ToastUtils.show(mContext, "感谢您的反馈");
                finish();
            }

            @Override
            void onFailed(String msg) {
                // super shows the toast with the server or network message before the button is
                // restored.
                super.onFailed(msg);
                button.setEnabled(true);
            }
        });
    }
}
