/*
 * Confirmation dialog that offers to download a promoted app. It shows the ad's icon, title and
 * description, and the download button passes the ad to BaoBeiAdUtils.downloadAd before
 * dismissing. Unlike the ad pop-up, touching outside does not dismiss it. show builds the dialog,
 * fills it through setAdInfo and then shows it.
 */
package com.zc.shortvideo.helper.ads;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zc.shortvideo.helper.R;
import com.zz.ui.dialog.BaseDialog;

public class BaoBeiDialog extends BaseDialog implements View.OnClickListener {
    private ImageView iv_icon;
    private TextView tv_desc;
    private TextView tv_title;
    private BaoBeiAdInfo baoBeiAdInfo;

    public BaoBeiDialog(Context context) {
        super(context,  android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                1, false, R.color.translucent);
        // Same status bar setup as the ad pop-up: the window lays out under the status bar, which
        // is painted with the translucent color.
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
        this.setCancelableOnTouchMenuOutside(false);
        this.setCanceledOnTouchOutside(false);

    }


    @Override
    protected View customPanel() {
        // Keeps references to the icon, title and description views so that setAdInfo can fill
        // them.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_baobei, null);
        iv_icon = view.findViewById(R.id.iv_icon);
        iv_icon.setOnClickListener(this);
        tv_desc = view.findViewById(R.id.tv_desc);
        tv_title = view.findViewById(R.id.tv_title);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_download).setOnClickListener(this);
        return view;
    }


    /**
     * Stores the ad for the download button and loads the icon with Glide. It uses views assigned
     * in customPanel, so it relies on that method having run before show calls it.
     */
    private void setAdInfo(BaoBeiAdInfo adInfo) {
        this.baoBeiAdInfo = adInfo;
        Glide.with(mContext).load(Uri.parse(adInfo.icon)).into(iv_icon);
        tv_title.setText(adInfo.title);
        tv_desc.setText(adInfo.desc);
    }


    @Override
    public void onClick(View view) {
        int i = view.getId();
        // downloadAd receives the ad stored by setAdInfo, and the dialog closes right after the
        // download is requested.
        if (i == R.id.btn_download) {
            BaoBeiAdUtils.downloadAd(mContext, baoBeiAdInfo);
            dismiss();
        } else if (i == R.id.btn_cancel) {
            dismiss();
        }
    }

    public static void show(Context context, BaoBeiAdInfo adInfo) {
        BaoBeiDialog dialog = new BaoBeiDialog(context);
        dialog.setAdInfo(adInfo);
        dialog.show();
    }
}
