/*
 * Modal progress dialog around a LoadingView label that back and outside touches cannot close. Its
 * close icon notifies OnClickCloseListener before cancelling the dialog. setMessage updates the
 * text and shows the dialog if it is hidden, so callers can call it over and over while work runs.
 */
package com.zc.shortvideo.helper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.view.LoadingView;
import com.zz.ui.utils.NotchAdapter;

public class ExportProgressDialog extends Dialog {

    private LoadingView loadingView;
    protected ImageView close;
    OnClickCloseListener onClickCloseListener;

    public ExportProgressDialog(Context context) {
        super(context, R.style.custom_dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_export_loading);
        loadingView = (LoadingView) findViewById(R.id.export_dialog_loadView);
        close = (ImageView) findViewById(R.id.export_dialog_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickCloseListener != null) {
                    onClickCloseListener.onClose();
                }
                cancel();
            }
        });
        // Default label set when the views are first created.
        loadingView.setLoadingText("加载中...");
    }

    public void setMessage(String msg) {
        // Before the first show, onCreate has not run and loadingView is null, so a message passed
        // then is dropped and the default label appears.
        if (loadingView != null && msg != null) {
            loadingView.setLoadingText(msg);
        }

        if (!isShowing()) {
            show();
        }
    }

    @Override
    public void show() {
        // The not-focusable flag is held only around super.show() and cleared right after, so the
        // window is added without focus and then can take focus again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        //使用各种凹口缩进
        if (NotchAdapter.getHasNotch()) {
            NotchAdapter.notchNoImmersive(getWindow(), getContext().getResources().getColor(R.color.colorPrimary));
        } else {
            NotchAdapter.immersiveShowStatusBar(getWindow());
        }
        super.show();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // The loading animation restarts on every show; by this point the first super.show() has
        // run onCreate, so the view exists.
        if (loadingView != null) {
            loadingView.startLoading();
        }
    }

    public interface OnClickCloseListener {
        void onClose();
    }

    public void setOnClickCloseListener(OnClickCloseListener onClickCloseListener) {
        this.onClickCloseListener = onClickCloseListener;
    }

}
