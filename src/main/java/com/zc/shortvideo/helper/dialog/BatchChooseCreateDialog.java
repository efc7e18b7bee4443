/*
 * Shows a bottom bar with voice and video buttons that send a list of ArticleInfo2 items to
 * BatchCompileActivity, tagged with the chosen batch_type. The static show method keeps one
 * instance per Context, refreshes its data on every call and hides the bar when the list is empty.
 * The window is non-modal and undimmed, so the screen behind stays usable while the bar is up, and
 * outside touches are consumed instead of closing it.
 */
package com.zc.shortvideo.helper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.BatchCompileActivity;
import com.zc.shortvideo.helper.model.ArticleInfo2;
import com.zz.ui.toast.ToastUtils;

import java.util.ArrayList;

public class BatchChooseCreateDialog extends Dialog implements View.OnClickListener {
    /**
     * Holds the Context last passed to show(); a call with another Context replaces the instance
     * so the bar uses that caller's window.
     */
    private static BatchChooseCreateDialog dialog;
    private Context context;
    private ArrayList<ArticleInfo2> data;
    private int paddsize = 64;
    /**
     * Pixel offset of the window above the bottom edge, applied as attributes.y under
     * Gravity.BOTTOM.
     */
    private int margin = 180;

    public BatchChooseCreateDialog(Context context) {
        super(context);
        // FLAG_NOT_TOUCH_MODAL passes touches outside the bar to the window behind, and
        // FLAG_WATCH_OUTSIDE_TOUCH still reports them here as ACTION_OUTSIDE, which onTouchEvent
        // consumes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        getWindow().setDimAmount(0);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().getDecorView().setPadding(0, 0, 0, 2);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.y = margin;
        getWindow().setAttributes(attributes);

        setContentView(R.layout.dialog_batch_choose_create);
        setCancelable(true);

        this.context = context;

        initView();
    }

    private void initView() {

        findViewById(R.id.batch_create_voice).setOnClickListener(this);
        findViewById(R.id.batch_create_video).setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming outside touches keeps the base Dialog handling from cancelling the bar when
        // the user taps the content behind it.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {

            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        // Checked before either button acts: 11 items shows select_max_hint and starts nothing,
        // while 10 goes through. data must already be set, as show does, or size() fails on null.
        if (data.size() > 10) {
            ToastUtils.show(context, context.getString(R.string.select_max_hint));
            return;
        }
        switch (v.getId()) {
            case R.id.batch_create_video:
                Intent intent1 = new Intent(context, BatchCompileActivity.class);
                intent1.putExtra("batch_compile", data);
                intent1.putExtra("batch_type", "video");
                context.startActivity(intent1);
                break;
            case R.id.batch_create_voice:
                Intent intent2 = new Intent(context, BatchCompileActivity.class);
                intent2.putExtra("batch_compile", data);
                intent2.putExtra("batch_type", "voice");
                context.startActivity(intent2);
                break;
        }

    }

    /**
     * Keeps the caller's list itself, so any change made to it after show is what the next button
     * click sends.
     */
    public void setData(ArrayList<ArticleInfo2> data) {
        this.data = data;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public static void show(Context context, ArrayList<ArticleInfo2> data) {
        // A new instance is made on first use or when the Context differs, such as a call from
        // another activity; otherwise the same bar is reused and only its data is updated.
        if (dialog == null || dialog.context != context) {
            dialog = new BatchChooseCreateDialog(context);
        }
        dialog.setData(data);
        // An empty list hides a bar that may still be showing from an earlier call, instead of
        // showing an empty one.
        if (data.size() == 0) {
            dialog.dismiss();
            return;
        }
        dialog.show();
    }
}
