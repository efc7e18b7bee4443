/*
 * Keeps a list of channels as tappable rows and records the tapped ones in selectTags, which is
 * passed by reference to an optional listener and to BatchVideoCreaterDialog after every tap. The
 * mode decides the highlight. Normally it follows membership in selectTags. Guide mode, entered
 * through either showFirstGuide, first flags the channels that have any of three fixed names and
 * then follows each ChannelInfo.selected flag. showNormalModel clears those flags and leaves guide
 * mode; getSelectList reads the flags, while getSelectTags returns the tap list. Cancelling the
 * dialog empties selectTags.
 */
package com.zc.shortvideo.helper.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.dialog.BatchVideoCreaterDialog;
import com.zc.shortvideo.helper.fragment.BatchChannelFragment;
import com.zc.shortvideo.helper.model.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists channels for batch creation. Taps toggle membership in selectTags; in guide mode they also
 * toggle each ChannelInfo.selected flag, which guide mode highlights from instead.
 */
public class BatchChannelSelectAdapter extends RecyclerView.Adapter<BatchChannelSelectAdapter.VH> {
    private LayoutInflater inflater;
    private List<ChannelInfo> channelInfos=new ArrayList<>();
    /**
     * Channels in the order they were tapped; the same list object goes to the listener and the
     * dialog, so later taps change what they already hold.
     */
    private ArrayList<ChannelInfo> selectTags=new ArrayList<>();
    private boolean isGuide=false;//不是刚登陆引导页
    private BatchChannelFragment.OnChannelListListener listener;


    public BatchChannelSelectAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);

        // On cancel the taps are dropped and every row is rebound, so in normal mode all
        // highlights go off.
        BatchVideoCreaterDialog.setCancelListener(context, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                selectTags.clear();
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View view = inflater.inflate(R.layout.adapter_batch_channel_select, viewGroup, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int i) {
        holder.tv_batch_text.setText(channelInfos.get(holder.getAdapterPosition()).channel_name);
        // Outside guide mode a bound row is highlighted when its channel is in selectTags, so a row
        // tapped earlier keeps its highlight when it is recycled or rebound.
        if(isGuide){
            holder.tv_batch_text.setSelected(channelInfos.get(i).selected);
        }else {
            holder.tv_batch_text.setSelected(selectTags.contains(channelInfos.get(i)));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // contains and remove use ChannelInfo.equals, so a second tap on the same row
                // removes the entry the first tap added.
                if(selectTags.contains(channelInfos.get(holder.getAdapterPosition()))){
                    selectTags.remove(channelInfos.get(holder.getAdapterPosition()));
                    holder.tv_batch_text.setSelected(false);
                }else {
                    selectTags.add(channelInfos.get(holder.getAdapterPosition()));
                    holder.tv_batch_text.setSelected(true);
                }
                // Guide mode also toggles the channel's own flag and highlights from it.
                if (isGuide) {
                    ChannelInfo channelInfo = channelInfos.get(holder.getAdapterPosition());
                    channelInfo.selected = !channelInfo.selected;
                    holder.tv_batch_text.setSelected(channelInfo.selected);
                }
                if(listener!=null){
                    listener.onLoad(selectTags);
                }
                //更新数据
                BatchVideoCreaterDialog.show((Activity) inflater.getContext(),selectTags);
            }
        });
    }

    public  ArrayList<ChannelInfo> getSelectTags(){
        return selectTags;
    }
    public ArrayList<ChannelInfo> getList() {
        // Returns the held list itself, not a copy; the raw cast only succeeds when the list given
        // to setChannelInfos or showFirstGuide is an ArrayList.
        return (ArrayList) channelInfos;
    }

    public void clearSelectTaps() {
        selectTags.clear();
        notifyDataSetChanged();
        // This cast, like the one after each tap, needs the constructor's context to be an
        // Activity, otherwise it throws ClassCastException; the dialog gets a fresh empty list
        // rather than selectTags itself.
        BatchVideoCreaterDialog.show((Activity) inflater.getContext(), new ArrayList<ChannelInfo>());
    }

    @Override
    public int getItemCount() {
        return channelInfos.size();
    }


    class VH extends RecyclerView.ViewHolder {
        TextView tv_batch_text;

        public VH(@NonNull View itemView) {
            super(itemView);
            tv_batch_text = itemView.findViewById(R.id.tv_batch_text);
        }
    }


    public void setChannelInfos(List<ChannelInfo> channelInfos) {
        // The caller's list is kept as is and selectTags is not cleared, so taps on channels
        // missing from the new list stay recorded.
        this.channelInfos = channelInfos;
        notifyDataSetChanged();
    }

    public void showFirstGuide(List<ChannelInfo> channelInfos) {
        isGuide = true;
        this.channelInfos=channelInfos;
        setGuideSelect();
        notifyDataSetChanged();
    }

    private void setGuideSelect() {
        for(ChannelInfo channelInfo:channelInfos){
            // isEmpty guards against a null name before equals; a match only ever sets the flag to
            // true, so flags already true on other channels stay true.
            if(!TextUtils.isEmpty(channelInfo.channel_name)&& (channelInfo.channel_name.equals("娱乐")||channelInfo.channel_name.equals("军事")||channelInfo.channel_name.equals("科技"))){
                    channelInfo.selected = true;
            }
        }
    }

    public void showFirstGuide() {
        isGuide = true;
        setGuideSelect();
        notifyDataSetChanged();
    }

    /**
     * Clears every selected flag but leaves selectTags untouched, so earlier taps still count in
     * the tap list.
     */
    public void showNormalModel() {
        this.isGuide = false;
        for(ChannelInfo channelInfo:channelInfos){
            if(channelInfo.selected){
                channelInfo.selected = false;
            }
        }
        notifyDataSetChanged();
    }

    public ArrayList<ChannelInfo> getSelectList() {
        ArrayList<ChannelInfo> list=new ArrayList<>();
        // Built from the flags, not from selectTags: taps outside guide mode don't change flags
        // and so are not counted here.
        for(ChannelInfo channelInfo:channelInfos){
            if(channelInfo.selected){
                list.add(channelInfo);
            }
        }
        return list;
    }

    public void setSelectListener(BatchChannelFragment.OnChannelListListener listener) {
        this.listener=listener;
    }
}
