/*
 * Shows the text-reading voice settings as five rows (on/off switch, voice type, speed, tone,
 * volume), built from resource arrays and one shared VoiceConfigInfo. updataList loads the lookup
 * arrays and builds the rows, and it must run before any row is bound, because binding and clicks
 * read configInfo and the voice-type arrays it sets. Clicking a row either flips the off flag or
 * opens a type or seekbar dialog. Each dialog callback writes into the same configInfo object,
 * passes it to the registered OnConfigLinstener, and calls notifyDataSetChanged so
 * onBindViewHolder redraws the titles from the new values. While the off flag is set, only the
 * switch row reacts to clicks.
 */
package com.zc.shortvideo.helper.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.dialog.VoiceConfigSeekbarDialog;
import com.zc.shortvideo.helper.dialog.VoiceConfigTypeDialog;
import com.zc.shortvideo.helper.model.EditModel;
import com.zc.shortvideo.helper.model.VoiceConfigInfo;
import com.zc.shortvideo.helper.utils.EventCommitUtils;

import java.util.ArrayList;
import java.util.List;

public class VoiceConfigAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<EditModel> list;
    private Context mContext;
    /**
     * Row positions: they are also indexes into the resource title array and the icon array, and
     * they are the dialog_Type values checked in the seekbar callback.
     */
    private static final int  Voice_Off= 0;
    private static final int  Voice_Type = 1;
    private static final int  Voice_Speed= 2;  // 语速
    private static final int  Voice_Tone= 3;  // 语调
    private static final int  Voice_Volume= 4;  // 音量
    private VoiceConfigInfo configInfo;
    /**
     * Position of the row whose dialog was opened last; the seekbar callback reads it to choose
     * which setting to write.
     */
    private int dialog_Type = 0;
    private OnConfigLinstener linstener;

    private String[] voiceTypes;
    private String[] specilNames;
    private int[] special_types;

    public VoiceConfigAdapter(Context context) {
        this.mContext = context;
        this.list = new ArrayList<>();
    }

    /**
     * A null info keeps the previously stored config, so the first call needs a non-null one.
     * Titles for rows 0 to 2 are replaced by live values, while tone and volume keep their
     * resource titles; for example, a speed of 2 becomes the title "2X". The resource name array
     * may hold at most five entries, one per icon.
     */
    public void updataList(VoiceConfigInfo info){
        voiceTypes = mContext.getResources().getStringArray(R.array.center_voice_config_type);
        specilNames = mContext.getResources().getStringArray(R.array.center_voice_config_type_special);
        special_types = mContext.getResources().getIntArray(R.array.center_voice_config_type_special_value);

        if (info != null)
            this.configInfo = info;
        String[] names = mContext.getResources().getStringArray(R.array.center_voice_config);
        if (configInfo.isOff()) {
            names[Voice_Off] =  mContext.getString(R.string.center_voice_close);
        } else {
            names[Voice_Off] =  mContext.getString(R.string.center_voice_open);
        }
        names[Voice_Type] = getVoiceTypeName();
        names[Voice_Speed] = configInfo.getVoiceSpeed() + "X";

        int[] icons = {
                R.drawable.ic_voice_open,
                R.drawable.ic_voice_type,
                R.drawable.ic_voice_speed,
                R.drawable.ic_voice_tone,
                R.drawable.ic_voice_volume,
        };
        list.clear();
        for (int i = 0; i < names.length; i++) {
            EditModel model = new EditModel();
            model.icon = icons[i];
            model.title = names[i];
            list.add(model);
        }
        notifyDataSetChanged();
    }

    /**
     * Type values above 10 are looked up by value in the special-voice value array and named from
     * the parallel special-name array, giving an empty string when no value matches. Other values
     * index the normal type array directly, so type 3 reads voiceTypes[3]. Needs updataList to
     * have loaded these arrays first.
     */
    public String getVoiceTypeName(){
        String voiceName = "";
        if (configInfo.getVoiceType() > 10) {
            for (int j = 0; j < special_types.length; j++) {
                if (special_types[j] == configInfo.getVoiceType()) {
                    voiceName = specilNames[j];
                }
            }
        }else {
            voiceName = voiceTypes[configInfo.getVoiceType()];
        }
        return  voiceName;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_voice_config, null);
        return new ConfigHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Titles set from the model are overwritten below for the first three rows, so those rows
        // show the current config values after any notifyDataSetChanged, even though the list
        // itself is not rebuilt.
        final EditModel model = list.get(position);
        ConfigHolder itemHolder = (ConfigHolder) viewHolder;
        if (model != null) {
            if (!TextUtils.isEmpty(model.title))
                itemHolder.tv.setText(model.title);
            itemHolder.img.setBackgroundResource(model.icon);
        }

        switch (position){
            case Voice_Off:{
                // The switch row swaps both icon and label to match the off flag, replacing the
                // icon set from the model.
                if (configInfo.isOff()){
                    itemHolder.img.setBackground(mContext.getResources().getDrawable(R.drawable.ic_voice_close));
                    itemHolder.tv.setText(mContext.getString(R.string.center_voice_close));
                }else {
                    itemHolder.img.setBackground(mContext.getResources().getDrawable(R.drawable.ic_voice_open));
                    itemHolder.tv.setText(mContext.getString(R.string.center_voice_open));
                }
            }
            break;
            case Voice_Type:{

                itemHolder.tv.setText(getVoiceTypeName());
            }
            break;
            case Voice_Speed:{
                itemHolder.tv.setText(configInfo.getVoiceSpeed() + "X");
            }
            break;
        }

        // Each rebind installs a new listener that holds this row's position.
        itemHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem(position);
            }
        });
    }

    private void clickItem(int position) {
        // Stored before any dialog opens, so the shared seekbar callback knows which field the
        // chosen value belongs to.
        dialog_Type = position;
        switch (position){
            case Voice_Off:{
                checkViewType();
            }
            break;
            case Voice_Type:{
                // While voice reading is off, this row and the seekbar rows ignore clicks; only
                // the switch row still responds.
                if (!configInfo.isOff()){
                    showVoiceTypeDialog();
                    EventCommitUtils.commitClickEvent(mContext,"点击：语音类别");
                }
            }
            break;
            case Voice_Speed:
            case Voice_Tone:
            case Voice_Volume:{
                if (!configInfo.isOff())
                    showVoiceSpeedDialog(position);
            }
            break;


        }
    }

    //语速/ 音量
    private void showVoiceSpeedDialog(int position) {
        // The callback stores the chosen value in the field picked by dialog_Type, then reports
        // the whole config to the listener and refreshes every row.
        VoiceConfigSeekbarDialog dialog = new VoiceConfigSeekbarDialog(mContext, new VoiceConfigTypeAdapter.OnSelectListener() {
            @Override
            public void onSelect(int type) {
                switch (dialog_Type){
                    case Voice_Speed:{
                        configInfo.setVoiceSpeed(type);
                    }
                    break;
                    case Voice_Tone:{
                        configInfo.setVoiceTone(type);
                    }
                    break;
                    case Voice_Volume:{
                        configInfo.setVoiceVolume(type);
                    }
                    break;
                }

                if (linstener != null)
                    linstener.OnSelect(configInfo);
                notifyDataSetChanged();
            }
        });
        // The dialog is seeded with the current value of the clicked setting plus the row
        // position, so it can tell speed, tone and volume apart.
        int type = 0;
         if (position == Voice_Speed){
            type = configInfo.getVoiceSpeed();
        }  else if (position == Voice_Tone){
            type = configInfo.getVoiceTone();
        }else if (position == Voice_Volume){
            type = configInfo.getVoiceVolume();
        }
        dialog.setType(type,position);
        dialog.show();
    }

    //更换声音
    private void showVoiceTypeDialog() {
        // The chosen type value is stored as given; getVoiceTypeName later maps it back to a name
        // and treats values above 10 as special voices.
        VoiceConfigTypeDialog dialog = new VoiceConfigTypeDialog(mContext, new VoiceConfigTypeAdapter.OnSelectListener() {
            @Override
            public void onSelect(int type) {
                configInfo.setVoiceType(type);
                if (linstener != null)
                    linstener.OnSelect(configInfo);
                notifyDataSetChanged();
            }
        });
        dialog.setType(configInfo);
        dialog.show();
    }

    //文本朗读开关
    private void checkViewType() {
        // Flips the off flag in place and logs a click event for the new state. It then hands the
        // updated config to the listener and redraws, so the switch row and the click guards
        // reflect the change.
        if (configInfo.isOff()){
            configInfo.setOff(false);
            EventCommitUtils.commitClickEvent(mContext,"点击：开启语音配置");
        }else {
            configInfo.setOff(true);
            EventCommitUtils.commitClickEvent(mContext,"点击：关闭语音配置");
        }
        if (linstener != null)
            linstener.OnSelect(configInfo);
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class ConfigHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView tv;
        private LinearLayout layout;

        public ConfigHolder(@NonNull View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.item_voice_config_img);
            tv = (TextView) itemView.findViewById(R.id.item_voice_config_tv);
            layout = (LinearLayout) itemView.findViewById(R.id.item_voice_config_layout);
        }
    }


    public void setOnListener(OnConfigLinstener listener) {
        this.linstener = listener;
    }


    /**
     * Receives the same VoiceConfigInfo instance after every change, so implementations see the
     * adapter's live object.
     */
    public interface OnConfigLinstener {
        void OnSelect(VoiceConfigInfo info);
    }



}
