/*
 * Shows drafts as rounded thumbnails that Glide loads from a fixed list of seven image URLs.
 * Tapping a row opens BatchCompileActivity with a fixed text in the "content" extra. Tapping the
 * more icon opens a VideoDoneMoreDialog: share and export just dismiss it, and delete asks for
 * confirmation in a TipsDialog. Confirming removes that draft from the list and rebinds all rows.
 */
package com.zc.shortvideo.helper.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.util.SmartUtil;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.BatchCompileActivity;
import com.zc.shortvideo.helper.dialog.VideoDoneMoreDialog;
import com.zz.ui.dialog.OnButtonClickListener;
import com.zz.ui.dialog.TipsDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class DraftsAdapter extends RecyclerView.Adapter<DraftsAdapter.VH>{
    private LayoutInflater inflater;
    /**
     * Holds the most recently opened more dialog so its callbacks can dismiss it; each tap on a
     * more icon replaces it.
     */
    private VideoDoneMoreDialog doneMoreDialog;
    /**
     * The only data source; the row count and deletions both work on this list.
     */
    private ArrayList<String> datas=new ArrayList<>(Arrays.asList("http://www.520touxiang.com/uploads/allimg/2016070214/gzhkpsgtj2t.png",
            "http://www.520touxiang.com/uploads/allimg/2016070214/qvjkkqmlwjj.png",
            "http://www.520touxiang.com/uploads/allimg/2016070214/qpsrl5kitus.png",
            "http://www.520touxiang.com/uploads/allimg/2016070214/yyajdz2zpgt.png",
            "http://www.520touxiang.com/uploads/allimg/2016070214/k5itmdfjhys.png",
            "http://www.520touxiang.com/uploads/allimg/2016070214/jqcrgh1bg2j.png",
            "http://www.520touxiang.com/uploads/allimg/2016070214/xtctkl3hzes.png"));

    public DraftsAdapter(Context context){
        inflater=LayoutInflater.from(context);
    }
    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new VH(inflater.inflate(R.layout.item_drafts,viewGroup,false));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int i) {
        // The 6 dp corner radius is converted to pixels before the rounding transform is applied.
        Glide.with(inflater.getContext()).load(datas.get(holder.getAdapterPosition())).
                apply(RequestOptions.bitmapTransform(new RoundedCorners(SmartUtil.dp2px(6f)))).into(holder.iv_image);
        holder.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, not captured at bind time, so it stays correct
                // after earlier deletions.
                showDoneMoreDialog(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the constructor's context, and the text extra is the same for every row.
                Intent intent=new Intent(inflater.getContext(), BatchCompileActivity.class);
                intent.putExtra("content","        一个富豪带着一条狗出去逛公园，突然从草丛里出来一个杀手，杀手拿着枪，对着狗啪啪啪几枪，富豪问：你为什么打我家的狗");
                inflater.getContext().startActivity(intent);
            }
        });
    }

    private void showDoneMoreDialog(final int position){
        doneMoreDialog=new VideoDoneMoreDialog(inflater.getContext(), new VideoDoneMoreDialog.OnMoreListener() {
            @Override
            public void onShare() {
                doneMoreDialog.dismiss();
            }

            @Override
            public void onExport() {
                doneMoreDialog.dismiss();
            }

            @Override
            public void onDelete() {
                showDelelteTipsDialog(position);
            }
        });
        doneMoreDialog.show();
    }

    private void showDelelteTipsDialog(final int position){
        // The URL is read once when confirmation opens; datas.remove drops only the first equal
        // string, so with duplicate URLs only one row would go.
        final String item = datas.get(position);
        TipsDialog tipsDialog=new TipsDialog(inflater.getContext(), new OnButtonClickListener() {
            // Cancelling leaves the list unchanged.
            @Override
            public void onLeftButtonClick() {}
            @Override
            public void onRightButtonClick() {
                // Removes the draft shown when the dialog opened, even if the list changed
                // meanwhile.
                datas.remove(item);
                // Every row is rebound because the positions after the removed one shift down by
                // one.
                notifyDataSetChanged();
            }
        });
        // The title and the confirm button use the same string resource.
        tipsDialog.setTitle(R.string.center_video_delete);
        tipsDialog.setRightButtonName(inflater.getContext().getString(R.string.center_video_delete));
        tipsDialog.setMessage(inflater.getContext().getString(R.string.center_delete_hint));
        tipsDialog.show();
    }

    class VH extends RecyclerView.ViewHolder{

        ImageView iv_image;
        ImageView iv_more;
        public VH(@NonNull View itemView) {
            super(itemView);
            iv_image=itemView.findViewById(R.id.iv_image);
            iv_more=itemView.findViewById(R.id.iv_more);
        }
    }
}
