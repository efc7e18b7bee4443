/*
 * Shows a full-screen guide overlay that the user cannot cancel and that closes only through its
 * create area. A tap there first notifies the optional listener, always with a null view, then
 * posts a message that DialogHandler handles 200 ms later by dismissing the dialog. The handler is
 * built in the constructor and holds this dialog as its reference for that delayed call.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.utils.DefaultHandler;
import com.zz.ui.dialog.BaseDialog;

/**
 * 批量生成视频引导弹窗
 */
public class GuideBatchVideoDialog extends BaseDialog {

    private View.OnClickListener onClickListener;

    /**
     * Posts the delayed dismiss; one instance serves every tap.
     */
    private DialogHandler handler;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public GuideBatchVideoDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.TOP, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, 1,
                false, R.color.translucent);

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.translucent));

            View rootLayout = findViewById(R.id.root_layout);
            if (rootLayout != null) {
                rootLayout.setFitsSystemWindows(false);
            }
        }
        // All three are turned off so back presses and outside touches leave the guide open.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        handler = new DialogHandler(context, this);
    }

    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_guide_batch, null);

        LinearLayout guideBatchCreateLayout = view.findViewById(R.id.guide_batch_create_layout);
        guideBatchCreateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // Listeners get null here and must not read the view.
                    onClickListener.onClick(null);
                }
                // The message code 0 is not inspected; handleMessage dismisses for any message.
                handler.sendEmptyMessageDelayed(0, 200);
            }
        });

        return view;
    }

    /**
     * 延迟关闭弹窗
     */
    private class DialogHandler extends DefaultHandler<GuideBatchVideoDialog> {

        public DialogHandler(Context context, GuideBatchVideoDialog reference) {
            super(context, reference);
        }

        @Override
        public void handleMessage(Message msg, GuideBatchVideoDialog dialog) {
            // The reference handed back by DefaultHandler may be null, and then nothing is
            // dismissed.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
