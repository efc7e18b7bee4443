/*
 * A bottom-anchored dialog offers two choices, text and picture, plus a cancel entry. A tap only
 * records the tapped view and dismisses the dialog. The listener is then chosen in onDismissed
 * from that recorded view, so a callback runs only after the dialog has closed.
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

import com.zc.shortvideo.helper.R;
import com.zz.ui.dialog.BaseDialog;

public class AddContentElementDialog extends BaseDialog implements View.OnClickListener {

    public static final int type_text = 0;
    public static final int type_image = 1;

    private OnListener listener;
    /**
     * The view tapped last. onClick sets it, and onDismissed reads it and then clears it.
     */
    private View view;

    public AddContentElementDialog(Context context, OnListener listenerIn) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.BOTTOM,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                0, false, R.color.translucent);
        listener = listenerIn;

        //5.0以上修改状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //取消设置Window半透明的Flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //内容布局延伸到状态栏下方
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //允许窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View contentView = findViewById(R.id.dialog_root_layout);
            // The root layout may be absent from the inflated panel; in that case the
            // fits-system-windows change is skipped.
            if (contentView != null) {
                contentView.setFitsSystemWindows(false);
            }
        }
    }

    @Override
    protected View customPanel() {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_content_element, null);
        layout.findViewById(R.id.element_layout_word).setOnClickListener(this);
        layout.findViewById(R.id.element_layout_picture).setOnClickListener(this);
        layout.findViewById(R.id.element_tv_cancel).setOnClickListener(this);
        return layout;
    }

    @Override
    public void onClick(View v) {
        // The view is stored instead of calling the listener here, so the callback fires only once
        // dismissal has finished.
        view = v;
        dismiss();
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        if (view != null) {
            // The cancel view matches no case, so tapping it only closes the dialog.
            switch (view.getId()) {
                case R.id.element_layout_picture:
                    if (listener != null) {
                        listener.onPicture();
                    }
                    break;
                case R.id.element_layout_word:
                    if (listener != null) {
                        listener.onWord();
                    }
                    break;
            }
        }
        // Cleared so that a later dismiss not caused by a tap, such as a back press, does not
        // replay the previous choice.
        view = null;
    }

    public interface OnListener {
        /**
         * 去图片编辑
         */
        void onPicture();

        /**
         * 去文字编辑
         */
        void onWord();
    }
}
