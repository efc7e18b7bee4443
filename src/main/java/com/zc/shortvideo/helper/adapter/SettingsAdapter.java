/*
 * Lists settings rows, each of which opens the intent stored on its SettingsInfo when tapped. The
 * list is kept by reference from the caller, and binding sets the click handler on each row's
 * content view.
 */
package com.zc.shortvideo.helper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.model.SettingsInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The empty starting list is always replaced by the constructor argument.
     */
    private List<SettingsInfo> settingsInfos = new ArrayList<>();
    private Context mContext;

    public SettingsAdapter(Context context,List<SettingsInfo> info) {
        this.mContext = context;
        this.settingsInfos = info;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings, null);
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        // Declared final so the click handler can still read it after binding returns.
        final SettingsInfo info = settingsInfos.get(position);

        itemHolder.content_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started through the given context; if that context is not an Activity, Android
                // requires the intent to carry FLAG_ACTIVITY_NEW_TASK.
                mContext.startActivity(info.intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return settingsInfos.size();
    }

    /**
     * Looks up each view of the item_settings row once when the holder is created, so binding
     * never repeats findViewById.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        private TextView tv_name,tv_remind,tv_value;
        private ImageView iv_icon,iv_icon_2,divider,divider_big;
        private LinearLayout content_view;
        private CircleImageView iv_red_point;

        public ItemHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_remind = (TextView) itemView.findViewById(R.id.tv_remind);
            tv_value = (TextView) itemView.findViewById(R.id.tv_value);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            iv_icon_2 = (ImageView) itemView.findViewById(R.id.iv_icon_2);
            divider = (ImageView) itemView.findViewById(R.id.divider);
            divider_big = (ImageView) itemView.findViewById(R.id.divider_big);
            content_view = (LinearLayout) itemView.findViewById(R.id.content_view);
            iv_red_point = (CircleImageView) itemView.findViewById(R.id.iv_red_point);
        }
    }
}
