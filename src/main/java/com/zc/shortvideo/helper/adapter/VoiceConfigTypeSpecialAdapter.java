/*
 * Lists the special voices, whose names and numeric type values come from two parallel resource
 * arrays, and lets only certain members pick them. Each row shows either a select button, for
 * users whose info marks them VIP with vipLevel 1, or a membership button that leads to login or
 * to the membership screen. As in the standard list, the isVip flag on each EditModel marks the
 * one voice in use. User picks report the row position, while setSelect takes a type value and
 * maps it to a row through the types array, which is filled during construction.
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
import com.zc.shortvideo.helper.activity.LoginActivity;
import com.zc.shortvideo.helper.activity.NewVipActivity;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.model.EditModel;
import com.zc.shortvideo.helper.utils.EventCommitUtils;
import com.zz.ui.dialog.OnButtonClickListener;
import com.zz.ui.dialog.TipsDialog;
import com.zz.ui.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class VoiceConfigTypeSpecialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<EditModel> list;
    private Context mContext;
    private OnSelectListener listener;
    private OnPlayListener playListener;
    /**
     * Type value for each row, indexed like list; kept so setSelect can turn a type back into a
     * row position.
     */
    private int[] types;
    private int selectPosition=0 ;

    public VoiceConfigTypeSpecialAdapter(Context context) {
        this.mContext = context;
        this.list = getDefaultList();
    }


    public void updataLocation(int location){
        selectPosition = location;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_voice_type_special, null);
        return new TypeItem(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        TypeItem itemHolder = (TypeItem) viewHolder;
        final EditModel item = list.get(position);
        if (item != null) {
            if (!TextUtils.isEmpty(item.title))
                itemHolder.tv_name.setText(item.title);

            // The select button appears only when user info exists, marks the user as VIP and has
            // vipLevel 1. A missing user, a non-VIP user or any other level sees the membership
            // button instead; for example, vipLevel 2 hides the select button.
            if (MyApplication.getInstance().getUserInfo() != null && MyApplication.getInstance().getUserInfo().isVip){
                if (MyApplication.getInstance().getUserInfo().vipLevel == 1) {
                    itemHolder.tv_vip.setVisibility(View.GONE);
                    itemHolder.tv_select.setVisibility(View.VISIBLE);
                    if (item.isVip) {
                        itemHolder.tv_select.setSelected(true);
                        itemHolder.tv_select.setTextColor(mContext.getResources().getColor(R.color.secondary_textcolor));
                        itemHolder.tv_select.setText(mContext.getString(R.string.center_more_using));
                    } else {
                        itemHolder.tv_select.setSelected(false);
                        itemHolder.tv_select.setTextColor(mContext.getResources().getColor(R.color.white));
                        itemHolder.tv_select.setText(mContext.getString(R.string.center_more_select));
                    }
                }else {
                    itemHolder.tv_select.setVisibility(View.GONE);
                    itemHolder.tv_vip.setVisibility(View.VISIBLE);
                }
            }else {
                itemHolder.tv_select.setVisibility(View.GONE);
                itemHolder.tv_vip.setVisibility(View.VISIBLE);
            }


        }

        // Same pick rule as the standard list: notify with the row position, move the in-use flag
        // here, and redraw; a row that is already chosen only shows a toast. The listener gets the
        // position, not the type value stored on the model.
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

        // Logs a click event before routing the user to login or to the membership offer.
        itemHolder.tv_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCommitUtils.commitClickEvent(mContext,"点击：精品语音库开启会员");
                toVipLogin();
            }
        });


        itemHolder.tv_listener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playListener != null)
                    playListener.onSelect(position);
            }
        });
    }




    /**
     * Users who are not logged in go to the login screen and see no dialog. Logged-in users get a
     * tips dialog whose right button opens the membership screen and whose left button does
     * nothing here.
     */
    private void toVipLogin() {
        if (!MyApplication.getInstance().getUserInfo().isLogin) {
            LoginActivity.start(mContext);
            return;
        }
        TipsDialog dialog = new TipsDialog(mContext, new OnButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
            }

            @Override
            public void onRightButtonClick() {
                NewVipActivity.start(mContext);

            }
        });
        dialog.setTitle(mContext.getString(R.string.center_voice_special));
        dialog.setRightButtonName(mContext.getString(R.string.center_task_open_vip_year_hint));
        dialog.setMessage(mContext.getString(R.string.center_save_unvip_hint));
        dialog.show();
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
        private TextView tv_select,tv_name,tv_listener,tv_vip;
        public TypeItem(@NonNull View itemView) {
            super(itemView);
            tv_select = (TextView) itemView.findViewById(R.id.voice_type_special_tv_select);
            tv_vip = (TextView) itemView.findViewById(R.id.voice_type_special_tv_select_vip);
            tv_name = (TextView) itemView.findViewById(R.id.voice_type_special_tv_name);
            tv_listener = (TextView) itemView.findViewById(R.id.voice_type_special_tv_linstener);
        }
    }


    /**
     * Also fills the types field, which setSelect depends on. The value array must have at least
     * as many entries as the name array, since types[i] is read for each name.
     */
    private List<EditModel> getDefaultList(){
        List<EditModel> typelists = new ArrayList<>();
        String[] voiceTypes =  mContext.getResources().getStringArray(R.array.center_voice_config_type_special);
        types =  mContext.getResources().getIntArray(R.array.center_voice_config_type_special_value);

        for (int i = 0; i <voiceTypes.length ; i++) {
            EditModel editModel = new EditModel();
            editModel.title = voiceTypes[i];
            editModel.type = types[i];
            typelists.add(editModel);
        }
        return typelists;
    }


    /**
     * Finds the first row whose type equals the given value by a linear scan; for example, a type
     * equal to types[2] selects row 2. Clearing first means no earlier selection survives, even
     * when the type is not found.
     */
    public void setSelect(int type){
        offOtherStatus();
        int position = -1;
        for (int i = 0; i < types.length ; i++) {
            if (types[i] == type){
                position = i;
                break;
            }
        }
        // unknown type: leave everything unselected
        if (position < 0) {
            notifyDataSetChanged();
            return;
        }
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
