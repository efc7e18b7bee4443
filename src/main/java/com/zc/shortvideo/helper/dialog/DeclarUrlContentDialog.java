/*
 * Shows a centered notice from the string resource center_declara_content, with chosen character
 * ranges set in bold through TextColorUtils.setBoldSpan. The back key and outside touches are
 * turned off in the constructor. The dialog_declara_tv_do button dismisses it.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.model.LineInfo;
import com.zc.shortvideo.helper.utils.TextColorUtils;
import com.zz.ui.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class DeclarUrlContentDialog extends BaseDialog implements View.OnClickListener {

    public DeclarUrlContentDialog(Context context) {
        // Centered, full-width and wrap-height, over a translucent background.
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, 0, false, R.color.translucent);

        //沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //去除状态栏部分的灰色背景
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(mContext.getResources().getColor(R.color.translucent));
            View decorView = findViewById(R.id.dialog_root_layout);
            if (decorView != null) {
                decorView.setFitsSystemWindows(false);
            }
        }
        // BaseDialog's outside-touch flag and the platform's outside-touch and back-key cancel are
        // all disabled, leaving the button as the exit.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_declara_url_content, null);
        view.findViewById(R.id.dialog_declara_tv_do).setOnClickListener(this);

        TextView contentTV = (TextView)view.findViewById(R.id.dialog_declara_tv_hint);
        String declaraUrlContentstr = mContext.getString(R.string.center_declara_content);
        // Each LineInfo holds a start and end character offset into the resource string that is to
        // be bold. The offsets are fixed numbers, so if the string text changes, the same
        // positions are still bolded even when the words there have moved.
        List<LineInfo> lineBoldList = new ArrayList<>();
        LineInfo lineInfo = new LineInfo();
        lineInfo.setStartEnd(0,33);
        lineBoldList.add(lineInfo);
        LineInfo lineInfo2 = new LineInfo();
        lineInfo2.setStartEnd(60,113);
        lineBoldList.add(lineInfo2);
        LineInfo lineInfo3 = new LineInfo();
        lineInfo3.setStartEnd(30,35);
        lineBoldList.add(lineInfo3);
        LineInfo lineInfo4 = new LineInfo();
        lineInfo4.setStartEnd(182,238);
        lineBoldList.add(lineInfo4);
        // The bold spans are built on the raw string and set on the text view in one step.
        contentTV.setText(TextColorUtils.setBoldSpan(declaraUrlContentstr, lineBoldList));

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_declara_tv_do:
                dismiss();
                break;
        }
    }

    @Override
    protected void onDismissed() {
        // Adds nothing to BaseDialog's dismiss handling.
        super.onDismissed();
    }
}
