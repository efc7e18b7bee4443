/*
 * Bottom sheet that lists share targets. customPanel shows them in a four-column grid, and
 * showMore swaps in a horizontal list built from a different model list and item layout. Picking
 * an item stores its type in shareType and dismisses the sheet. onDismissed then passes that type
 * to the listener. The close icon dismisses without storing a type.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.videoedit.adapter.ShareAdapter;
import com.zc.shortvideo.helper.impl.OnItemClickResult;
import com.zc.shortvideo.helper.model.ShareModel;
import com.zc.shortvideo.helper.utils.SocialShareUtils;
import com.zz.ui.dialog.BaseDialog;

public class ShareDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Called from onDismissed without a null check whenever a type was chosen.
     */
    private OnShareClickListener onShareClickListener;

    private RecyclerView rv_share;
    /**
     * -1 means nothing picked; the item click handlers overwrite it.
     */
    private int shareType = -1;

    public ShareDialog(Context context, OnShareClickListener listener) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.BOTTOM, -1, -2, 0, false, R.color.translucent);
        this.onShareClickListener = listener;
        // API 21 and up: transparent status bar handling, with a null-checked root lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.translucent));
            View mContentView = findViewById(R.id.root_layout);
            if (mContentView != null) {
                mContentView.setFitsSystemWindows(false);
            }
        }
    }

    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share, null);

        view.findViewById(R.id.iv_close).setOnClickListener(this);
        rv_share = view.findViewById(R.id.rv_share);
        // setHasFixedSize tells RecyclerView that item changes do not alter its own size, so it
        // can skip re-measuring itself.
        rv_share.setHasFixedSize(true);
        GridLayoutManager manager = new GridLayoutManager(mContext, 4);
        rv_share.setLayoutManager(manager);
        // getShareModelList(false, false) supplies the default targets; showMore passes true as
        // the second argument instead.
        ShareAdapter shareAdapter = new ShareAdapter(R.layout.item_share_2, SocialShareUtils.getShareModelList(false, false));
        shareAdapter.setOnItemClickResult(new OnItemClickResult() {
            @Override
            public void onItemClickListener(int position) {
                // getItem is cast to ShareModel, so the adapter must hold ShareModel items; the
                // type is stored before dismiss so onDismissed can read it.
                shareType = ((ShareModel) shareAdapter.getItem(position)).type;
                dismiss();
            }
        });
        rv_share.setAdapter(shareAdapter);
        return view;
    }

    /**
     * Must run after customPanel, because it reuses rv_share; it replaces the grid manager and
     * adapter and installs a click handler with the same store-and-dismiss logic.
     */
    public void showMore(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_share.setLayoutManager(layoutManager);
        ShareAdapter shareAdapter = new ShareAdapter(R.layout.item_share, SocialShareUtils.getShareModelList(false, true));
        shareAdapter.setOnItemClickResult(new OnItemClickResult() {
            @Override
            public void onItemClickListener(int position) {
                shareType = ((ShareModel) shareAdapter.getItem(position)).type;
                dismiss();
            }
        });
        rv_share.setAdapter(shareAdapter);
    }

    @Override
    public void onClick(View v) {
        // iv_close is the only view registered with this listener, so this path closes the sheet
        // with no type chosen.
        dismiss();
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        // Only positive types are reported, so closing with iv_close does nothing. shareType is
        // reset here, so a later dismiss reports only what was picked since the dialog was shown.
        if (shareType>0){
            onShareClickListener.onShareClick(shareType);
        }
        shareType = -1;
    }

    public interface OnShareClickListener {
        void onShareClick(int type);
    }
}
