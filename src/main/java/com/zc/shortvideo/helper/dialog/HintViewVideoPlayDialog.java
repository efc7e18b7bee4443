/*
 * Top-anchored hint whose text, when tapped, passes the click to the listener set through
 * setOnClickListener and then closes the dialog 200 ms later through DialogHandler. Back and
 * outside touches are turned off, so in this class that tap is the only path that dismisses it.
 * The handler is created in the constructor and used only by the text's click listener.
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
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.utils.DefaultHandler;
import com.zz.ui.dialog.BaseDialog;

public class HintViewVideoPlayDialog extends BaseDialog {

    private View view;
    private View.OnClickListener onClickListener;
    private DialogHandler handler;

    public HintViewVideoPlayDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.TOP, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        // On API 21+, content is laid out under a translucent status bar, and root_layout, when
        // present, stops fitting system windows.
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

        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        handler = new DialogHandler(context,this);
    }

    /**
     * Dismisses its dialog on any message; the null check covers a handler that no longer supplies
     * the dialog.
     */
    private class DialogHandler extends DefaultHandler<HintViewVideoPlayDialog>{

        public DialogHandler(Context context, HintViewVideoPlayDialog object) {
            super(context, object);
        }

        @Override
        public void handleMessage(Message msg, HintViewVideoPlayDialog realObject) {
            if (realObject!=null){
                realObject.dismiss();

            }
        }
    }

    @Override
    protected View customPanel() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.dialog_hint_view_video_play, null);
        TextView tv = view.findViewById(R.id.dialog_hint_tv);
        ImageView imgItem = view.findViewById(R.id.dialog_hint_img_item);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener!=null){
                    // Receives the tapped TextView, unlike the guide dialogs, which pass null.
                    onClickListener.onClick(v);
                }
                // The dismissal runs 200 ms after the listener returns, not immediately; a null
                // listener still leads to the delayed close.
                handler.sendEmptyMessageDelayed(0,200);
            }
        });
        return view;
    }


    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
