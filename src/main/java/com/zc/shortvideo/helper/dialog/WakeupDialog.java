/*
 * A centred, wrap-sized popup that shows an already-loaded promo bitmap described by a
 * WakeupAdInfo. The static show is the entry point: it builds the dialog, stores the info and
 * bitmap, then shows it. Tapping the close icon only dismisses. Tapping the image dismisses, opens
 * the info's url with its title through AppUtils, and saves today's date via ConfigUtils under a
 * key made of the url's MD5 followed by "_click".
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.ads.WakeupAdInfo;
import com.zc.shortvideo.helper.utils.AppUtils;
import com.zz.ui.dialog.BaseDialog;
import com.zz.utils.ConfigUtils;
import com.zz.utils.DateUtils;
import com.zz.utils.HASH;

public class WakeupDialog extends BaseDialog implements View.OnClickListener{

    private ImageView iv_image;

    private WakeupAdInfo wakeupAdInfo;

    public WakeupDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        //兼容android5.0以上状态栏颜色
        if (Build.VERSION.SDK_INT >= 21) {//21表示5.0
            Window window = getWindow();
            //  取消设置Window半透明的FLAG_TRANSLUCENT_STATUS
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //  内容延伸到状态栏下方
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //  由Window绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //  设置状态栏颜色
            window.setStatusBarColor(mContext.getResources().getColor(R.color.translucent));
            // This dialog looks up root_layout, not dialog_root_layout. The null check tolerates
            // its absence.
            View view_root = findViewById(R.id.root_layout);
            if (view_root != null) {
                view_root.setFitsSystemWindows(false);
            }
        }
        // Outside touches do not close it. Cancelability by back key is left unchanged here.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected View customPanel() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_wakeup, null);

        contentView.findViewById(R.id.iv_close).setOnClickListener(this);
        iv_image = (ImageView) contentView.findViewById(R.id.iv_image);
        iv_image.setOnClickListener(this);

        return contentView;
    }

    /**
     * Only the static show calls this. It needs iv_image from customPanel to exist already.
     */
    private void setWakeupAdInfo(WakeupAdInfo wakeupAdInfo, Bitmap bitmap){
        this.wakeupAdInfo = wakeupAdInfo;

        iv_image.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_image:
                dismiss();
                // This reads the url and title from wakeupAdInfo, so it relies on setWakeupAdInfo
                // having stored a non-null info.
                AppUtils.openAppWithUrl(mContext, wakeupAdInfo.url, wakeupAdInfo.title);
                // The key is derived from the url, so each ad keeps its own last-click day. A
                // repeat click on the same day rewrites the same value.
                ConfigUtils.setString(mContext, HASH.md5(wakeupAdInfo.url) + "_click", DateUtils.getToday());
                break;
        }
    }

    public static void show(Context mContext, WakeupAdInfo wakeupAdInfo, Bitmap bitmap){
        // Each call creates a new dialog, so two calls show two stacked popups.
        WakeupDialog dialog = new WakeupDialog(mContext);
        dialog.setWakeupAdInfo(wakeupAdInfo, bitmap);
        dialog.show();
    }
}
