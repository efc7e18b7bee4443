/*
 * Shows a modal notice about data collection and the needed permissions, and the user must tick a
 * checkbox before accepting. customPanel builds the notice text with two tappable title spans and
 * wires the controls to onClick. onClick stores the control that closed the dialog in the view
 * field. onDismissed turns that into one callback: onRightButtonClick for the accept button,
 * onLeftButtonClick for any other stored control. Tapping the agreement or privacy titles opens
 * WebViewActivity with a url and title extra and leaves the dialog open.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.WebViewActivity;
import com.zc.shortvideo.helper.utils.Constants;
import com.zc.shortvideo.helper.utils.TextColorUtils;
import com.zz.ui.dialog.BaseDialog;
import com.zz.ui.dialog.OnButtonClickListener;
import com.zz.ui.toast.ToastUtils;

public class PermissionTipsDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Receives the accept or decline result from onDismissed, which calls it without a null check,
     * so it must be supplied.
     */
    private OnButtonClickListener onButtonClickListener;
    /**
     * Control that closed the dialog, set in onClick and read then cleared in onDismissed; it is
     * not the local view inflated in customPanel.
     */
    private View view;
    /**
     * Consent checkbox, found in customPanel and read when the accept button is pressed.
     */
    private CheckBox cb_checked;

    public PermissionTipsDialog(Context context, OnButtonClickListener onButtonClickListener) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, -2, -2, 1, false, R.color.translucent);
        this.onButtonClickListener = onButtonClickListener;
        // On API 21 and up, lets the layout draw under a transparent status bar; the root view
        // lookup is null-checked because root_layout may not be present at this point.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.translucent));
            View mContentView = findViewById(R.id.root_layout);
            if (mContentView != null) {
                mContentView.setFitsSystemWindows(false);
            }
        }
        // All three cancel paths are turned off, so the dialog is meant to end through onClick,
        // which stores the view that onDismissed reports.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_permission_tips, null);
        cb_checked = view.findViewById(R.id.cb_checked);
        TextView tv_content = view.findViewById(R.id.tv_content);
        StringBuffer content = new StringBuffer();
        // The Chinese text explains why device identifiers, storage and location are requested,
        // and names the user agreement and privacy policy in book-title brackets so they can be
        // found below.
        content.append("亲爱的用户，感谢你使用本软件。").append("\n")
                .append("我们依据最新的监管要求制定了《用户协议》与《隐私政策》，请您仔细阅读：").append("\n")
                .append("1. 为向您提供软件的账户功能，我们会收集和使用必要的设备IMEI等信息；").append("\n")
                .append("2. 视频编辑为软件的核心功能，我们需要您授权我们读写SD卡的权限；").append("\n")
                .append("3. 基于您的授权，我们可能会获取那你的位置等信息，您有权拒绝或取消授权；").append("\n")
                .append("4. 我们会采用先进的加密方式保护您的信息安全，并承诺绝不滥用；").append("\n")
                .append("5. 未经您授权，我们不会向第三方提供您的信息；").append("\n")
                .append("6. 您可点击上方的用户协议和隐私政策查看完整版；");
        String finalContent = content.toString();
        SpannableString ss = new SpannableString(finalContent);
        // indexOf finds the bracketed title and end adds its length: 《用户协议》 is 6 characters
        // including both brackets, so a title found at index 30 gives the span 30 to 36. If the
        // text is edited so the title is missing, start becomes -1.
        int start = finalContent.indexOf("《用户协议》");
        int end = start + 6;
        int color = mContext.getResources().getColor(R.color.yellow);
        // setSpan returns the spannable that is reassigned to ss, so the second span is applied on
        // top of the first; tapping this span opens the agreement page.
        ss = TextColorUtils.setSpan(mContext, ss, true, color, start, end, 13, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url", Constants.getAgreementUrl());
                intent.putExtra("title", mContext.getResources().getString(R.string.settings_agreement));
                mContext.startActivity(intent);
            }
        });
        // Same scheme for 《隐私政策》, also 6 characters, whose span opens the privacy page.
        start = finalContent.indexOf("《隐私政策》");
        end = start + 6;
        ss = TextColorUtils.setSpan(mContext, ss, true, color, start, end, 13, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url", Constants.getPrivacyUrl());
                intent.putExtra("title", mContext.getResources().getString(R.string.settings_privacy));
                mContext.startActivity(intent);
            }
        });

        tv_content.setText(ss);
        // Without LinkMovementMethod the TextView would not pass taps to the clickable spans.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());

        TextView tv_agreement = view.findViewById(R.id.tv_agreement);
        TextView tv_privacy = view.findViewById(R.id.tv_privacy);
        tv_agreement.setOnClickListener(this);
        // Underlines both link-style labels; their clicks open pages in onClick instead of
        // dismissing.
        tv_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_agreement.getPaint().setAntiAlias(true);
        tv_privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_privacy.getPaint().setAntiAlias(true);
        tv_privacy.setOnClickListener(this);

        // The close icon has no case of its own in onClick and is handled by the default branch.
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // Accepting needs the box ticked; otherwise a toast asks the user to read and
                // agree, and the dialog stays open.
                if (cb_checked.isChecked()) {
                    this.view = view;
                    dismiss();
                } else {
                    ToastUtils.show(mContext, "请阅读并点击同意下方的用户协议");
                }
                break;
            case R.id.tv_agreement:
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url", Constants.getAgreementUrl());
                intent.putExtra("title", mContext.getResources().getString(R.string.settings_agreement));
                mContext.startActivity(intent);
                break;
            case R.id.tv_privacy:
                intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url", Constants.getPrivacyUrl());
                intent.putExtra("title", mContext.getResources().getString(R.string.settings_privacy));
                mContext.startActivity(intent);
                break;
            // Any other registered control, here the close icon, is stored and dismisses the
            // dialog, which onDismissed reports as the left-button callback.
            default:
                this.view = view;
                dismiss();
                break;
        }
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        // A null view means no control was stored, so no callback fires; clearing it afterwards
        // keeps a later dismiss from repeating the last result.
        if (view != null) {
            if (R.id.btn_ok == view.getId()) {
                onButtonClickListener.onRightButtonClick();
            } else {
                onButtonClickListener.onLeftButtonClick();
            }
        }
        view = null;
    }
}
