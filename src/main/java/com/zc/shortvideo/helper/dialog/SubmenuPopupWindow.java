/*
 * Popup with the second-level actions for one layer of the video editor. The caller sets the layer
 * through setTotalLayer and sets the menu type through setMenuType. The menu type picks which
 * actions are visible. The layer's type code picks which layer field to fill. The settings action
 * passes the layer and menu type to an AdjustAttributePopupWindow, which must be set beforehand.
 * Delete goes to OnSubmenuOperationListener, flip cycles the layer's mirror state, and volume
 * opens a separate volume popup. dismiss clears the stored layer, the layer references and the
 * type, and also closes the adjust popup if it is open.
 */
package com.zc.shortvideo.helper.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lansosdk.box.LSOAudioLayer;
import com.lansosdk.box.LSOEffect;
import com.lansosdk.box.LSOLayer;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.videoedit.VideoEditActivity;
import com.zc.shortvideo.helper.base.BasePopupWindow;
import com.zc.shortvideo.helper.manager.TotalLayer;
import com.zz.ui.utils.MeasureUtil;

/**
 * 二级页面弹窗
 */
public class SubmenuPopupWindow extends BasePopupWindow {

    public ImageView back;//返回
    LinearLayout setting_ll;   //设置
    LinearLayout delete_ll;     //删除
    LinearLayout overturn_video_ll;  //翻转
    /**
     * Supplied through setAdjustAttributePopupWindow; the settings click and dismiss use it
     * without a null check, so it must be set before either runs.
     */
    AdjustAttributePopupWindow adjustAttributePopupWindow;
    LinearLayout volume_audio_ll; //音频 音量大小
    public LinearLayout animation_ll;   //动画
    String type;      //当前菜单类型
    /**
     * Counts flip taps; dismiss does not reset it, so the mirror cycle carries on from the
     * previous count when another layer is shown.
     */
    int countClick = 0;//overturn_video_ll 点击次数
    /**
     * Filled by setTotalLayer only for type codes 1000, 1005 and 1006; the flip action uses it
     * without a null check.
     */
    LSOLayer lsoLayer;   //记录LSOLayer对象，用于翻转
    LSOAudioLayer lsoAudioLayer;             //音频处理层
    LSOEffect lsoEffect;  //特效
    /**
     * The layer the popup acts on; delete, settings and volume all pass this object on.
     */
    TotalLayer totalLayer;
    private OnSubmenuOperationListener onSubmenuOperationListener;

    // 布局，宽高，activity
    public SubmenuPopupWindow(View view, int width, int height, Activity activity) {
        super(view, width, height, activity);

        back = (ImageView) view.findViewById(R.id.iv_submenu_return);
        setting_ll = (LinearLayout) view.findViewById(R.id.setting_pop_setting);
        delete_ll = (LinearLayout) view.findViewById(R.id.setting_pop_delete);
        overturn_video_ll = (LinearLayout) view.findViewById(R.id.setting_pop_video_overturn);
        animation_ll = (LinearLayout) view.findViewById(R.id.setting_pop_animation);
        volume_audio_ll = (LinearLayout) view.findViewById(R.id.setting_pop_audio_volume);
        //设置按钮
        setting_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjustAttributePopupWindow.setTotalLayer(totalLayer);
                adjustAttributePopupWindow.setMenuType(type);
                // Needs the popup's activity to be a VideoEditActivity, since it is cast to get
                // the operate view for setBottomPopup.
                adjustAttributePopupWindow.setBottomPopup(((VideoEditActivity) activity).getRvVideoOperate());
            }
        });
        //删除按钮
        delete_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmenuOperationListener.onDeleteLayer(totalLayer);
                // The layer is handed to the listener first; dismiss then clears totalLayer and
                // the other references.
                dismiss();
            }
        });
        //视频翻转
        overturn_video_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countClick++;
                // The count is read after the increment, so taps go 1 to (false, true), 2 to
                // (true, true), 3 to (false, false), 4 to (true, false), then repeat.
                if (countClick % 4 == 0) {
                    lsoLayer.setLayerMirror(true, false);
                } else if (countClick % 4 == 1) {
                    lsoLayer.setLayerMirror(false, true);
                } else if (countClick % 4 == 2) {
                    lsoLayer.setLayerMirror(true, true);
                } else {
                    lsoLayer.setLayerMirror(false, false);
                }

            }
        });

        //音频设置
        volume_audio_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only acts when setTotalLayer stored an audio layer, which happens for type code
                // 1002, the same code passed to the volume popup below.
                if (lsoAudioLayer != null) {
                    // A new volume popup is inflated on each tap, full width and 120dp high.
                    LockAndVolumeAttributePopipWindow mAudioVolumePopip = new LockAndVolumeAttributePopipWindow(activity.getLayoutInflater().inflate(R.layout.popupwindow_lock_attribute, null), ViewGroup.LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(activity, 120), activity);
                    mAudioVolumePopip.cancelEnable(true);
                    mAudioVolumePopip.setBottomPopup(((VideoEditActivity) activity).getRvVideoOperate());
                    mAudioVolumePopip.setTitle(activity.getResources().getString(R.string.video_edit_voice));
                    if (totalLayer != null) {
                        mAudioVolumePopip.setTotalLayer(totalLayer, 1002);
                    }
                }

            }
        });
    }

    /**
     * 根据菜单类型显示对应的菜单项
     **/

    public void setMenuType(String type) {
        // Each known type sets the visibility of every action it shows or hides; delete_ll is set
        // only for subtitle, effect and pip, so for the other types it keeps its earlier
        // visibility.
        if (type == "sticker") {    //贴纸
            animation_ll.setVisibility(View.VISIBLE);
            overturn_video_ll.setVisibility(View.VISIBLE);
            setting_ll.setVisibility(View.VISIBLE);
            volume_audio_ll.setVisibility(View.GONE);
        } else if (type == "water_mark") {//水印
            animation_ll.setVisibility(View.VISIBLE);
            overturn_video_ll.setVisibility(View.VISIBLE);
            setting_ll.setVisibility(View.VISIBLE);
            volume_audio_ll.setVisibility(View.GONE);
        } else if (type == "audio") {//音频
            animation_ll.setVisibility(View.GONE);
            overturn_video_ll.setVisibility(View.GONE);
            setting_ll.setVisibility(View.GONE);
            volume_audio_ll.setVisibility(View.VISIBLE);
        } else if (type == "subtitle") {//字幕
            animation_ll.setVisibility(View.GONE);
            overturn_video_ll.setVisibility(View.GONE);
            volume_audio_ll.setVisibility(View.GONE);
            setting_ll.setVisibility(View.VISIBLE);
            delete_ll.setVisibility(View.VISIBLE);
        } else if (type == "effect") {//特效
            volume_audio_ll.setVisibility(View.GONE);
            animation_ll.setVisibility(View.GONE);
            overturn_video_ll.setVisibility(View.GONE);
            setting_ll.setVisibility(View.GONE);
            delete_ll.setVisibility(View.VISIBLE);
        } else if (type == "pip") {//画中画
            volume_audio_ll.setVisibility(View.GONE);
            overturn_video_ll.setVisibility(View.GONE);
            setting_ll.setVisibility(View.GONE);
            animation_ll.setVisibility(View.VISIBLE);
            delete_ll.setVisibility(View.VISIBLE);
        }
        // Saved even when no branch matched, so an unknown type leaves the visibility as it was
        // but is still passed to the settings popup.
        this.type = type;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears every layer reference and resets type to a single space so a later tap cannot act
        // on a layer from the previous showing.
        lsoLayer = null;
        lsoAudioLayer = null;
        lsoEffect = null;
        totalLayer = null;
        type = " ";
        if (adjustAttributePopupWindow.isShowing()) {
            adjustAttributePopupWindow.dismiss();
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Does nothing when no adjust popup has been set.
     */
    public void setSettingTitle(String title) {
        if (adjustAttributePopupWindow != null) {
            adjustAttributePopupWindow.setTips(title);
        }
    }

    public void setTotalLayer(TotalLayer totalLayer) {
        this.totalLayer = totalLayer;
        // Only the field for this code is filled and the other layer fields keep their old values;
        // codes not listed store the layer alone.
        switch (totalLayer.getType()) {
            case 1000:
            case 1005:
            case 1006:
                this.lsoLayer = totalLayer.getLsoLayer();
                break;
            case 1002:
                this.lsoAudioLayer = totalLayer.getLsoAudioLayer();
                break;
            case 1003:
                this.lsoEffect = totalLayer.getLsoEffect();
                break;
            default:
                break;
        }
    }

    public void setAdjustAttributePopupWindow(AdjustAttributePopupWindow adjustAttributePopupWindow) {
        this.adjustAttributePopupWindow = adjustAttributePopupWindow;
    }

    public void setOnSubmenuOperationListener(OnSubmenuOperationListener onSubmenuOperationListener) {
        this.onSubmenuOperationListener = onSubmenuOperationListener;
    }

    /**
     * Returns the operation listener set through setOnSubmenuOperationListener, which is null if
     * none was set.
     */
    public OnSubmenuOperationListener getOnSubmenuDeleteListener() {
        return onSubmenuOperationListener;
    }

    /**
     * Callback for the delete action; the layer is passed as it was when delete was tapped.
     */
    public interface OnSubmenuOperationListener {

        void onDeleteLayer(TotalLayer totalLayer);

    }

}
