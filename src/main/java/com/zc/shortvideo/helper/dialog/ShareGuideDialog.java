/*
 * Shows a two-step, full-screen guide to sharing, opened with show() or showTaskShare(). The first
 * step shows a horizontal share list that cannot scroll, and a guide text that bounces up and
 * down. Tapping a list item, the list itself or that text hides the first step, cancels its
 * animation and reveals the second step, whose guide text shakes sideways. Tapping the image or
 * the text in the second step stops that animation and dismisses the dialog. Outside taps and back
 * presses are turned off, so the user closes the guide through these taps.
 */
package com.zc.shortvideo.helper.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.videoedit.adapter.ShareAdapter;
import com.zc.shortvideo.helper.impl.OnItemClickResult;
import com.zc.shortvideo.helper.utils.SocialShareUtils;
import com.zz.ui.dialog.BaseDialog;

public class ShareGuideDialog extends BaseDialog{
    private View first_layout;
    private View second_layout;
    private ObjectAnimator objectAnimator1;
    private ObjectAnimator objectAnimator2;
    private ShareAdapter shareAdapter;

    public ShareGuideDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, -1, false, R.color.black_80);
        // On API 21 and above the window is laid out behind the status bar (layout fullscreen plus
        // stable insets), and the status bar gets its own color, so the backdrop reaches the top
        // edge.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // 窗口进入全屏布局模式
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            // 设置手机状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.translucent));
            // The root view may not exist yet while the dialog is being built, hence the null
            // check. When it is found, it stops padding itself for system bars, which would undo
            // the full-screen layout.
            View contentView = findViewById(R.id.dialog_root_layout);
            if (contentView != null) {
                contentView.setFitsSystemWindows(false);
            }
        }
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected View customPanel() {
        // showFirst runs before initSecond, yet showSecond needs objectAnimator2. This works
        // because showSecond is reached only from click handlers, and those fire after both
        // methods have run.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_guide,null);
        first_layout = view.findViewById(R.id.first_layout);
        second_layout = view.findViewById(R.id.second_layout);
        showFirst();
        initSecond();
        return view;
    }


    private void showFirst(){
        RecyclerView rv_share = first_layout.findViewById(R.id.rv_share_1);
        rv_share.setHasFixedSize(true);
        rv_share.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false){
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        // The list starts with the targets from getShareModelList(true, true), and showTaskShare
        // later replaces them with the file share list.
        shareAdapter = new ShareAdapter(R.layout.item_share_guide, SocialShareUtils.getShareModelList(true,true));
        shareAdapter.setOnItemClickResult(new OnItemClickResult() {
            @Override
            public void onItemClickListener(int position) {
                showSecond();
                objectAnimator1.cancel();
            }
        });
        rv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSecond();
                objectAnimator1.cancel();
            }
        });
        rv_share.setAdapter(shareAdapter);
        TextView tv_guide_1 = first_layout.findViewById(R.id.tv_guide_1);
        tv_guide_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSecond();
                objectAnimator1.cancel();
            }
        });
        // Ten keyframes give nine equal segments, so each step of the 1200 ms cycle takes about
        // 133 ms. The text moves between -12 and +15 pixels and back to rest, and the cycle
        // repeats from the start until a tap cancels it.
        objectAnimator1 = ObjectAnimator.ofFloat(tv_guide_1,"translationY", 0F, -12F, 15F, 0F,-12F,12f,0f,-12F,12F,0F);
        objectAnimator1.setDuration(1200);
        objectAnimator1.setStartDelay(1000);
        objectAnimator1.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator1.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimator1.start();
    }

    /**
     * Relies on customPanel having created shareAdapter, and swaps in the file share targets
     * before the dialog appears.
     */
    public void showTaskShare(){
        shareAdapter.setNewData(SocialShareUtils.getFileShareModelList());
        show();
    }

    private void initSecond(){
        ImageView iv_share_2 = second_layout.findViewById(R.id.iv_share_2);
        iv_share_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                objectAnimator2.cancel();
                dismiss();
            }
        });
        TextView tv_guide_2 = second_layout.findViewById(R.id.tv_guide_2);
        tv_guide_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                objectAnimator2.cancel();
                dismiss();
            }
        });
        // Built here but not started; showSecond starts it. Nine segments over 1000 ms make about
        // 111 ms per step, shaking the text between -8 and +8 pixels horizontally.
        objectAnimator2 = ObjectAnimator.ofFloat(tv_guide_2,"translationX", 0F, -8F, 8F, 0F,-8F,8f,0f,-8F,8F,0F);
        objectAnimator2.setDuration(1000);
        objectAnimator2.setStartDelay(1000);
        objectAnimator2.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator2.setRepeatMode(ObjectAnimator.RESTART);
    }

    private void showSecond(){
        // INVISIBLE, unlike GONE, keeps the first step's space in the layout while the second step
        // is shown.
        first_layout.setVisibility(View.INVISIBLE);
        second_layout.setVisibility(View.VISIBLE);
        objectAnimator2.start();
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
    }
}
