/*
 * Centered pop-up that shows a promotional ad and passes taps on its content to
 * BaoBeiAdUtils.click before closing. Tapping the close icon or outside the dialog just dismisses
 * it. show creates the dialog and sets the ad before showing it; the ad must be set before the
 * content is tapped, because click dereferences it.
 */
package com.zc.shortvideo.helper.ads;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zc.shortvideo.helper.R;
import com.zz.ui.dialog.BaseDialog;

public class BaoBeiChaPingDialog extends BaseDialog implements View.OnClickListener{

    private BaoBeiAdInfo baoBeiAdInfo;

    public BaoBeiChaPingDialog(Context context) {
        super(context,  android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                1, false, R.color.translucent);
        // From Lollipop on, the window lays out behind the status bar and paints the status bar
        // with the translucent color. root_layout is checked because findViewById can return null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.translucent));
            View decorView = findViewById(R.id.root_layout);
            if (decorView != null) {
                decorView.setFitsSystemWindows(false);
            }
        }
        this.setCancelableOnTouchMenuOutside(true);
        this.setCanceledOnTouchOutside(true);

    }

    public void setBaoBeiAdInfo(BaoBeiAdInfo baoBeiAdInfo) {
        this.baoBeiAdInfo = baoBeiAdInfo;
    }

    @Override
    protected View customPanel() {
        // Inflated without a parent; both the close icon and the content area send their clicks to
        // onClick.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_baobei_chaping, null);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.content_layout).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i==R.id.content_layout) {
            BaoBeiAdUtils.click(mContext, baoBeiAdInfo);
            dismiss();
        } else if (i==R.id.iv_close) {
            dismiss();
        }
    }

    public static void show(Context context, BaoBeiAdInfo adInfo) {
        BaoBeiChaPingDialog dialog = new BaoBeiChaPingDialog(context);
        dialog.setBaoBeiAdInfo(adInfo);
        dialog.show();
    }
}
