/*
 * A bottom sheet for choosing a voice from two tabbed lists, a plain list and a premium list,
 * where each row can be selected or previewed. A plain row reports its position to the
 * constructor's OnSelectListener. A premium row reports the value at its position in the
 * center_voice_config_type_special_value integer array. Previews play bundled raw clips through
 * one MediaPlayUtils, created on first use and shared by both lists. Each select and preview logs
 * a click event, and setType, which needs the adapters built in customPanel, picks the tab and
 * highlighted row from a VoiceConfigInfo.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.adapter.VoiceConfigTypeAdapter;
import com.zc.shortvideo.helper.adapter.VoiceConfigTypeSpecialAdapter;
import com.zc.shortvideo.helper.model.VoiceConfigInfo;
import com.zc.shortvideo.helper.utils.EventCommitUtils;
import com.zc.shortvideo.helper.utils.MediaPlayUtils;
import com.zz.ui.dialog.BaseDialog;
import com.zz.ui.toast.ToastUtils;

public class VoiceConfigTypeDialog extends BaseDialog implements View.OnClickListener {

    private RecyclerView recyclerView_simple, recyclerView_special;
    private TextView tv_simple, tv_special;
    private VoiceConfigTypeAdapter adapter_simple;
    private VoiceConfigTypeSpecialAdapter adapter_special;

    private int[] simpleRaw, specialRaw;
    private MediaPlayUtils playUtils;

    private View view;
    private VoiceConfigTypeAdapter.OnSelectListener listener;

    public VoiceConfigTypeDialog(Context context, VoiceConfigTypeAdapter.OnSelectListener listener) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, false, R.color.translucent);
        this.listener = listener;
        //兼容android5.0以上状态栏颜色
        if (Build.VERSION.SDK_INT >= 21) {//21表示5.0
            Window window = getWindow();
            //  取消设置Window半透明的FLAG_TRANSLUCENT_STATUS
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //  内容延伸到状态栏下方
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //  由Window绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //  设置状态栏颜色
            window.setStatusBarColor(mContext.getResources().getColor(R.color.translucent));
            // The null check tolerates a missing root. Turning off fitsSystemWindows lets content
            // sit under the recoloured status bar.
            View view_root = findViewById(R.id.dialog_root_layout);
            if (view_root != null) {
                view_root.setFitsSystemWindows(false);
            }
        }
    }

    @Override
    protected View customPanel() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_voice_config_type, null);
        recyclerView_simple = contentView.findViewById(R.id.dialog_voice_type_recycleview_simple);
        recyclerView_special = contentView.findViewById(R.id.dialog_voice_type_recycleview_special);
        tv_simple = contentView.findViewById(R.id.dialog_voice_type_tv_simple);
        tv_special = contentView.findViewById(R.id.dialog_voice_type_tv_special);

        // The two tab texts and the cancel text all route to this dialog's onClick, which tells
        // them apart by id.
        contentView.findViewById(R.id.dialog_voice_type_tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_voice_type_tv_simple).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_voice_type_tv_special).setOnClickListener(this);

        initRecycleview();
        return contentView;
    }

    private void initRecycleview() {
        // These name arrays serve only the event text and are indexed by adapter position. A
        // position past their end throws while the event is being built.
        final String[] simpleNames = mContext.getResources().getStringArray(R.array.center_voice_config_type);
        final String[] specilNames = mContext.getResources().getStringArray(R.array.center_voice_config_type_special);
        // Maps a premium row position to the id passed to the listener. It must be at least as
        // long as the premium list.
        final int[] types = mContext.getResources().getIntArray(R.array.center_voice_config_type_special_value);
        adapter_simple = new VoiceConfigTypeAdapter(mContext);
        adapter_simple.setSelectListener(new VoiceConfigTypeAdapter.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                if (listener != null) {
                    // The position is passed unchanged, so for plain rows the position is also the
                    // voice id. setType relies on this when it hands ids below 10 straight to this
                    // adapter.
                    listener.onSelect(position);
                }
                String msg = "点击：普通语音库选择：" + simpleNames[position];
                EventCommitUtils.commitClickEvent(mContext, msg);
            }
        });
        adapter_simple.setPlayListener(new VoiceConfigTypeAdapter.OnPlayListener() {
            @Override
            public void onSelect(int position) {
                String msg = "点击：普通语音库试听：" + simpleNames[position];
                EventCommitUtils.commitClickEvent(mContext, msg);
                setInfoPlay(position, false);
            }
        });
        recyclerView_simple.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView_simple.setAdapter(adapter_simple);


        adapter_special = new VoiceConfigTypeSpecialAdapter(mContext);
        recyclerView_special.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView_special.setAdapter(adapter_special);

        adapter_special.setSelectListener(new VoiceConfigTypeSpecialAdapter.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                if (listener != null) {
                    // For example, premium row 1 sends types[1], not 1.
                    listener.onSelect(types[position]);
                }
                String msg = "点击：精品语音库选择：" + specilNames[position];
                EventCommitUtils.commitClickEvent(mContext, msg);
            }
        });
        adapter_special.setPlayListener(new VoiceConfigTypeSpecialAdapter.OnPlayListener() {
            @Override
            public void onSelect(int position) {
                setInfoPlay(position, true);
                String msg = "点击：精品语音库试听：" + specilNames[position];
                EventCommitUtils.commitClickEvent(mContext, msg);
            }
        });
    }

    /**
     * The position indexes fixed clip tables: 0 to 4 for plain and 0 to 3 for premium. A larger
     * position throws ArrayIndexOutOfBoundsException. A clip id of 0 is treated as "no clip" and
     * shows the center_play_error toast instead of playing.
     */
    private void setInfoPlay(int position, boolean special) {
        initPlayResource();
        int raw = 0;
        if (special) {
            raw = specialRaw[position];
        } else {
            raw = simpleRaw[position];
        }
        if (raw == 0) {
            ToastUtils.show(mContext,mContext.getString(R.string.center_play_error));
        } else {
            playUtils.playSourceRaw(raw, mContext);
        }
    }

    /**
     * The tables and player are built on the first preview, not in customPanel. The null checks
     * keep a single player across all previews. The premium table starts at clip _1, so premium
     * row 0 plays voice_example_special_1.
     */
    private void initPlayResource() {
        if (simpleRaw == null) {
            simpleRaw = new int[]{R.raw.voice_example_simple_0, R.raw.voice_example_simple_1, R.raw.voice_example_simple_2, R.raw.voice_example_simple_3, R.raw.voice_example_simple_4,};
        }
        if (specialRaw == null) {
            specialRaw = new int[]{R.raw.voice_example_special_1, R.raw.voice_example_special_2, R.raw.voice_example_special_3, R.raw.voice_example_special_4};
        }
        if (playUtils == null) {
            playUtils = new MediaPlayUtils();
        }
    }

    @Override
    public void onClick(View v) {
        // The view is stored for every click, including the tab switches, and cleared in
        // onDismissed.
        view = v;
        switch (v.getId()) {
            case R.id.dialog_voice_type_tv_simple:
                showSimpleView(true);
                break;
            case R.id.dialog_voice_type_tv_special:
                showSimpleView(false);
                break;
            case R.id.dialog_voice_type_tv_cancel:
                dismiss();
                break;
        }
    }

    /**
     * The shown list's tab takes app_color and the other takes primary_textcolor. Both the
     * visibility and the colours change in one call, so the highlight always matches the visible
     * list.
     */
    private void showSimpleView(boolean simple) {
        if (simple) {
            recyclerView_simple.setVisibility(View.VISIBLE);
            recyclerView_special.setVisibility(View.GONE);
            tv_simple.setTextColor(mContext.getResources().getColor(R.color.app_color));
            tv_special.setTextColor(mContext.getResources().getColor(R.color.primary_textcolor));
        } else {
            recyclerView_simple.setVisibility(View.GONE);
            recyclerView_special.setVisibility(View.VISIBLE);
            tv_simple.setTextColor(mContext.getResources().getColor(R.color.primary_textcolor));
            tv_special.setTextColor(mContext.getResources().getColor(R.color.app_color));
        }
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        view = null;
    }

    public void setType(VoiceConfigInfo configInfo) {
        // Ids below 10 select in the plain list and 10 or above in the premium list. For example,
        // 3 shows the plain tab and 12 shows the premium tab. The premium adapter receives the raw
        // id, not a position, whereas the select path maps position to id through types. Each call
        // also logs the matching tab event.
        if (configInfo.getVoiceType() < 10) {
            adapter_simple.setSelect(configInfo.getVoiceType());
            showSimpleView(true);
            EventCommitUtils.commitClickEvent(mContext, "点击：普通语音库");
        } else {
            adapter_special.setSelect(configInfo.getVoiceType());
            showSimpleView(false);
            EventCommitUtils.commitClickEvent(mContext, "点击：精品语音库");
        }
    }
}
