/*
 * The form makes two server calls in sequence. First a send-code request starts a 60-second
 * countdown on the send button; then a sign-in or bind-phone request goes out with the same phone
 * and code. Sign-in returns a token, which loadUserInfo stores and exchanges for the user record
 * before broadcasting. Binding only updates the cached phone and broadcasts a UI refresh. The
 * nested Callback turns every request outcome into onSucceed or a toast, and other activities
 * reuse both it and loadUserInfo.
 */
package com.zc.shortvideo.helper.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.model.UserInfo;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.utils.Constants;
import com.zc.shortvideo.helper.utils.UserCacheUtils;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.request.BindPhoneRequest;
import com.zc.shortvideo.helper.web.request.LoginRequest;
import com.zc.shortvideo.helper.web.request.SendSmsRequest;
import com.zc.shortvideo.helper.web.request.UserInfoRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zz.ui.toast.ToastUtils;

/**
 * Sign-in with phone number and SMS code. With the extra "bind_phone" (from UserInfoActivity) the
 * same form binds the phone to the signed-in user instead.
 */
public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {

    private EditText et_phone, et_code;
    private TextView tv_send_code;
    private CountDownTimer countDownTimer;
    /**
     * Read once in onCreate from the intent; it decides both the title and which request login
     * sends.
     */
    private boolean bindPhone;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, e.g. an application or
     * service context, because Android needs that flag to start an activity from outside one.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        bindPhone = getIntent().getBooleanExtra("bind_phone", false);
        BannerUtils.setTitle(mActivity, getString(bindPhone ? R.string.account_bind_phone : R.string.account_login));
    }

    @Override
    public void initViewAndEvent() {
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        tv_send_code = findViewById(R.id.tv_send_code);
        TextView btn_login = findViewById(R.id.btn_login);
        if (bindPhone) {
            btn_login.setText(R.string.account_bind_phone);
        }
        tv_send_code.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_code:
                sendSms();
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_agreement:
            case R.id.tv_privacy:
                boolean agreement = v.getId() == R.id.tv_agreement;
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url", agreement ? Constants.getAgreementUrl() : Constants.getPrivacyUrl());
                intent.putExtra("title", getString(agreement ? R.string.settings_agreement : R.string.settings_privacy));
                startActivity(intent);
                break;
        }
    }

    private String getPhone() {
        String phone = et_phone.getText().toString().trim();
        // Accepts exactly 11 digits that begin with 1, so 10 digits or a leading 2 fail. On null
        // the toast has already been shown, and callers must simply stop.
        if (!phone.matches("1\\d{10}")) {
            ToastUtils.show(mContext, "请输入正确的手机号");
            return null;
        }
        return phone;
    }

    private void sendSms() {
        String phone = getPhone();
        if (phone == null) {
            return;
        }
        // Disabled at once so the code cannot be requested twice; it stays disabled through the
        // countdown and is enabled again only by onFinish or a failure.
        tv_send_code.setEnabled(false);
        new SendSmsRequest.Builder(mContext).setPhone(phone).build().request(new Callback(mContext) {
            @Override
            void onSucceed(BaseResponse response) {
                ToastUtils.show(mContext, "验证码已发送");
                // Counts 60 s in 1 s ticks, and the label shows the whole seconds left, e.g. 45300
                // ms left shows 45s. The timer is kept in a field so onDestroy can cancel it.
                countDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tv_send_code.setText(millisUntilFinished / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        tv_send_code.setText(R.string.account_send_code);
                        tv_send_code.setEnabled(true);
                    }
                }.start();
            }

            @Override
            void onFailed(String msg) {
                super.onFailed(msg);
                tv_send_code.setEnabled(true);
            }
        });
    }

    private void login() {
        final String phone = getPhone();
        if (phone == null) {
            return;
        }
        String code = et_code.getText().toString().trim();
        // Only emptiness is checked here; whether the code is correct is left to the server.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(mContext, "请输入验证码");
            return;
        }
        if (bindPhone) {
            // Binding sends the stored token of the user already signed in and does not sign
            // anyone in.
            new BindPhoneRequest.Builder(mContext).setToken(MyApplication.getInstance().getUserInfo().token)
                    .setPhone(phone).setCaptcha(code).build().request(new Callback(mContext) {
                @Override
                void onSucceed(BaseResponse response) {
                    // The in-memory user is changed before the broadcast, so receivers of
                    // UPDATE_USER_UI see the new phone.
                    MyApplication.getInstance().getUserInfo().phone = phone;
                    MyApplication.getInstance().updateUserInfo();
                    sendBroadcast(new Intent("UPDATE_USER_UI"));
                    ToastUtils.show(mContext, "绑定成功");
                    finish();
                }
            });
            // Keeps the bind path from falling through into a sign-in request.
            return;
        }
        new LoginRequest.Builder(mContext).setType(1).setPhone(phone).setCaptcha(code).build()
                .request(new Callback(mContext) {
            @Override
            void onSucceed(BaseResponse response) {
                // The response data is taken as the token string. The page closes only after the
                // user record arrives; if that second request fails, it stays open with the error
                // toast.
                loadUserInfo(mContext, (String) response.getData(), "LOGIN_SUCCEED", new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(mContext, "登录成功");
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Reads the user record for token, keeps it (UserCacheUtils, MyApplication) as the signed-in
     * user and sends action (LOGIN_SUCCEED after sign-in, UPDATE_USER_UI after a change).
     */
    static void loadUserInfo(final Context context, String token, final String action, final Runnable done) {
        // The token is stored before the user request, so it is kept even if that request fails.
        UserCacheUtils.setToken(context, token);
        new UserInfoRequest.Builder(context).setToken(token).build().request(new Callback(context) {
            @Override
            void onSucceed(BaseResponse response) {
                UserInfo userInfo = (UserInfo) response.getData();
                // isLogin is set on the client, not by the server, and the broadcast is sent after
                // setUserInfo so receivers read the new user.
                userInfo.isLogin = true;
                MyApplication.getInstance().setUserInfo(userInfo);
                context.sendBroadcast(new Intent(action));
                // A null done is allowed; the broadcast is still sent.
                if (done != null) {
                    done.run();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Null when no code was ever sent; cancelling stops later ticks from touching the views of
        // a destroyed page.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /** A request listener that shows the server's message (or a network error) on failure. */
    abstract static class Callback implements BaseRequest.RequestListener {
        /**
         * Used only for the failure toast.
         */
        private final Context context;

        Callback(Context context) {
            this.context = context;
        }

        abstract void onSucceed(BaseResponse response);

        /**
         * An override that calls super keeps this toast and adds its own clean-up, e.g. enabling a
         * button again.
         */
        void onFailed(String msg) {
            ToastUtils.show(context, msg);
        }

        @Override
        public void onResponse(BaseResponse response) {
            // A null response, or one whose isSuccess is false, counts as a failure; the message
            // falls back to a generic text when the server sent none.
            if (response != null && response.isSuccess()) {
                onSucceed(response);
            } else {
                onFailed(response == null || TextUtils.isEmpty(response.getMsg()) ? "请求失败" : response.getMsg());
            }
        }

        @Override
        public void onError(Exception error) {
            // Every exception maps to one fixed network message; the exception itself is not
            // shown.
            onFailed("网络异常，请稍后重试");
        }

        @Override
        public void onPretreatment(BaseResponse response) {
        }
    }
}
