/*
 * Shows the shared UserInfo from MyApplication as rows and lets the user rename, bind a phone,
 * open the VIP page or log out. showUser re-reads the shared object on every onResume, so changes
 * made in LoginActivity or NewVipActivity appear when the user returns. A rename or logout goes to
 * the server first, and the local state, the stored user info and the broadcasts change only in
 * the success callback.
 */
package com.zc.shortvideo.helper.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.dialog.NicknameDialog;
import com.zc.shortvideo.helper.model.UserInfo;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.utils.UserCacheUtils;
import com.zc.shortvideo.helper.web.request.LogoutRequest;
import com.zc.shortvideo.helper.web.request.UpdateUserInfoRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zz.ui.dialog.OnButtonClickListener;
import com.zz.ui.dialog.TipsDialog;

/**
 * The signed-in user's profile (started by MeFragment for result 10001): nickname, phone binding,
 * membership, logout.
 */
public class UserInfoActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        BannerUtils.setTitle(mActivity, getString(R.string.account_user_info));
    }

    @Override
    public void initViewAndEvent() {
        findViewById(R.id.row_nickname).setOnClickListener(this);
        findViewById(R.id.row_phone).setOnClickListener(this);
        findViewById(R.id.row_vip).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Redrawing on every resume, not only on create, picks up changes made by the screens this
        // one starts.
        super.onResume();
        showUser();
    }

    private void showUser() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
        // With an empty avatar the ImageView keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(userInfo.avatar)) {
            Glide.with(mContext).load(Uri.parse(userInfo.avatar)).into((ImageView) findViewById(R.id.iv_avatar));
        }
        setRow(R.id.row_nickname, R.string.account_nickname, userInfo.user_name);
        setRow(R.id.row_user_id, R.string.account_user_id, userInfo.user_id);
        // With no bound phone, the row shows the bind prompt instead of a value; onClick uses the
        // same emptiness test.
        setRow(R.id.row_phone, R.string.account_phone, TextUtils.isEmpty(userInfo.phone) ? getString(R.string.account_bind_phone) : userInfo.phone);
        // VIP users see vipDueTime followed by a due suffix; other users see the open-VIP prompt.
        setRow(R.id.row_vip, R.string.account_vip, userInfo.isVip ? userInfo.vipDueTime + " 到期" : getString(R.string.account_open_vip));
    }

    /**
     * Each row id points to a layout holding tv_row_name and tv_row_value; name is a string
     * resource and value is plain text.
     */
    private void setRow(int rowId, int name, String value) {
        View row = findViewById(rowId);
        ((TextView) row.findViewById(R.id.tv_row_name)).setText(name);
        ((TextView) row.findViewById(R.id.tv_row_value)).setText(value);
    }

    @Override
    public void onClick(View v) {
        // The same shared instance is captured for the callbacks below, so writing user_name
        // changes what MyApplication holds.
        final UserInfo userInfo = MyApplication.getInstance().getUserInfo();
        switch (v.getId()) {
            case R.id.row_nickname:
                NicknameDialog nicknameDialog = new NicknameDialog(mContext, new NicknameDialog.OnButtonClickListener() {
                    @Override
                    public void onLeftButtonClick() {
                    }

                    @Override
                    public void onRightButtonClick(final String nickName) {
                        new UpdateUserInfoRequest.Builder(mContext).setToken(userInfo.token).setUserName(nickName).build()
                                .request(new LoginActivity.Callback(mContext) {
                            @Override
                            void onSucceed(BaseResponse response) {
                                // The local name changes only after the server accepts it; a
                                // failed request leaves the old name in place.
                                userInfo.user_name = nickName;
                                // The change is persisted, other screens listening for
                                // UPDATE_USER_UI are told, and then the rows are redrawn.
                                MyApplication.getInstance().updateUserInfo();
                                sendBroadcast(new Intent("UPDATE_USER_UI"));
                                showUser();
                            }
                        });
                    }
                });
                nicknameDialog.setNickName(userInfo.user_name);
                nicknameDialog.show();
                break;
            case R.id.row_phone:
                // Once a phone is bound, tapping the row does nothing.
                if (TextUtils.isEmpty(userInfo.phone)) {
                    startActivity(new Intent(mContext, LoginActivity.class).putExtra("bind_phone", true));
                }
                break;
            case R.id.row_vip:
                NewVipActivity.start(mContext);
                break;
            case R.id.btn_logout:
                TipsDialog tipsDialog = new TipsDialog(mContext, new OnButtonClickListener() {
                    @Override
                    public void onLeftButtonClick() {
                    }

                    @Override
                    public void onRightButtonClick() {
                        logout();
                    }
                });
                tipsDialog.setTitle(R.string.account_logout);
                tipsDialog.setMessage(R.string.account_logout_tips);
                tipsDialog.show();
                break;
        }
    }

    private void logout() {
        // Local logout happens only in the success callback, so the user stays signed in here if
        // the request fails.
        new LogoutRequest.Builder(mContext).build().request(new LoginActivity.Callback(mContext) {
            @Override
            void onSucceed(BaseResponse response) {
                // The in-memory user is cleared, then the stored token, and then LOGOUT_SUCCEED
                // tells listening screens before this one closes.
                MyApplication.getInstance().cleanUserInfo();
                UserCacheUtils.clearToken(mContext);
                sendBroadcast(new Intent("LOGOUT_SUCCEED"));
                finish();
            }
        });
    }
}
