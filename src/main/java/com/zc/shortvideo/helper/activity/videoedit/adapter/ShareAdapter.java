/*
 * Shows each ShareModel as a title and an icon, and forwards taps on a row's content view to one
 * OnItemClickResult listener along with that row's adapter position.
 */
package com.zc.shortvideo.helper.activity.videoedit.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.impl.OnItemClickResult;
import com.zc.shortvideo.helper.model.ShareModel;

import java.util.List;

public class ShareAdapter extends BaseQuickAdapter<ShareModel, BaseViewHolder> {

    private OnItemClickResult onItemClickResult;
    public ShareAdapter(int layoutResId, List<ShareModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, ShareModel item) {

        TextView textView = helper.getView(R.id.tv_title);
        // The null check lets a row layout without tv_title still bind its icon and click handler.
        if (textView != null) {
            textView.setText(item.title);
        }

        helper.setImageResource(R.id.iv_icon, item.icon);

        helper.setOnClickListener(R.id.content_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickResult!= null){
                    onItemClickResult.onItemClickListener(helper.getAdapterPosition());
                }
            }
        });

    }

    /**
     * The listener can be set or replaced at any time; taps made while it is null are ignored.
     */
    public void setOnItemClickResult(OnItemClickResult onItemClickResult) {
        this.onItemClickResult = onItemClickResult;
    }
}
