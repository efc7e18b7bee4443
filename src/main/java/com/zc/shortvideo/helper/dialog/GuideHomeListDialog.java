/*
 * Second guide step: shows channels in a four-column grid and, when its image is tapped, opens a
 * GuideHomeBatchDialog with the adapter's selected channels and dismisses itself. showList fills
 * the adapter through showFirstGuide and then shows the dialog. The adapter is only created in
 * customPanel, so showList relies on that panel having been built. When the batch dialog is
 * dismissed, the listener from setOnBatchDismissLinstener is called with a null view, which is how
 * GuideHomeDialog learns the chain has ended.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.adapter.BatchChannelSelectAdapter;
import com.zc.shortvideo.helper.model.ChannelInfo;
import com.zc.shortvideo.helper.utils.DefaultHandler;
import com.zz.ui.dialog.BaseDialog;

import java.util.List;

public class GuideHomeListDialog extends BaseDialog {

    /**
     * Both are set in customPanel and then read by showList and showOtherDialog.
     */
    private RecyclerView recyclerView;
    private BatchChannelSelectAdapter adapter;

    /**
     * Created on the first image tap and kept, so its dismiss listener is attached only once.
     */
    private GuideHomeBatchDialog dialog;
    private View.OnClickListener onClickListener;
    private DialogHandler handler;

    public GuideHomeListDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.TOP, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        // On API 21+, content is drawn under a translucent status bar, and root_layout, when
        // present, does not pad for system windows.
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

        // Neither back nor an outside touch closes this dialog; only the image tap does.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        handler = new DialogHandler(context, this);
    }

    private class DialogHandler extends DefaultHandler<GuideHomeListDialog> {

        public DialogHandler(Context context, GuideHomeListDialog object) {
            super(context, object);
        }

        @Override
        public void handleMessage(Message msg, GuideHomeListDialog realObject) {
            if (realObject != null) {
                realObject.dismiss();
            }

        }
    }

    @Override
    protected View customPanel() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.dialog_guide_home_list, null);
        ImageView imgItem = view.findViewById(R.id.guide_home_list_img_item);
        recyclerView = view.findViewById(R.id.guide_home_list_recycleview);
        adapter = new BatchChannelSelectAdapter(mContext);
        // Four channel cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(adapter);
        imgItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The batch dialog is built and given the current selection before this dialog is
                // dismissed.
                showOtherDialog();
                dismiss();
            }
        });
        return view;
    }

    /**
     * A null list skips the adapter update and shows whatever the adapter already holds.
     */
    public void showList(List<ChannelInfo> list) {
        if (list != null)
            adapter.showFirstGuide(list);
        show();
    }

    private void showOtherDialog(){
        if (dialog==null){
            dialog = new GuideHomeBatchDialog(mContext);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Called with a null view.
                    if (onClickListener!=null){
                        onClickListener.onClick(null);
                    }
                }
            });
        }
        // The selection is read again on every open, so reopening reflects changes made since the
        // last time.
        dialog.setList(adapter.getSelectList());
        dialog.show();
    }

    public void setOnBatchDismissLinstener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
