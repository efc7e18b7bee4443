/*
 * A centred notice that shows the path of a saved voice file in a formatted hint. The constructor
 * turns off cancelling by back key and by touching outside, so it closes only through its action
 * text or close icon. showPath fills the hint and shows the dialog in one step.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zz.ui.dialog.BaseDialog;

public class VoiceSaveCompleteDialog extends BaseDialog implements View.OnClickListener {

    private TextView tv_hint;

    public VoiceSaveCompleteDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, false, R.color.translucent);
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
            // A missing root is tolerated. Clearing fitsSystemWindows keeps the root from padding
            // below the status bar.
            View view_root = findViewById(R.id.dialog_root_layout);
            if (view_root != null) {
                view_root.setFitsSystemWindows(false);
            }
        }

        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected View customPanel() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_voice_save_complete, null);
        // The action text and the close icon both just dismiss, because onClick does not tell them
        // apart.
        contentView.findViewById(R.id.dialog_voice_complete_tv_do).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_voice_complete_img_close).setOnClickListener(this);
        tv_hint = contentView.findViewById(R.id.dialog_voice_complete_tv_hint);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
    }

    public void showPath(String path) {
        // The string resource holds the format and the path fills its placeholder. The text is set
        // before show() so it is in place on first draw. tv_hint comes from customPanel, which
        // must have run by this point.
        String hint = String.format(mContext.getString(R.string.center_voice_save_complete), path);
        tv_hint.setText(hint);
        show();
    }
}
