/*
 * Checks for a newer app version and offers its download page. checkUpdate posts this build's
 * version code, channel and package name on a background thread, then reads the reply on the main
 * thread. A reply with code 200, a higher version_code and a non-empty url opens a dialog through
 * showUpdate; anything else can end in a toast. All UI uses the context given to the constructor.
 */
package com.zc.shortvideo.helper.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.web.RequestConstants;
import com.zz.ui.dialog.OnButtonClickListener;
import com.zz.ui.dialog.TipsDialog;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.RxJavaUtil;
import com.zz.utils.network.OkHttpUtils;

import java.util.HashMap;

/**
 * Asks the app-update service (RequestConstants.URL_APP_UPDATE) for a newer version than this one
 * and offers its download page.
 */
public class AppUpdateUtils {
    /** the version code the requests report (BaseRequest apk_ver_code) */
    private static final int VERSION_CODE = 1000004;
    private final Context mContext;

    public AppUpdateUtils(Context context) {
        this.mContext = context;
    }

    /** showToast: also tell the user when there is no update or the check failed. */
    public void checkUpdate(final boolean showToast) {
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<String>() {
            @Override
            public String doInBackground() throws Throwable {
                HashMap<String, String> params = new HashMap<>();
                params.put("apk_ver_code", String.valueOf(VERSION_CODE));
                params.put("channel", MyApplication.getInstance().getChannel());
                params.put("packageName", mContext.getPackageName());
                // The raw response body is handed on to onFinish as it is.
                return OkHttpUtils.postForm(RequestConstants.URL_APP_UPDATE, params);
            }

            @Override
            public void onFinish(String result) {
                // An empty body is treated like a failed request rather than parsed.
                JSONObject root = TextUtils.isEmpty(result) ? null : JSON.parseObject(result);
                // A missing body or any code other than 200 goes through the same path as a thrown
                // error, so the user sees one failure toast either way.
                if (root == null || root.getIntValue("code") != 200) {
                    onError(null);
                } else if (root.getIntValue("version_code") > VERSION_CODE && !TextUtils.isEmpty(root.getString("url"))) {
                    showUpdate(root);
                } else if (showToast) {
                    ToastUtils.show(mContext, "已是最新版本");
                }
            }

            @Override
            public void onError(Throwable e) {
                if (showToast) {
                    ToastUtils.show(mContext, "检查更新失败，请稍后重试");
                }
            }
        });
    }

    private void showUpdate(final JSONObject info) {
        // The left button does nothing here; only the right button leads anywhere.
        TipsDialog tipsDialog = new TipsDialog(mContext, new OnButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
            }

            @Override
            public void onRightButtonClick() {
                // Opens the url with whatever app handles it. FLAG_ACTIVITY_NEW_TASK is needed
                // because mContext may not be an Activity.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getString("url")));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        // The title and message come straight from the reply's version_name and desc fields.
        tipsDialog.setTitle("发现新版本 " + info.getString("version_name"));
        tipsDialog.setMessage(info.getString("desc"));
        tipsDialog.show();
    }
}
