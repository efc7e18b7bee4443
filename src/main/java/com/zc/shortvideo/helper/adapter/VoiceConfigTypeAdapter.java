/*
 * Lists the standard voices from a resource name array and lets the user pick one; each row's play
 * button is reported through a separate listener. The isVip flag on each EditModel marks the voice
 * currently in use. At most one row carries it, because both the row's select button and setSelect
 * clear every flag before setting one. A pick calls OnSelectListener with the row position, which
 * is also the index into the name array.
 */
package com.zc.shortvideo.helper.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.model.EditModel;
import com.zz.ui.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class VoiceConfigTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<EditModel> list;
    private Context mContext;
    private OnSelectListener listener;
    private OnPlayListener playListener;
    private int selectPosition=0 ;

    public VoiceConfigTypeAdapter(Context context) {
        this.mContext = context;
        this.list = getDefaultList();
    }


    public void updataLocation(int location){
        selectPosition = location;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_voice_type, null);
        return new TypeItem(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        TypeItem itemHolder = (TypeItem) viewHolder;
        final EditModel item = list.get(position);
        if (item != null) {
            if (!TextUtils.isEmpty(item.title))
                itemHolder.tv_name.setText(item.title);
            // A set flag shows the button as selected with the "in use" label and secondary text
            // color; other rows show a white "select" label.
            if (item.isVip){
                itemHolder.tv_select.setSelected(true);
                itemHolder.tv_select.setTextColor(mContext.getResources().getColor(R.color.secondary_textcolor));
                itemHolder.tv_select.setText(mContext.getString(R.string.center_more_using));
            }else {
                itemHolder.tv_select.setSelected(false);
                itemHolder.tv_select.setTextColor(mContext.getResources().getColor(R.color.white));
                itemHolder.tv_select.setText(mContext.getString(R.string.center_more_select));
            }
        }

        // Picking an unselected row notifies the listener first, then moves the flag to this row
        // and redraws every row so the previous choice loses its label. Picking the row already in
        // use only shows a toast.
        itemHolder.tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!item.isVip) {
                    if (listener!= null)
                        listener.onSelect(position);
                    offOtherStatus();
                    item.isVip = true;
                    notifyDataSetChanged();
                }else {
                    ToastUtils.show(mContext,mContext.getString(R.string.center_more_selected));
                }
            }
        });


        // Play requests only report the position; playback is left to the listener.
        itemHolder.tv_listener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playListener != null)
                    playListener.onSelect(position);
            }
        });
    }



    private void offOtherStatus(){
        for (EditModel item : list) {
            item.isVip = false;
        }
    }



    @Override
    public int getItemCount() {
        return list.size();
    }


    private class TypeItem extends RecyclerView.ViewHolder {
        private TextView tv_select,tv_name,tv_listener;
        public TypeItem(@NonNull View itemView) {
            super(itemView);
            tv_select = (TextView) itemView.findViewById(R.id.voice_config_type_tv_select);
            tv_name = (TextView) itemView.findViewById(R.id.voice_config_type_tv_name);
            tv_listener = (TextView) itemView.findViewById(R.id.voice_config_type_tv_linstener);
        }
    }


    /**
     * Builds one model per entry of the standard type name array, so the index in that array is
     * the row position reported to listeners.
     */
    private List<EditModel> getDefaultList(){
        List<EditModel> typelists = new ArrayList<>();
        String[] voiceTypes =  mContext.getResources().getStringArray(R.array.center_voice_config_type);

        for (int i = 0; i <voiceTypes.length ; i++) {
            EditModel editModel = new EditModel();
            editModel.title = voiceTypes[i];
            typelists.add(editModel);
        }
        return typelists;
    }


    /**
     * Selects by row position, so the position must lie within the list. It redraws every row but
     * does not call the select listener.
     */
    public void setSelect(int position){
        offOtherStatus();
        list.get(position).isVip = true;
        notifyDataSetChanged();
    }


    public void setSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setPlayListener(OnPlayListener playListener) {
        this.playListener = playListener;
    }

    public interface OnSelectListener {
         void onSelect(int position);
    }

    public interface OnPlayListener {
        void onSelect(int position);
    }
}
