/*
 * Shows a non-cancellable, top-anchored guide overlay whose single image opens the next guide
 * step. Tapping the image gives the stored channel list to a GuideHomeListDialog that is created
 * once, then posts a message that dismisses this dialog 200 ms later through DialogHandler. The
 * listener from setOnBatchDismissLinstener is called with a null view when the list dialog reports
 * its batch step closed, so callers get one callback at the end of the chain. setList should run
 * before the tap for channels to reach the list dialog.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.model.ChannelInfo;
import com.zc.shortvideo.helper.utils.DefaultHandler;
import com.zz.ui.dialog.BaseDialog;

import java.util.List;

public class GuideHomeDialog extends BaseDialog {

    /**
     * Created on the first tap and reused afterwards, so its dismiss listener is attached only
     * once.
     */
    private GuideHomeListDialog listDialog;
    /**
     * Stays null until setList gets a non-null list; the list dialog still shows when this is
     * null, it just does not refill its adapter.
     */
    private List<ChannelInfo> list;
    private View.OnClickListener onClickListener;
    private DialogHandler handler;

    public GuideHomeDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.TOP, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        // On API 21+, content is laid out under the status bar, which takes the dialog's
        // translucent colour; root_layout, when found, stops padding for system windows so the
        // panel reaches the top edge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.translucent));
            View groupView = findViewById(R.id.root_layout);
            if (groupView != null) {
                groupView.setFitsSystemWindows(false);
            }
        }

        // Back and outside touches cannot close this dialog; only the delayed message posted on
        // tap dismisses it.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        handler = new DialogHandler(context, this);
    }

    /**
     * Dismisses the dialog it was built with on any message; the null check covers a handler that
     * no longer supplies it.
     */
    private class DialogHandler extends DefaultHandler<GuideHomeDialog> {

        public DialogHandler(Context context, GuideHomeDialog object) {
            super(context, object);
        }

        @Override
        public void handleMessage(Message msg, GuideHomeDialog realObject) {
            if (realObject != null) {
                realObject.dismiss();
            }
        }
    }

    @Override
    protected View customPanel() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.dialog_guide_home, null);
        ImageView imgItem = view.findViewById(R.id.guide_home_img_item);
        imgItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListDialog();
                // The message code 0 is ignored by the handler; the dismissal runs 200 ms after
                // the list dialog is shown, not at once.
                handler.sendEmptyMessageDelayed(0,200);
            }
        });
        return view;

    }

    private void showListDialog() {
        if (listDialog == null) {
            listDialog = new GuideHomeListDialog(mContext);
            listDialog.setOnBatchDismissLinstener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Called with a null view, so the callback must not use its argument.
                    if (onClickListener != null) {
                        onClickListener.onClick(null);
                    }
                }
            });
        }
        listDialog.showList(list);
    }

    /**
     * A null argument is ignored and the previous list is kept.
     */
    public void setList(List<ChannelInfo> list) {
        if (list != null) {
            this.list = list;
        }

    }

    public void setOnBatchDismissLinstener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
